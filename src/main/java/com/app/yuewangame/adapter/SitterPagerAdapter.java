/*
 * Pages through a fixed list of prebuilt views. Once order data has been set, instantiateItem
 * fills each page's avatar, name, price and action label from the order at the same index and
 * passes the label and order to ChatActivity.setOrderClick. Pages are added to and removed from
 * the container as the pager asks.
 */
package com.app.yuewangame.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.views.CircleImageView;
import com.app.yuewangame.ChatActivity;
import com.ixbevan.app.oledu.R;
import common.image.loader.ImageLoader;

import java.util.List;

public class SitterPagerAdapter extends PagerAdapter {

    private List<View> pageViews;
    private ImageLoader imageLoader;
    private List<OrderDetailsinfoB> orders;
    private ChatActivity chatActivity;

    public SitterPagerAdapter(List<View> pageViews, ChatActivity chatActivity) {
        this.pageViews = pageViews;
        this.chatActivity = chatActivity;
        imageLoader = new ImageLoader(-1);

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for views no longer in the list lets the pager drop them on
        // notifyDataSetChanged.
        if (pageViews.contains(object)) {
            return pageViews.indexOf((View) object);
        } else {
            return POSITION_NONE;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Without orders the page is added unfilled. With orders, the list needs an entry for
        // every page index, or get throws IndexOutOfBoundsException.
        if (null != orders) {
            View view = pageViews.get(position);
            CircleImageView imgView_sitter1 =
                    (CircleImageView) view.findViewById(R.id.imgView_sitter1);
            TextView txt_sitter_name1 =
                    (TextView) view.findViewById(R.id.txt_sitter_name1);
            TextView txt_sitter_price1 =
                    (TextView) view.findViewById(R.id.txt_sitter_price1);
            TextView txt_sitter_status1 =
                    (TextView) view.findViewById(R.id.txt_sitter_status1);
            OrderDetailsinfoB order_G = orders.get(position);
            // An empty image URL skips loading, so the avatar view keeps whatever image it already
            // shows.
            if (!TextUtils.isEmpty(order_G.getImage_small_url())) {
                imageLoader.displayImage(order_G.getImage_small_url(), imgView_sitter1);
            }
            txt_sitter_name1.setText(order_G.getName());
            txt_sitter_price1.setText(order_G.getUnitPrice());
            txt_sitter_status1.setText("下单");
            //添加监听事件
            chatActivity.setOrderClick(txt_sitter_status1, order_G);
        }
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    /**
     * Does not call notifyDataSetChanged, so only pages instantiated afterwards use the new data.
     */
    public void setData(List<OrderDetailsinfoB> orders) {
        this.orders = orders;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so comparing identities is enough.
        return view == object;
    }
}
