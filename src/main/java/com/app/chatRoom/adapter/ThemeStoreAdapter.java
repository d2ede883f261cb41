/*
 * Shows purchasable themes in a paged grid backed by a ThemePresenter, which holds the theme list
 * and the current home theme id. An item with id 0 is drawn as a "more themes" tile with no price,
 * and every other item shows an image, name and amount. A check mark marks the item whose id
 * equals the presenter's home id. Tapping a real item toggles that id between the item's id and 0,
 * then redraws. Refresh and load-more requests go straight to the presenter.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.presenter.ThemePresenter;
import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.ThemeB;
import com.app.views.CircleImageView;
import com.app.widget.BaseGridAdapter;

import common.image.loader.ImageLoader;

public class ThemeStoreAdapter extends BaseGridAdapter<ThemeB> {
    private Context context;
    private ThemePresenter themeCallback;
    private ImageLoader imageLoader;

    public ThemeStoreAdapter(Context context, ThemePresenter themePresenter,GridView gridView) {
        super(gridView);
        this.context = context;
        this.themeCallback = themePresenter;
        this.imageLoader = new ImageLoader(R.drawable.icon_hotroom_defalut);
    }

    @Override
    protected void onRefresh() {
        themeCallback.refreshThemes();
    }

    @Override
    protected void onLoadMore() {
        themeCallback.loadMoreThemes();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ThemeB theme = getDataItem(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_theme_store, viewGroup, false);
        }
        CircleImageView iv_theme_pic = ViewHolder.get(view, R.id.iv_theme_pic);
        ImageView iv_theme_select = ViewHolder.get(view, R.id.iv_theme_select);				//显示选中状态标识
        ImageView iv_theme_new = ViewHolder.get(view, R.id.iv_theme_new);
        TextView txt_theme_name = ViewHolder.get(view, R.id.txt_theme_name);
        ImageView icon_pay_type = ViewHolder.get(view, R.id.icon_pay_type);
        TextView txt_theme_money = ViewHolder.get(view, R.id.txt_theme_money);
        TextView txt_theme_more = ViewHolder.get(view, R.id.txt_theme_more);
         // Image, name and amount are reset before binding because the view may be recycled and
         // the id-0 tile sets none of them.
         iv_theme_pic.setImageResource(R.mipmap.ic_launcher);
        iv_theme_pic.setRoundRadius(5,5);
        txt_theme_name.setText("");
        txt_theme_money.setText("");
        //如果为0则更多主题
        if(themeCallback.getThemes().get(position).getId()==0){
            txt_theme_more.setVisibility(View.VISIBLE);
            icon_pay_type.setVisibility(View.GONE);
        }else{
            txt_theme_more.setVisibility(View.GONE);
            icon_pay_type.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(theme.getImage_url())) {
                imageLoader.displayWithDefault(theme.getImage_url(), iv_theme_pic, R.drawable.icon_hotroom_defalut);
            }

            if (!TextUtils.isEmpty(theme.getName()))
                txt_theme_name.setText(theme.getName());
            // The amount is always written as a number, including 0.
            txt_theme_money.setText(""+theme.getAmount());
            if (!TextUtils.isEmpty(theme.getName()))
                txt_theme_name.setText(theme.getName());

            if (!TextUtils.isEmpty(theme.getName()))
                txt_theme_name.setText(theme.getName());
        }
        if(theme.isIs_new()){
            iv_theme_new.setVisibility(View.VISIBLE);
        }else{
            iv_theme_new.setVisibility(View.GONE);
        }

        // Deselecting sets the home id to 0, so the id-0 tile shows the mark whenever no theme is
        // chosen.
        if (themeCallback.getHomeId() == theme.getId()) {
            iv_theme_select.setVisibility(View.VISIBLE);
        } else {
            iv_theme_select.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected theme clears the choice to 0 and tapping another theme
                // selects it, while taps on the id-0 tile change nothing.
                if(themeCallback.getThemes().get(position).getId()!=0){
                    if (themeCallback.getHomeId() == theme.getId()) {
                        themeCallback.setHomeId(0);
                    } else {
                        themeCallback.setHomeId(theme.getId());
                    }
                    notifyDataSetChanged();
                }

            }
        });
        return view;
    }


    public void showThemes(){
        // An empty list clears the grid and redraws it; otherwise the presenter's list goes to
        // showData with 200 and 0 passed through.
        if(themeCallback.getThemes().size()>0){
            showData(themeCallback.getThemes(),200,0);
        }else{
            clearData();
            notifyDataSetChanged();
        }
    }

}
