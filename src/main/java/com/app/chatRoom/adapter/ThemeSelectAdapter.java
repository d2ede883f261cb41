/*
 * Shows one page of room themes and keeps track of a single selected theme. Tapping a theme tells
 * the ThemeSelectListener to change the theme, flips the tapped item's selection and clears every
 * other selected item in this page. When the tapped item becomes selected, its image is reported
 * through ThemeItemListener. The static lastSelectedPosition, set to this adapter's page position,
 * lets a tap in one adapter ask the listener to unselect the page tapped before.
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

import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.ThemeB;

import lib.core.image.ImageTransforms;
import common.image.loader.ImageLoader;

import java.util.List;

public class ThemeSelectAdapter extends BaseAdapter {
    private Context context;
    private List<ThemeB> themes;
    private com.app.chatRoom.roomwidget.ThemeSelectListener roomWidget;
    private ImageLoader imageLoader;
    // 所有主题适配器共用：上一次被选中的适配器位置
    public static int lastSelectedPosition=-1;
    /**
     * The page index given by the caller, which is written into lastSelectedPosition on tap.
     */
    private int selfPosition;
    public ThemeItemListener listener;
    public ThemeSelectAdapter(Context context,List<ThemeB> themes,int position,com.app.chatRoom.roomwidget.ThemeSelectListener themeSelectListener){
        this.context = context;
        this.themes = themes;
        this.roomWidget = themeSelectListener;
        this.selfPosition = position;
        // Passes 0 as the loader's placeholder resource.
        imageLoader = new ImageLoader(0);
    }

    public void setListener(ThemeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return themes.size();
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
        if(convertView==null){
            convertView    =  LayoutInflater.from(context).inflate(R.layout.item_room_themes, parent, false);
        }
        ImageView themeImg = ViewHolder.get(convertView, R.id.img_emoji_avatar);
        TextView themeTxt = ViewHolder.get(convertView, R.id.txt_emoji_name);
        final ThemeB theme = themes.get(position);

        if (!TextUtils.isEmpty(theme.getIcon_url())){
            imageLoader.displayRounded(theme.getIcon_url(), themeImg,8,ImageTransforms.ImageScaleType.ALL);
        }
        if (theme.isSeletor()){
            themeTxt.setText("当前主题");
            themeTxt.setSelected(true);
        }else{
            themeTxt.setText(theme.getName());
            themeTxt.setSelected(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before any tap, and onUnselect fires even when the
                // previous tap was on this same page.
                if (lastSelectedPosition>-1){
                    listener.onUnselect(lastSelectedPosition);
                }
                lastSelectedPosition = selfPosition;
                roomWidget.onThemeChanged(theme.getId(),false);
                // This is a toggle, so tapping the selected theme deselects it, even though
                // onThemeChanged was already called with its id.
                theme.setSeletor(!theme.isSeletor());
                if (theme.isSeletor()){
                    listener.onThemeImage(theme.getTheme_image_url());
                }
                // Keeps at most one selected theme in this list after the toggle.
                for (ThemeB themeTemp:themes){
                    if (themeTemp.isSeletor()&&themeTemp!=theme){
                        themeTemp.setSeletor(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    public interface ThemeItemListener {
        void onUnselect(int position);
        void onThemeImage(String imageUrl);
    }
}
