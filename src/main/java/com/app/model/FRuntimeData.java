/*
 * Holds the app's in-memory runtime state as one shared instance. That state covers the current
 * live room, its seat and the mic and speaker switches, gift info per user, search history,
 * downloads, and config objects such as banners, posters, themes and room types. Other code reads
 * and writes these through plain getters and setters, so every caller sees the same objects. It
 * also fills the common request pairs and the nine request headers from the app config, the device
 * build and screen data. When setSid changes the session id, it keeps the x-sid header in step.
 */
package com.app.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.app.form.UserForm;
import com.app.model.net.Header;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.UnReadMsgP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.NewUserPrizeB;
import com.app.model.protocol.bean.PosterB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理一些运行数据
 * 
 */
public class FRuntimeData extends RuntimeData {

    private static FRuntimeData instance;

    /**
     * Creates the single instance lazily on the first call, with no locking, so that first call
     * should come from one thread. Later calls return the same object, and all state below is
     * shared by every caller.
     */
    public static FRuntimeData getInstance() {
        if (instance == null) {
            instance = new FRuntimeData();
        }
        return instance;
    }

    /**
     * 缓存每个发音者的礼物信息
     *
     * @param UserId
     * @param anchorDetailP
     */
    public void addCallerGiftInfo(int UserId, AnchorDetailP anchorDetailP) {
        // Keyed by user id; a second put for the same id replaces the earlier bean.
        giftInfoPSparseArray.put(UserId, anchorDetailP);
    }

    public void addDownLoadList(Music music) {
        // Appends without a duplicate check, so the same Music can appear more than once.
        downLoadList.add(music);
    }

    public void addSearchRecord(String record) {
        // indexOf compares with equals, so a record already in the history is skipped and its
        // first position is kept; for example, adding "a", "b", "a" leaves [a, b].
        if (list_history.indexOf(record) < 0) {
            list_history.add(record);
        }
    }

    public PosterB getAdvert_config() {
        return advert_config;
    }

    public String getAgreement_content() {
        return agreement_content;
    }

    public String getAgreement_title() {
        return agreement_title;
    }

    public BannerP getBannerP() {
        return bannerP;
    }

    // 没有缓存的礼物信息时直接返回一个新的bean，防止空指针
    public AnchorDetailP getCallerGiftInfo(int UserId) {
        // A missing id yields a fresh empty bean that is not stored, so changes made to it are
        // lost; only beans passed to addCallerGiftInfo persist.
        if (giftInfoPSparseArray.get(UserId) == null) {
            return new AnchorDetailP();
        } else {
            return giftInfoPSparseArray.get(UserId);
        }
    }

    public int getCurrentAudioPage() {
        return currentAudioPage;
    }

    public String getCurrentChannelName() {
        return currentChannelName;
    }

    public int getCurrentRoomId() {
        return currentRoomId;
    }

    public LiveSeatB getCurrentSeat() {
        return currentSeat;
    }

    public String getDefault_jokes_index() {
        return default_jokes_index;
    }

