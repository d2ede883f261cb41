/*
 * Grid adapter for the room's action menu that turns each MenuActionItemB into an icon and a title
 * and sends clicks back to LiveRoomPresenter. Items with menuType 0 are built-in actions whose
 * text and icon are chosen here from the action string. All other items carry their own title and
 * an icon URL loaded through ImageLoader. The adapter edits the list it was given in place.
 * addItem, setSingleItem, removeItem and setItems each notify the view after changing it, and
 * entries are matched by their action string.
 */
package com.app.chatRoom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.MenuActionItemB;

import common.image.loader.ImageLoader;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private List<MenuActionItemB> items;
    private ImageLoader imageLoader;
    private LiveRoomPresenter listener;

    public MenuAdapter(List<MenuActionItemB> items, LiveRoomPresenter listener) {
        this.items = items;
        this.listener = listener;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
    }

    private void onItemClick(MenuActionItemB item, View v) {
        dispatchAction(item);
    }

    /**
     * Built-in items (menuType 0) with an action are opened by the presenter. Every other item,
     * including a built-in one with a null action, goes to handleMenuItem.
     */
    private void dispatchAction(MenuActionItemB item) {
        if(item.menuType == 0 && item.action != null) {
            listener.openMenuItem(item);
        }else {
            listener.handleMenuItem(item);
        }
    }

    /**
     * Skips an item whose action equals the action of an existing entry. An item with a null
     * action never matches, because equals(null) is false, so it is always appended. An empty list
     * always takes the item.
     */
    public void addItem(MenuActionItemB are) {
        boolean isAddItem = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).action != null && items.get(i).action.equals(are.action)) {
                isAddItem = true;
            }
        }

        if (items.size() == 0) {
            items.add(are);
            notifyDataSetChanged();
        } else if (!isAddItem){
            items.add(are);
            notifyDataSetChanged();
        }
    }

    public void setSingleItem(MenuActionItemB are) {
        items.clear();
        items.add(are);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose action equals the given one and notifies only when
     * something was removed. A null action matches nothing.
     */
    public void removeItem(MenuActionItemB are) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).action != null && items.get(i).action.equals(are.action)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setItems(List<MenuActionItemB> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MenuActionItemB item = (MenuActionItemB) getItem(i);
        if(view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room_action_menu, viewGroup, false);
        }
        ImageView mMenuIcon = (ImageView) ViewHolder.get(view, R.id.img_menu_icon);
        TextView mMenuTitle = (TextView) ViewHolder.get(view, R.id.tv_menu_title);


        // Built-in actions get fixed titles and drawables. For audio_profile the select flag picks
        // the label and icon, so the same item shows the opposite toggle after select flips and
        // the list is redrawn.
        if(item.menuType == 0) {
            if("action_theme".equals(item.action)) {
                mMenuTitle.setText("主题");
                mMenuIcon.setImageResource(R.drawable.icon_room_themes);
            }else if("action_muisc".equals(item.action)) {
                mMenuTitle.setText("音乐");
                mMenuIcon.setImageResource(R.drawable.icon_room_music);
            }else if("action_manager".equals(item.action)) {
                mMenuTitle.setText("管理员");
                mMenuIcon.setImageResource(R.drawable.icon_room_manager);
            }else if("homeland".equals(item.action)) {
                mMenuTitle.setText("家园");
                mMenuIcon.setImageResource(R.drawable.icon_room_homeland);
            }else if("audio_profile".equals(item.action)) {
                if(item.select) {
                    mMenuTitle.setText("关闭高音质");
                    mMenuIcon.setImageResource(R.drawable.icon_room_open_audioprofile);
                }else {
                    mMenuTitle.setText("打开高音质");
                    mMenuIcon.setImageResource(R.drawable.icon_room_close_audioprofile);
                }
            }
        }else {
            if(item.getTitle() != null) {
                mMenuTitle.setText(item.getTitle());
            }
            // An empty icon URL falls back to the same default drawable that ImageLoader uses as
            // its placeholder.
            if(!TextUtils.isEmpty(item.getIcon())) {
                imageLoader.loadImage(item.getIcon(), mMenuIcon);
            }else {
                mMenuIcon.setImageResource(R.drawable.img_load_default);
            }
        }
        // The listener is set again on every bind, so a recycled row always dispatches the item it
        // now shows.
        view.setOnClickListener(v -> onItemClick(item ,v));
        return view;
    }
}
