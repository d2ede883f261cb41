package com.app.yuewangame.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.yuewangame.ChatActivity;
import com.ixbevan.app.oledu.presenter.ChatPresenter;

import java.util.List;

/**
 * The play-with order cards above a chat, one page each. The chat screen fills and wires every
 * card before adding it to pageViews; setData hands over the orders in the same order.
 */
public class OrderPagerAdapter extends PagerAdapter {

    private List<View> pageViews;
    private ChatPresenter presenter;
    private ChatActivity chatActivity;
    private List<OrderDetailsinfoB> orders;

    public OrderPagerAdapter(List<View> pageViews, ChatPresenter presenter, ChatActivity chatActivity) {
        this.pageViews = pageViews;
        this.presenter = presenter;
        this.chatActivity = chatActivity;
    }

    public void setData(List<OrderDetailsinfoB> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Cards no longer in the list are dropped by the pager.
        int index = pageViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
