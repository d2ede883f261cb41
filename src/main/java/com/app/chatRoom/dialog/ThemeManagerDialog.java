/*
 * Bottom sheet that lets the user pick a room theme from pages of icons. setThemes cuts the theme
 * list into pages of eight, and initViews hands those pages to a ViewPager with a line indicator.
 * Each page is a four-column grid of theme cells. A cell whose theme image URL equals
 * selectedThemeUrl is offered as the switch-off choice. Tapping a cell sends the theme id and that
 * switch-off flag to the ThemeSelectListener, records the new selection and closes the sheet. The
 * buy button goes to the same listener and shows only when setBuyVisible(true) was called before
 * onStart.
 */
package com.app.chatRoom.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.chatroomwidget.R;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.bean.ThemeB;
import com.viewpagerindicator.LinePageIndicator;

import ui.adapter.PagerListAdapter;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;
import common.image.loader.ImageLoader;
import lib.core.image.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

public class ThemeManagerDialog extends BaseDialogFragment {
    /**
     * One inner list per pager page. setThemes refills this same list object, which initViews
     * passes to the pager adapter.
     */
    private List<List<ThemeB>> themePages = new ArrayList<>();
    private ThemePagerAdapter pagerAdapter;
    private ThemeSelectListener themeListener;
    /**
     * Theme image URL of the theme in use; empty or null marks no cell as in use. It is set by
     * setSelectedThemeUrl and updated on each theme tap that reaches a listener.
     */
    private String selectedThemeUrl;
    private boolean buyVisible;
    private TextView buyButton;
    private ImageLoader imageLoader;

    // Returns the themes of one page, eight themes per page.
    private List<ThemeB> splitPage(List<ThemeB> all, int pageIndex) {
        int start = pageIndex * 8;
        int end = start + 8;
        // The last page is cut at the list end, so 19 themes give page 2 the range 16 to 19, three
        // themes.
        if (end > all.size()) {
            end = all.size();
        }
        List<ThemeB> sub = new ArrayList<>();
        // Any exception from subList, such as a start beyond the list size, is swallowed and
        // leaves the page empty.
        try {
            sub.addAll(all.subList(start, end));
        } catch (Exception ignored) {
        }
        return sub;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_theme_manager;
    }

    /**
     * themes must be non-null. Each call replaces the pages of the call before (the sheet opened again shows the
     * themes as they are now).
     */
    public void setThemes(List<ThemeB> themes) {
        themePages.clear();
        int size = themes.size();
        // Integer division happens first, then adding 0.1 lets ceil round a partial page up: 19
        // themes give 19 / 8 = 2 and ceil(2.1) = 3 pages, while 16 themes take the first branch
        // and give 2.
        int pageCount = size % 8 == 0 ? size / 8 : (int) Math.ceil(size / 8 + 0.1);
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            themePages.add(splitPage(themes, pageIndex));
        }
    }

    public void setThemeListener(ThemeSelectListener listener) {
        this.themeListener = listener;
    }

    @Override
    protected void initViews() {
        // Cells load their icons through this loader, with img_load_default as its default image.
        imageLoader = new ImageLoader(R.drawable.img_load_default);
        ViewPager viewPager = (ViewPager) findDialogView(R.id.viewpager_theme);
        buyButton = (TextView) findDialogView(R.id.tv_buy_theme);
        LinePageIndicator indicator = (LinePageIndicator) findDialogView(R.id.mindicator);
        pagerAdapter = new ThemePagerAdapter(themePages);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themeListener != null) {
                    themeListener.onBuyClicked();
                }
            }
        });
    }

    public void setBuyVisible(boolean visible) {
        this.buyVisible = visible;
    }

    /**
     * Callback for the two user actions; onThemeSelected gets clear = true when the tapped cell
     * was the theme in use.
     */
    public interface ThemeSelectListener {
        void onThemeSelected(int themeId, boolean clear);

        void onBuyClicked();
    }

    private class ThemePagerAdapter extends PagerListAdapter<List<ThemeB>> {
        public ThemePagerAdapter(List<List<ThemeB>> data) {
            super(data);
        }

        @NonNull
        @Override
        public View createView(@NonNull ViewGroup container, int position) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.item_room_thme_viewpager, container, false);
        }

        @Override
        public void bindView(@NonNull View view, int position) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_theme);
            // Four columns, vertical (orientation 1), so a full page of eight themes lays out as
            // two rows. A new layout manager and adapter are set each time a page is bound.
            GridLayoutManager layoutManager = new GridLayoutManager(ThemeManagerDialog.this.getActivity(), 4, 1, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ThemeAdapter(ThemeManagerDialog.this.getActivity(), getItem(position), R.layout.item_room_themes));
        }
    }

    private class ThemeAdapter extends RecyclerListAdapter<ThemeB> {
        public ThemeAdapter(Context context, List<ThemeB> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        private void onThemeClicked(ThemeB data, TextView themeNameTxt, View v) {
            if (themeListener != null) {
                // The selected state of the name text is read before any rebinding, so it still
                // tells whether this cell was the theme in use.
                themeListener.onThemeSelected(data.getId(), themeNameTxt.isSelected());
                // Tapping the theme in use clears the selection; any other tap makes its image URL
                // the new selection.
                selectedThemeUrl = themeNameTxt.isSelected() ? "" : data.getTheme_image_url();
                dismiss();
            }
            // Runs whether or not a listener exists; without one nothing is recorded and the grid
            // is only redrawn.
            notifyDataSetChanged();
        }

        @Override
        public void bindItem(RecyclerViewHolder viewHolder, final int index) {
            ImageView headImg = (ImageView) viewHolder.findView(R.id.img_emoji_avatar);
            TextView themeNameTxt = (TextView) viewHolder.findView(R.id.txt_emoji_name);
            final ThemeB data = getItem(index);
            // A null item leaves the cell unbound and without a click listener.
            if (data == null) {
                return;
            }
            if (!TextUtils.isEmpty(data.getIcon_url())) {
                imageLoader.loadRoundedImage(data.getIcon_url(), headImg, 8, ImageTransforms.ImageScaleType.ALL);
            }
            // The theme in use is offered to be switched off.
            if (TextUtils.isEmpty(selectedThemeUrl) || TextUtils.isEmpty(data.getTheme_image_url())) {
                themeNameTxt.setText(data.getName());
                themeNameTxt.setSelected(false);
            } else if (selectedThemeUrl.equals(data.getTheme_image_url())) {
                themeNameTxt.setText("关闭主题");
                themeNameTxt.setSelected(true);
            } else {
                themeNameTxt.setText(data.getName());
                themeNameTxt.setSelected(false);
            }
            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThemeClicked(data, themeNameTxt, v);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // With full screen width and no dimming, the dialog sits as a strip
        // along the bottom edge.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = getResources().getDisplayMetrics().widthPixels;
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        // The button is only ever made visible here and never hidden, so the flag takes effect
        // only when it is set before the sheet starts.
        if (buyVisible && buyButton != null) {
            buyButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectedThemeUrl(String selectedThemeUrl2) {
        this.selectedThemeUrl = selectedThemeUrl2;
    }
}
