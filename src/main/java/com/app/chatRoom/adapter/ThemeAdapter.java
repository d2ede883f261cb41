/*
 * A ListView adapter for room themes with two layouts chosen at construction. Normal mode uses
 * item_room_themes rows with CloseThemeClickListener; CP mode uses item_room_cp_themes rows with
 * ThemeClickListener. Each row shows the theme's rounded icon, plus either its name or, for the
 * flagged theme, a fixed label on a selected name view. The listeners and their callbacks read and
 * write the package-private fields and the static selectedPosition. These fields therefore hold
 * the state shared by the whole selection flow.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.ThemeSelectListener;
import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.ThemeB;

import lib.core.image.ImageTransforms;
import common.image.loader.ImageLoader;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Static and shared across instances; -1 means none. The callbacks set it to defaultPosition,
     * and CloseThemeClickListener resets it to -1.
     */
    public static int selectedPosition = -1;
    List<ThemeB> themes;
    /**
     * Taken from the constructor's default_theme_id; the callbacks copy it into selectedPosition.
     */
    int defaultPosition;
    ThemeSelectListener roomManager;
    private ImageLoader imageLoader;
    public ThemeListener themeListener;
    /**
     * Both click listeners call its switchThemeAndNotify, and they pass a callback that updates
     * this adapter.
     */
    LiveRoomPresenter themeController;

    public interface ThemeListener {
        void onThemeSelected(String themeUrl);

        void onPositionCleared(int position);
    }

    private boolean isCpMode = false;

    public ThemeAdapter(Context context, LiveRoomPresenter themeController, List<ThemeB> themes, int default_theme_id, ThemeSelectListener roomManager, boolean isCpMode) {
        this.context = context;
        this.themes = themes;
        this.roomManager = roomManager;
        this.defaultPosition = default_theme_id;
        imageLoader = new ImageLoader(0);
        this.themeController = themeController;
        this.isCpMode = isCpMode;
    }

    public void setThemeListener(ThemeListener themeListener) {
        this.themeListener = themeListener;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The mode is fixed at construction, so every row of one adapter uses the same layout and
        // listener type.
        if (isCpMode) {
            return getCpThemeView(position, convertView, parent);
        } else {
            return getThemeView(position, convertView, parent);
        }

    }

    private View getThemeView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_themes, parent, false);
        }

        ImageView emojiAvatarImg = (ImageView) ViewHolder.get(convertView, R.id.img_emoji_avatar);
        TextView emojiNameTxt = (TextView) ViewHolder.get(convertView, R.id.txt_emoji_name);

        final ThemeB theme = themes.get(position);
        if (!TextUtils.isEmpty(theme.getIcon_url())) {
            imageLoader.loadRoundImage(theme.getIcon_url(), emojiAvatarImg, 8, ImageTransforms.ImageScaleType.ALL);
        }

        // CloseThemeClickListener checks this selected state to decide between closing the theme
        // and switching to it.
        if (theme.isSeletor()) {
            emojiNameTxt.setText("关闭主题");
            emojiNameTxt.setSelected(true);
        } else {
            emojiNameTxt.setText(theme.getName());
            emojiNameTxt.setSelected(false);
        }

        // A new listener is made on every bind, so it always refers to the theme and name view
        // this row currently shows.
        convertView.setOnClickListener(new CloseThemeClickListener(this, emojiNameTxt, theme));
        return convertView;
    }

    private View getCpThemeView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_cp_themes, parent, false);
        }

        ImageView emojiAvatarImg = (ImageView) ViewHolder.get(convertView, R.id.img_emoji_avatar);
        TextView emojiNameTxt = (TextView) ViewHolder.get(convertView, R.id.txt_emoji_name);

        final ThemeB theme = themes.get(position);
        if (!TextUtils.isEmpty(theme.getIcon_url())) {
            imageLoader.loadRoundImage(theme.getIcon_url(), emojiAvatarImg, 8, ImageTransforms.ImageScaleType.ALL);
        }

        // Same rule as normal mode, with a different fixed label. In CP mode the selected state is
        // not read by the click listener.
        if (theme.isSeletor()) {
            emojiNameTxt.setText("当前家园");
            emojiNameTxt.setSelected(true);
        } else {
            emojiNameTxt.setText(theme.getName());
            emojiNameTxt.setSelected(false);
        }

        convertView.setOnClickListener(new ThemeClickListener(this, theme));
        return convertView;
    }
}
