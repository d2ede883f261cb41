/*
 * Shows the personal center: a profile row that opens the user detail screen and a grid of menu
 * entries loaded through MenuPresenter. addViewAction requests the menu config. showMenu keeps
 * only the entries whose isShow is true and hands them, together with the presenter, to a new
 * MenuAdapter.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.MenuConfigP;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.yuewangame.adapter.MenuAdapter;
import com.app.yuewangame.presenter.MenuPresenter;
import com.app.yuewangame.view.MenuView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends BaseActivity implements MenuView, View.OnClickListener {

    private GridView menuGrid;
    private RelativeLayout profileLayout;
    private MenuPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personalcenter);
        super.onCreateContent(savedInstanceState);

        menuGrid = (GridView) findViewById(R.id.gv_personal_center);
        profileLayout = (RelativeLayout) findViewById(R.id.re_go_personal);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        presenter.loadMenuConfig();
        setTitle("个人中心");
        setLeftPic(com.ixbevan.app.oledu.R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerFacade.getAccountController().openUserDetail();
            }
        });
    }

    @Override
    public void showMenu(MenuConfigP menu) {
        List<MenuConfigB> items = new ArrayList<>();
        // A null or empty config leaves the grid as it was. If every entry is hidden the grid is
        // hidden; for example, three entries with one shown give a one-item grid.
        if (menu.getMenu_config() != null && menu.getMenu_config().size() > 0) {
            for (MenuConfigB item : menu.getMenu_config()) {
                if (item.isShow())
                    items.add(item);
            }
            if (items.size() > 0) {
                menuGrid.setVisibility(View.VISIBLE);
                // A new adapter is built on each call, so a repeated load replaces the grid
                // contents instead of adding to them.
                MenuAdapter adapter = new MenuAdapter(this, items, presenter);
                menuGrid.setAdapter(adapter);
            } else {
                menuGrid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MenuPresenter(this);
        }
        return presenter;
    }

    /**
     * Any of the three top-right view ids opens SearchModuleActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.app.chat.R.id.btn_top_right || id == com.app.chat.R.id.iv_top_right
                || id == com.app.chat.R.id.view_top_right) {
            goTo(SearchModuleActivity.class);
        }
    }

}
