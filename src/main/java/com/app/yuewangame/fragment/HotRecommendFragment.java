/*
 * Shows the hot-room home tab: a carousel of banners, one or two pinned top rooms, a nine-slot
 * grid of hot rooms and a star-user strip, all fed by a HomePresenter. onAttach stores the
 * context, onCreateView inflates the layout, and onActivityCreated looks up the views, wires click
 * listeners and starts the banner and room loads. The presenter answers through the HotRoomView
 * callbacks: showHotRoomsPage binds the top rooms and then the grid, showStarRooms toggles the
 * star section, and showHotBanners fills the carousel. The context field is shared by layout
 * sizing and the adapters; it is cleared on detach and refilled when a page arrives.
 */
package com.app.yuewangame.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.NoScrollGridView;
import com.app.yuewangame.MatchRoomActivity;
import com.app.yuewangame.MoreRoomsActivity;
import com.app.yuewangame.adapter.HotUserAdapter;
import com.app.yuewangame.game.StartMatchGameActivity;
import com.app.yuewangame.event.RefreshEvent;
import com.app.yuewangame.presenter.HomePresenter;
import com.app.yuewangame.view.HotRoomView;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import lib.core.image.ImageTransforms;
import app.base.BaseLazyFragment;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixbevan.app.oledu.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * 热门
 */
public class HotRecommendFragment extends BaseLazyFragment implements HotRoomView, View.OnClickListener {

    /**
     * Created once in createPresenter and reused; it holds the top-room and hot-room lists that
     * the bind methods read on every refresh.
     */
    private HomePresenter presenter;
    private ImageLoader imageLoader = new ImageLoader(0);
    private Animator animator;
    private View newsTopView;//最新置顶
    private LinearLayout newTopLayout;//最新置顶布局
    private NoScrollGridView gridView;//最新置顶结果集
    private NoScrollGridView gridViewOther;//其它房间的结果集
    private RelativeLayout hotRoomLayout;
    private RelativeLayout hotBottom2Layout;
    private NoScrollGridView starGridView;
    private HotUserAdapter starAdapter;
    private FrameLayout topOneLayout;//only one top
    private RelativeLayout hotStarLayout;
    private boolean firstLoad = true;

    /***************** 热门置顶 *********************/
    private FrameLayout topFrameLayout;
    private RelativeLayout hotTopLayout;
    private ImageView lockIconSingle;
    private ImageView redPacketIconSingle;
    private CircleImageView hotPhoto1;
    private CircleImageView hotPhoto2;
    private CircleImageView hotPhoto3;
    private ImageView hotIcon2;
    private ImageView hotIcon3;
    private TextView topName1;
    private TextView topName2;
    private TextView topName3;
    private TextView topCount1;
    private TextView topCount2;
    private TextView topCount3;
    private ImageView lockIcon1;
    private ImageView lockIcon2;
    private ImageView lockIcon3;
    private ImageView redPacketIcon1;
    private ImageView redPacketIcon2;
    private ImageView redPacketIcon3;

    private LinearLayout moreRoomLayout;
    private LinearLayout userChangeLayout;

    /********** 用于绑定最新（最多9个） *******************/
    private CircleImageView iconAvatar;
    private TextView countTextSingle;
    private TextView nameTextSingle;
    private Handler handler = new Handler();
    private RelativeLayout hotTop1Layout;
    private RelativeLayout hotTop2Layout;
    private RelativeLayout hotBottom1Layout;
    /**
     * Time of the last banner tap, in milliseconds; OnBannerClick uses it to drop taps that come
     * within 200 ms of the one before.
     */
    private long lastBannerClickTime;
    /******* Banner *******************/
    private Banner banner = null;
    private View bannerViewLayout;
    /**
     * Built once by showFastMatchDialog and kept, so its views and listeners are not rebuilt.
     */
    private Dialog fastMatchDialog;
    /**
     * Set in onAttach, cleared in onDetach, and refilled in showHotRoomsPage from getContext() or,
     * when detached, from the app-wide RuntimeData context, so screen-width sizing still has a
     * context.
     */
    private Context context;
    private TextView typeText;
    private GifImageView loadingGif;
    private RelativeLayout loadingLayout;

