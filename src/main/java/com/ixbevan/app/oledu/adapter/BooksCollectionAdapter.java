/*
 * Lists the collected books held by a MyCollectionPresenter, one row per book showing cover, name,
 * description, play count and chapter count. The adapter keeps no copy of the data: count and
 * items are read from the presenter's book list on every call, so notifying after the presenter
 * changes that list refreshes the rows. Rows reuse views through a holder stored in the view tag.
 * Tapping a row opens the chapter list screen and passes the book's id in a BaseForm.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.controller.BaseController;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.BooksItemB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.NovelChapterListActivity;
import com.ixbevan.app.oledu.presenter.MyCollectionPresenter;

import common.image.loader.ImageLoader;

public class BooksCollectionAdapter extends BaseAdapter {
    private Context context;
    private MyCollectionPresenter dataSource;

    private ImageLoader imageLoader;

    public BooksCollectionAdapter(Context context, MyCollectionPresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        imageLoader = new ImageLoader(0);
    }

    @Override
    public int getCount() {
        // Same result as the size below; the presenter's list must be non-null since size() is
        // called on it directly.
        if (dataSource.getBooks().size() == 0) {
            return 0;
        }
        return dataSource.getBooks().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getBooks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BooksViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new BooksViewHolder();
            // Inflating against the parent with attachToRoot false gives the row its layout params
            // without adding it to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_books_collection, parent, false);
            viewHolder.coverView = (CircleImageView) convertView.findViewById(R.id.civ_photo);
            // The border is set only when the row is created, since recycled rows keep it.
            viewHolder.coverView.setBorder(4, 4);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
            viewHolder.playView = (TextView) convertView.findViewById(R.id.txt_play);
            viewHolder.menuNumView = (TextView) convertView.findViewById(R.id.txt_menu_num);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BooksViewHolder) convertView.getTag();
        }
        final BooksItemB book = (BooksItemB) getItem(position);
        if (!TextUtils.isEmpty(book.getSurface_image_100x100_url())) {
            imageLoader.displayImage(book.getSurface_image_100x100_url(), viewHolder.coverView);
        } else {
            // Clearing the image stops a recycled row from still showing the previous book's
            // cover.
            viewHolder.coverView.setImageDrawable(null);
        }
        viewHolder.nameView.setText(book.getName());
        viewHolder.contentView.setText(book.getDescription());
        // Concatenating with an empty string passes setText the text form of the count.
        viewHolder.playView.setText(book.getPlay_num() + "");
        viewHolder.menuNumView.setText(book.getChapter_number() + "");
        // A new listener is set on each bind so it captures this position's book, not the one the
        // recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseForm baseForm = new BaseForm();
                baseForm.setId(book.getId());
                BaseController.getAppController().goTo(NovelChapterListActivity.class, baseForm);
            }
        });
        return convertView;
    }

    class BooksViewHolder {
        CircleImageView coverView;
        TextView nameView;
        TextView contentView;
        TextView playView;
        TextView menuNumView;
    }
}
