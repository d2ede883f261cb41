/*
 * Drives the home screen list, turning each HomeV2RoomData item into one of four sections chosen
 * by its data type: a horizontal strip of room types, a horizontal strip of recommended rooms, an
 * image banner, or a two-column grid of hot rooms. getItemViewType maps the data type,
 * onCreateViewHolder inflates the matching section layout and holder, and onBindViewHolder picks
 * its branch by holder class. Each bind builds a fresh child adapter or banner setup from the
 * item. Clicks go through the HomePresenter3 handler, the account controller or the current
 * activity's goTo, and banner taps share one debounce timestamp kept on the adapter.
 */
package com.ixbevan.app.oledu.adapter;

import com.app.controller.ControllerFacade;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.HomeV2RoomData;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.RoomListV2Activity;
import com.ixbevan.app.oledu.presenter.HomePresenter3;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import lib.common.transform.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; getItemViewType and onCreateViewHolder must use the same values so each
     * item gets the holder its bind branch expects.
     */
    private static final int TYPE_ROOM_TYPES = 1;
    private static final int TYPE_TOP_ROOMS = 2;
    private static final int TYPE_BANNER = 3;
    private static final int TYPE_HOT_LIST = 4;

    private Context context;

    private List<HomeV2RoomData> homeItems;

    /**
     * Receives room-type clicks from the first section and feedback ids from banner taps.
     */
    private HomePresenter3 clickHandler;

    public HomeAdapter(List<HomeV2RoomData> homeItems, Context context, HomePresenter3 homeClickHandler) {
        this.homeItems = homeItems;
        this.context = context;
        this.clickHandler = homeClickHandler;
    }

    @Override
    public int getItemCount() {
        return homeItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Data types 1, 2 and 3 map to their own sections; every other value falls back to the
        // hot-room grid.
        if (homeItems.get(position).getDataType() == 1) {
            return TYPE_ROOM_TYPES;
        } else if (homeItems.get(position).getDataType() == 2) {
            return TYPE_TOP_ROOMS;
        } else if (homeItems.get(position).getDataType() == 3) {
            return TYPE_BANNER;
        } else {
            return TYPE_HOT_LIST;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        HomeV2RoomData item = homeItems.get(i);

        if (holder instanceof RoomTypesHolder) {
            // A new RoomTypeAdapter is built on each bind, so rebinding a recycled section
            // replaces whatever list it showed before.
            RoomTypeAdapter roomTypeAdapter = new RoomTypeAdapter(context, item.getPlay_with_types(), R.layout.item_home_top_room_types);
            roomTypeAdapter.setListener(clickHandler);

            ((RoomTypesHolder) holder).roomTypesRecycler.setAdapter(roomTypeAdapter);

        } else if (holder instanceof TopRoomsHolder) {
            // The recommended strip shows the item's rooms list and gets a new adapter on every
            // bind, like the other child lists.
            RecommendRoomAdapter recommendRoomAdapter = new RecommendRoomAdapter(context, item.getRooms(), R.layout.item_home_reconmand_view);

            ((TopRoomsHolder) holder).topRoomsRecycler.setAdapter(recommendRoomAdapter);
            ((TopRoomsHolder) holder).topRoomsRecycler.setNestedScrollingEnabled(false);

            ((TopRoomsHolder) holder).moreTypeView.setOnClickListener(v -> {
                // The "more" link opens the room list with src "hot"; the activity returned by
                // RuntimeData must be a CoreActivity or the cast fails.
                UserForm form = new UserForm();
                form.src = "hot";
                ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).goTo(RoomListV2Activity.class, form);
            });

        } else if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;

            // 初始化banner
            bannerHolder.banner.setBannerStyle(1);
            bannerHolder.banner.setIndicatorGravity(7);

            // Image URLs and target URLs are filled in the same order, so index n in either list
            // refers to the n-th BannerB. onBannerClick relies on this to pair a tapped image with
            // its link and id.
            List<String> imageUrls = new ArrayList<>();
            List<String> urls = new ArrayList<>();

            for (BannerB bannerB:item.getBannerBS()) {
                urls.add(bannerB.getUrl());
                imageUrls.add(bannerB.getImage_small_url());
            }

            if (null != bannerHolder.banner) {
                // Auto-play runs only with two or more images, so a single image stays still;
                // slides change every 5000 ms.
                if (imageUrls.size() > 1) {
                    bannerHolder.banner.isAutoPlay(true);
                } else {
                    bannerHolder.banner.isAutoPlay(false);
                }
                bannerHolder.banner.setDelayTime(5000);
                bannerHolder.banner.setImages(imageUrls);
                // Each banner image is center-cropped and loaded through Glide, with all four
                // corners rounded by 4 dp converted to pixels for the current screen.
                bannerHolder.banner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().optionalTransform(new RoundedCornersTransformation(ScreenUtil.dp2px(context, 4.0F), RoundedCornersTransformation.CornerType.ALL));
                        com.bumptech.glide.Glide.with(context).load(path).apply(options).into(imageView);
                    }
                });
                // The listener captures this item and its URL list, so a tap resolves against the
                // data of the most recent bind.
                bannerHolder.banner.setOnBannerListener(position -> onBannerClick(item, urls, position));
                bannerHolder.banner.start();
            }
        } else if (holder instanceof HotListHolder) {
            // The hot grid also gets a new HotRoomAdapter2 per bind; its "more" link opens the
            // same room list as the recommended strip, again with src "hot".
            HotRoomAdapter2 roomAdapter = new HotRoomAdapter2(context, item.getRooms(), R.layout.item_home_hot_item_view);

            ((HotListHolder) holder).hotRecycler.setAdapter(roomAdapter);
            ((HotListHolder) holder).hotRecycler.setNestedScrollingEnabled(false);
            ((HotListHolder) holder).moreHotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserForm form = new UserForm();
                    form.src = "hot";
                    ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).goTo(RoomListV2Activity.class, form);
                }
            });

        }
    }

    /**
     * Time of the last banner tap in milliseconds, shared by every banner this adapter binds; it
     * starts at 0, so the first tap passes the check.
     */
    private long lastBannerClickTime;
    private void onBannerClick(HomeV2RoomData item, List<String> urls, int position) {
        // A tap is acted on only if more than 200 ms have passed since the previous tap. The time
        // is updated on every tap, even ignored ones: after a handled tap at 1000 ms, taps at 1150
        // and 1300 are both dropped because each gap is 150 ms.
        if((System.currentTimeMillis() - lastBannerClickTime) > 200){
            // Feedback is sent with the tapped BannerB's id before the URL at the same index is
            // opened.
            clickHandler.sendFeedback(item.getBannerBS().get(position).getId());
            ControllerFacade.getAccountController().openUrl(urls.get(position));
        }
        lastBannerClickTime = System.currentTimeMillis();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout follows the view type from getItemViewType; any code other than 1, 2 or 3
        // gets the hot-list layout, matching its fallback.
        if (i == TYPE_ROOM_TYPES) {
            return new RoomTypesHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_home_item_type1, viewGroup, false));
        } else if (i == TYPE_TOP_ROOMS) {
            return new TopRoomsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_home_item_type2, viewGroup, false));
        } else if (i == TYPE_BANNER) {
            return new BannerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_home_item_type3, viewGroup, false));
        } else {
            return new HotListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_home_item_type4, viewGroup, false));
        }
    }

    /**
     * Holders are inner (non-static) classes, so they can use the adapter's context to build their
     * layout managers.
     */
    public class RoomTypesHolder extends RecyclerView.ViewHolder {
        private RecyclerView roomTypesRecycler;

        public RoomTypesHolder(@NonNull View itemView) {
            super(itemView);

            this.roomTypesRecycler = itemView.findViewById(R.id.recyclerView_roomTypes);

            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            this.roomTypesRecycler.setLayoutManager(linearLayoutManager);
            this.roomTypesRecycler.setHasFixedSize(true);
            this.roomTypesRecycler.setNestedScrollingEnabled(false);
        }
    }

    public class TopRoomsHolder extends RecyclerView.ViewHolder {
        private RecyclerView topRoomsRecycler;
        private TextView moreTypeView;

        public TopRoomsHolder(@NonNull View itemView) {
            super(itemView);

            this.topRoomsRecycler = itemView.findViewById(R.id.recycle_TopRoomList);

            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            this.topRoomsRecycler.setLayoutManager(linearLayoutManager);
            this.topRoomsRecycler.setHasFixedSize(true);
            this.topRoomsRecycler.setNestedScrollingEnabled(false);

            this.moreTypeView = itemView.findViewById(R.id.tv_moreType_roomList);
            this.topRoomsRecycler.setNestedScrollingEnabled(false);

        }
    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);

            this.banner = itemView.findViewById(R.id.banner);
        }
    }

    public class HotListHolder extends RecyclerView.ViewHolder {
        private RecyclerView hotRecycler;
        private TextView moreHotView;

        public HotListHolder(@NonNull View itemView) {
            super(itemView);

            this.hotRecycler = itemView.findViewById(R.id.recyclerView_hotList);

            // With two spans, layout position parity decides the column: even positions sit on the
            // left and odd ones on the right.
            GridLayoutManager gridLayoutManager= new GridLayoutManager(context, 2);
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            this.hotRecycler.setLayoutManager(gridLayoutManager);
            this.hotRecycler.setHasFixedSize(true);
            this.hotRecycler.setNestedScrollingEnabled(false);
            this.hotRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Offsets are raw pixels. Position 4 is even and gets left 20 and right 10,
                    // while position 5 gets left 10 and right 20. This gives 20 at both outer
                    // edges, 10+10 between the columns and 20 below each cell.
                    outRect.bottom = 20;

                    // 左列的左端为20, 右端间隙为10; 右列左端间隙为10, 右端为20
                    if (parent.getChildLayoutPosition(view) % 2 == 0) {
                        outRect.left = 20;
                        outRect.right = 10;
                    } else {
                        outRect.left = 10;
                        outRect.right = 20;
                    }
                }
            });

            this.moreHotView = itemView.findViewById(R.id.tv_moreHot_roomlist);
        }
    }

    private HotRoomAdapter2 roomAdapter;

}
