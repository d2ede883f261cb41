/*
 * Shows the chapters of one course in a pull-to-refresh list and opens CourseActivity for the
 * tapped chapter. ChapterListPresenter owns the chapter list: the activity asks it to load
 * chapters for the form's id, asks it to reload on pull-down or load more on pull-up, and redraws
 * in onAttach when it reports new data. ChapterAdapter reads the presenter's list on every call,
 * so it holds no copy of its own. Progress display and the end of the refresh animation follow the
 * startRequestData and requestDataFinish callbacks.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.ChaptersB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.AttachView;
import com.ixbevan.app.oledu.presenter.ChapterListPresenter;

import common.image.loader.ImageLoader;

public class StuChapterListActivity extends BaseActivity implements AttachView{
	private ChapterListPresenter presenter;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private ChapterAdapter adapter;
	/**
	 * Starts as an empty form so it is never null; onCreateContent replaces it with the form
	 * passed in when the screen was opened.
	 */
	BaseForm form = new BaseForm();
	@Override
	public ChapterListPresenter getPresenter() {
		if(presenter ==null){
			presenter = new ChapterListPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("章节列表");
		setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseForm form = new BaseForm();
				form.setChapter_id(id+"");
				goTo(CourseActivity.class,form);
			}
		});
		// Loads chapters for the id of the form set in onCreateContent.
		presenter.loadChaptersFor(form.getId()+"");
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			presenter.reload();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			presenter.loadMore();
		}
	};

	@Override
	public void onAttach() {
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stu_chapter_list);
		super.onCreateContent(savedInstanceState);
		pullRefreshList=findViewById(R.id.pullToRefreshListView);
		pullRefreshList.setOnRefreshListener(refreshListener);
		listView = pullRefreshList.getRefreshableView();
		adapter = new ChapterAdapter();
		listView.setAdapter(adapter);
		// getParam's result is cast to BaseForm, so the caller must pass a BaseForm.
		form = (BaseForm) getParam();
	}
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
		// Ends the pull-to-refresh animation whether the request was a reload, a page load or the
		// first load.
		pullRefreshList.onRefreshComplete();
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress();
	}

	class ChapterAdapter extends BaseAdapter{

		/**
		 * The launcher icon given here is also used for rows whose chapter has no image URL.
		 */
		private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);
		private LayoutInflater inflater = LayoutInflater.from(StuChapterListActivity.this);
		public ChapterAdapter() {

		}

		@Override
		public int getCount() {
			return presenter.getChapters().size();
		}

		@Override
		public Object getItem(int position) {
			return presenter.getChapters().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Chapter ids must be numeric strings, because Long.parseLong throws
			// NumberFormatException on anything else.
			return Long.parseLong(presenter.getChapters().get(position).getId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChaptersB chaptersB = presenter.getChapters().get(position);
			ChapterViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its holder stored as the tag only when
			// no old row is passed in.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_classify_course,parent,false);
				holder = new ChapterViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ChapterViewHolder) convertView.getTag();
			}
			// Each field is written only when the chapter supplies a non-empty value.
			if (!TextUtils.isEmpty(chaptersB.getTitle())) {
				holder.titleView.setText(chaptersB.getTitle());
			}
			if(!TextUtils.isEmpty(chaptersB.getPrice())){
				// A price of "0" hides the price view, while any other value shows it, so "25"
				// appears as "25元"; an empty price leaves the view as it was.
				if (chaptersB.getPrice().equals("0")) {
					holder.priceView.setVisibility(View.GONE);
					holder.priceView.setText(chaptersB.getPrice()+"元");
				}else {
					holder.priceView.setVisibility(View.VISIBLE);
					holder.priceView.setText(chaptersB.getPrice()+"元");

				}
			}
			if (!TextUtils.isEmpty(chaptersB.getView_num())) {
				// The view count goes through AppUtils.formatCount before "人学习" is appended.
				holder.browseCount.setText(AppUtils.formatCount(chaptersB.getView_num()) + "人学习");
			}
			holder.picture.setCornerRadius(4, 4);
			if (!TextUtils.isEmpty(chaptersB.getSurface_image_url())) {
				imageLoader.displayImage(chaptersB.getSurface_image_url(), holder.picture);
			} else {
				holder.picture.setImageResource(R.mipmap.ic_launcher);
			}
			return convertView;
		}
		class ChapterViewHolder{
			private TextView titleView;
			private TextView priceView;
			private CircleImageView picture;
			private ImageView tagView;
			private TextView browseCount;

			public ChapterViewHolder(View view) {
				picture = (CircleImageView) view.findViewById(R.id.img_course_pic);
				browseCount = (TextView) view.findViewById(R.id.tv_course_browse);
				titleView = (TextView) view.findViewById(R.id.tv_course_title);
				priceView= (TextView) view.findViewById(R.id.tv_course_price);
				tagView = (ImageView) view.findViewById(R.id.img_class_tag);
			}
		}
	}
}
