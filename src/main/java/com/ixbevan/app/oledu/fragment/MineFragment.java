/*
 * Shows the signed-in user's profile page: a header with avatar, name, id, age, sex, follow, fan
 * and diamond counts, plus a grid of top menu entries and a vertical menu list. Views are bound in
 * onCreateView; once the view exists, and again each time the fragment is unhidden, it fetches the
 * latest basic info and menu config and fills them in. The two menu adapters bind MenuConfigB
 * items the same way with different layouts, and a tap opens the item's url. Header, room history
 * and buy-diamond clicks open screens only when a current user was found during view setup. There
 * is no presenter.
 */
package com.ixbevan.app.oledu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.RoomHistoryActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.CourseApi;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserPageMenuConfigP;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.utils.AppUtils;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.yuewangame.DetailsActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;
import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面内设置的个人信息界面
 */
public class MineFragment extends BaseLazyFragment implements View.OnClickListener {
    private View statusView;
    private CircleImageView avatarImage;                //头像
    private TextView nicknameText;
    private TextView idText;
    private TextView ageText;
    private TextView followNumText;                     //关注数
    private TextView fansNumText;                       //粉丝数
    private TextView diamondNumText;                    //钻石数
    private TextView buyDiamondText;                    //充值
    private ImageView roomHistoryButton;
    private View topLayout;
    private View sexLayout;
    private ImageView sexIcon;
    private RecyclerView menuRecyclerView;
    private RecyclerView topMenuRecyclerView;
    private MenuAdapter myMenuAdapter;
    private TopMenuAdapter topMenuAdapter;


    /**
     * Initial backing list for the vertical menu adapter; later items come from setItems in
     * showMenuConfig.
     */
    private List<MenuConfigB> myMenus = new ArrayList<>();
    /**
     * Snapshot of the current user taken at view setup; it is used only as the gate in onClick and
     * is not refreshed by loadUserDetail.
     */
    private UserDetailP userDetail;

    public void loadMenuConfig() {
        // Only a non-null response without error is applied; a failed load leaves the menus shown
        // before.
        CourseApi.getInstance().loadPageMenu(new DataCallback<UserPageMenuConfigP>() {
            @Override
            public void dataCallback(UserPageMenuConfigP object) {
                if (object != null && object.isErrorNone()) {
                    showMenuConfig(object);
                }
            }
        });
    }

