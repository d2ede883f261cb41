/*
 * Shows a pull-to-refresh list of menu entries loaded through FindPresenter, with a title bar, a
 * back icon and a loading animation. onCreateView inflates the layout and wires the views, and
 * onActivityCreated starts the first loadMenu. The presenter answers through renderMenu, which
 * filters the entries and installs a MenuAdapter, and through requestDataFinish, which ends the
 * refresh and hides the loader. A pull-down runs the same load again. checkGpsAndLocate is a
 * separate entry point that asks for location permission, starts a location fetch, or opens the
 * system location settings.
 */
package com.app.foundwidget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.BaseAppContext;
import com.app.model.RuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.MenuConfigP;
import com.app.model.protocol.bean.GamesB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.utils.AppUtils;
import com.app.utils.GifUtils;
import com.app.views.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import image.request.ImageRequests;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FindFragment extends BaseLazyFragment implements MenuView {
    /**
     * Request code passed to startActivityForResult when checkGpsAndLocate opens the location
     * settings screen.
     */
    private static final int REQUEST_GPS_SETTINGS = 1315;
    /**
     * Request code for the fine-location permission prompt in checkGpsAndLocate.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 301;
    private ImageLoader imageLoader = new ImageLoader(0);
    private PullToRefreshListView menuListView;
    private RelativeLayout loadingLayout;
    private GifImageView loadingGif;
    private View statusView;
    /**
     * Assigned only in createPresenter, so the loadMenu calls and the adapters need
     * createPresenter to have run first.
     */
    private FindPresenter presenter;
    /**
     * Fetched again from the system service on every checkGpsAndLocate call.
     */
    LocationManager locationManager;

    /**
     * Only the pull-down does work, reloading the menu. The pull-up is empty, and bindViews limits
     * the list to PULL_FROM_START.
     */
    private void setupRefresh() {
        menuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.loadMenu();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });

    }

    /**
     * Sets the title and shows the back icon unless BaseAppContext.hideLeftDrawLayout is set; a
     * click on the icon passes the host activity to the account controller's onActivityReady.
     */
    private void setupTitleBar() {
        setTitleText("发现");
        ImageView iv = (ImageView) findView(R.id.iv_top_left);
        iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_titlebar_back));
        if (BaseAppContext.hideLeftDrawLayout) {
            iv.setVisibility(View.GONE);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControllerFacade.getAccountController().onActivityReady(getActivity());
            }
        });
    }

    /**
     * Looks up the views used later; it must run before setupRefresh, onViewCreated and
     * requestDataFinish, because each of them uses fields assigned here.
     */
    private void bindViews() {
        statusView = findView(R.id.statusView);
        //加载动画
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingGif = (GifImageView) findView(R.id.giftView_loading);
        GifUtils.loadGif(getActivity(), loadingGif);
        menuListView = (PullToRefreshListView) findView(R.id.lst_view_menu);
        menuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }


    /**
     * With GPS on and fine location granted, or on Android versions before M where there is no
     * runtime prompt, it calls RuntimeData.getLocation. With GPS on but the permission missing, it
     * requests the permission with REQUEST_LOCATION_PERMISSION. With GPS off, it shows a toast and
     * opens the location settings with REQUEST_GPS_SETTINGS.
     */
    public void checkGpsAndLocate() {
        locationManager = (LocationManager) getContext().getSystemService(getContext().LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 权限还没有申请准备申请权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, REQUEST_LOCATION_PERMISSION);
                } else {
                    //获取定位信息
                    RuntimeData.getInstance().getLocation();
                }
            } else {
                //获取定位信息
                RuntimeData.getInstance().getLocation();
            }
        } else {
            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, REQUEST_GPS_SETTINGS);
        }

    }

    /**
     * Keeps only entries whose isShow is true, so 3 configured entries with one hidden give a
     * 2-row adapter. If every entry is hidden, the list is hidden. If the config list is null or
     * empty, nothing changes and the list keeps what it showed before.
     */
    @Override
    public void renderMenu(MenuConfigP menuP) {
        List<MenuConfigB> newMenus = new ArrayList<>();
        if (menuP.getMenu_config() != null && menuP.getMenu_config().size() > 0) {
            for (MenuConfigB menu : menuP.getMenu_config()) {
                if (menu.isShow()) {
                    newMenus.add(menu);
                }
            }
            if (newMenus.size() > 0) {
                menuListView.setVisibility(View.VISIBLE);
                // A new adapter is built on each successful load, so a refresh replaces the rows
                // instead of adding to them.
                MenuAdapter adapter = new MenuAdapter(getActivity(), newMenus, presenter);
                menuListView.setAdapter(adapter);
            } else {
                menuListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Creates the presenter once, so later calls return the same instance.
        if (presenter == null) presenter = new FindPresenter(this);
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first menu load once the activity exists; in this class, later loads come
        // from the pull-down.
        presenter.loadMenu();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRootView runs before the findView calls in setupTitleBar and bindViews, and
        // setupRefresh must come after bindViews because it uses menuListView.
        View rootView = inflater.inflate(R.layout.fragment_find, container, false);
        setRootView(rootView);
        setupTitleBar();
        bindViews();
        setupRefresh();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the base onRootViewReady hook runs again.
        if (!hidden) {
            onRootViewReady();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // statusView is already set here because onCreateView, which calls bindViews, runs before
        // onViewCreated.
        ImmersionBar.setTitleBar(this, statusView);

    }

    @Override
    public void requestDataFinish() {
        menuListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingGif.setImageDrawable(null);
    }

    /**
     * Binds each MenuConfigB to an item_left_menu row with its title, optional icon and
     * description, and a click that opens the entry's URL through the account controller.
     */
    class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<MenuConfigB> menuItems;
        private FindPresenter presenter;
        private ImageLoader imageLoader;

        public MenuAdapter(Context context, List<MenuConfigB> menuItems, FindPresenter presenter) {
            this.context = context;
            this.menuItems = menuItems;
            this.presenter = presenter;
            // Uses its own ImageLoader instead of the fragment's field.
            this.imageLoader = new ImageLoader(0);
        }

        @Override
        public int getCount() {
            return menuItems.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the branches below reset text, visibility and the click
            // listener to keep a reused row from showing the previous item's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_left_menu, parent, false);
            }
            ImageView icon = ViewHolder.get(convertView, R.id.item_menu_icon);
            TextView title = ViewHolder.get(convertView, R.id.item_menu_txt);
            TextView content = ViewHolder.get(convertView, R.id.txt_content);

            final MenuConfigB menuConfig = menuItems.get(position);

            // renderMenu has already filtered the entries, but the check is repeated so a hidden
            // entry still produces a collapsed row.
            if (menuConfig.isShow()) {
                convertView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(menuConfig.getTitle())) {
                    title.setText(menuConfig.getTitle());
                } else {
                    title.setText("");
                }

                if (!TextUtils.isEmpty(menuConfig.getIcon())) {
                    imageLoader.loadImage(menuConfig.getIcon(), icon);
                }

                if (!TextUtils.isEmpty(menuConfig.getDescription())) {
                    content.setText(menuConfig.getDescription());
                } else {
                    content.setText("");
                }

                // Without a URL the listener is cleared, so a recycled row does not open the
                // previous item's link.
                if (!TextUtils.isEmpty(menuConfig.getUrl())) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ControllerFacade.getAccountController().openUrl(menuConfig.getUrl());
                        }
                    });
                } else {
                    convertView.setOnClickListener(null);
                }
            } else {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Adapter for GamesB items with one extra trailing tile that calls openGameMatch on the
     * account controller.
     */
    class GamesAdapter extends BaseAdapter {
        private List<GamesB> mList;

        public GamesAdapter(List<GamesB> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // One row more than the number of games: 4 games give a count of 5, and an empty or
            // null list gives 1.
            int count = 1; // 末尾保留“更多”项
            if (!AppUtils.isEmptyList(mList)) {
                count += mList.size();
            }
            return count;
        }

        @Override
        public GamesB getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // The trailing tile sits at index mList.size(). It is inflated fresh each time and
            // never tagged, so if it is recycled into a game position, its null tag makes the code
            // build a new holder.
            if (position == mList.size()) {
                GameViewHolder vh = new GameViewHolder();//最后一个
                vh.nameView.setText("更多");
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ControllerFacade.getAccountController().openGameMatch();
                    }
                });
                vh.iconView.setImageResource(R.drawable.img_small_game_more);
                view = vh.itemView;
            } else {
                final GamesB game = getItem(position);
                GameViewHolder vh;
                // Reuses the holder only when the recycled view carries one from a game row.
                if (AppUtils.isNull(convertView) || convertView.getTag() == null) {
                    vh = new GameViewHolder();
                    view = vh.itemView;
                    view.setTag(vh);
                } else {
                    view = convertView;
                    vh = (GameViewHolder) view.getTag();
                }
                // The icon request is skipped when AppUtils.isNull reports the URL; in that case
                // the icon view keeps whatever image it already had.
                if (!AppUtils.isNull(game.getIcon_small_url())) {
                    ImageRequests.with(getContext()).load(game.getIcon_small_url()).into(vh.iconView);
                }
                vh.nameView.setText(game.getName());
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Games with id 0 are ignored. For any other game, a UserForm carrying the
                        // id, the game name as channel_name and isDiamondGame false is passed to
                        // openForm.
                        if (game.getId() != 0) {
                            UserForm form = new UserForm();
                            form.isDiamondGame = false;
                            form.game_id = game.getId();
                            form.channel_name = game.getName();
                            ControllerFacade.getAccountController().openForm(form);
                        }

                    }
                });
            }
            return view;
        }

        /**
         * Holds the views of one inflated item_games layout; the icon's radius is set once, here.
         */
        class GameViewHolder {
            final View itemView;
            final CircleImageView iconView;
            final TextView nameView;

            public GameViewHolder() {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_games, null);
                iconView = (CircleImageView) itemView.findViewById(R.id.iv_game);
                iconView.setRadius(10, 10);
                nameView = (TextView) itemView.findViewById(R.id.tv_game);
            }
        }
    }
}
