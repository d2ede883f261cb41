/*
 * Lists the sale zones held by a HomePresenter2 as rows, each with a name and a round icon. The
 * count and the items are read from the presenter on every call, so the adapter keeps no copy of
 * the list. After the presenter's list changes, calling notifyDataSetChanged makes the list
 * redraw.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.SaleZonesB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.HomePresenter2;

import common.image.loader.ImageLoader;

public class ClassifyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);
    private HomePresenter2 dataSource;

    public ClassifyAdapter(HomePresenter2 source, Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.dataSource = source;
        this.context = context;

    }
    @Override
    public int getCount() {
        return dataSource.getSaleZones().size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.getSaleZone(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The zone is looked up before the view is bound, so position i must be valid in the
        // presenter's current list.
        SaleZonesB saleZonesB = dataSource.getSaleZone(i);
        ClassifyViewHolder viewHolder;
        // A newly inflated row stores its holder as the tag, so recycled rows skip the
        // findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_top_classify, viewGroup, false);
            viewHolder = new ClassifyViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ClassifyViewHolder) view.getTag();
        }

        viewHolder.nameText.setText(saleZonesB.getName());
        if (!(TextUtils.isEmpty(saleZonesB.getIcon_url()))) {
            imageLoader.displayImage(saleZonesB.getIcon_url(), viewHolder.iconImage);
        } else {
            // An empty icon URL sets the launcher icon directly, so a recycled row never keeps the
            // previous zone's icon.
            viewHolder.iconImage.setImageResource(R.mipmap.ic_launcher);
        }
        return view;
    }

    class ClassifyViewHolder {
        private TextView nameText;
        private CircleImageView iconImage;

        public ClassifyViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_classify_name);
            iconImage = (CircleImageView) view.findViewById(R.id.img_classify_pic);
        }
    }

}
