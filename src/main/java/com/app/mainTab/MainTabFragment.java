/*
 * Shows the home tab as an XRecyclerView with three header views (search and banner bar, hot-room
 * block, recommend title) above a RoomListAdapter list of recommended rooms. onViewCreated builds
 * the headers, attaches them and calls refresh. The loading listener then asks HotRoomPresenter
 * for hot and recommended rooms. The presenter answers through showNewRooms for the hot-room
 * header, showHotRooms to append list rows, and requestDataFinish to stop the refresh and
 * load-more indicators. Scrolling past the headers shows a back-to-top button and a hover bar.
 * Banner data comes from FRuntimeData, not from the presenter.
 */
package com.app.mainTab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.foundwidget.R;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.NoScrollGridView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import lib.core.image.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends TitleBarFragment implements RoomListView {
    private HotRoomPresenter presenter;
    private RoomListAdapter adapter;
    private Context context;
    /**
     * The three header views live in fields, so a recreated fragment view reuses them;
     * onViewCreated inflates each only while it is null.
     */
    private View searchBannerView = null;
    private View hotRoomView = null;
    private View recommendView = null;//推荐模块的header
    /**
     * Time of the last banner tap, used to drop taps that come too quickly.
     */
    private long lastClickTime = 0;
    private ImageLoader imageLoader = new ImageLoader(0);
    private Banner banner;

    /**
     * Builds two parallel lists, so index i of urls and of images both come from banners.get(i);
     * the click handler relies on this to use one position for banners and urls.
     */
    private void setupBanner(final List<BannerB> banners) {
        final List images = new ArrayList();//图片地址
        final List urls = new ArrayList();//连接地址
        for (BannerB banner : banners) {
            urls.add(banner.getUrl());
            images.add(banner.getImage_small_url());
        }

        if (banner != null && urls.size() > 0 && images.size() > 0) {
            // Auto-play runs only with more than one image, and slides change every 5000 ms.
            if (images.size() > 1)
                banner.isAutoPlay(true);
            else
                banner.isAutoPlay(false);
            banner.setDelayTime(5000);
            banner.setImages(images);
            banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ScaleType.FIT_XY);
                    imageLoader.displayRoundImage((String) path,
                            imageView, 10, ImageTransforms.ImageScaleType.ALL,
                            R.drawable.icon_banner_default, null);
                }
            });

            banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                @Override
                public void OnBannerClick(int postion) {
                    // A tap counts only if more than 200 ms passed since the previous tap, and
                    // lastClickTime is updated even for ignored taps. Taps at 0, 150 and 300 ms
                    // keep only the first, because the third is just 150 ms after the second.
                    if ((System.currentTimeMillis() - lastClickTime) > 200) {
                        // The click is reported to the server before the banner's URL is opened.
                        presenter.requestBannerClick(banners.get(postion).getId());
                        ControllerFacade.getAccountController().openUrl((String) urls.get(postion));
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            });
            banner.start();
        }
    }

    private void bindSearchAndBanner(View convertView) {
        View imgSearch = convertView.findViewById(R.id.ll_search);
        View imgRank = convertView.findViewById(R.id.ll_rank);


        imgSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ControllerFacade.getAccountController().openSearch();
            }
        });

        imgRank.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ControllerFacade.getAccountController().openRankList();
            }
        });

        banner = (Banner) convertView.findViewById(R.id.banner);
        // The banner is set up only when runtime data holds a non-empty hot banner list; otherwise
        // the banner view is left without images.
        if (FRuntimeData.getInstance().getBannerP() != null && !AppUtils.isEmptyList(FRuntimeData.getInstance().getBannerP().getHot_banners())) {
            setupBanner(FRuntimeData.getInstance().getBannerP().getHot_banners());
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(7);
        }
    }

    private void bindMoreHotRoom(View convertView) {
        View txtMore = convertView.findViewById(R.id.txt_more_hotroom);
        txtMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UserForm objForm = new UserForm();
                // The "hot" search type is handed to MoreHotRoomActivity through the form.
                objForm.search_Type = "hot";
                goTo(MoreHotRoomActivity.class, objForm);
            }

        });
    }

    /**
     * The grids and their adapters are looked up and created on the first showNewRooms call and
     * reused after that.
     */
    private NoScrollGridView topGridView;
    private NoScrollGridView bottomGridView;
    private RoomAdapter topAdapter;
    private RoomAdapter bottomAdapter;
    private XRecyclerView recyclerView;
    private ImageView backTopImage;
    private View hoverView;
    @Override
    public void showHotRooms(List<RoomListB> lists) {
        // Appends rather than replaces, so each load-more page extends the list below the headers.
        adapter.appendRooms(lists);
    }

    /**
     * Builds the entry form from the room's id and owner id, tagged with "hot" as the source; the
     * hosting activity must be a CoreActivity.
     */
    void enterRoom(RoomListB objRoom) {
        UserForm objForm = new UserForm();
        objForm.room_id = objRoom.getId();
        objForm.user_id = objRoom.getUser_id();
        objForm.click_from = "hot";
        ControllerFacade.getAccountController().enterLiveRoom(((CoreActivity) getActivity()), objForm);
    }

    void bindTopRoom(RoomListB room) {
        // hotRoomView is null until onViewCreated inflates it, and binding is skipped until then.
        if (null != hotRoomView) {
            CircleImageView imageAvatar1 = (CircleImageView) hotRoomView.findViewById(R.id.img_avatar_1);
            imageAvatar1.setInsets(5, 5);
            TextView txtName1 = (TextView) hotRoomView.findViewById(R.id.txt_name_1);
            TextView txtNums1 = (TextView) hotRoomView.findViewById(R.id.txt_nums_1);
            // With an empty URL the avatar shows the default drawable.
            if (!TextUtils.isEmpty(room.getAvatar_small_url())) {
                imageLoader.displayImage(room.getAvatar_small_url(),
                        imageAvatar1, R.drawable.icon_hotroom_defalut);
            } else {
                imageAvatar1.setImageResource(R.drawable.icon_hotroom_defalut);
            }

            // A null or empty name is shown as blank text.
            txtName1.setText(!TextUtils.isEmpty(room.getName()) ? room.getName() : "");
            txtNums1.setText(room.getUser_num() + "");
            imageAvatar1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    enterRoom(room);
                }

            });
        }
    }

    // Binds the leading room and the two room grids of the hot-room header.
    @Override
    public void showNewRooms(List<RoomListB> lists) {
        // Needs at least nine entries, which the presenter's padding supplies. The sublists are
        // views over the presenter's list, and updateRooms copies them into each adapter's own
        // list.
        bindTopRoom(lists.get(0));
        // subList(1, 5) covers indices 1 to 4 and subList(5, 9) covers indices 5 to 8, so each
        // grid gets four rooms.
        final List<RoomListB> topList = lists.subList(1, 5);
        final List<RoomListB> bottomList = lists.subList(5, 9);

        if (null != hotRoomView) {
            // Later calls only replace the grids' contents, without further lookups or new
            // adapters.
            if (null == topGridView)
                topGridView = (NoScrollGridView) hotRoomView.findViewById(R.id.gridview_top);
            if (null == bottomGridView)
                bottomGridView = (NoScrollGridView) hotRoomView.findViewById(R.id.gridview_bottom);
            if (null == topAdapter) {
                topAdapter = new RoomAdapter(context);
                topGridView.setAdapter(topAdapter);
            }
            topAdapter.updateRooms(topList);
            if (null == bottomAdapter) {
                bottomAdapter = new RoomAdapter(context);
                bottomGridView.setAdapter(bottomAdapter);
            }
            bottomAdapter.updateRooms(bottomList);
        }
    }

    void bindBackToTop(){
        backTopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=recyclerView) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }










    /**
     * Needed because the header views survive view recreation, and Android throws
     * IllegalStateException when a view that still has a parent is added to another one.
     */
    private static void detachFromParent(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once and then reused, so later calls return the same presenter that the
        // listeners and view callbacks use.
        if (null == presenter)
            presenter = new HotRoomPresenter(this);
        return presenter;
    }

    @Override
    public void onAttach(Context act) {
        super.onAttach(act);
        // The attached context is used for inflation, adapters and screen width, and is cleared
        // again in onDetach.
        if (null != act) {
            this.context = act;
        }
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onLoadMore() {
            // Load-more marks the adapter as not refreshing and leaves paging to the presenter,
            // which may answer with the no-more-data message instead of a request.
            adapter.setRefreshing(false);
            presenter.loadMoreHotRooms();
        }

        @Override
        public void onRefresh() {
            // Both requests run on a refresh and each ends in requestDataFinish, so
            // refreshComplete is called once per response.
            adapter.setRefreshing(true);
            presenter.requestHotRooms();
            presenter.requestRecommend();
        }
    };


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_maintab, container, false);
        setRootView(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) findView(R.id.x_recyclerView);
        backTopImage = (ImageView) findView(R.id.img_index_top);
        bindBackToTop();
        hoverView = findView(R.id.item_hover);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);

        // A new list adapter is made on every onViewCreated, while the header views are reused.
        adapter = new RoomListAdapter(context, "hot");
        if (searchBannerView == null) {
            searchBannerView = LayoutInflater.from(context).inflate(R.layout.layout_search_banner, null);
            bindSearchAndBanner(searchBannerView);
        }
        if (hotRoomView == null) {
            hotRoomView = LayoutInflater.from(context).inflate(R.layout.layout_maintab_hotroom, null);
            bindMoreHotRoom(hotRoomView);
        }

        if (recommendView == null) {
            recommendView = LayoutInflater.from(context).inflate(R.layout.item_hover, null);
            TextView textView=(TextView) recommendView.findViewById(R.id.txt_recommend);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }





        // The headers must leave any parent from an earlier fragment view before addHeaderView can
        // take them again.
        detachFromParent(searchBannerView);
        detachFromParent(hotRoomView);
        detachFromParent(recommendView);
        // The order of these calls sets the header order: search and banner first, then hot rooms,
        // then the recommend title.
        recyclerView.addHeaderView(searchBannerView);
        recyclerView.addHeaderView(hotRoomView);
        recyclerView.addHeaderView(recommendView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadingListener);


        RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.infoTag("MainTab","dy="+dy);
                int index=layoutManager.findFirstVisibleItemPosition();
                // From position 3 onward the back-to-top button and the hover bar appear. Below it
                // they are set INVISIBLE, which keeps their layout space.
                if(index>=3){
                    backTopImage.setVisibility(View.VISIBLE);
                    hoverView.setVisibility(View.VISIBLE);
                }
                else{
                    backTopImage.setVisibility(View.INVISIBLE);
                    hoverView.setVisibility(View.INVISIBLE);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);

        // Starts the first load through the loading listener's onRefresh.
        recyclerView.refresh();
    }




    /**
     * Grid adapter for the hot-room header. Each getView call inflates a new item view, sized as a
     * square whose side is 0.238 of the screen width.
     */
    class RoomAdapter extends BaseAdapter {

        class ViewHolder2 {
            CircleImageView avatarView;
            TextView numsView;
            TextView nameView;
        }

        Context context;

        public RoomAdapter(Context ctx) {
            context = ctx;
        }

        List<RoomListB> rooms = new ArrayList<RoomListB>();

        /**
         * Copies the given rooms into the adapter's own list and redraws the grid; an empty input
         * leaves the grid empty.
         */
        public void updateRooms(List<RoomListB> _rooms) {
            if (rooms.size() > 0)
                rooms.clear();
            rooms.addAll(_rooms);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
        ViewGroup parent) {
            if (null != rooms && rooms.size() > 0) {
                final RoomListB room = rooms.get(position);
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_maintab_room, parent, false);
                ViewHolder2 holder = new ViewHolder2();
                holder.avatarView = (CircleImageView) convertView
                        .findViewById(R.id.img_avatar_1);
                holder.numsView = (TextView) convertView.findViewById(R.id.txt_nums_1);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name_1);

                holder.avatarView.setInsets(5, 5);
                holder.avatarView.setScaleType(ScaleType.CENTER_INSIDE);
                if (!TextUtils.isEmpty(room.getAvatar_small_url())) {
                    imageLoader.displayImage(room.getAvatar_small_url(),
                            holder.avatarView, R.drawable.icon_hotroom_defalut);
                } else {
                    holder.avatarView.setImageResource(R.drawable.icon_hotroom_defalut);
                }

                holder.nameView.setText(!TextUtils.isEmpty(room.getName()) ? room.getName() : "");
                holder.numsView.setText(room.getUser_num() + "");

                // On a 1080-pixel-wide screen each item is 257 by 257 pixels, because 1080 × 0.238
                // = 257.04 is truncated by the int cast.
                convertView.setLayoutParams(new AbsListView.LayoutParams((int) (ScreenUtil.getScreenWidth(MainTabFragment.this.context) * 0.238), (int) (ScreenUtil.getScreenWidth(MainTabFragment.this.context) * 0.238)));
                // Only rooms with a positive user id get a click listener; other entries are drawn
                // but do nothing when tapped.
                if (room.getUser_id() > 0) {
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            enterRoom(room);
                        }

                    });
                }
            }
            return convertView;
        }
    }

    @Override
    public void requestDataFinish() {
        // The same call ends both the pull-to-refresh and the load-more indicator, whichever
        // request finished.
        super.requestDataFinish();
        if (null != recyclerView) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }
}
