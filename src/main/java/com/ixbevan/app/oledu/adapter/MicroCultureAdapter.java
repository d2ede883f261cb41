/*
 * Lists micro-training entries owned by a presenter, reading the count and items from it on each
 * call. Each row shows a rounded cover image, a title and a description. The row's action area
 * carries its entry as a tag and uses the adapter itself as the click listener. A tap builds a
 * form with the entry's id and title and opens the micro list screen from the activity the runtime
 * reports as current.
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

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.MicroB;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.MicroListActivity;
import com.ixbevan.app.oledu.presenter.MicroTrainingListPresenter;

import common.image.loader.ImageLoader;
import lib.core.image.ImageTransforms;

public class MicroCultureAdapter extends BaseAdapter implements View.OnClickListener {
    private MicroTrainingListPresenter presenter;
    private LayoutInflater inflater;
    private Context context;
    /**
     * This placeholder is used both by the loader and for entries that have no image URL.
     */
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.test_image);

    public MicroCultureAdapter(MicroTrainingListPresenter presenter, Context context) {
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**获取总数据量*/
    @Override
    public int getCount() {
        return presenter.getTrainings().size();
    }

    /**获取指定索引的数据*/
    @Override
    public Object getItem(int position) {
        return presenter.getTraining(position);
    }

    /**获取数据项的标识*/
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**数据项的展示视图*/
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final MicroB microB = presenter.getTraining(position);

        final MicroCultureHolder holder;

        // The holder is attached only on inflate, so recycled views are expected to carry it
        // already.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_microculture, parent, false);
            holder = new MicroCultureHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (MicroCultureHolder) contentView.getTag();
        }

        if (!TextUtils.isEmpty(microB.getImage_url())) {
            // Corners are rounded by 10 dp converted to pixels for this screen, and the image uses
            // the TOP scale type.
            imageLoader.displayRoundedImage(microB.getImage_url(), holder.image, ScreenUtil.dp2px(context, 10.0F), ImageTransforms.ImageScaleType.TOP, null);
        } else {
            holder.image.setImageResource(R.mipmap.test_image);
        }
        // Empty text is written explicitly so a recycled row does not show the previous entry's
        // title or description.
        if (!TextUtils.isEmpty(microB.getTitle())) {
            holder.titleView.setText(microB.getTitle());
        } else {
            holder.titleView.setText("");
        }
        if (!TextUtils.isEmpty(microB.getDescription())) {
            holder.contentView.setText(microB.getDescription());
        } else {
            holder.contentView.setText("");
        }
        // The tag is rewritten on each bind, so the one shared listener reads the entry of the row
        // that was actually tapped.
        holder.actionLayout.setTag(microB);
        holder.actionLayout.setOnClickListener(this);

        return contentView;
    }

    class MicroCultureHolder {
        private ImageView image;
        private TextView titleView;
        private TextView contentView;
        private View actionLayout;

        public MicroCultureHolder(View item) {
            actionLayout = item.findViewById(R.id.ll_anniu);
            image = (ImageView) item.findViewById(R.id.img_micro_culture);
            titleView = (TextView) item.findViewById(R.id.txt_microculture_title);
            contentView = (TextView) item.findViewById(R.id.txt_microculture_content);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in getView is read back to learn which entry was tapped.
        MicroB microB = (MicroB) view.getTag();
        BaseForm f = new BaseForm();
        // The id is held as a string and parsed here; a non-numeric id throws
        // NumberFormatException.
        f.setId(Integer.parseInt(microB.getId()));
        f.setTitle(microB.getTitle());
        ((BaseActivity)RuntimeDataBase.getInstance().getCurrentActivity()).goTo(MicroListActivity.class, f);
    }
}
