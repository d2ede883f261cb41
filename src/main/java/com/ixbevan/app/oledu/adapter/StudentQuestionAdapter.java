/*
 * Lists the questions held by a MyQuestionsPresenter as rows, each with a title, a time and an
 * answered flag. Every count, item and id is read from the presenter's list on each call, so that
 * list is the only data source; besides the inflater and context, the adapter keeps no state.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.QuestionsB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.MyQuestionsPresenter;

public class StudentQuestionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private MyQuestionsPresenter questionSource;

	public StudentQuestionAdapter(MyQuestionsPresenter source, Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.questionSource = source;
		this.context = context;

	}

	@Override
	public int getCount() {
		return questionSource.getQuestions().size();
	}

	@Override
	public Object getItem(int pos) {
		// Position pos must be valid in the presenter's current list, or get throws
		// IndexOutOfBoundsException.
		return questionSource.getQuestions().get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are the parsed question ids. Long.parseLong throws NumberFormatException for an
		// id that is null or not numeric.
		return Long.parseLong(questionSource.getQuestions().get(pos).getId());
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		QuestionsB question = questionSource.getQuestions().get(pos);
		QuestionViewHolder viewHolder = null;
		// A new row stores its holder as the tag; a recycled row reads it back.
		if (view == null) {
			view = inflater.inflate(R.layout.item_studentquestions, parent, false);
			viewHolder = new QuestionViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (QuestionViewHolder) view.getTag();
		}
		// 设置标题
		viewHolder.titleText.setText(question.getTitle());
		// 隐藏内容
		viewHolder.questionText.setVisibility(View.GONE);
		// 设置时间
		viewHolder.timeText.setText(question.getCreated_at_text());
		// 设置是否回复标识
		viewHolder.replyFlagText.setVisibility(View.GONE);
		// The flag is hidden first and shown only for answered questions, so a recycled row never
		// keeps another question's flag.
		if (question.isIs_answered()) {
			viewHolder.replyFlagText.setVisibility(View.VISIBLE);
		}
		return view;
	}

	// viewholder, 优化listview
	class QuestionViewHolder {
		private TextView titleText;
		private TextView questionText;
		private TextView timeText;
		private TextView replyFlagText;

		public QuestionViewHolder(View view) {
			// The title goes into the view with id txt_student_name; questionText is only ever
			// hidden by this adapter.
			this.titleText = (TextView) view.findViewById(R.id.txt_student_name);
			this.questionText = (TextView) view.findViewById(R.id.txt_student_question);
			this.timeText = (TextView) view.findViewById(R.id.txt_student_question_time);
			this.replyFlagText = (TextView) view.findViewById(R.id.txt_student_question_hasreply);
		}
	}
}
