/*
 * Drives the signed-in user's profile page: it inflates the layout, attaches click handling to its
 * rows, and fills a four-column grid menu with four fixed entries and any entries the server
 * sends. MainPresenter.loadCurrentUser runs on pull-to-refresh, on resume once the presenter is
 * ready, and whenever the fragment is shown again. The presenter answers through the
 * UserResultView callbacks: showUserResult fills the views, showGeneralResult finishes a logout,
 * setResultCode delivers a newly created room id, hideResult follows a room-type load, and
 * requestDataFinish ends any progress display. The fields user, detail, menuItems and menuLoaded
 * carry state between these callbacks and the click handlers.
 */
package com.ixbevan.app.oledu.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.service.VoicePlayer;
import com.app.ui.CameraWifiCheckActivity;
import com.app.util.CacheStore;
import com.app.utils.BlurTransformation;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.DistributionActivity;
import com.app.yuewangame.SafetyCenterActivity;
import com.app.yuewangame.SettingActivity;
import com.jalvirio.activity.GameGodCenterActivity;
import com.jalvirio.activity.MyOrderListActivity;
import com.jalvirio.activity.SelectSkillsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.BuyRecordsActivity;
import com.ixbevan.app.oledu.activity.ListenHistoryActivity;
import com.ixbevan.app.oledu.activity.MyCourseActivity;
import com.ixbevan.app.oledu.activity.MyFocusActivity;
import com.ixbevan.app.oledu.activity.PersonalQuestionsActivity;
import com.ixbevan.app.oledu.activity.ThirdAuthActivity;
import com.ixbevan.app.oledu.presenter.MainPresenter;
import com.ixbevan.app.oledu.view.UserResultView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.base.ProgressDialogFragment;
import common.image.loader.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 个人中心
 */
public class PersonalFragment extends ProgressDialogFragment implements View.OnClickListener, UserResultView {

    /**
     * Shared by the avatar in showUserResult and the remote menu icons in MenuAdapter.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);
    private PullToRefreshScrollView refreshScrollView;

    private TextView nameText;
    private TextView introduceText;
    private TextView courseText;
    private TextView qualificationText;
    private TextView orderText;
    private TextView liveRoomText;
    private ImageView renameImage;
    private CircleImageView avatarImage;
    private TextView sexText;
    private LinearLayout sexLayout;
    private ImageView sexImage;
    private ImageView blurAvatarImage;
    private TextView userIdText;

    private View placeholderView;
    private View controllerView;
    private MenuAdapter menuAdapter;
    private RecyclerView menuList;
    /**
     * Holds the room id used by enterRoom. The live-room click reloads it from ApiServiceImpl, and
     * setResultCode falls back to the fans controller's copy when it is still null.
     */
    private UserDetailP detail;

    private View focusRow;                                         //我的关注
    private View courseRow;                                        //我的课程
    private View buyRecordRow;                                    //购买记录
    private View classRecordRow;                                   //课程记录
    private View questionRow;                                      //我的问答
    private View settingRow;
    private View scanDeviceRow;
    private View purseRow;
    private View distributionRow;
    private View safeCenterRow;
    private View detailsRow;
    private Button actionButton;
    /**
     * These exact strings are matched in MenuAdapter to choose both the icon and the click action.
     * Renaming one here without changing both switches sends that entry to the default branch,
     * where it gets a remote icon and URL handling instead.
     */
    private String[] menuTitles = new String[]{"电子探测器", "安全中心", "切换账户", "设置"};

    /**
     * MenuAdapter holds this same list instance. Inserting into it and then calling
     * notifyDataSetChanged is how server entries reach the grid.
     */
    private List<MenuConfigB> menuItems = new ArrayList<>();

    private MainPresenter presenter;
    /**
     * The last profile passed to showUserResult. It is null until the first result arrives, so the
     * qualification row does not navigate before then.
     */
    private UserP user;