    /**
     * Sent after each bound page and after each finished request, so EventBus subscribers learn
     * that the hot data changed.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Shapes the hot rooms into exactly nine slots: slot 0 is the featured room, slots 1 to 4 fill
     * gridView and slots 5 to 8 fill gridViewOther. A longer list is cut to nine; a shorter one is
     * padded with blank RoomListB objects. For example, three rooms give three real slots and six
     * blanks, so gridView shows two rooms and two blanks, and gridViewOther shows only blanks.
     */
    private void bindHotRooms() {
        // A null or empty list hides the featured block and both grids, and nothing else is bound.
        if (presenter.getHotRooms() == null || presenter.getHotRooms().size() <= 0) {
            newTopLayout.setVisibility(View.GONE);
            hotRoomLayout.setVisibility(View.GONE);
            gridViewOther.setVisibility(View.GONE);
            return;
        }
        newTopLayout.setVisibility(View.VISIBLE);
        hotRoomLayout.setVisibility(View.VISIBLE);
        gridViewOther.setVisibility(View.VISIBLE);
        newsTopView.setVisibility(View.VISIBLE);
        // Heights follow the screen width: on a 1080 px wide screen the featured block is 1080 x
        // 540 and the second grid is 1080 x 270.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context), (int) (ScreenUtil.getScreenWidth(context) * 0.5));
        newTopLayout.setLayoutParams(params);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context), (int) (ScreenUtil.getScreenWidth(context) * 0.25));
        gridViewOther.setLayoutParams(gridParams);
        List<RoomListB> roomListBS = new ArrayList<>();
        if (presenter.getHotRooms().size() >= 9) {
            roomListBS.addAll(presenter.getHotRooms().subList(0, 9));
        } else {
            // Padding to nine keeps subList(1, 5) and subList(5, 9) below in range whatever the
            // list size.
            int num = 9 - presenter.getHotRooms().size();
            roomListBS.addAll(presenter.getHotRooms());
            for (int i = 0; i < num; i++) {
                roomListBS.add(new RoomListB());
            }
        }
        // Fills the featured slot: avatar, name (empty when missing), user count, tag, lock and
        // red-packet markers, and a click that enters the room.
        if (roomListBS.get(0) != null) {
            iconAvatar.setCornerRadius(5, 5);
            imageLoader.displayImage(roomListBS.get(0).getAvatar_url(), iconAvatar, com.app.chat.R.drawable.icon_hotroom_defalut);
            nameTextSingle.setText(TextUtils.isEmpty(roomListBS.get(0).getName()) ? "" : roomListBS.get(0).getName());
            countTextSingle.setText(roomListBS.get(0).getUser_num() + "");
            // The tag shows only when the room has a tag with a small image URL and the fragment
            // is attached, since Glide.with needs a live context.
            if (roomListBS.get(0).getRoom_tag() != null && !TextUtils.isEmpty(roomListBS.get(0).getRoom_tag().getImage_small_url()) && getContext() != null) {
                final String url = RuntimeData.getInstance().getURL(roomListBS.get(0).getRoom_tag().getImage_small_url());
                typeText.setVisibility(View.VISIBLE);
                // Glide loads the tag image asynchronously; the text is set at once and the
                // background changes only when a non-null drawable arrives.
                com.bumptech.glide.Glide.with(getContext()).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        if (resource != null) {
                            typeText.setBackground(resource);
                        }
                    }
                });
                typeText.setText(roomListBS.get(0).getRoom_tag().getName());
            } else {
                typeText.setVisibility(View.GONE);
            }
            if (roomListBS.get(0).isLock()) {
                lockIconSingle.setVisibility(View.VISIBLE);
            } else {
                lockIconSingle.setVisibility(View.GONE);
            }
            // Only the value 1 shows the red-packet marker; any other value hides it.
            if (roomListBS.get(0).getHas_red_packet() == 1) {
                redPacketIconSingle.setVisibility(View.VISIBLE);
            } else {
                redPacketIconSingle.setVisibility(View.GONE);
            }
            bindRoomClick(iconAvatar, roomListBS.get(0));
        }
        // Both adapters get subList views of the padded list, four rooms each, not copies.
        HotRoomAdapter adapter = new HotRoomAdapter(context, roomListBS.subList(1, 5));
        gridView.setAdapter(adapter);
        HotRoomAdapter adapterOht = new HotRoomAdapter(context, roomListBS.subList(5, 9));
        gridViewOther.setVisibility(View.VISIBLE);
        gridViewOther.setAdapter(adapterOht);
    }

    /**
     * Builds two lists indexed like the banners, images for display and URLs for taps, so a click
     * position maps to the same banner in both. Autoplay runs only with two or more images,
     * rotating every 5000 ms.
     */
    private void bindBanner(final List<BannerB> banners) {
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);
        final List<String> images = new ArrayList<>();
        final List<String> bannerIds = new ArrayList<>();
        for (BannerB bean : banners) {
            bannerIds.add(bean.getUrl());
            images.add(bean.getImage_small_url());
        }
        if (banner == null) {
            return;
        }
        //图片小于2张的情况下循环轮播的问题
        if (images.size() > 1) {
            banner.isAutoPlay(true);
        } else {
            banner.isAutoPlay(false);
        }
        banner.setDelayTime(5000);
        banner.setImages(images);
        // Each slide is center-cropped and drawn with corners rounded to 10, with the default
        // banner image as placeholder.
        banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayRoundImage((String) path, imageView, 10, ImageTransforms.ImageScaleType.ALL,
                        R.drawable.icon_banner_default, null);
            }
        });

        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The timestamp is updated on every tap, even ignored ones. Taps at 0, 150 and 300
                // ms: the first opens the banner, and the other two are each 150 ms after the one
                // before, so both are dropped.
                if (System.currentTimeMillis() - lastBannerClickTime > 200) {
                    // Records the banner id with the presenter, then opens the banner's URL
                    // through the account controller.
                    presenter.submitNote(banners.get(position).getId());
                    ControllerFacade.getAccountController().openUrl(bannerIds.get(position));
                }
                lastBannerClickTime = System.currentTimeMillis();
            }
        });
        banner.start();
    }


    /** 加载Banner */
    private void loadBanner() {
        // Uses the hot banners already cached in FRuntimeData when the list exists and has items;
        // otherwise it asks the presenter to load them, and showHotBanners binds whatever the
        // presenter delivers.
        if (FRuntimeData.getInstance().getBannerP() != null &&
                FRuntimeData.getInstance().getBannerP().getHot_banners() != null &&
                FRuntimeData.getInstance().getBannerP().getHot_banners().size() > 0) {
            bindBanner(FRuntimeData.getInstance().getBannerP().getHot_banners());
        } else {
            presenter.loadBanners();
        }
    }

    /**
     * Every listener is this fragment, so all taps go through onClick, which tells them apart by
     * view id.
     */
    private void bindClickListeners() {
        topFrameLayout.setOnClickListener(this);
        hotTop1Layout.setOnClickListener(this);
        hotTop2Layout.setOnClickListener(this);
        moreRoomLayout.setOnClickListener(this);
        userChangeLayout.setOnClickListener(this);
    }


    /**
     * Layout params for the two-room top layout, built on the first two-room page from the screen
     * width at that time and reused on later pages.
     */
    RelativeLayout.LayoutParams topRoomParams = null;
    FrameLayout.LayoutParams hotPhoto2Params = null;
    FrameLayout.LayoutParams hotIconParams = null;
    LinearLayout.LayoutParams hotTopParams = null;

    /**
     * Builds the full-screen, centered match dialog once and does not show it. Its game-match and
     * room-match options each open their activity and then dismiss it; the back view only
     * dismisses it.
     */
    private void showFastMatchDialog() {
        if (AppUtils.isNull(fastMatchDialog)) {
            fastMatchDialog = new Dialog(context, com.app.chat.R.style.custom_dialog2);
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.layout_fast_match_dialog, null);
            popupView.findViewById(R.id.ll_game_match).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToActivity(StartMatchGameActivity.class);
                    fastMatchDialog.dismiss();
                }
            });
            popupView.findViewById(R.id.ll_room_match).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToActivity(MatchRoomActivity.class);
                    fastMatchDialog.dismiss();
                }
            });
            popupView.findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fastMatchDialog.dismiss();
                }
            });
            fastMatchDialog.setCancelable(true);
            fastMatchDialog.setContentView(popupView);
            Window dialogWindow = fastMatchDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ScreenUtil.getScreenWidth(context);
            lp.height = ScreenUtil.getScreenHeight(context);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Looks up every view this fragment binds, starts the wave animation, attaches the star
     * adapter, builds the match dialog, and then starts the banner and hot-room loads.
     */
    private void initHotRoomViews() {
        loadingLayout = findView(R.id.rl_gif_loading);
        loadingGif = findView(R.id.giftView_loading);
        topFrameLayout = findView(R.id.fl_hot_top);
        hotPhoto1 = findView(R.id.img_hot_photo1);
        hotPhoto2 = findView(R.id.img_hot_photo2);
        hotPhoto3 = findView(R.id.img_hot_photo3);
        topName1 = findView(R.id.txt_top_name1);
        topName2 = findView(R.id.txt_top_name2);
        topName3 = findView(R.id.txt_top_name3);
        topCount1 = findView(R.id.txt_top_count1);
        topCount2 = findView(R.id.txt_top_count2);
        topCount3 = findView(R.id.txt_top_count3);
        hotTopLayout = findView(R.id.ll_hot_top);
        hotTop1Layout = findView(R.id.rl_hot_top1);
        hotTop2Layout = findView(R.id.rl_hot_top2);
        lockIcon1 = findView(R.id.icon_room_lock1);
        lockIcon2 = findView(R.id.icon_room_lock2);
        lockIcon3 = findView(R.id.icon_room_lock3);
        redPacketIcon1 = findView(R.id.icon_room_redpacket1);
        redPacketIcon2 = findView(R.id.icon_room_redpacket2);
        redPacketIcon3 = findView(R.id.icon_room_redpacket3);
        hotIcon2 = findView(R.id.iv_hot2);
        hotIcon3 = findView(R.id.iv_hot3);
        moreRoomLayout = findView(R.id.ll_more_room);
        userChangeLayout = findView(R.id.ll_user_change);
        newTopLayout = findView(R.id.layout_new_top);
        gridView = findView(R.id.grid_view);
        gridViewOther = findView(R.id.grid_view_other);
        iconAvatar = findView(R.id.icon_avatar);
        lockIconSingle = findView(R.id.icon_room_lock_1);
        redPacketIconSingle = findView(R.id.icon_room_redpacket_1);
        countTextSingle = findView(R.id.txt_count_1);
        // The drawable of img_wawe must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) findView(R.id.img_wawe)).getDrawable();
        animationDrawable.start();
        nameTextSingle = findView(R.id.txt_name_1);
        typeText = findView(R.id.tv_type);
        topOneLayout = findView(R.id.layout_top_one);
        hotBottom1Layout = findView(R.id.rl_hot_bottom_1);
        hotBottom2Layout = findView(R.id.rl_hot_bottom_2);
        hotStarLayout = findView(R.id.rl_hot_star);
        hotRoomLayout = findView(R.id.rl_hot_room);
        newsTopView = findView(R.id.layout_news_top_view);
        bannerViewLayout = findView(R.id.layout_banner_view);
        banner = findView(R.id.banner);
        starGridView = findView(R.id.gv_hot_user);
        // The star adapter is created before loadHotRooms runs. showStarRooms calls
        // starAdapter.loadHotUsers when the result arrives.
        starAdapter = new HotUserAdapter(context, presenter);
        starGridView.setAdapter(starAdapter);
        showFastMatchDialog();
        loadBanner();
        // Starts the first hot room load. The results arrive through showHotRoomsPage and
        // showStarRooms.
        presenter.loadHotRooms();
        Logger.debugTag("ljx", "hotrecommand initView end" + System.currentTimeMillis());
    }

    /**
     * Each tap builds a new UserForm with the room id and the source "hot" and hands it to the
     * presenter; submitHotForm is the callback that opens the room.
     */
    private void bindRoomClick(View view, final RoomListB bean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.room_id = bean.getId();
                form.click_from = "hot";
                presenter.enterRoom(form);
            }
        });
    }

    @Override
    public void submitHotForm(UserForm userForm) {
        // The host activity must be a CoreActivity, or this cast throws.
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), userForm);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Reloads only when the tab becomes visible and the presenter reports its cache as
        // expired; becoming hidden does nothing.
        if (isVisible) {
            if (presenter.isCacheExpired()) {
                Logger.debugTag("onFragmentVisibleChange", "hot");
                presenter.loadHotRooms();
            }
        }
    }

    @Override
    public void showStarRooms(HotRoomListP p) {
        // A null or empty star list hides the header and the grid; either way the adapter is told
        // to reload its users.
        if (p.getStar_rooms() == null || p.getStar_rooms().size() <= 0) {
            hotStarLayout.setVisibility(View.GONE);
            starGridView.setVisibility(View.GONE);
        } else {
            hotStarLayout.setVisibility(View.VISIBLE);
            starGridView.setVisibility(View.VISIBLE);
        }
        starAdapter.loadHotUsers();
    }

    @Override
    public void showHotRoomsPage(HotRoomListP p) {
        // Takes a fresh context on every page, falling back to the app context after onDetach,
        // because the sizing below needs one.
        context = getContext();
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }

        postRefreshEvent();
        // The count of top rooms picks the layout: one uses the single frame, two use the
        // side-by-side pair, and zero or three or more hide both.
        if (presenter.getTopRooms().size() == 1) {
            topFrameLayout.setVisibility(View.VISIBLE);
            hotTopLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(presenter.getTopRooms().get(0).getAvatar_big_url())) {
                imageLoader.displayImage(presenter.getTopRooms().get(0).getAvatar_big_url(), hotPhoto1, com.app.chat.R.drawable.icon_hotroom_defalut);
            }
            // A count of zero or below is shown as "0".
            topCount1.setText(presenter.getTopRooms().get(0).getUser_num() > 0 ? (presenter.getTopRooms().get(0).getUser_num() + "") : "0");
            topName1.setText(TextUtils.isEmpty(presenter.getTopRooms().get(0).getName()) ? "" : presenter.getTopRooms().get(0).getName());
            if (presenter.getTopRooms().get(0).isLock()) {
                lockIcon1.setVisibility(View.VISIBLE);
            } else {
                lockIcon1.setVisibility(View.GONE);
            }
            if (presenter.getTopRooms().get(0).getHas_red_packet() == 1) {
                redPacketIcon1.setVisibility(View.VISIBLE);
            } else {
                redPacketIcon1.setVisibility(View.GONE);
            }
        } else if (presenter.getTopRooms().size() == 2) {
            topFrameLayout.setVisibility(View.GONE);
            hotTopLayout.setVisibility(View.VISIBLE);
            if (topRoomParams == null) {
                // On a 1080 px wide screen the bottom strip is 496 px wide and 101 px tall, since
                // 1080 x 0.47 = 507.6 is cut to 507 and 507 / 5 is 101 in integer division.
                topRoomParams = new RelativeLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.46), (int) (ScreenUtil.getScreenWidth(context) * 0.47) / 5);
                topRoomParams.setMargins(4, 0, 4, 3);
                topRoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            hotBottom1Layout.setLayoutParams(topRoomParams);
            hotBottom2Layout.setLayoutParams(topRoomParams);
            hotPhoto3.setCornerRadius(8, 8);
            hotPhoto2.setCornerRadius(8, 8);
            if (hotPhoto2Params == null) {
                // The photo is 0.46 x 0.458 of the screen width, 496 x 494 on a 1080 px screen;
                // the icon and the cell are both 0.47 x 0.475, 507 x 513.
                hotPhoto2Params = new FrameLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.46), (int) (ScreenUtil.getScreenWidth(context) * 0.458));
            }
            if (hotIconParams == null) {
                hotIconParams = new FrameLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.47), (int) (ScreenUtil.getScreenWidth(context) * 0.475));
            }
            if (hotTopParams == null) {
                hotTopParams = new LinearLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.47), (int) (ScreenUtil.getScreenWidth(context) * 0.475));
            }
            // hotPhoto2Params is one shared object, so these margins apply to both hotPhoto2 and
            // hotPhoto3.
            hotPhoto2Params.setMargins(4, 10, 4, 4);
            hotPhoto2.setLayoutParams(hotPhoto2Params);
            hotIcon2.setLayoutParams(hotIconParams);
            hotTop1Layout.setLayoutParams(hotTopParams);
            hotPhoto3.setLayoutParams(hotPhoto2Params);
            hotIcon3.setLayoutParams(hotIconParams);
            hotTop2Layout.setLayoutParams(hotTopParams);

            if (!TextUtils.isEmpty(presenter.getTopRooms().get(0).getAvatar_big_url())) {
                imageLoader.displayImage(presenter.getTopRooms().get(0).getAvatar_big_url(), hotPhoto2, com.app.chat.R.drawable.icon_hotroom_defalut);
            }
            if (!TextUtils.isEmpty(presenter.getTopRooms().get(1).getAvatar_big_url())) {
                imageLoader.displayImage(presenter.getTopRooms().get(1).getAvatar_big_url(), hotPhoto3, com.app.chat.R.drawable.icon_hotroom_defalut);
            }

            topCount2.setText(presenter.getTopRooms().get(0).getUser_num() > 0 ? (presenter.getTopRooms().get(0).getUser_num() + "") : "0");
            topName2.setText(TextUtils.isEmpty(presenter.getTopRooms().get(0).getName()) ? "" : presenter.getTopRooms().get(0).getName());
            topCount3.setText(presenter.getTopRooms().get(1).getUser_num() > 0 ? (presenter.getTopRooms().get(1).getUser_num() + "") : "0");
            topName3.setText(TextUtils.isEmpty(presenter.getTopRooms().get(1).getName()) ? "" : presenter.getTopRooms().get(1).getName());
            if (presenter.getTopRooms().get(0).isLock()) {
                lockIcon2.setVisibility(View.VISIBLE);
            } else {
                lockIcon2.setVisibility(View.GONE);
            }
            if (presenter.getTopRooms().get(1).isLock()) {
                lockIcon3.setVisibility(View.VISIBLE);
            } else {
                lockIcon3.setVisibility(View.GONE);
            }
            if (presenter.getTopRooms().get(0).getHas_red_packet() == 1) {
                redPacketIcon2.setVisibility(View.VISIBLE);
            } else {
                redPacketIcon2.setVisibility(View.GONE);
            }
            if (presenter.getTopRooms().get(1).getHas_red_packet() == 1) {
                redPacketIcon3.setVisibility(View.VISIBLE);
            } else {
                redPacketIcon3.setVisibility(View.GONE);
            }
        } else {
            // Zero or three or more top rooms hide both top layouts.
            topFrameLayout.setVisibility(View.GONE);
            hotTopLayout.setVisibility(View.GONE);
        }
        // The top rooms are bound first, then the nine-slot grid, and then the presenter is asked
        // to refresh the star rooms.
        bindHotRooms();
        presenter.refreshStarRooms();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Repeated calls return the same presenter, so the state it holds survives.
        if (presenter == null)
            presenter = new HomePresenter(this);
        return presenter;
    }

    public void refreshPresenter() {
        // Reloads only the banners, and does nothing before a presenter exists.
        if (null != presenter) {
            presenter.loadBanners();
        }
    }


    @Override
    public void showHotBanners(List<BannerB> banners) {
        // Binds banners delivered by the presenter, the same path loadBanner takes for cached
        // ones.
        bindBanner(banners);
    }

    /**
     * initHotRoomViews must run before bindClickListeners, because the listeners are set on fields that
     * initHotRoomViews looks up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHotRoomViews();
        bindClickListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity as the context for screen sizing and for the adapters made later.
        context = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap on the single top frame enters the first top room; nothing happens when no top
        // rooms are loaded.
        if (v.getId() == R.id.fl_hot_top) {
            UserForm form = new UserForm();
            if (presenter.getTopRooms().size() > 0) {
                form.room_id = presenter.getTopRooms().get(0).getId();
                form.click_from = "hot";
                presenter.enterRoom(form);
            }
        } else if (v.getId() == R.id.rl_hot_top1) {
            // The first room of the pair is entered with its owner's user id as well as the room
            // id.
            UserForm form = new UserForm();
            if (presenter.getTopRooms().size() > 0) {
                form.room_id = presenter.getTopRooms().get(0).getId();
                form.user_id = presenter.getTopRooms().get(0).getUser_id();
                form.click_from = "hot";
                presenter.enterRoom(form);
            }
        } else if (v.getId() == R.id.rl_hot_top2) {
            // The second room of the pair is entered with the room id and user id at index 1.
            if (presenter.getTopRooms().size() > 0) {
                UserForm form = new UserForm();
                form.room_id = presenter.getTopRooms().get(1).getId();
                form.user_id = presenter.getTopRooms().get(1).getUser_id();
                form.click_from = "hot";
                presenter.enterRoom(form);
            }
        } else if (v.getId() == R.id.ll_more_room) {
            // Each "more" entry opens MoreRoomsActivity with its own label string.
            MoreRoomsActivity.start2(getContext(), "推荐");
        } else if (v.getId() == R.id.ll_user_change) {
            MoreRoomsActivity.start2(getContext(), "热门");
        } else if (v.getId() == R.id.ll_room_change) {
            MoreRoomsActivity.start2(getContext(), "感兴趣的");
        }
    }

    @Override
    public void onRoomsLoaded() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is inflated without being attached to the container and given to the base
        // class; the view lookups run later, in onActivityCreated.
        View rootView = inflater.inflate(R.layout.fragment_hotrecommend, container, false);
        this.setRootView(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context here is why showHotRoomsPage falls back to the app context.
        context = null;
    }

    public void refreshData() {
        // Reloads both the hot rooms and the banners, with no cache check, unlike
        // onVisibilityChanged.
        presenter.loadHotRooms();
        presenter.loadBanners();
    }

    @Override
    public void requestDataFail(String message) {
        // Shows the message, hides the loading overlay, drops the GIF drawable and hides the
        // progress indicator, so a failed load does not leave the spinner running.
        showToast(message);
        loadingLayout.setVisibility(View.GONE);
        loadingGif.setImageDrawable(null);
        hideProgress();
    }

    @Override
    public void requestDataFinish() {
        // Sends the same refresh event as a bound page, then tears down the progress indicator and
        // the loading overlay.
        postRefreshEvent();
        hideProgress();
        loadingLayout.setVisibility(View.GONE);
        loadingGif.setImageDrawable(null);
    }

    /**
     * Adapter for one row of the nine-slot grid, holding a four-item slice of the padded room
     * list. Each cell is square, 0.238 of the screen width on both sides: 257 px on a 1080 px wide
     * screen.
     */
    class HotRoomAdapter extends BaseAdapter {
        List<RoomListB> rooms;
        Context context;

        public HotRoomAdapter(Context context, List<RoomListB> rooms) {
            this.rooms = rooms;
            this.context = context;
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A new cell is inflated and its views are stored in a ViewHolder2 tag; a recycled
            // cell reuses the stored holder, so every field below is set again for each position.
            final RoomListB roomItem = rooms.get(position);
            final ViewHolder2 holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_hot_view, parent, false);
                holder = new ViewHolder2();
                holder.avatarView = convertView.findViewById(R.id.icon_item_avatar);
                holder.typeView = convertView.findViewById(R.id.tv_room_type);
                holder.waveView = convertView.findViewById(R.id.imgView_wave);
                holder.countView = convertView.findViewById(R.id.txt_count_1);
                holder.nameView = convertView.findViewById(R.id.txt_name_1);
                holder.lockView = convertView.findViewById(R.id.icon_room_lock_1);
                holder.redPacketView = convertView.findViewById(R.id.icon_room_redpacket_1);
                holder.avatarView.setCornerRadius(5, 5);
                // Both dimensions use the screen width, so the cell stays square whichever context
                // is passed.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.238),
                        (int) (ScreenUtil.getScreenWidth(HotRecommendFragment.this.context) * 0.238));
                convertView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            if (!TextUtils.isEmpty(roomItem.getAvatar_small_url())) {
                imageLoader.displayImage(roomItem.getAvatar_small_url(), holder.avatarView, com.app.chat.R.drawable.icon_hotroom_defalut);
            } else {
                holder.avatarView.setImageResource(com.app.chat.R.drawable.icon_hotroom_defalut);
            }
            holder.nameView.setText(TextUtils.isEmpty(roomItem.getName()) ? "" : roomItem.getName());
            // A count of zero or below leaves the count blank here, while the top rooms show "0".
            if (roomItem.getUser_num() > 0) {
                holder.countView.setText("" + roomItem.getUser_num());
            } else {
                holder.countView.setText("");
            }
            if (roomItem.isLock()) {
                holder.lockView.setVisibility(View.VISIBLE);
            } else {
                holder.lockView.setVisibility(View.GONE);
            }
            if (roomItem.getHas_red_packet() == 1) {
                holder.redPacketView.setVisibility(View.VISIBLE);
            } else {
                holder.redPacketView.setVisibility(View.GONE);
            }
            AnimationDrawable animDrawable = (AnimationDrawable) holder.waveView.getDrawable();
            // A room whose user id is above zero gets a click handler and a running wave; padded
            // blank entries stop and hide the wave.
            if (roomItem.getUser_id() > 0) {
                bindRoomClick(convertView, roomItem);
                animDrawable.start();
                holder.waveView.setVisibility(View.VISIBLE);
            } else {
                animDrawable.stop();
                holder.waveView.setVisibility(View.GONE);
            }

            // The tag text is set at once, and the tag image becomes its background when Glide
            // finishes loading it through the parent's context.
            if (roomItem.getRoom_tag() != null && !TextUtils.isEmpty(roomItem.getRoom_tag().getImage_small_url())) {
                final String url = RuntimeData.getInstance().getURL(roomItem.getRoom_tag().getImage_small_url());
                holder.typeView.setText(roomItem.getRoom_tag().getName());
                holder.typeView.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(parent.getContext()).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        if (resource != null) {
                            holder.typeView.setBackground(resource);
                        }
                    }
                });
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
            return convertView;
        }


        /**
         * Caches the lookups for one cell so that recycled cells skip findViewById.
         */
        class ViewHolder2 {
            CircleImageView avatarView;
            TextView countView;
            TextView nameView;
            public ImageView waveView;
            ImageView lockView;
            ImageView redPacketView;
            TextView typeView;
        }

    }
}