    void showMenuConfig(UserPageMenuConfigP object) {
        // The grid gets one column per top item, replacing the default 4; with 5 items, for
        // example, all five sit in a single row. An empty list leaves both the layout and the
        // items as they were.
        if (!AppUtils.isEmptyList(object.getTop_menu())) {
            if (object.getTop_menu().size() > 0)
                topMenuRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), object.getTop_menu().size()));
            topMenuAdapter.setItems(object.getTop_menu());
        }
        if (!AppUtils.isEmptyList(object.getMy_menu())) {
            myMenuAdapter.setItems(object.getMy_menu());
        }
    }

    void showUserDetail(UserDetailP object) {
        // Counts are joined with "" to make strings, because TextView.setText with an int argument
        // looks up a string resource id.
        fansNumText.setText(object.getFollowed_num() + "");
        followNumText.setText(object.getFollow_num() + "");
        diamondNumText.setText(object.getDiamond() + "");
        nicknameText.setText(object.getNickname());
        idText.setText("ID:\t" + object.getUid());
        ImageHelper.createInstance(getContext()).loadIfActive(object.getAvatar_small_url(), avatarImage);
        // Sex 0 picks the women icon and background; any other value picks the men's.
        if (object.getSex() == 0) {
            sexIcon.setImageResource(R.drawable.details_women);
            sexLayout.setBackgroundResource(R.drawable.shape_details_woman);
        } else {
            sexIcon.setImageResource(R.drawable.details_men);
            sexLayout.setBackgroundResource(R.drawable.shape_details_man);
        }

        // An age of 0 or less hides the age text instead of showing 0.
        if (object.getAge() > 0) {
            ageText.setVisibility(View.VISIBLE);
            ageText.setText(String.valueOf(object.getAge()));
        } else {
            ageText.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onCreateView after setRootView, which findView needs; userDetail is read here
     * once.
     */
    private void initProfileAndMenus() {
        statusView = findView(R.id.statusView);

        // 获取用户信息
        userDetail = ControllerFacade.getFansController().getCurrentUser();

        roomHistoryButton = (ImageView) findView(R.id.img_room_history);

        // 用户头像部分
        topLayout = findView(R.id.layout_top);
        avatarImage = (CircleImageView) findView(R.id.img_avatar);
        nicknameText = (TextView) findView(R.id.tv_userName);
        idText = (TextView) findView(R.id.tv_ids);
        ageText = (TextView) findView(R.id.txt_age);
        followNumText = (TextView) findView(R.id.tv_follow_num);
        fansNumText = (TextView) findView(R.id.tv_fans_num);
        buyDiamondText = (TextView) findView(R.id.tv_buy_dimond);
        diamondNumText = (TextView) findView(R.id.tv_diamond_num);
        sexLayout = findView(R.id.ll_sex);
        sexIcon = (ImageView) findView(R.id.iv_sex);

        // 菜单列表部分
        menuRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 顶部菜单入口
        topMenuRecyclerView = (RecyclerView) findView(R.id.recyclerView_top);
        // Four columns until a menu config arrives and showMenuConfig resets the count.
        topMenuRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        myMenuAdapter = new MenuAdapter(getContext(), myMenus, R.layout.item_fragment_mine_menu_info);
        // The top adapter starts with its own empty list, so nothing shows until the config is
        // applied.
        topMenuAdapter = new TopMenuAdapter(getContext(), new ArrayList<>(), R.layout.item_my_meu_port);

        topMenuRecyclerView.setAdapter(topMenuAdapter);
        menuRecyclerView.setAdapter(myMenuAdapter);

        topLayout.setOnClickListener(this);
        roomHistoryButton.setOnClickListener(this);
        buyDiamondText.setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Returns null: the fragment loads data itself through the API singletons.
        return null;
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored when no current user was found in initProfileAndMenus. loadUserDetail
        // does not update userDetail.
        if (userDetail == null) {
            return;
        }
        // Dispatch uses view ids; only the three views registered in initProfileAndMenus send
        // clicks here.
        if (v.getId() == R.id.layout_top) {
            goToActivity(DetailsActivity.class);
        } else if (v.getId() == R.id.img_room_history) {
            // 房间历史
            goToActivity(RoomHistoryActivity.class);
        } else if (v.getId() == R.id.tv_buy_dimond) {
            ControllerFacade.getAccountController().openWebPage("/m/users/account",true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(this, statusView);
        // First load after the view exists; onHiddenChanged repeats both loads whenever the
        // fragment is shown again.
        loadUserDetail();
        loadMenuConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        setRootView(view);

        initProfileAndMenus();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does nothing; only becoming visible reloads user info and menus.
        if (!hidden) {
            loadUserDetail();
            loadMenuConfig();
        }
    }

    private void loadUserDetail() {
        // 调接口获取用户最新信息
        ApiServiceImpl.getInstance().getBasicInfo(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                // Null or error responses are ignored, so the header keeps its earlier values.
                if (object != null && object.isErrorNone()) {
                    showUserDetail(object);
                }
            }
        });
    }

    /**
     * Binds top grid entries with the icon and title ids of the top menu layout.
     */
    class TopMenuAdapter extends RecyclerListAdapter<MenuConfigB> {

        public TopMenuAdapter(Context context, List<MenuConfigB> list, int itemId) {
            super(context, list, itemId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            final MenuConfigB item = getItem(position);
            ImageView iconView = holder.findView(R.id.img_menu_icon);
            TextView textView = holder.findView(R.id.tv_menu_title);

            ImageHelper.createInstance(MineFragment.this.getContext()).loadIfActive(item.getIcon(), iconView);
            textView.setText(item.getTitle());
            // The listener is set on each bind and replaces the previous one, so a recycled row
            // opens the url of the item now bound to it.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControllerFacade.getAccountController().openUrl(item.getUrl());
                }
            });
        }
    }

    /**
     * Same binding as TopMenuAdapter, but uses the vertical list layout's icon and title ids.
     */
    class MenuAdapter extends RecyclerListAdapter<MenuConfigB> {

        public MenuAdapter(Context context, List<MenuConfigB> list, int itemId) {
            super(context, list, itemId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            final MenuConfigB item = getItem(position);
            ImageView iconView = holder.findView(R.id.img_res);
            TextView textView = holder.findView(R.id.tv_title);

            ImageHelper.createInstance(MineFragment.this.getContext()).loadIfActive(item.getIcon(), iconView);
            textView.setText(item.getTitle());
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControllerFacade.getAccountController().openUrl(item.getUrl());
                }
            });
        }
    }

}