    /**
     * Requires detail to be non-null, because its room id is read before anything else. Both
     * callers make sure of this: onClick checks detail and room_id > 0, and setResultCode assigns
     * detail first. Nothing happens while the fragment has no activity.
     */
    private void enterRoom() {
        UserForm userForm = new UserForm();
        userForm.room_id = detail.getRoom_id();
        if (getActivity()!=null){
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), userForm);
        }
    }

    /**
     * findViewById returns null for an id that the inflated layout does not contain, so skipping
     * null lets every row be bound without throwing.
     */
    private void bindClick(View view) {
        if (view != null)
            view.setOnClickListener(this);
    }

    private SharedPreferences.Editor prefsEditor;

    /**
     * Pull-to-refresh only starts a profile reload; requestDataFinish later collapses the refresh
     * header.
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            presenter.loadCurrentUser();
        }
    };

    /**
     * Caches the views and binds their clicks. The grid's adapter and data are built once per
     * fragment instance and reused if the view is created again.
     */
    private void initViews(View view) {
        menuList = (RecyclerView) view.findViewById(R.id.recy_menu);

        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        userIdText = (TextView) view.findViewById(R.id.txt_user_id);
        refreshScrollView.setOnRefreshListener(refreshListener);
        courseRow = view.findViewById(R.id.rl_personal_course);
        focusRow = view.findViewById(R.id.rl_personal_focus);
        buyRecordRow = view.findViewById(R.id.rl_personal_buy_record);
        classRecordRow = view.findViewById(R.id.rl_personal_class_record);
        questionRow = view.findViewById(R.id.rl_personal_question);
        safeCenterRow = view.findViewById(R.id.rl_personal_safecenter);
        purseRow = view.findViewById(R.id.rl_personal_mypurse);
        distributionRow = view.findViewById(R.id.rl_distribution);
        settingRow = view.findViewById(R.id.rl_personal_setting);
        scanDeviceRow = view.findViewById(R.id.rl_personal_scan_device);
        detailsRow = view.findViewById(R.id.layout_personal_details);
        nameText = (TextView) view.findViewById(R.id.txt_name);
        introduceText = (TextView) view.findViewById(R.id.txt_introduce);
        courseText = (TextView) view.findViewById(R.id.txt_course);
        renameImage = (ImageView) view.findViewById(R.id.image_rename);
        avatarImage = (CircleImageView) view.findViewById(R.id.image_avatar);
        sexText=(TextView)view.findViewById(R.id.txt_details_sex);
        sexLayout=(LinearLayout) view.findViewById(R.id.ll_details_sex);
        sexImage=(ImageView)view.findViewById(R.id.iv_details_sex);
        blurAvatarImage = (ImageView) view.findViewById(R.id.img_blur_avatar);
        controllerView = view.findViewById(R.id.ll_controller_view);
        qualificationText = (TextView) view.findViewById(R.id.rl_mygame_qualification);
        orderText = (TextView) view.findViewById(R.id.rl_mygame_order);
        liveRoomText = (TextView) view.findViewById(R.id.rl_my_liveroom);


        bindClick(detailsRow);

        bindClick(courseRow);
        bindClick(focusRow);
        bindClick(buyRecordRow);
        bindClick(classRecordRow);
        bindClick(questionRow);

        bindClick(settingRow);
        bindClick(scanDeviceRow);
        bindClick(purseRow);
        bindClick(distributionRow);
        bindClick(safeCenterRow);
        bindClick(qualificationText);
        bindClick(orderText);
        bindClick(liveRoomText);

        bindClick(findView(R.id.rl_my_gift));
        bindClick(findView(R.id.rl_my_honor));

        // The fixed entries are added once per fragment instance, and server entries are later
        // inserted ahead of them. A view created again gets the same list and adapter.
        if (menuAdapter == null) {
            for (String title : menuTitles) {
                MenuConfigB item = new MenuConfigB();
                item.setTitle(title);
                menuItems.add(item);
            }
            menuAdapter = new MenuAdapter(menuItems);
        }
        // Four columns fit the four fixed entries on one row. With 2 server entries, for example,
        // the 6 items fill a first row of 2 server entries plus "电子探测器" and "安全中心", and a second
        // row with the other 2 fixed entries.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        menuList.setLayoutManager(gridLayoutManager);
        menuList.setAdapter(menuAdapter);


    }


    private String text = "";

    /**
     * Logs an analytics event and then logs out. If the user currently holds a seat in a room, the
     * room is left first, and logout only runs when that exit reports true; otherwise the session
     * is kept. The logout result comes back through showGeneralResult.
     */
    private void switchAccount() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "退出");
        MobclickAgent.onEvent(getActivity(), "10030", map);

        if (FRuntimeData.getInstance().getCurrentSeat() != null) {
            ControllerFacade.getAccountController().exitCurrentRoom(new DataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean result) {
                    if (result) {
                        presenter.logout();
                    }
                }
            });
        } else {
            presenter.logout();
        }
    }

    /**
     * Set after the first non-empty server menu is inserted. Profiles reload on every resume,
     * unhide and refresh, so without this flag the server entries would be inserted again each
     * time.
     */
    private boolean menuLoaded = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * newInstance wraps it.
     */
    public PersonalFragment() {

    }

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }


    /**
     * With no loaded room tags, the types are requested instead, and hideResult calls back
     * here to show the picker.
     */
    private void showRoomTagPicker() {
        DialogManager.getInstance().setPlainInput(true);
        // The dialog is only shown when room tags are already loaded and non-empty. Choosing at
        // least one tag calls createLiveRoom, whose new room id comes back through setResultCode;
        // an empty or null selection does nothing.
        if (FRuntimeData.getInstance().getRoomsTypeP() != null && FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() > 0) {
            DialogManager.getInstance().showRoomTypeDialog(getActivity(), FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(), null, "创建房间", "创建", "", new DialogManager.RoomTypeListener() {
                @Override
                public void onRoomTypeSelected(List<String> room_tags) {
                    if(room_tags != null && room_tags.size() > 0) {
                        presenter.createLiveRoom(room_tags);
                    }
                }
            });
        } else {
            presenter.loadRoomTypes();
        }
    }

    /**
     * Finishes a logout. Voice playback stops and the third_auth flag is cleared. The stored
     * third_auth_record code selects the third-party authorization to revoke (1 WeChat, 2 QQ, 3
     * Sina, any other value none), so a stored 2 revokes QQ. Revocation only runs while the
     * fragment is attached, because it needs the activity. The returned sid is then stored and the
     * account cleared before the auth screen opens and the event string is posted.
     */
    @Override
    public void showGeneralResult(GeneralResultP resultP) {
        requestDataFinish();
        VoicePlayer.get().stop();
        if (CacheStore.getInstance().getBoolean("third_auth")) {
            CacheStore.getInstance().putBoolean("third_auth", false);
        }
        int third = CacheStore.getInstance().getInt("third_auth_record");
        if (third > 0) {
            SHARE_MEDIA shareMedia = null;
            switch (third) {
                case 1:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    break;
                case 2:
                    shareMedia = SHARE_MEDIA.QQ;
                    break;
                case 3:
                    shareMedia = SHARE_MEDIA.SINA;
                    break;
            }
            if (shareMedia != null && isAdded()) {
                ThirdManager.getInstance().deleteOauth(getActivity(), shareMedia);
            }
        }
        RuntimeData.getInstance().setSid(resultP.getSid());
        ControllerFacade.getAccountController().clearAccount();
        goToActivity(ThirdAuthActivity.class);
        EventBus.getDefault().post("app://courses/hot");
    }


    /**
     * Created lazily and kept in the field, so every call returns the same presenter that the
     * refresh listener, lifecycle methods and click handlers use.
     */
    @Override
    protected MainPresenter createPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return presenter;
    }

    /**
     * Fills the header from a fresh profile and stores it in user for later clicks. When the
     * avatar URL is empty, the previous avatar and backdrop images stay in place.
     */
    @Override
    public void showUserResult(UserP resultP) {
        user = resultP;
        nameText.setText(resultP.getNickname());
        // Copies the id-card auth status into the fans controller's cached user detail.
        ControllerFacade.getFansController().getUserDetail().setId_card_auth(resultP.getId_card_auth());

        if (null!= introduceText){
            if (!TextUtils.isEmpty(resultP.getDescription())) {
                introduceText.setText(resultP.getDescription());
            } else {
                introduceText.setText("有趣的个人介绍会吸引更多的粉丝哦～");
            }
        }
        

        if (!TextUtils.isEmpty(resultP.getAvatar_url())) {
            // The avatar is drawn twice: sharp in the circle view, and blurred with radius 20 by
            // Glide behind the header, using the URL resolved through RuntimeData.getURL.
            imageLoader.display(resultP.getAvatar_url(), avatarImage);

            Glide.with(getActivity())
                    .load(RuntimeData.getInstance().getURL(resultP.getAvatar_url()))
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(getActivity(), 20))).into(blurAvatarImage);
        }
        if (null!= courseText){
            if (resultP.isIs_teacher()) {
                courseText.setText("我的课程");
            } else {
                courseText.setText("创建课程");
            }
        }
        

        if (user != null) {
            String rate = user.getCommission_rate();
            CacheStore.getInstance().putString("rate", rate);
        }

        // The uid is stored as the view tag so onClick can copy it to the clipboard. The click
        // listener is only attached once a non-empty uid has arrived.
        if (!TextUtils.isEmpty(resultP.getUid())) {
            userIdText.setTag(resultP.getUid());
            userIdText.setText(resultP.getUid());
            userIdText.setOnClickListener(this);
        }
        // Only 0 means female; any other value, such as 1 or 2, shows the male label, icon and
        // background.
        if (resultP.getSex() == 0) {
            sexText.setText("女");
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.details_women));
            sexLayout.setBackgroundResource(R.drawable.shape_details_woman);

        } else {
            sexText.setText("男");
            sexLayout.setBackgroundResource(R.drawable.shape_details_man);
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.details_men));
        }

        // Status 1 shows "我的点单", and the same value makes onClick open GameGodCenterActivity; any
        // other value leads to SelectSkillsActivity.
        if (resultP.getPlay_with_status() == 1) {
            qualificationText.setText("我的点单");
        } else {
            qualificationText.setText("申请大神");
        }

        // Server entries go in front of the fixed ones, only once. With 3 server entries they take
        // positions 0 to 2 and the fixed entries move to positions 3 to 6.
        if (resultP.getMenu_config() != null && resultP.getMenu_config().size() > 0) {
            if (!menuLoaded) {
                menuItems.addAll(0, resultP.getMenu_config());
                menuAdapter.notifyDataSetChanged();
                menuLoaded = true;
            }
        }

        // The book menu contents are not used here; only whether the list is non-empty, which
        // decides if controllerView is visible.
        if (resultP.getBook_menu_config() != null && resultP.getBook_menu_config().size() > 0) {
            controllerView.setVisibility(View.VISIBLE);
        } else {
            controllerView.setVisibility(View.GONE);
        }

    }

    /**
     * Receives the id of the room that createLiveRoom just made. It stores the id in detail and
     * persists detail through saveCurrentUser before entering, so the next live-room click finds
     * room_id > 0 and goes straight in.
     */
    @Override
    public void setResultCode(int resultCode) {
        if (detail == null) {
            detail = ControllerFacade.getFansController().getUserDetail();
        }

        detail.setRoom_id(resultCode);
        ApiServiceImpl.getInstance().saveCurrentUser(detail);
        enterRoom();
    }

    /**
     * Reached after loadRoomTypes. Calling showRoomTagPicker again shows the dialog if the tags
     * have now loaded.
     */
    @Override
    public void hideResult() {
        showRoomTagPicker();
    }

    /**
     * Dispatches on view id; ids with no matching case fall to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*个人资料设置*/
            case R.id.layout_personal_details:
                goTo(DetailsActivity.class, null);
                break;
            case R.id.rl_personal_course:
                //我的课程
                goTo(MyCourseActivity.class, user);
                break;
            case R.id.rl_personal_focus:
                goToActivity(MyFocusActivity.class);
                break;
            case R.id.rl_personal_buy_record:
                //购买记录
                goToActivity(BuyRecordsActivity.class);
                break;
            case R.id.rl_personal_class_record:
                //课程记录
                goToActivity(ListenHistoryActivity.class);
                break;
            case R.id.rl_personal_question:
                //我的问答
                goToActivity(PersonalQuestionsActivity.class);
                break;
            // Reloads the detail on each click. A positive room id means the user already has a
            // room and enters it; otherwise the tag picker starts the creation flow.
            case R.id.rl_my_liveroom:
                detail = ApiServiceImpl.getInstance().getUserDetail();
                if (detail != null && detail.getRoom_id() > 0) {
                    enterRoom();
                } else {
                    showRoomTagPicker();
                }
                break;

            case R.id.rl_my_gift:
                ControllerFacade.getAccountController().openUrl("/m/gift_orders");
                break;
            case R.id.rl_my_honor:
                ControllerFacade.getAccountController().openUrl("m/medals");
                break;
            case R.id.txt_user_id:
                // The tag was set in showUserResult, so it is null until a uid has been shown and
                // the click returns early.
                String uid = (String) v.getTag();
                if (TextUtils.isEmpty(uid))
                    return;
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(uid);
                showToast("已复制");
                break;
            case R.id.rl_personal_setting:
                goToActivity(SettingActivity.class);
                break;
            case R.id.rl_personal_scan_device:
                goToActivity(CameraWifiCheckActivity.class);
                break;
            case R.id.rl_personal_mypurse:
                ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                break;
            case R.id.rl_personal_safecenter:
                goToActivity(SafetyCenterActivity.class);
                break;
            case R.id.rl_mygame_qualification:
                // Only navigates once a profile has loaded; the toast shows either way.
                if (user != null) {
                    if (user.getPlay_with_status() == 1) {
                        goToActivity(GameGodCenterActivity.class);
                    } else {
                        goToActivity(SelectSkillsActivity.class);
                    }
                }
                showToast("我的点单");
                break;
            case R.id.rl_mygame_order:
                showToast("我的订单");
                goToActivity(MyOrderListActivity.class);
                break;

            case R.id.rl_distribution:
                goToActivity(DistributionActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRootView has to run before initViews, which relies on the base class's findView for
        // two rows.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_newest, container, false);
        setRootView(view);
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched through show/hide transactions get no onResume, so the profile is
        // reloaded here when the page becomes visible.
        if (!hidden) {
            presenter.loadCurrentUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before the presenter exists or is ready, so the reload is skipped in
        // that case.
        if (presenter != null && presenter.isReady()) {
            presenter.loadCurrentUser();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshScrollView.onRefreshComplete();
        hideProgress();
    }

    /**
     * Caches the icon and title views of one grid cell.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img_menu);
            titleView = (TextView) itemView.findViewById(R.id.txt_menu);
        }
    }

    /**
     * Wraps the fragment's menuItems list itself, so insertions made in showUserResult appear once
     * notifyDataSetChanged is called.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        private List<MenuConfigB> items;

        MenuAdapter(List<MenuConfigB> data) {
            items = data;
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            final MenuConfigB item = items.get(position);


            if (!TextUtils.isEmpty(item.getTitle())) {
                // Captured as final so the click listener below switches on the same title used to
                // choose the icon.
                final String title = item.getTitle();
                holder.titleView.setText(item.getTitle());
                switch (title) {
                    case "电子探测器":
                        holder.iconView.setImageResource(R.drawable.icon_detector);
                        break;
                    case "安全中心":
                        holder.iconView.setImageResource(R.drawable.icon_safe);
                        break;
                    case "切换账户":
                        holder.iconView.setImageResource(R.drawable.icon_change_account);
                        break;
                    case "设置":
                        holder.iconView.setImageResource(R.drawable.icon_setting);
                        break;
                    default:
                        if (!TextUtils.isEmpty(item.getIcon())) {
                            imageLoader.display(item.getIcon(), holder.iconView);
                        }
                        break;

                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (title) {
                            case "切换账户":
                                switchAccount();
                                break;
                            case "电子探测器":
                                goToActivity(CameraWifiCheckActivity.class);
                                break;
                            case "安全中心":
                                goToActivity(SafetyCenterActivity.class);
                                break;
                            case "设置":
                                goToActivity(SettingActivity.class);
                                break;
                            default:
                                if (!TextUtils.isEmpty(item.getUrl())) {
                                    ControllerFacade.getAccountController().openUrl(item.getUrl());
                                }
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every entry uses the same item layout, so viewType is ignored.
            return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_menu, parent, false));
        }


        @Override
        public int getItemCount() {
            // Returns 0 for a null list so the grid shows no cells instead of failing.
            return items == null ? 0 : items.size();
        }


    }

}
