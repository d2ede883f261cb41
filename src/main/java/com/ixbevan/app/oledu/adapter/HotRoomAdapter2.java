/*
 * Lays out "hot" live rooms as square grid cells, with one banner row in the same list.
 * getItemViewType decides per position whether a room or the banner goes there; onCreateViewHolder
 * and bindItem then branch on that type. Room cells show name, online count, uid, avatar, label
 * and badges, and a tap enters the live room through the account controller, tagged "hot". Banner
 * taps go through onBannerClick, which reports the click and opens the link, with lastClickTime
 * shared across taps to drop quick repeats.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.youth.banner.Banner;

import common.image.loader.ImageLoader;
import lib.common.transform.RoundedCornersTransformation;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotRoomAdapter2 extends RecyclerListAdapter<RoomListB> {

    private List<BannerB> banners;
    private ImageLoader imageLoader = new ImageLoader(R.drawable.img_load_default);
    /**
     * Kept so onCreateViewHolder can build room cells from the same layout passed to the
     * superclass.
     */
    private int layoutId2;
    /**
     * Time of the last banner tap in milliseconds; starts at 0, so the first tap always passes the
     * 200 ms check.
     */
    private long lastClickTime;

    public HotRoomAdapter2(Context context, List<RoomListB> list, int layoutId) {
        super(context, list, layoutId);
        this.layoutId2 = layoutId;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {


        int type = getItemViewType(position);
        if (type == 1) {
            Banner banner = (Banner) holder.findView(R.id.banner);
            // The banners are wrapped in a BannerP because setupBanner reads them through
            // getHot_banners; a null or empty list leaves the banner unconfigured.
            BannerP ap = new BannerP();
            ap.setHot_banners(banners);
            setupBanner(ap, banner);
            return;
        }

        ImageView tagView = (ImageView) holder.findView(R.id.tv_type);

        CircleImageView img = (CircleImageView) holder.findView(R.id.iv_back);

        img.setRoundRadius(8, 8);
        TextView tvCity = (TextView) holder.findView(R.id.tv_room_name);
        TextView tvNum = (TextView) holder.findView(R.id.tv_online_count);
        TextView tvIds = (TextView) holder.findView(R.id.tv_ids);
        ImageView imgWawe = (ImageView) holder.findView(R.id.img_wawe);
        ImageView imgRank1 = (ImageView) holder.findView(R.id.img_rank1);
        ImageView imgPk = (ImageView) holder.findView(R.id.img_room_pk);


        // The wave image's drawable must be an AnimationDrawable or this cast throws; the
        // animation is restarted on every bind.
        AnimationDrawable aniwawe = (AnimationDrawable) imgWawe.getDrawable();
        aniwawe.start();

        final RoomListB room = getItem(position);
        if (!TextUtils.isEmpty(room.getRoom_label_url())) {
            ImageHelper.createInstance(context).loadIfActive(room.getRoom_label_url(), tagView);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the PK badge's space, so cells line up whether or not a
        // room is in PK.
        if (room.getIs_room_pk()==1) {
            imgPk.setVisibility(View.VISIBLE);
        } else {
            imgPk.setVisibility(View.INVISIBLE);
        }

        tvCity.setText(room.getName());
        tvNum.setText(String.valueOf(room.getUser_num()));
        tvIds.setText("ID:" + "\t" + room.getUser_uid());
        if (!TextUtils.isEmpty(room.getAvatar_url())) {
            imageLoader.load(room.getAvatar_url(), img);
        } else {
            img.setImageResource(R.drawable.img_load_default);
        }
        // A fresh listener is set on each bind so the captured room always matches the cell's
        // current position.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.room_id = room.getId();
                form.click_from = "hot";
                // Enters through whatever activity RuntimeData reports as current, which must be a
                // CoreActivity.
                ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);
            }
        });

        // Only the very first cell gets the rank badge.
        if (position == 0) {
            imgRank1.setVisibility(View.VISIBLE);
        } else {
            imgRank1.setVisibility(View.GONE);
        }

    }

    @androidx.annotation.NonNull




    @Override
    public RecyclerViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return RecyclerViewHolder.create(context, parent, R.layout.layout_banner);
        } else {
            return RecyclerViewHolder.createSquare(context, parent, layoutId2,2,60);
        }
    }


    public List<BannerB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
    }

    @Override
    public int getItemViewType(int position) {
        // With banners set and 10 rooms, position 4 returns 1 and the rest return 2; with 4 or
        // fewer rooms, or no banners, every position is a room. The item count is not raised here,
        // so the room at index 4 is not drawn while the banner takes its place.
        if (banners != null && getItems().size() > 4 && position == 4) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 配置 banner
     */
    private void setupBanner(final BannerP ap, Banner banner) {

        if (ap.getHot_banners() != null && ap.getHot_banners().size() > 0) {
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(7);
            List linkUrls = new ArrayList();
            List<String> bannerUrls = new ArrayList();
            // linkUrls and bannerUrls are filled in the same order as getHot_banners, so one index
            // picks the matching image, link and banner id.
            for (BannerB b : ap.getHot_banners()) {
                linkUrls.add(b.getUrl());
                bannerUrls.add(b.getImage_small_url());
            }
            if (banner != null) {
                // Autoplay is on only when there is more than one image to cycle through.
                if (bannerUrls.size() > 1) {
                    banner.isAutoPlay(true);
                } else {
                    banner.isAutoPlay(false);
                }
                // Each slide stays 5000 ms.
                banner.setDelayTime(5000);
                banner.setImages(bannerUrls);
                banner.setImageLoader(new GlideImageLoader1());
                banner.setOnBannerListener(position -> onBannerClick(ap, linkUrls, position));
                banner.start();
            }
        }
    }

    private void onBannerClick(BannerP ap, List linkUrls, int position) {
        // lastClickTime is updated even for skipped taps: taps at 900 and 1000 ms give a 100 ms
        // gap, so the second is skipped, and steady fast tapping stays suppressed until a gap over
        // 200 ms.
        if (System.currentTimeMillis() - lastClickTime > 200) {
            ApiServiceImpl.getInstance().clickBanner(ap.getHot_banners().get(position).getId(), new DataCallback<>());
            ControllerFacade.getAccountController().openUrl((String) linkUrls.get(position));
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Draws each banner image center-cropped with 4 dp rounded corners on all sides; msg is one of
     * the URL strings from bannerUrls.
     */
    public class GlideImageLoader1 extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object msg, ImageView img) {
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options = options.optionalTransform(new RoundedCornersTransformation(ScreenUtil.dp2px(context, 4.0F), RoundedCornersTransformation.CornerType.ALL));
            com.bumptech.glide.Glide.with(context).load(msg).apply(options).into(img);
        }
    }
}
