/*
 * Fills a ListView with configurable menu entries, each with a title and an icon; when an entry
 * has a URL, a tap opens it through the account controller. Entries whose isShow is false still
 * count as rows but are hidden by setting the row to GONE. getItem returns null and getItemId
 * returns 0 for every position, so entries are read only from the list given to the constructor.
 */
package com.app.yuewangame.adapter;

import com.app.controller.ControllerFacade;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.ViewHolder;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.yuewangame.presenter.MenuPresenter;
import com.ixbevan.app.oledu.R;
import common.image.loader.ImageLoader;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private List<MenuConfigB> menus;
    private Context context;
    private ImageLoader imageLoader;
    private MenuPresenter callback;

    public MenuAdapter(Context context, List<MenuConfigB> menus, MenuPresenter callback) {
        this.context = context;
        this.menus = menus;
        this.callback = callback;
        imageLoader = new ImageLoader(0);
    }

    @Override
    public int getCount() {
        return menus.size();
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
        // A recycled view is reused as it is, so each field it shows must be set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_center, parent, false);
        }

        ImageView iconView = ViewHolder.get(convertView, R.id.item_personalcenter_icon);
        TextView nameView = ViewHolder.get(convertView, R.id.item_personalcenter_name);
        final MenuConfigB menu = menus.get(position);
        if (menu.isShow()) {
            // Set back to visible because a recycled row may have been hidden for an entry whose
            // isShow is false.
            convertView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(menu.getTitle())) {
                nameView.setText(menu.getTitle());
            }
            if (!TextUtils.isEmpty(menu.getIcon())) {
                imageLoader.displayImage(menu.getIcon(), iconView);
            }
            // A click listener is attached only for a non-empty URL, and this code gives entries
            // without one no listener.
            if (!TextUtils.isEmpty(menu.getUrl())) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ControllerFacade.getAccountController().openUrl(menu.getUrl());
                    }
                });
            }

        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
