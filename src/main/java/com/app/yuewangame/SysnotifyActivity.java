/*
 * Shows the system-notification conversation as a pull-to-refresh list with an optional menu bar
 * above it. Loading goes through the list adapter, and showSysNotice then hands the chat data to
 * the adapter and titles the screen with the sender's nickname. When menus exist, it also fills a
 * grid with one column per menu. Menu cells with sub-menus toggle an arrow and open a popup, while
 * plain menus open their URL. requestDataFinish ends the refresh indicator when a request
 * completes.
 */
package com.app.yuewangame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.bean.MenusB;
import com.app.model.protocol.bean.SubMenusB;
import com.app.yuewangame.adapter.SysnotifyAdapter;
import com.app.yuewangame.view.SysNoticeView;
import com.app.yuewangame.presenter.SysNotifyPresenter;
import com.app.yuewangame.widget.SubMenuPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 系统通知
 */
public class SysnotifyActivity extends YWBaseActivity implements SysNoticeView {

    private PullToRefreshListView listView;
    private SysnotifyAdapter adapter;
    private TextView explainText;
    private SysNotifyPresenter presenter;
    private GridView menuGrid;
    /**
     * Arrow icons are loaded only once menus arrive, and MenuAdapter then reads them for collapsed
     * and expanded cells.
     */
    private Drawable arrowRight;
    private Drawable arrowDown;
    /**
     * Created on the first menu data and reused afterwards, with only its list swapped.
     */
    private MenuAdapter menuAdapter = null;

    private void refreshData() {
        adapter.reload();
    }

    private void showSubMenus(TextView titleText, List<SubMenusB> items) {
        //点击时如果是展开状态，需要展示menus
        SubMenuPopup subMenuPopup = new SubMenuPopup(this, items);
        subMenuPopup.showBelow(titleText, arrowRight);
    }

    private void initData() {
        adapter.load();
    }

    @Override
    protected SysNotifyPresenter getPresenter() {
        // Created lazily, once, on the first request.
        if (presenter == null) {
            presenter = new SysNotifyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showSysNotice(SysnotifyChatP sysnotifyChatP) {
        adapter.setNotifyChat(sysnotifyChatP);
        setTitle("" + sysnotifyChatP.getNickname());
        // Menus that are null or empty leave the grid untouched.
        if (sysnotifyChatP.getMenus() != null && sysnotifyChatP.getMenus().size() > 0) {
            arrowRight = getResources().getDrawable(R.drawable.activity_sysnotify_slice);
            arrowDown = getResources().getDrawable(R.drawable.activity_sysnotify_slice_down);
            // One column per menu, e.g. three menus make a three-column row.
            menuGrid.setNumColumns(sysnotifyChatP.getMenus().size());
            if (menuAdapter == null) {
                menuAdapter = new MenuAdapter(this);
                // setMenus runs before setAdapter, so getCount never sees a null list.
                menuAdapter.setMenus(sysnotifyChatP.getMenus());
                menuGrid.setAdapter(menuAdapter);
            } else {
                menuAdapter.setMenus(sysnotifyChatP.getMenus());
            }
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addViewAction() {
        // Pull-down reloads the list through the adapter; pull-up calls load, the same call as the
        // initial load.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Initial load after creation; the list and adapter set up in onCreateContent must exist
        // by then.
        initData();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sysnotify);
        super.onCreateContent(savedInstanceState);
        setTitle("系统通知");
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuGrid = (GridView) findViewById(R.id.girdView_menu);
        explainText = findViewById(R.id.tv_play_explain);
        explainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event before opening the guide page.
                MobclickAgent.onEvent(SysnotifyActivity.this.getActivity(), "10022", new HashMap<String, String>());
                ControllerFacade.getAccountController().openWebPage("/m/product_channels/strategies", true);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.prl_notify_list);
        // BOTH enables pull-down and pull-up, matching the two callbacks in addViewAction.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter receives the presenter field as it is at this point, along with the refresh
        // widget's inner list view.
        adapter = new SysnotifyAdapter(this, this, presenter, listView.getRefreshableView());
        listView.setAdapter(adapter);
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the refresh indicator once a request has finished.
        listView.onRefreshComplete();
    }

    /**
     * Adapter for the menu grid; each cell's name view carries a Boolean tag for its expanded
     * state, and each cell view carries its MenusB under a separate key so clicks can find the
     * item.
     */
    public class MenuAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;
        private List<MenusB> menus;

        public MenuAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(getActivity());
        }

        public List<MenusB> getMenus() {
            return menus;
        }

        public void setMenus(List<MenusB> menus) {
            this.menus = menus;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final MenusB baseMenu = menus.get(position);
            MenuItemHolder itemHolder = null;
            // A view without a holder tag is inflated fresh, and its expanded flag starts as
            // false.
            if (convertView == null || convertView.getTag() == null) {
                itemHolder = new MenuItemHolder();

                //填充界面
                view = inflater.inflate(R.layout.activity_sysnotify_item_menu, parent, false);
                //初始化tag
                view.setTag(null);
                itemHolder.nameText = (TextView) view.findViewById(com.example.agoralib.R.id.txt_name);
                // Expanded flag; a recycled cell keeps the flag left from the item it showed
                // before.
                itemHolder.nameText.setTag(false);
                view.setTag(itemHolder);
            } else {
                itemHolder = (MenuItemHolder) view.getTag();
            }
            itemHolder.nameText.setText(baseMenu.getName() + "");
            // Only items with sub-menus get an arrow: down when expanded, right when collapsed.
            if (baseMenu.getSub_menus() != null && baseMenu.getSub_menus().size() > 0) {
                boolean status = (boolean) itemHolder.nameText.getTag();
                if (status) {
                    itemHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                } else {
                    itemHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRight, null);
                }
            } else {
                itemHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The layout id only serves as a unique tag key, keeping the item apart from the
            // holder stored under the plain tag.
            view.setTag(R.layout.item_contact_group, baseMenu);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Views without an item tag are ignored.
            Object tag = v.getTag(R.layout.item_contact_group);
            if (tag != null) {
                final MenusB baseMenu = (MenusB) tag;
                if (baseMenu.getSub_menus() != null && baseMenu.getSub_menus().size() > 0) {
                    TextView titleText = (TextView) v.findViewById(com.example.agoralib.R.id.txt_name);
                    boolean status = (boolean) titleText.getTag();
                    // Each tap flips the flag: the first tap on a collapsed item shows the down
                    // arrow and opens the popup, and the next tap only restores the right arrow.
                    status = !status;
                    titleText.setTag(status);
                    if (status) {
                        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                        showSubMenus(titleText, baseMenu.getSub_menus());
                    } else {
                        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRight, null);
                    }
                } else {
                    // Items without sub-menus open their own URL through the account controller.
                    ControllerFacade.getAccountController().openUrl(baseMenu.getUrl());
                }
            }
        }

        //用于缓存
        private class MenuItemHolder {
            private TextView nameText;
        }
    }
}
