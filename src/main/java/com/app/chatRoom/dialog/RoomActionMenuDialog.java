/*
 * Shows a bottom-anchored dialog fragment with a four-column grid of menu actions, each with an
 * optional icon and title. setMenuItems copies items into the list the adapter already holds, so
 * it can be called before or after initViews. onStart makes the window transparent, full-width and
 * undimmed at the bottom of the screen, then refreshes the grid. Tapping a cell reports the item
 * to the listener and dismisses the dialog. Both happen only when a listener is set.
 */
package com.app.chatRoom.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.bean.MenuActionItemB;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomActionMenuDialog extends BaseDialogFragment {
    /**
     * MenuAdapter receives this exact list, and setMenuItems replaces its contents in place so the
     * adapter keeps the same reference.
     */
    private List<MenuActionItemB> menuItems = new ArrayList<>();
    private RecyclerView menuRecycler;
    private OnMenuActionListener menuListener;
    private MenuAdapter menuAdapter;

    private ImageLoader imageLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_action_menu;
    }

    @Override
    protected void initViews() {
        imageLoader = new ImageLoader(R.drawable.img_load_default);

        menuRecycler = (RecyclerView) findDialogView(R.id.recycle_menu);
        menuRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4,
                RecyclerView.VERTICAL, false));

        menuAdapter = new MenuAdapter(getActivity(), menuItems, R.layout.item_room_action_menu);
        menuRecycler.setAdapter(menuAdapter);
    }

    public void setOnMenuActionListener(OnMenuActionListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setMenuItems(List<MenuActionItemB> menuItems) {
        // clear followed by addAll copies the caller's items, duplicates included, so later
        // changes to the caller's list are not reflected.
        this.menuItems.clear();
        this.menuItems.addAll(menuItems);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        wl.gravity = Gravity.BOTTOM;
        // Setting the width to the screen width in pixels makes the menu span the display. A
        // dimAmount of 0 leaves the content behind undimmed.
        wl.width = getResources().getDisplayMetrics().widthPixels;
        wl.dimAmount = 0f;
        // 设置窗口宽高
        window.setAttributes(wl);

        // Rebinds in case setMenuItems changed the list after the adapter was created.
        menuAdapter.notifyDataSetChanged();
    }

    class MenuAdapter extends RecyclerListAdapter<MenuActionItemB> {
        public MenuAdapter(Context context, List<MenuActionItemB> items, @LayoutRes int itemLayoutId) {
            super(context, items, itemLayoutId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            ImageView iconImg = (ImageView) holder.findView(R.id.img_menu_icon);
            TextView titleText = (TextView) holder.findView(R.id.tv_menu_title);

            MenuActionItemB item = getItem(position);
            // A null title or an empty icon leaves that view as it was.
            if (item.getTitle() != null) {
                titleText.setText(item.getTitle());
            }
            if (!TextUtils.isEmpty(item.getIcon())) {
                imageLoader.load(item.getIcon(), iconImg);
            }

            // A new click listener is set on each bind and captures this position's item. The
            // dismissal happens only alongside a listener call.
            holder.getRootView().setOnClickListener(v -> {
                if (menuListener != null) {
                    menuListener.onMenuActionSelected(item);
                    RoomActionMenuDialog.this.dismiss();
                }
            });
        }
    }

    public interface OnMenuActionListener {
        void onMenuActionSelected(MenuActionItemB item);
    }

}
