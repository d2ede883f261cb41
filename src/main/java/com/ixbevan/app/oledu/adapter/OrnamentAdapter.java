/*
 * Lists ornaments as rows, each with an image, a name and a remaining-days text, with an optional
 * entry row at the top. When hasHeader is 0, each position maps straight to the list. Otherwise
 * position 0 is the "送TA装饰" entry and position i shows ornament i - 1, which is why getCount adds
 * one. Each bind rewrites the image, the name and the days text's visibility, because rows are
 * recycled across the entry kind and the ornament kind.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.OrnamentInfoB;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class OrnamentAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;

    List<OrnamentInfoB> ornaments;
    /**
     * A value of 0 means there is no entry row; any other value puts the entry row at position 0.
     */
    int hasHeader;

    private ImageLoader imageLoader;

    public OrnamentAdapter(Context context, int hasHeader,
                           List<OrnamentInfoB> ornaments) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.hasHeader = hasHeader;
        this.ornaments = ornaments;
        imageLoader = new ImageLoader(R.drawable.img_car_default);
    }

    /**
     * 添加数据
     *
     * @param medals
     */
    public void addOrnaments(List<OrnamentInfoB> medals) {
        // Both lists must exist; otherwise nothing is added and no refresh runs.
        if (null != this.ornaments && null != medals) {
            this.ornaments.addAll(medals);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置数据
     *
     * @param medals
     */
    public void setOrnaments(List<OrnamentInfoB> medals) {
        // The existing list is cleared and refilled instead of replaced, so the list given to the
        // constructor changes as well. When the held list is null, the copy is skipped but the
        // refresh still runs.
        if (null != this.ornaments) {
            this.ornaments.clear();
            this.ornaments.addAll(medals);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // For 3 ornaments this gives 3 rows without the entry and 4 with it. A null list gives 0
        // rows, or just the entry row.
        if (hasHeader == 0) {
            return null == ornaments ? 0 : ornaments.size();
        } else {
            return null == ornaments ? 1 : ornaments.size() + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        OrnamentViewHolder holder = null;
        // A new row stores a holder with the image, name and days views as the tag; a recycled row
        // reuses it.
        if (view == null) {
            holder = new OrnamentViewHolder();
            view = inflater.inflate(
                    R.layout.item_details_auto, parent,
                    false);
            holder.avatarImage = (ImageView) view
                    .findViewById(R.id.img_details_auto_avater);
            holder.nameText = (TextView) view
                    .findViewById(R.id.txt_details_auto_name);
            holder.expireText = (TextView) view
                    .findViewById(R.id.txt_details_auto_data);
            view.setTag(holder);
        } else {
            holder = (OrnamentViewHolder) view.getTag();
        }
        if (hasHeader == 0) {
            // The ornament placeholder is set before loading, so an empty URL never leaves a
            // recycled row's image in place.
            holder.avatarImage
                    .setImageResource(R.drawable.img_details_ornament);
            // Margins are zeroed on the layout params already attached to the views. The cast
            // works only while these views sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (holder.avatarImage
                    .getLayoutParams());
            layoutParams.setMargins(0, 0, 0, 0);
            holder.avatarImage.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) (holder.nameText
                    .getLayoutParams());
            nameParams.setMargins(0, 0, 0, 0);
            holder.nameText.setLayoutParams(nameParams);
            holder.expireText.setVisibility(View.VISIBLE);

            // Without an entry row, position i reads ornament i directly.
            OrnamentInfoB info = ornaments.get(i);
            if (!TextUtils.isEmpty(info.getImage_small_url())) {
                imageLoader.displayImageWithDefault(info.getImage_small_url(),
                        holder.avatarImage, R.drawable.icon_hotroom_defalut);
            }
            if (!TextUtils.isEmpty(info.getName())) {
                holder.nameText.setText(info.getName());
            } else {
                holder.nameText.setText("");
            }
            holder.expireText
                    .setText(info.getExpire_day() + "天");
        } else {
            // 第一项为"送TA装饰"入口
            if (i == 0) {

                holder.avatarImage
                        .setImageResource(R.drawable.img_details_ornament);
                holder.nameText.setText("送TA装饰");
                // INVISIBLE rather than GONE keeps the space the days text takes in the layout,
                // while hiding it on the entry row.
                holder.expireText.setVisibility(View.INVISIBLE);
            } else {
                // This restores the days text that a recycled entry row had hidden.
                holder.expireText.setVisibility(View.VISIBLE);
                holder.avatarImage
                        .setImageResource(R.drawable.img_details_ornament);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (holder.avatarImage
                        .getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);
                holder.avatarImage.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) (holder.nameText
                        .getLayoutParams());
                nameParams.setMargins(0, 0, 0, 0);
                holder.nameText.setLayoutParams(nameParams);

                // The index is shifted by one for the entry row, so position 1 shows ornament 0.
                OrnamentInfoB info = ornaments.get(i - 1);
                if (!TextUtils.isEmpty(info.getImage_small_url())) {
                    // This branch uses img_car_default as the default image, whereas the branch
                    // without an entry row uses icon_hotroom_defalut.
                    imageLoader.displayImageWithDefault(
                            info.getImage_small_url(), holder.avatarImage,
                            R.drawable.img_car_default);
                }
                if (!TextUtils.isEmpty(info.getName())) {
                    holder.nameText.setText(info.getName());
                } else {
                    holder.nameText.setText("");
                }
                holder.expireText.setText(info.getExpire_day()
                        + "天");
            }
        }

        return view;
    }

    public class OrnamentViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView expireText;
    }

}
