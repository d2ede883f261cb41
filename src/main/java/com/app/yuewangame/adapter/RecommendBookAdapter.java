/*
 * Builds a recommended-books page as a vertical list of sections, each a BooksB bound to one row.
 * A row can hold a horizontal list of BookChapterAdapter items, a vertical list of
 * BookInfoVerticalAdapter items, a title, a divider, a refresh action and a more link. Sections of
 * type recommend_book show their book_info horizontally and can be refreshed in place through
 * BooksPresenter.loadRecommend, while other sections show chapters horizontally and book info
 * vertically. The nested adapters are inner classes that share the outer image loader and
 * presenter. Depending on the item, clicks open a URL, open the chapter list screen or call
 * presenter.loadChapter.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.BaseForm;
import com.app.model.protocol.BooksRecommendP;
import com.app.model.protocol.bean.BooksB;
import com.app.model.protocol.bean.BooksInfoB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.NovelChapterListActivity;
import com.ixbevan.app.oledu.activity.RecommendClassicNovelActivity;
import com.ixbevan.app.oledu.presenter.BooksPresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookAdapter extends RecyclerView.Adapter<RecommendBookAdapter.RecommendRowViewHolder> {

    class RecommendRowViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView actionText;
        private View dividerView;
        private RecyclerView horizontalList;
        private TextView moreText;
        private RecyclerView verticalList;
        private ImageView coverImage;

        public RecommendRowViewHolder(@NonNull View itemView) {
            super(itemView);
            // Title and divider ids come from the chat module's R class, and the remaining ids
            // come from the app's R class.
            titleText = (TextView) itemView.findViewById(com.app.chat.R.id.txt_title);
            actionText = (TextView) itemView.findViewById(R.id.txt_replacement);
            dividerView = itemView.findViewById(com.app.chat.R.id.view_line);
            moreText = (TextView) itemView.findViewById(R.id.txt_view_more);
            verticalList = (RecyclerView) itemView.findViewById(R.id.recyclerView_vertical);
            // Both lists are looked up once here and are then shown or hidden for each section on
            // bind.
            horizontalList = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Horizontal adapter used by both kinds of section. recommendBook decides what a click does: a
     * non-null value (recommend sections) opens the item's URL, while null (chapter sections)
     * opens the chapter list or loads the chapter.
     */
    public class BookChapterAdapter extends RecyclerView.Adapter<BookChapterAdapter.BookChapterViewHolder> implements View.OnClickListener {

        private List<BooksInfoB> chapters;
        private BooksB recommendBook = null;

        class BookChapterViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView chapterNumText;
            private View lastLayout;
            private CircleImageView avatarImage;
            private TextView tagText;
            private TextView nameText;
            private TextView chapterText;

            public BookChapterViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                chapterNumText = (TextView) itemView.findViewById(R.id.txt_chapter_number);
                lastLayout = itemView.findViewById(R.id.layout_last);
                avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
                avatarImage.setRoundRadius(10, 10);
                tagText = (TextView) itemView.findViewById(R.id.txt_tag);
                nameText = (TextView) itemView.findViewById(R.id.txt_room_name);
                chapterText = (TextView) itemView.findViewById(R.id.txt_chapter);
            }
        }

        public BookChapterAdapter(List<BooksInfoB> chapters, BooksB books) {
            this.chapters = chapters;
            this.recommendBook = books;
        }

        /**
         * Exposes the live list so that loadRecommendBooks can swap its contents and notify this
         * same adapter without rebuilding it.
         */
        public List<BooksInfoB> getChapters() {
            return chapters;
        }

        @Override
        public void onBindViewHolder(BookChapterViewHolder holder, int position) {
            // position indexes chapters directly, and getItemCount takes its size from the same
            // list, so the two stay in step.
            BooksInfoB chapter = this.chapters.get(position);
            holder.nameText.setText(chapter.getName());
            // The series tag shows only for series items and is hidden otherwise, so recycled
            // holders do not keep it.
            if (chapter.isIs_series()) {
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
            // Cover choice: the item's own image if it has one; otherwise, when Logger.enabled is
            // set, a fixed remote sample image; otherwise the bundled default drawable.
            if (!TextUtils.isEmpty(chapter.getImageUrl())) {
                imageLoader.displayImageWithDefault(chapter.getImageUrl(), holder.avatarImage, R.drawable.img_load_default);
            } else if (Logger.enabled) {
                imageLoader.displayImageWithDefault("https://hidamarirhodonite.kirara.ca/spread/100739.png", holder.avatarImage, R.drawable.img_load_default);
            } else {
                holder.avatarImage.setImageResource(R.drawable.img_load_default);
            }
            // The description line appears only for a positive rank, and a rank of 0 or below
            // hides it.
            if (chapter.getRank() > 0) {
                holder.chapterText.setText(chapter.getDescription());
                holder.chapterText.setVisibility(View.VISIBLE);
            } else {
                holder.chapterText.setVisibility(View.GONE);
            }

            // The last item carries the closing block with the total chapter count, so a
            // chapter_number of 12 shows 共12章节.
            if (chapter.isLast()) {
                holder.chapterNumText.setText("共" + chapter.getChapter_number() + "章节");
                holder.lastLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lastLayout.setVisibility(View.GONE);
            }
            // The item is stored under a layout id used as the tag key. onClick reads it back with
            // the same key, and both nested adapters use this key.
            holder.rootView.setTag(R.layout.fragment_recommendnovel_item_recycle_vertical, chapter);
            // The adapter itself is the click listener, so one instance serves every item.
            holder.rootView.setOnClickListener(this);

        }

        @Override
        public BookChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Items use the horizontal item layout, and the vertical layout id is only borrowed as
            // a tag key.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_recommendnovel_item_recycle, viewGroup, false);
            return new BookChapterViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return chapters.size();
        }

        @Override
        public void onClick(View v) {
            // A view without this tag yields null and the click is ignored.
            BooksInfoB chapter = (BooksInfoB) v.getTag(R.layout.fragment_recommendnovel_item_recycle_vertical);
            if (chapter != null) {
                // A null recommendBook means a chapter section: the last item opens
                // NovelChapterListActivity for its book_id through a BaseForm, and any other item
                // is loaded by the presenter.
                if (recommendBook == null) {
                    if (chapter.isLast()) {
                        BaseForm baseForm = new BaseForm();
                        baseForm.setId(chapter.getBook_id());
                        ControllerFacade.getAccountController().openActivityWithForm(NovelChapterListActivity.class, baseForm);
                    } else {
                        presenter.loadChapter(chapter);
                    }
                } else {
                    // In a recommend section, only items that have a URL respond to a click.
                    if (chapter.getUrl() != null)
                        ControllerFacade.getAccountController().openUrl(chapter.getUrl());
                }
            }
        }
    }

    /**
     * Vertical list of book info for non-recommend sections. Each row shows cover, name,
     * description, play count and chapter count, and a tap opens the item's URL.
     */
    public class BookInfoVerticalAdapter extends RecyclerView.Adapter<BookInfoVerticalAdapter.BookInfoVerticalViewHolder> implements View.OnClickListener {

        private List<BooksInfoB> books;

        class BookInfoVerticalViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView coverImage;
            private TextView tagText;
            private TextView nameText;
            private TextView chapterText;
            private TextView descriptionText;
            private TextView playNumText;
            private TextView chapterNumText;
            private View rootView;

            public BookInfoVerticalViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                coverImage = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
                coverImage.setRoundRadius(10, 10);
                tagText = (TextView) itemView.findViewById(R.id.txt_tag);
                nameText = (TextView) itemView.findViewById(R.id.txt_room_name);
                chapterText = (TextView) itemView.findViewById(R.id.txt_chapter);
                descriptionText = (TextView) itemView.findViewById(R.id.txt_description);
                playNumText = (TextView) itemView.findViewById(R.id.txt_play_num);
                chapterNumText = (TextView) itemView.findViewById(R.id.txt_chapter_number);
            }
        }

        public BookInfoVerticalAdapter(List<BooksInfoB> book) {
            this.books = book;
        }

        @Override
        public void onBindViewHolder(BookInfoVerticalViewHolder holder, int position) {
            BooksInfoB bookInfo = this.books.get(position);
            // Concatenating with an empty string always gives setText a String, so a null value
            // would appear as the text null.
            holder.nameText.setText("" + bookInfo.getName());
            if (!TextUtils.isEmpty(bookInfo.getImageUrl())) {
                imageLoader.displayImageWithDefault(bookInfo.getImageUrl(), holder.coverImage, R.drawable.img_load_default);
            } else if (Logger.enabled) {
                imageLoader.displayImageWithDefault("https://hidamarirhodonite.kirara.ca/spread/100739.png", holder.coverImage, R.drawable.img_load_default);
            } else {
                holder.coverImage.setImageResource(R.drawable.img_load_default);
            }

            holder.descriptionText.setText("" + bookInfo.getDescription());
            holder.playNumText.setText("" + bookInfo.getPlay_num());
            holder.chapterNumText.setText("" + bookInfo.getChapter_number());
            holder.rootView.setTag(R.layout.fragment_recommendnovel_item_recycle_vertical, bookInfo);
            holder.rootView.setOnClickListener(this);
        }

        @Override
        public BookInfoVerticalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_recommendnovel_item_recycle_vertical, viewGroup, false);
            return new BookInfoVerticalViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        @Override
        public void onClick(View v) {
            BooksInfoB books = (BooksInfoB) v.getTag(R.layout.fragment_recommendnovel_item_recycle_vertical);
            if (books != null) {
                ControllerFacade.getAccountController().openUrl(books.getUrl());
            }
        }
    }

    private BooksPresenter presenter;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps its own list of sections, and setBooks replaces its contents, so the
     * caller's list object is not held.
     */
    private List<BooksB> books = new ArrayList<>();
    private ImageLoader imageLoader = new ImageLoader(-1);

    public RecommendBookAdapter(Context context, BooksPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Refresh for a recommend section: the presenter's result replaces the row adapter's items in
     * place, and only that adapter is notified, so only this row's horizontal list changes.
     */
    private void loadRecommendBooks(final BookChapterAdapter adapter, View view) {
        presenter.loadRecommend(new DataCallback<BooksRecommendP>() {
            @Override
            public void dataCallback(BooksRecommendP statusP) {
                adapter.getChapters().clear();
                // The result's getBooks() must be non-null for addAll.
                adapter.getChapters().addAll(statusP.getBooks());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendRowViewHolder holder, int position) {
        final BooksB books = this.books.get(position);
        // getType() must be non-null here. A recommend_book section without detail falls to the
        // else branch, which hides both lists because detail is null.
        if (books.getType().equals("recommend_book") && books.getDetail() != null) {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            // Each bind sets a new horizontal LinearLayoutManager and a new adapter, replacing
            // whatever a recycled row held.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.horizontalList.setLayoutManager(layoutManager);
            // Passing the section as recommendBook makes item clicks open URLs.
            BookChapterAdapter rowAdapter = new BookChapterAdapter(books.getDetail().getBook_info(), books);
            holder.horizontalList.setAdapter(rowAdapter);
            holder.horizontalList.setVisibility(View.VISIBLE);
            holder.verticalList.setVisibility(View.GONE);


            // The action text keeps both the section and the row adapter as tags, while the click
            // lambda captures the row adapter directly for the refresh.
            holder.actionText.setTag(books);
            holder.actionText.setTag(R.id.txt_replacement, rowAdapter);
            holder.actionText.setOnClickListener(v -> loadRecommendBooks(rowAdapter, v));
        } else {
            // Each list is shown only when its data exists, and a missing list is hidden so that a
            // recycled row does not show another section's items.
            if (books.getDetail() != null && books.getDetail().getBook_chapters() != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.horizontalList.setLayoutManager(layoutManager);
                // A null recommendBook makes these chapter items open the chapter list or load
                // through the presenter.
                BookChapterAdapter rowAdapter = new BookChapterAdapter(books.getDetail().getBook_chapters(), null);
                holder.horizontalList.setAdapter(rowAdapter);
                holder.horizontalList.setVisibility(View.VISIBLE);
            } else {
                holder.horizontalList.setVisibility(View.GONE);
            }
            if (books.getDetail() != null && books.getDetail().getBook_info() != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                // This list is vertical, whereas the chapter list above is horizontal.
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.verticalList.setLayoutManager(layoutManager);
                BookInfoVerticalAdapter verticalAdapter = new BookInfoVerticalAdapter(books.getDetail().getBook_info());
                holder.verticalList.setAdapter(verticalAdapter);
                holder.verticalList.setVisibility(View.VISIBLE);
            } else {
                holder.verticalList.setVisibility(View.GONE);
            }
            holder.actionText.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        // An empty title also hides the divider, so the divider only shows for a recommend section
        // that has a title.
        if (TextUtils.isEmpty(books.getTitle())) {
            holder.titleText.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(books.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        }
        // The more link shows only when has_more is exactly 1. Whichever section it belongs to, it
        // always opens RecommendClassicNovelActivity.
        if (books.getHas_more() == 1) {
            holder.moreText.setVisibility(View.VISIBLE);
        } else {
            holder.moreText.setVisibility(View.GONE);
        }

        holder.moreText.setTag(books);
        holder.moreText.setOnClickListener(v -> {
            ControllerFacade.getAccountController().openActivity(RecommendClassicNovelActivity.class);
        });

    }

    @Override
    public
    @NonNull
    RecommendRowViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are inflated against the parent without attaching, so RecyclerView can add them
        // itself.
        View view = inflater.inflate(R.layout.fragment_recommendnovel_item, viewGroup, false);
        return new RecommendRowViewHolder(view);
    }


    /**
     * Clearing before addAll drops the old sections. The full refresh then rebinds every row,
     * which creates new nested adapters.
     */
    public void setBooks(List<BooksB> books) {
        this.books.clear();
        this.books.addAll(books);
        RecommendBookAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
