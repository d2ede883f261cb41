/*
 * Shows a pull-to-refresh list of books of one category and opens a book's chapter list when a row
 * is tapped. The category string comes from the "type" fragment argument in onCreateView and is
 * passed to every presenter load: first in onActivityCreated, then on pull down (refresh) and pull
 * up (load more). The presenter owns the book list, and the inner adapter reads
 * presenter.getBooks() on each call, so when new data is reported through showBooksRecommend the
 * fragment only has to redraw. Each row keeps its book as a keyed view tag that the adapter's
 * click handler reads back.
 */
package com.ixbevan.app.oledu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.form.BaseForm;
import com.app.model.protocol.BooksRecommendP;
import com.app.model.protocol.bean.BooksInfoB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.NovelChapterListActivity;
import com.ixbevan.app.oledu.presenter.RecommendBooksPresenter;
import com.ixbevan.app.oledu.view.BooksRecommendView;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

public class RecommendClassicNovelFragment extends TitleBarFragment implements BooksRecommendView, View.OnClickListener {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private NovelListAdapter adapter;
    private RecommendBooksPresenter presenter;
    private ImageLoader imageLoader =new ImageLoader(-1);
    /**
     * Category sent with each load request. It stays empty unless onCreateView finds arguments,
     * and becomes null if the arguments lack a "type" entry, since Bundle.getString returns null
     * for a missing key.
     */
    private String type="";
    /**
     * The argument is not read: rows come from presenter.getBooks(), so a redraw is enough. Before
     * setupListView runs, adapter is null and the call is skipped.
     */
    @Override
    public void showBooksRecommend(BooksRecommendP booksRecommend) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once and cached, so later calls return the same presenter that the adapter and
        // the refresh listener use.
        if (presenter == null) {
            presenter = new RecommendBooksPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is wired before the first load so that its result has an adapter to redraw; the
        // presenter field must already be set through createPresenter by this point.
        setupListView();
        presenter.refreshBooks(type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommendclassicnovel, container, false);
        setRootView(view);
        // The category is read here, before onActivityCreated issues the first request with it.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        return view;
    }

    private void setupListView() {
        refreshList = (PullToRefreshListView) findView(R.id.pullToRefreshListView);
        // The library wraps a plain ListView; the adapter goes on that inner view while the
        // refresh listener goes on the wrapper.
        listView = refreshList.getRefreshableView();
        adapter = new NovelListAdapter(getActivity());
        listView.setAdapter(adapter);
        refreshList.setOnRefreshListener(refreshListener);
    }

    /**
     * Stops the pull-to-refresh indicator once a request has ended; without it the spinner stays
     * shown.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshList.onRefreshComplete();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
//上拉加载更多
            presenter.loadMoreBooks(type);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
// 下拉刷新
            presenter.refreshBooks(type);
        }
    };

    /**
     * Rows map one-to-one to presenter.getBooks(): count, items and row views are all read from
     * that list on each call, so the adapter keeps no copy of the data and a position equals a
     * list index.
     */
    public class NovelListAdapter extends BaseAdapter implements View.OnClickListener { //创建一个适配类继承BaseAdapter
        private LayoutInflater inflater;
        private Context context;

        public NovelListAdapter(Context context) {
            this.context = context;
            // The inflater comes from the hosting activity rather than the context argument;
            // setupListView passes getActivity() for both.
            inflater = LayoutInflater.from(((getActivity())));
        }

//进行获得填充条目的个数
        @Override
        public int getCount() {
            return presenter.getBooks().size();
        }

//获取指定的条目
        @Override
        public Object getItem(int position) {
            return presenter.getBooks().get(position);
        }

//得到条目编号
        @Override
        public long getItemId(int position) {
            return position;
        }

//进行填充条目
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BooksInfoB booksInfoB = presenter.getBooks().get(position);
            ViewHolder viewHolder;
            // A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
            // inflated and its child views are looked up once.
            if (convertView != null && convertView.getTag() != null) {
//有缓存
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
//无缓存
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fragment_recommendnovel_item_recycle_vertical, parent,false);
                convertView.setTag(null);
                viewHolder.avatar = convertView.findViewById(R.id.iv_user_avatar);
                viewHolder.avatar.setRadius(10, 10);
                viewHolder.tagText = (TextView) convertView.findViewById(R.id.txt_tag);
                viewHolder.roomName = (TextView) convertView.findViewById(R.id.txt_room_name);
                viewHolder.chapterText = (TextView) convertView.findViewById(R.id.txt_chapter);
                viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.txt_description);
                viewHolder.playNumText = (TextView) convertView.findViewById(R.id.txt_play_num);
                viewHolder.chapterNumberText = (TextView) convertView.findViewById(R.id.txt_chapter_number);
                convertView.setTag(viewHolder);
            }
            // Concatenating with "" turns a null name into the text "null" rather than throwing;
            // the same holds for the other text fields below.
            viewHolder.roomName.setText("" + booksInfoB.getName());
            // When the URL is empty and Logger.enabled is false, the avatar shows the default
            // image.
            if (!TextUtils.isEmpty(booksInfoB.getImageUrl())) {
                imageLoader.loadImage(booksInfoB.getImageUrl(),viewHolder.avatar, R.drawable.img_load_default);
            } else if (Logger.enabled) {
                imageLoader.loadImage("https://img.example/spread/100739.png",viewHolder.avatar,R.drawable.img_load_default);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.img_load_default);
            }
            viewHolder.descriptionText.setText("" + booksInfoB.getDescription());
            viewHolder.playNumText.setText("" + booksInfoB.getPlay_num());
            viewHolder.chapterNumberText.setText("" + booksInfoB.getChapter_number());
            // Stores the book under a resource-id key, separate from the ViewHolder kept in the
            // plain tag, so onClick can read it back from the tapped row.
            convertView.setTag(R.layout.item_contact_group, booksInfoB);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the book stored by getView; a view without that keyed tag yields null, and the
            // tap is ignored.
            BooksInfoB sub = (BooksInfoB) v.getTag(R.layout.item_contact_group);
            if (sub != null) {
                BaseForm baseForm = new BaseForm();
                // Only the book id is passed to the chapter list screen, wrapped in a BaseForm.
                baseForm.setId(sub.getId());
                goTo(NovelChapterListActivity.class,baseForm);
            }
        }

//这是一个ViewHolder
        private class ViewHolder {
            private CircleImageView avatar;
            private TextView tagText;
            private TextView roomName;
            private TextView chapterText;
            private TextView descriptionText;
            private TextView playNumText;
            private TextView chapterNumberText;
        }
    }
}
