/*
 * Lists medals as rows, each with an image, a name and a segment text. The adapter holds the list
 * it is given rather than a copy. addMedals appends into that list, and setMedals swaps in a new
 * reference; both call notifyDataSetChanged so the list redraws. getCount, getItem and getView all
 * index the same held list.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.MedalsInfoB;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MedalsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private List<MedalsInfoB> medals = new ArrayList<MedalsInfoB>();

    private ImageLoader imageLoader;

    public MedalsAdapter(Context context,
                         List<MedalsInfoB> medals) {
        this.context = context;
        this.medals = medals;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(R.drawable.img_car_default);
    }

    /**
     * 添加数据
     *
     * @param medals
     */
    public void addMedals(List<MedalsInfoB> medals) {
        // Items are appended only when both lists exist, but the refresh runs even when nothing
        // was added.
        if (null != this.medals && null != medals) {
            this.medals.addAll(medals);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param medals
     */
    public void setMedals(List<MedalsInfoB> medals) {
        // The reference is replaced, not copied, so later changes to the passed list show up after
        // the next refresh.
        this.medals = medals;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return medals.size();
    }


    @Override
    public Object getItem(int position) {
        return medals.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MedalViewHolder holder = null;
        // A new row stores a holder with its three views as the tag; a recycled row reads that
        // holder back.
        if (view == null) {
            holder = new MedalViewHolder();
            view = inflater.inflate(
                    R.layout.item_details_medal, parent,
                    false);
            holder.avatarImage = (ImageView) view
                    .findViewById(R.id.img_details_medal_avater);
            holder.nameText = (TextView) view
                    .findViewById(R.id.txt_details_medal_name);
            holder.segmentText = (TextView) view
                    .findViewById(R.id.txt_details_medal);
            view.setTag(holder);
        } else {
            holder = (MedalViewHolder) view.getTag();
        }

        // Positions index the held list directly, so the list must not shrink between getCount and
        // getView without a refresh.
        MedalsInfoB info = medals.get(position);
        // Each field is written from its value when non-empty. An empty value resets that view to
        // the default image or empty text.
        if (!TextUtils.isEmpty(info.getBig_image_url())){
            // Passes icon_hotroom_defalut as this call's default image, the same image the else
            // branch sets when the URL is empty.
            imageLoader.displayImageWithDefault(info.getBig_image_url(), holder.avatarImage, R.drawable.icon_hotroom_defalut);
        } else {
            holder.avatarImage.setImageResource(R.drawable.icon_hotroom_defalut);
        }
        if (!TextUtils.isEmpty(info.getName())){
            holder.nameText.setText(info.getName());
        } else {
            // The name is cleared rather than left alone, so a recycled row does not keep another
            // medal's name.
            holder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(info.getSegment_text())){
            holder.segmentText.setText(info.getSegment_text());
        } else {
            holder.segmentText.setText("");
        }
        return view;
    }

    public class MedalViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView segmentText;
    }
}
