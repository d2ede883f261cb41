/*
 * Screen for the group-wide mute switch and the list of muted members. The checkbox starts checked
 * when the group's isChat is false, and toggling it calls presenter.setAdmin or revokeAdmin with
 * the group. StopSpeakAdapter loads and pages the list through the same presenter. The presenter
 * reports back through the ActionView callbacks: onRetry empties the rows, onLoaded redraws them
 * and requestDataFinish stops the pull spinner.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.GroupChatB;
import com.app.yuewangame.adapter.StopSpeakAdapter;
import com.app.yuewangame.presenter.GroupManagePresenter;
import com.app.yuewangame.view.ActionView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

public class GroupStopSpeakActivity extends YWBaseActivity implements ActionView{


	private PullToRefreshListView refreshListView;
	private StopSpeakAdapter stopSpeakAdapter;
	private GroupChatB group;
	private CheckBox  allCheckBox;
	private GroupManagePresenter presenter;



	/**
	 * Needs group and presenter set. The checkbox is set here, before addViewAction attaches its
	 * listener, so this initial state does not trigger a presenter call.
	 */
	private void initView() {
		allCheckBox=(CheckBox)findViewById(R.id.cb_stopspeak_all);
		refreshListView = (PullToRefreshListView) findViewById(R.id.prl_stopspeak);

		// The adapter gets the presenter and the inner ListView so it can load pages itself.
		stopSpeakAdapter = new StopSpeakAdapter(this, presenter,refreshListView.getRefreshableView());
		refreshListView.setAdapter(stopSpeakAdapter);
        if(group.isChat()){
			allCheckBox.setChecked(false);
		}else{
			allCheckBox.setChecked(true);
		}
	}

	@Override
	public GroupManagePresenter getPresenter() {
		if (presenter == null) {
			presenter = new GroupManagePresenter(this);
		}
		return presenter;
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		// Opened without a group, onCreateContent finished before looking the views up.
		if(null==group){
			return;
		}

		setTitle("群内禁言");
		setLeftPic(R.drawable.icon_return_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Each user toggle sends one request: checked calls setAdmin(group), unchecked calls
		// revokeAdmin(group).
		allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					presenter.setAdmin(group);
				}else{
					presenter.revokeAdmin(group);
				}
			}
		});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				stopSpeakAdapter.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				stopSpeakAdapter.loadMore();
			}
		});
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_groupstopspeak);
		super.onCreateContent(savedInstanceState);
		group=(GroupChatB)getParam();
		if(null==group){
			finish();
			return;
		}
		// The presenter needs both the id as a string and the group before the adapter's first
		// load below.
		presenter.setGroupId(String.valueOf(group.getId()));
		presenter.setGroup(group);
		initView();
		// First load, done by the adapter.
		stopSpeakAdapter.refresh();
	}




	/**
	 * Called after a change, just before the presenter reloads the list itself: the rows are only
	 * cleared here, as a second load would add its page to the first one's.
	 */
	@Override
	public void onRetry() {
		stopSpeakAdapter.clearItems();
	}

	@Override
	public void onLoaded() {
		// Redraws the adapter's rows once a load is done.
		stopSpeakAdapter.refreshList();
	}

	/**
	 * Left empty, so nothing is shown here when a request starts.
	 */
	@Override
	public void startRequestData() {

	}

	@Override
	public void requestDataFinish() {
		refreshListView.onRefreshComplete();
	}

	@Override
	public void requestDataFail(String error) {
		// Shows the error text as a toast.
		showToast(error);
	}




}