    public int getDefault_tab_index() {
        return default_tab_index;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove items change the shared
     * state; the same holds for the history list and the two SparseArray getters.
     */
    public List<Music> getDownLoadList() {
        return downLoadList;
    }

    public UserForm getFloatUserForm() {
        return floatUserForm;
    }

    public List<String> getList_history() {
        return list_history;
    }

    public LiveRoomInfoP getLiveRoomInfoP() {
        return liveRoomInfoP;
    }

    public SparseArray<Boolean> getMapMic() {
        return mapMic;
    }

    public SparseArray<Boolean> getMapSpeaker() {
        return mapSpeaker;
    }

    public NewUserPrizeB getNew_user_prize() {
        return new_user_prize;
    }

    public int getOpen_mobile_event() {
        return open_mobile_event;
    }

    public PosterB getPosterB() {
        return posterB;
    }

    public List<RoomsTypeB> getProduct_menus() {
        return product_menus;
    }

    public String getQr_code_image_url() {
        return qr_code_image_url;
    }

    public RoomsTypeP getRoomsTypeP() {
        return roomsTypeP;
    }

    public ThemeP getThemeP() {
        return themeP;
    }

    @Override
    public void init(Context ctx, AppConfig config) {
        super.init(ctx, config);
    }

    @Override
    public void initCommonField() {
        // Each call appends another eight pairs to the existing list without clearing it, so a
        // second call leaves every key twice.
        if (commonField == null) {
            commonField = new ArrayList();
        }
        commonField.add(new NameValuePair("versionCode", ScreenUtil.getVersionCode(ctx) + ""));
        commonField.add(new NameValuePair("versionName", ScreenUtil.getVersionName(ctx)));
        // Channel and code are read from the app config held by RuntimeData's own getInstance,
        // while initHeaders reads the appConfig field.
        commonField.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
        commonField.add(new NameValuePair("platform", "android"));
        commonField.add(new NameValuePair("platform_version", Build.VERSION.RELEASE));
        commonField.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
        // Width comes first, then height, joined by an x, as in 1080x1920.
        commonField.add(new NameValuePair("resolution", ScreenUtil.getScreenWidth(ctx) + "x" + ScreenUtil.getScreenHeight(ctx) + ""));
        commonField.add(new NameValuePair("ua", Build.MODEL));
    }

    @Override
    public void initHeaders() {
        // An existing array is reused with slots 0 to 8 overwritten; a new one gets exactly nine
        // slots to match the indexes below.
        if (headers == null) {
            headers = new Header[9];
        }
        headers[0] = new Header("x-code", appConfig.xCode);
        headers[1] = new Header("x-platform", "android");
        headers[2] = new Header("x-platform-version", Build.VERSION.RELEASE);
        headers[3] = new Header("x-soft-version", ScreenUtil.getVersionName(ctx));
        headers[4] = new Header("x-api-version", appConfig.api_version);
        headers[5] = new Header("x-ua", Build.MODEL);
        // x-sid starts empty. A non-empty selfData sid replaces it, and a non-empty getSid() wins
        // over both. For example, a selfData sid of "a" with getSid() "b" gives "b", while an
        // empty getSid() keeps "a".
        headers[6] = new Header("x-sid", "");
        if (selfData != null && !TextUtils.isEmpty(selfData.getSid())) {
            headers[6] = new Header("x-sid", selfData.getSid());
        }
        if (!TextUtils.isEmpty(getSid())) {
            headers[6] = new Header("x-sid", getSid());
        }
        headers[7] = new Header("x-fr", appConfig.channel);
        headers[8] = new Header("x-version-code", String.valueOf(ScreenUtil.getVersionCode(ctx)));
    }

    @Override
    public boolean isApplySystemBar() {
        return isApplySystemBar;
    }

    public boolean isClickMessage() {
        return isClickMessage;
    }

    public boolean isFloatHasShow() {
        return floatHasShow;
    }

    public boolean isHas_new_car() {
        return has_new_car;
    }

    public boolean isHas_new_ornament() {
        return has_new_ornament;
    }

    public boolean isJoinVChat() {
        return isJoinVChat;
    }

    public boolean isJsControl() {
        return JsControl;
    }

    public boolean isMicState() {
        return MicState;
    }

    public boolean isSpeakerState() {
        return SpeakerState;
    }

    public void setAdvert_config(PosterB advert_config) {
        this.advert_config = advert_config;
    }

    public void setAgreement_content(String content) {
        agreement_content = content;
    }

    public void setAgreement_title(String title) {
        agreement_title = title;
    }

    @Override
    public void setApplySystemBar(boolean isApplySystemBar) {
        this.isApplySystemBar = isApplySystemBar;
    }

    public void setBannerP(BannerP bannerP) {
        this.bannerP = bannerP;
    }

    public void setClickMessage(boolean clickMessage) {
        isClickMessage = clickMessage;
    }

    public void setCurrentAudioPage(int currentAudioPage) {
        this.currentAudioPage = currentAudioPage;
    }

    public void setCurrentChannelName(String currentChannelName) {
        this.currentChannelName = currentChannelName;
    }

    public void setCurrentRoomId(int currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public void setCurrentSeat(LiveSeatB currentSeat) {
        this.currentSeat = currentSeat;
    }

    public void setDefault_jokes_index(String default_jokes_index) {
        this.default_jokes_index = default_jokes_index;
    }

    public void setDefault_tab_index(int default_tab_index) {
        this.default_tab_index = default_tab_index;
    }

    public void setFloatHasShow(boolean floatHasShow) {
        this.floatHasShow = floatHasShow;
    }

    public void setFloatUserForm(UserForm floatUserForm) {
        this.floatUserForm = floatUserForm;
    }

    public void setHas_new_car(boolean has_new_car) {
        this.has_new_car = has_new_car;
    }

    public void setHas_new_ornament(boolean has_new_ornament) {
        this.has_new_ornament = has_new_ornament;
    }

    public void setJoinVChat(boolean joinVChat) {
        isJoinVChat = joinVChat;
    }

    public void setJsControl(boolean jsControl) {
        JsControl = jsControl;
    }

    public void setLiveRoomInfoP(LiveRoomInfoP liveRoomInfoP) {
        this.liveRoomInfoP = liveRoomInfoP;
    }

    public void setMicState(boolean micStateD) {
        MicState = micStateD;
    }

    public void setNew_user_prize(NewUserPrizeB new_user_prize) {
        this.new_user_prize = new_user_prize;
    }

    public void setOpen_mobile_event(int open_mobile_event) {
        this.open_mobile_event = open_mobile_event;
    }

    public void setPosterB(PosterB posterB) {
        this.posterB = posterB;
    }

    public void setProduct_menus(List<RoomsTypeB> product_menus) {
        this.product_menus = product_menus;
    }

    public void setQr_code_image_url(String qr_code_image_url) {
        this.qr_code_image_url = qr_code_image_url;
    }

    public void setRoomsTypeP(RoomsTypeP roomsTypeP) {
        this.roomsTypeP = roomsTypeP;
    }

    public void setSelfData(UserDetailP selfData) {
    }

    @Override
    public void setSid(String sid) {
        // Stores the sid in the parent first, then rewrites the x-sid header in place so later
        // requests carry it. Because this walks the headers array, initHeaders must have filled it
        // before any call here.
        super.setSid(sid);
        updataHeaderFiled("x-sid", sid);
    }

    public void setSpeakerState(boolean mSpeakerState) {
        SpeakerState = mSpeakerState;
    }

    public void setThemeP(ThemeP themeP) {
        this.themeP = themeP;
    }

    @Override
    public void updataHeaderFiled(String filed, String value) {
        // Matches names with case-sensitive equals and sets the value of every matching header in
        // place; an unknown name changes nothing and no header is added.
        for (int i = 0; i < headers.length; i++) {
            NameValuePair rh = headers[i];
            if (rh.getName().equals(filed)) {
                rh.setValue(value);
            }
        }
    }

    private PosterB advert_config;
    private String agreement_content;
    private String agreement_title;
    private List<AgroaMsg> agroaMsgList = new ArrayList();
    private BannerP bannerP;
    private List commonField;
    private int currentAudioPage;
    private String currentChannelName;
    private int currentRoomId = 0;//当前直播间id
    private LiveSeatB currentSeat;//当前直播间麦位信息
    private String default_jokes_index;
    private int default_tab_index;
    private List<Music> downLoadList;
    private boolean floatHasShow;
    private UserForm floatUserForm;
    private Map<String, UnReadMsgP> unReadMsgP = new HashMap();//保存所有未读的消息列表
    private boolean isApplySystemBar;
    private boolean isClickMessage;
    private boolean isJoinVChat;//通话状态锁
    private boolean JsControl;
    private List<String> list_history;
    private List<CommomsResultP.MenuConfig> config_list = new ArrayList();
    private UserDetailP selfData;
    private NewUserPrizeB new_user_prize;
    /**
     * Stays -1 until setOpen_mobile_event stores another value.
     */
    private int open_mobile_event = -1;
    private List<RoomsTypeB> product_menus = new ArrayList<>();
    private String qr_code_image_url;
    private RoomsTypeP roomsTypeP;
    private CommomsResultP commomsResultP;
    private boolean has_new_ornament = false; //饰品是否有新的内容
    private boolean has_new_car = false; //座驾是否有新的内容

    private LiveRoomInfoP liveRoomInfoP;

    private boolean MicState = true;//麦克风开关状态
    private boolean SpeakerState = true;//扬声器开关状态
    private SparseArray<Boolean> mapSpeaker = new SparseArray<>();//存取主播扬声器状态
    private SparseArray<Boolean> mapMic = new SparseArray<>();//存取主播麦克风状态
    private SparseArray<AnchorDetailP> giftInfoPSparseArray = new SparseArray<>();//用来缓存发言者送的礼物信息
    private PosterB posterB;
    private ThemeP themeP;
    private Boolean floatServcieDestory = true;

    {
        isApplySystemBar = true;
        currentAudioPage = 1;
        downLoadList = new ArrayList<>();
        list_history = new ArrayList();
        commomsResultP = new CommomsResultP();
        floatUserForm = null;
        isClickMessage = true;
        isJoinVChat = false;
        JsControl = false;
        selfData = null;
        new_user_prize = null;
        has_new_ornament = false;
        has_new_car = false;
    }

}
