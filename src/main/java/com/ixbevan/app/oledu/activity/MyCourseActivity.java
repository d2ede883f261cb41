/*
 * Shows the user's profile header above a paged list of their courses, split into two tabs that
 * request course type 1 or type 2 from UserCoursePresenter. Tab clicks and every onResume call
 * refreshCourses for the type held in creditTabSelected, and pulling up at the list end calls
 * loadMore with that same type. The presenter reports back through showUser, onListEmpty,
 * startRequestData and requestDataFinish. A course click opens CoursePreviewActivity, and the two
 * build-course rows open CreateCourseActivity and record which tab to restore on return.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.UserP;
import com.app.views.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.CourseAdapter2;
import com.ixbevan.app.oledu.view.UserListView;
import com.ixbevan.app.oledu.presenter.UserCoursePresenter;

import common.image.loader.ImageLoader;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity implements
        UserListView,
		View.OnClickListener {
	private TextView nameText;// 昵称
	private TextView introText;// 简介

    private LinearLayout buildCourseLayout;
    private LinearLayout buildCourseListLayout;

	private RelativeLayout settingsLayout;// 设置
	private PullToRefreshListView courseListView;
	private CircleImageView avatarView;
	private TextView creditCardTab;
	private TextView loanStrategyTab;
	private UserCoursePresenter presenter;
	private CourseAdapter2 adapter;
	private ListView listView;
	private ImageLoader imageLoader;
	private UserP user;
	/**
	 * Set by the two build-course clicks, always one true and the other false, so onResume can
	 * re-highlight the matching tab after CreateCourseActivity returns.
	 */
	private boolean fromCourseList = false;
	private boolean fromBuildCourse = false;

	/**
	 * Clears both highlights before setting one, so either known id leaves exactly one tab
	 * selected and any other id leaves none.
	 */
	private void selectTab(int id) {
		creditCardTab.setSelected(false);
		loanStrategyTab.setSelected(false);
		if (R.id.txt_function_credit_card == id) {
			creditCardTab.setSelected(true);
		} else if (R.id.txt_function_loan_strategy == id) {
			loanStrategyTab.setSelected(true);
		}
	}

	/**
	 * An empty nickname, description or avatar URL leaves whatever the view already shows, so a
	 * partial profile does not blank earlier values.
	 */
	private void bindUser(UserP user) {
		if (!TextUtils.isEmpty(user.getNickname())) {
			nameText.setText(user.getNickname());
		}
		if (!TextUtils.isEmpty(user.getDescription())) {
			introText.setText(user.getDescription());
		}
		if (!TextUtils.isEmpty(user.getAvatar_url())) {
			imageLoader.displayImage(user.getAvatar_url(), avatarView);
		}
	}

	private void initView() {
		imageLoader = new ImageLoader(-1);
		courseListView = (PullToRefreshListView) findView(R.id.ptr_course_list);
		listView = courseListView.getRefreshableView();
        // Inflated with no parent and added as a list header, so it scrolls with the courses and
        // shifts every course row's list position.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mycourse_head, null) ;
		listView.addHeaderView(headView);
		// Only pulling from the end triggers refresh, so refreshing means paging more courses and
		// the pull-down handler below stays empty.
		courseListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		avatarView = (CircleImageView) findView(R.id.iv_avatar);
		nameText = (TextView) findView(R.id.txt_name);// 昵称
		settingsLayout = (RelativeLayout) findView(R.id.ll_settings);// 设置
		introText = (TextView) findView(R.id.txt_introduction);// 简介
		// 课程tab切换
		creditCardTab = (TextView) findView(R.id.txt_function_credit_card);
		loanStrategyTab = (TextView) findView(R.id.txt_function_loan_strategy);
        buildCourseLayout = (LinearLayout) findView(R.id.ll_build_course) ;
        buildCourseListLayout = (LinearLayout) findView(R.id.ll_build_course_list) ;

		courseListView.setOnRefreshListener(refreshListener);
		adapter = new CourseAdapter2(presenter, this);
		listView.setAdapter(adapter);

		selectTab(R.id.txt_function_credit_card);
	}

	/**
	 * Generic wrapper over findViewById that casts to the type the caller assigns to; a mismatched
	 * type fails with ClassCastException there.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int res) {
		return (T) super.findViewById(res);
	}

	@Override
    public UserCoursePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserCoursePresenter(this);
        }
        return presenter;
    }

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("我的课程");
        buildCourseListLayout.setOnClickListener(this);
        buildCourseLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		creditCardTab.setOnClickListener(this);
		loanStrategyTab.setOnClickListener(this);
		setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCourseActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are not course rows (the head view from initView is one of
				// them), so the course index is position minus 2: position 2 opens course 0 and
				// position 5 opens course 3.
				if (position>1) {
					BaseForm form = new BaseForm();
					// A course of type "1" is opened by its chapter id with form type 1. Any other
					// type is opened by its own id parsed as an int with form type 2, and a
					// non-numeric id throws NumberFormatException.
					if (presenter.getCourse(position - 2).getType().equals("1")) {
						form.setId(presenter.getCourse(position - 2).getChapter_id());
						form.setType(1);
					} else {
						form.setId(Integer.parseInt(presenter.getCourse(position - 2).getId()));
						form.setType(2);
					}
					goTo(CoursePreviewActivity.class, form);
				}
			}
		});
	}

	/**
	 * Only redraws the adapter from the presenter's current data; no separate empty view is shown.
	 */
	@Override
	public void onListEmpty() {
		adapter.notifyDataSetChanged();
	}


    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pages the tab that is currently selected: type 1 while creditTabSelected is true,
			// otherwise type 2.
			if (creditTabSelected) {
				presenter.loadMore(1, "");
			} else {
				presenter.loadMore(2, "");
			}
		}
	};

	/**
	 * True means the type 1 tab. It is written by tab and build-course clicks and read by paging
	 * and onResume.
	 */
	private boolean creditTabSelected = true;

	@Override
	public void showUser(UserP user) {
        // Kept so the settings click can pass it to PersonalProfileActivity. It is null until the
        // first showUser call.
        this.user = user;
		bindUser(user);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.ll_settings) {
			goTo(PersonalProfileActivity.class, user);
		} else if (id == R.id.ll_build_course_list) {
			// Leaving for the type 2 builder switches the remembered tab to type 2, so onResume
			// reloads that list on return.
			BaseForm baseForm = new BaseForm();
			baseForm.setType(2);
			creditTabSelected = false;
            fromCourseList = true;
            fromBuildCourse = false;
			goTo(CreateCourseActivity.class, baseForm);
		} else if (id == R.id.ll_build_course) {
            BaseForm baseForm = new BaseForm();
            baseForm.setType(1);
			creditTabSelected = true;
            fromBuildCourse = true;
            fromCourseList = false;
            goTo(CreateCourseActivity.class, baseForm);
		} else if (id == R.id.txt_function_credit_card) {
			selectTab(v.getId());
			creditTabSelected = true;
			presenter.refreshCourses(1, "");
		} else if (id == R.id.txt_function_loan_strategy) {
			selectTab(v.getId());
			creditTabSelected = false;
			presenter.refreshCourses(2, "");
		}
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		initView();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreateContent on first show and again on every return, so it both loads the
        // first list and reloads it after CreateCourseActivity. Within each pair, both branches
        // refresh the same type; the from-flags only decide whether the highlight is reset.
        if (!creditTabSelected) {
            if (fromCourseList) {
                selectTab(R.id.txt_function_loan_strategy) ;
                presenter.refreshCourses(2, "");
            } else {
                presenter.refreshCourses(2, "");
            }
        } else {
            if (fromBuildCourse) {
                selectTab(R.id.txt_function_credit_card) ;
                presenter.refreshCourses(1, "");
            } else {
                presenter.refreshCourses(1, "");
            }
        }
        presenter.loadUser();
    }

    @Override
	public void requestDataFinish() {
		// Pairs with startRequestData: it hides the progress dialog and ends the pull-to-refresh
		// animation that loadMore leaves running.
		super.requestDataFinish();
		hideProgress();
		courseListView.onRefreshComplete();
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress("正在加载", true);

	}

}
