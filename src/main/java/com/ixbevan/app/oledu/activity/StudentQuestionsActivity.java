/*
 * Lists a student's questions and the teacher replies in a pull-to-refresh expandable list, with
 * questions as groups and replies as children, and lets the user answer a question that has no
 * reply. StudentQuestionsPresenter holds the message list and a map from each message to its
 * replies; onStart passes it the chapter and course ids, and it calls back clearReplies to show
 * the data or the no-data image. Tapping a question's "no reply" label stores that message in
 * selectedMessage and opens the reply box. The send button posts the typed text for that message,
 * and the showReply callback then stores the returned reply on the message and redraws. Progress
 * display and the end of the refresh animation follow startRequestData and requestDataFinish.
 */
package com.ixbevan.app.oledu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseExpandableListActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.ReplyMessagesB;
import com.app.utils.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ReplyView;
import com.ixbevan.app.oledu.presenter.StudentQuestionsPresenter;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学生问答界面
 * 
 */
public class StudentQuestionsActivity extends BaseExpandableListActivity
		implements ReplyView, View.OnClickListener {
	private PullToRefreshExpandableListView pullRefreshList;
	private StudentQuestionsPresenter presenter;
	private QuestionAdapter adapter;
	private TextView replyButton;
	private View replyLayout;
	private EditText replyInput;
	/**
	 * Holds the question currently being answered; it is set when a "no reply" label is tapped and
	 * read by onClick and showReply.
	 */
	private int currentIndex = 0;
	private MessagesB selectedMessage;
	private ImageView noDataImage;
	private BaseForm form;

	private PullToRefreshBase.OnRefreshListener2<ExpandableListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

			pullRefreshList.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			// Pull-up asks the presenter for the next page; the animation stops in
			// requestDataFinish.
			presenter.loadNextPage();
		}

	};

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_student_questions);
		super.onCreateContent(savedInstanceState);
		pullRefreshList = (PullToRefreshExpandableListView) findViewById(R.id.ptr_questions_list);
		noDataImage = (ImageView)findViewById(R.id.imgView_myquestions_nodata);
		// Removing the default group indicator leaves the row layouts to show whether a question
		// has a reply.
		pullRefreshList.getRefreshableView().setGroupIndicator(null);
		pullRefreshList.setOnRefreshListener(refreshListener);
		replyButton = (TextView) findViewById(R.id.txt_myquestions_reply);
		replyInput = (EditText) findViewById(R.id.edit_myquestions_reply);
		replyLayout = findViewById(R.id.layout_myquestions_reply);
	}

	@Override
	protected void onStart() {
		// Runs on each return to the foreground, so the list reloads every time the screen becomes
		// visible; without a form, nothing is loaded.
		super.onStart();
		form = (BaseForm) getParam();
		if (form != null) {
			presenter.setQueryAndReload(form.getChapter_id(),
					form.getCourse_id());
		}
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		replyButton.setOnClickListener(this);
		setTitle(getString(R.string.questions_teacher_title));
		setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		replyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Any editor action, such as the keyboard's done key, hides the reply box.
				// Returning false lets the default handling still run.
				replyLayout.setVisibility(View.GONE);
				return false;
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected BasePresenter2 getPresenter() {
		if (presenter == null) {
			presenter = new StudentQuestionsPresenter(this);
		}
		return presenter;
	}

	@Override
	public void clearReplies() {
		if(presenter.getMessageList().size()<1){
			noDataImage.setVisibility(View.VISIBLE);
			pullRefreshList.setVisibility(View.GONE);
		}else{
			noDataImage.setVisibility(View.GONE);
			pullRefreshList.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new QuestionAdapter(presenter.getMessageList(),
						presenter.getReplyMap());
				setListAdapter(adapter);
			}else{
				adapter.updateData(presenter.getMessageList(),
						presenter.getReplyMap());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_myquestions_reply:
			// The text is trimmed, so input made only of spaces gets the same prompt as empty
			// input.
			String content = replyInput.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				// Nothing is sent until a question has been picked through its "no reply" label.
				if (selectedMessage != null) {
					presenter.sendMessage(content, selectedMessage.getId());
				}
			} else {
				showToast("请输入你的回答");
			}
			break;
		}
	}

	private void showReplyBox() {
		// Shows the input row, focuses it and opens the soft keyboard.
		replyLayout.setVisibility(View.VISIBLE);
		AppUtils.focusAndShowKeyboard(replyInput, this);
	}

	/**
	 * Takes the presenter's message list and reply map by reference; groups come from the list,
	 * and each group's children come from the map entry for that message object.
	 */
	class QuestionAdapter extends BaseExpandableListAdapter {
		LayoutInflater inflater;
		List<MessagesB> messages;
		Map<MessagesB, List<ReplyMessagesB>> replies;

		public QuestionAdapter(List<MessagesB> messages,
							   Map<MessagesB, List<ReplyMessagesB>> replies) {
			this.messages = messages;
			this.replies = replies;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void updateData(List<MessagesB> messages,
				Map<MessagesB, List<ReplyMessagesB>> replies) {
			this.messages = messages;
			this.replies = replies;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			MessagesB message = messages.get(groupPosition);
			// Returns null for a question that has no entry in the reply map.
			if (replies.get(message) != null) {
				return replies.get(message).get(childPosition);
			} else {
				return null;
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are simply positions within the list.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			QuestionViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent, so the row's layout parameters come from the list
				// rather than from its root element.
				convertView = inflater.inflate(
						R.layout.item_studentquestions_cont, null);
				holder = new QuestionViewHolder();
				holder.teacherName = (TextView) convertView
						.findViewById(R.id.txt_student_teacher_name);
				holder.replyText = (TextView) convertView
						.findViewById(R.id.txt_student_teacher_reply);
				convertView.setTag(holder);
			} else {
				holder = (QuestionViewHolder) convertView.getTag();
			}
			MessagesB message = messages.get(groupPosition);
			// The reply texts are set only when the question has a reply list.
			if (replies.get(message) != null) {
				ReplyMessagesB reply = replies.get(message).get(childPosition);
				holder.teacherName.setText(reply.getSender_nickname());
				holder.replyText.setText(reply.getContent());
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Guards positions past the end of the list; for example, with 3 messages, group 3 has
			// 0 children.
			if (groupPosition >= messages.size()) {
				return 0;
			}
			MessagesB message = messages.get(groupPosition);
			if (replies.get(message) != null) {
				return replies.get(message).size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return messages.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return messages.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressLint("WrongViewCast")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			QuestionViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_studentquestions_title, null);
				holder = new QuestionViewHolder();
				holder.questionTime = (TextView) convertView
						.findViewById(R.id.txt_student_question_time);
				holder.questionText = (TextView) convertView
						.findViewById(R.id.txt_student_question);
				holder.studentName = (TextView) convertView
						.findViewById(R.id.txt_student_name);
				holder.hasReplyLabel = (TextView) convertView
						.findViewById(R.id.txt_student_question_hasreply);
				holder.noReplyLabel = (TextView) convertView
						.findViewById(R.id.txt_student_question_noreply);
				convertView.setTag(holder);
			} else {
				holder = (QuestionViewHolder) convertView.getTag();
			}
			MessagesB message = messages.get(groupPosition);
			// Records the row index on the message so that showReply can write the updated message
			// back at the same place in the presenter's list.
			message.groupPosition = groupPosition;
			holder.studentName.setText(message.getTitle());
			holder.questionText.setText(message.getContent());
			holder.questionTime.setText(message.getCreated_at_date());
			// A question counts as answered when its reply_messages is non-null, even if that list
			// is empty.
			if (message.getReply_messages() != null) {
				holder.hasReplyLabel.setVisibility(View.VISIBLE);
				holder.noReplyLabel.setVisibility(View.GONE);
			} else {
				holder.noReplyLabel.setVisibility(View.VISIBLE);
				holder.hasReplyLabel.setVisibility(View.GONE);
				// The message is stored on the label itself because rows are reused, so the click
				// handler reads the message from the tapped view.
				holder.noReplyLabel.setTag(message);
				holder.noReplyLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MessagesB messagesB = (MessagesB) view.getTag();
						selectedMessage = messagesB;
						showReplyBox();
					}
				});
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Group rows fill only the question fields and child rows only the reply fields, so each
		 * kind of row keeps its own holder.
		 */
		class QuestionViewHolder {
			private TextView studentName;
			private TextView questionText;
			private TextView questionTime;
			private TextView hasReplyLabel;
			private TextView noReplyLabel;
			private View unusedView;
			private TextView teacherName;
			private TextView replyText;
			private LinearLayout contentLayout;
			private LinearLayout actionLayout;
		}
	}

	@Override
	public void showReply(ReplyMessagesB reply) {
		showToast("回答问题成功");
		// 刷新
		List<ReplyMessagesB> replies = new ArrayList<ReplyMessagesB>();
		replies.add(reply);
		selectedMessage.setReply_messages(replies);
		// Depends on the groupPosition recorded in getGroupView when the question's row was last
		// drawn.
		presenter.getMessageList().set(selectedMessage.groupPosition,
				selectedMessage);
		adapter.updateData(presenter.getMessageList(), presenter.getReplyMap());
		// Hides and clears the input and closes the keyboard only after the reply has been stored.
		replyLayout.setVisibility(View.GONE);
		replyInput.setText("");
		AppUtils.hideKeyboardFor(replyInput, this);
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
		// Ends the pull-up or pull-down animation when the request completes.
		pullRefreshList.onRefreshComplete();
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress();
	}
}
