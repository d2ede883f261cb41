/*
 * A popup list of sub-menu entries tied to an anchor view, where tapping an entry opens that
 * entry's URL through the account controller. The constructor inflates the content, sets up the
 * window and measures it, then attaches the adapter; this order holds because measuring and
 * attaching both need the inflated list view. showBelow sizes the popup from the entry count and
 * centers it horizontally on a TextView anchor, remembering the anchor and its arrow drawable so
 * dismiss can restore them. showAbove positions the popup using the size measured at construction.
 */
package com.app.yuewangame.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.SubMenusB;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;

import java.util.List;

public class SubMenuPopup extends PopupWindow {

    private View contentView;
    private Context context;
    private ListView listView;

    private SubMenuAdapter adapter;

    /**
     * Measured in initPopup before the adapter is attached; showBelow overwrites the height,
     * showAbove uses whatever value is current, and the width keeps its construction value.
     */
    private int popupHeight;
    private int popupWidth;

    private TextView targetView;
    private Drawable arrowDrawable;

    public SubMenuPopup(Context context, List<SubMenusB> subMenus) {
        super(context);
        this.context = context;
        initContent(context);
        initPopup();
        setupAdapter(context, subMenus);
    }


    private void setupAdapter(Context context, List<SubMenusB> subMenus) {
        adapter = new SubMenuAdapter(context, subMenus);
        listView.setAdapter(adapter);
    }

    private void initContent(Context context) {
        contentView = View.inflate(context, R.layout.activity_sysnotify_popmenu, null);
        listView = contentView.findViewById(R.id.listView_pop);
        setContentView(contentView);
    }

    private void initPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background, so taps outside the popup
        // dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // UNSPECIFIED specs let the content report its natural size; the list has no adapter yet
        // at this point, so the size reflects an empty list.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = contentView.getMeasuredHeight();
        popupWidth = contentView.getMeasuredWidth();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Restores the anchor's arrow and tag, then clears the adapter field; showBelow reads the
     * count from the list view's adapter, so it can be used again after dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        adapter = null;
        if (targetView != null) {
            targetView.setTag(false);
            targetView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x puts the popup's center on the anchor's left edge, and y lifts it by the stored height
        // so it sits above the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - popupWidth / 2, location[1] - popupHeight);
    }

    public class SubMenuAdapter extends BaseAdapter implements View.OnClickListener {

        private List<SubMenusB> items;
        private LayoutInflater inflater;
        private Context context;

        public SubMenuAdapter(Context context, List<SubMenusB> subMenus) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = subMenus;
        }

        public List<SubMenusB> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SubMenusB item = items.get(position);
            SubMenuViewHolder holder;
            View view = convertView;
            // A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
            // inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                holder = (SubMenuViewHolder) convertView.getTag();
            } else {
                holder = new SubMenuViewHolder();
                view = inflater.inflate(R.layout.activity_sysnotify_item_submenu, parent, false);
                view.setTag(null);
                holder.nameView = (TextView) view.findViewById(com.example.agoralib.R.id.txt_name);
                view.setTag(holder);
            }
            // Concatenating with an empty string turns a null name into the text "null".
            holder.nameView.setText("" + item.getName());
            // The item is stored under a second tag key so onClick can find it, while the default
            // tag keeps the holder.
            view.setTag(R.layout.item_contact_group, item);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            // A row with no stored item does nothing.
            SubMenusB item = (SubMenusB) view.getTag(R.layout.item_contact_group);
            if (item != null) {
                ControllerFacade.getAccountController().openUrl(item.getUrl());
            }
        }

        private class SubMenuViewHolder {
            private TextView nameView;
        }
    }


    public void showBelow(TextView anchor, Drawable arrowDrawable) {
        // Height in dp is 37 per entry plus 15: for example, 3 entries give 126 dp, which is then
        // converted to pixels.
        int popupHeight = ScreenUtil.dp2px(context, listView.getAdapter().getCount() * 37 + 15);
        this.popupHeight = popupHeight;
        targetView = anchor;
        this.arrowDrawable = arrowDrawable;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x centers the popup on the anchor using the width from construction; y puts the popup's
        // top popupHeight pixels above the anchor's top, so a popup of exactly that height ends at
        // the anchor's top edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }


}
