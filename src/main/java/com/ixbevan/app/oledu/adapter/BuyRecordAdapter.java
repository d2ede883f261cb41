/*
 * Lists a user's purchase history from BuyHistoryPresenter, filling each reused row with amount,
 * title, date and cover image. Tapping a row opens the group-buy course screen. getView stores the
 * row's HistoriesB as the tag of the clickable item view. onClick, which the adapter implements
 * itself, reads that tag back and builds a BaseForm carrying the course id. Each of the four
 * displayed fields is reset or overwritten on every bind, so reused rows never keep values from an
 * earlier entry.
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

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.HistoriesB;
import com.app.views.TagTextView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.SpellBuyCourseActivity;
import com.ixbevan.app.oledu.presenter.BuyHistoryPresenter;

import common.image.loader.ImageLoader;

public class BuyRecordAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private BuyHistoryPresenter dataSource;
    private Context context;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public BuyRecordAdapter(BuyHistoryPresenter dataSource, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and rows both come straight from the presenter's list, so the presenter's data
        // must already be updated when the list view asks for it.
        return dataSource.getSpellCourses().size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.getSpellCourse(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder = null;
        HistoriesB historiesB = dataSource.getSpellCourses().get(i);

        // Rows are inflated only when the list has no view to reuse. A reused row carries its
        // ViewHolder2 in its tag, so the findViewById lookups run once per row.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_buyrecords, viewGroup, false);

            viewHolder = new ViewHolder2(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }

        if (!TextUtils.isEmpty(historiesB.getAmount())) {
            // The amount is shown with a 元 suffix; for example "30" becomes "30元". An empty amount
            // clears the field.
            viewHolder.moneyText.setText(historiesB.getAmount() + "元");
        } else {
            viewHolder.moneyText.setText("");
        }
        // Type "1" shows the plain title and "2" adds the "系列" tag. Any other or empty type leaves
        // the title view empty.
        viewHolder.titleText.setText("");
        if (!TextUtils.isEmpty(historiesB.getType())) {
            if (historiesB.getType().equals("1")) {
                if (!TextUtils.isEmpty(historiesB.getTitle())) {
                    viewHolder.titleText.setText(historiesB.getTitle());
                }
            } else if (historiesB.getType().equals("2")) {
                if (!TextUtils.isEmpty(historiesB.getTitle())) {
                    viewHolder.titleText.setTagText("系列", historiesB.getTitle());
                }
            }
        }
        // The date is filled in three steps. It is cleared first; if created_at is non-empty, the
        // formatted created_at_ymdhi text is shown; a non-empty publish_at_text then overrides it
        // because it is set last. The check is made on created_at, but the text shown comes from
        // getCreated_at_ymdhi.
        viewHolder.dateText.setText("");
        if (!TextUtils.isEmpty(historiesB.getCreated_at())) {
            viewHolder.dateText.setText(historiesB.getCreated_at_ymdhi());
        }
        if (!TextUtils.isEmpty(historiesB.getPublish_at_text())) {
            viewHolder.dateText.setText(historiesB.getPublish_at_text());
        }
        // With no cover URL, the launcher icon is set explicitly so a reused row does not keep the
        // previous entry's cover.
        if (!TextUtils.isEmpty(historiesB.getSurface_image_small_url())) {
            imageLoader.load(historiesB.getSurface_image_small_url(), viewHolder.picImage);
        } else {
            viewHolder.picImage.setImageResource(R.mipmap.ic_launcher);
        }
        // The tag and the click listener go on the inner rl_item view, not on the row root, so
        // only that area responds to taps.
        viewHolder.itemView.setTag(historiesB);
        viewHolder.itemView.setOnClickListener(this);
        return view;
    }

    /**
     * The holder extends RecyclerView.ViewHolder but is used by a BaseAdapter. Its own private
     * itemView field hides the inherited one: the inherited field is the root view passed to
     * super, while this field is the rl_item child.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView picImage;
        private TextView moneyText;
        private TextView dateText;
        private TagTextView titleText;
        private View itemView;

        public ViewHolder2(View view) {
            super(view);
            picImage = (ImageView) view.findViewById(R.id.imageview_buy);
            moneyText = (TextView) view.findViewById(R.id.txt_buy_money);
            dateText = (TextView) view.findViewById(R.id.txt_buy_date);
            titleText = (TagTextView) view.findViewById(R.id.txt_series);
            itemView = view.findViewById(R.id.rl_item);
        }
    }

    @Override
    public void onClick(View v) {
        //跳转拼课界面
        HistoriesB historiesB = (HistoriesB) v.getTag();
        // Only the course id is copied from the tapped entry into the form passed to
        // SpellBuyCourseActivity.
        BaseForm baseForm = new BaseForm();
        baseForm.setCourse_id(historiesB.getCourse_id());
        ControllerFacade.getAccountController().openActivityWithForm(SpellBuyCourseActivity.class, baseForm);
    }
}
