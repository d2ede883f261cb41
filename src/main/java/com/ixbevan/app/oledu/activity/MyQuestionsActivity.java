/*
 * Lists questions as expandable groups whose children are the replies to each question, loaded and
 * paged by MyQuestionsPresenter. onCreateContent reads the BaseForm parameter, and loadQuestions
 * chooses a course filter, a chapter sort order or no filter; pull-down repeats that choice and
 * pull-up loads more. The presenter owns the question list and the question-to-replies map. After
 * a load, hideDetailError passes both to QuestionAdapter and toggles the empty view by list size,
 * while showDetailError shows a toast and the empty view.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseExpandableListActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.ReplyMessagesB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.DetailView;
import com.ixbevan.app.oledu.presenter.MyQuestionsPresenter;

import app.base.presenter.BasePresenter2;

import java.util.List;
import java.util.Map;

public class MyQuestionsActivity extends BaseExpandableListActivity implements DetailView {

    private MyQuestionsPresenter presenter;
    private PullToRefreshExpandableListView refreshableList;
    private QuestionAdapter adapter;
    private View emptyView;
    private ListView listView;
    private BaseForm param;

    /**
     * With no parameter, all questions load. A non-empty course id takes priority and is passed as
     * the filter. Otherwise a non-empty chapter id is set as the sort order and an unfiltered load
     * follows. A parameter with both ids empty starts no request, so the list keeps its current
     * content.
     */
    private void loadQuestions() {
        if (param != null) {
            if (!TextUtils.isEmpty(param.getCourse_id()))
                presenter.refreshMessages(param.getCourse_id());
            else {
                if (!TextUtils.isEmpty(param.getChapter_id())) {
                    presenter.setSortOrder(param.getChapter_id());
                    presenter.refreshMessages("");
                }
            }
        } else {
            presenter.refreshMessages("");
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.questions_student_title));
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshableList.setOnRefreshListener(refreshListener);
    }

    /**
     * Pull-down re-runs loadQuestions so the same filter applies, and pull-up asks the presenter
     * for the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ExpandableListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {


        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            loadQuestions();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            presenter.loadMoreMessages();
        }
    };


    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MyQuestionsPresenter(this);
        }

        return presenter;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_questions);
        super.onCreateContent(savedInstanceState);
        refreshableList = (PullToRefreshExpandableListView) findViewById(R.id.ptr_my_questions_list);
        emptyView = findViewById(R.id.layout_empty);
        listView = refreshableList.getRefreshableView();
        // The adapter starts with the presenter's current list and map, and updateData points it
        // at them again after each load.
        adapter = new QuestionAdapter(presenter.getMessages(), presenter.getReplyMessagesMap());
        setListAdapter(adapter);
        param = (BaseForm) getParam();
        loadQuestions();
        // Removing the group indicator drops the default expand arrow from every question row.
        refreshableList.getRefreshableView().setGroupIndicator(null);
    }

    @Override
    public void onDetailLoaded() {

    }

    @Override
    public void showDetailError(String errorText) {
        showToast(errorText);
        // An error hides the whole list, even if questions were loaded earlier.
        emptyView.setVisibility(View.VISIBLE);
        refreshableList.setVisibility(View.GONE);
    }

    @Override
    public void hideDetailError() {
        // The adapter is rebound before visibility changes, and zero questions shows the empty
        // view instead of the list.
        adapter.updateData(presenter.getMessages(), presenter.getReplyMessagesMap());
        if (presenter.getMessages().size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshableList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshableList.setVisibility(View.GONE);
        }

    }

    @Override
    public void requestDataFinish() {
        // Ends the pull animation started by either refresh direction and hides the progress shown
        // in startRequestData.
        super.requestDataFinish();
        hideProgress();
        refreshableList.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载", true);
    }



    /**
     * Groups are questions by list index. Children are the replies found by using the question
     * object itself as the map key, so the map must be keyed by objects equal to those in the
     * list.
     */
    class QuestionAdapter extends BaseExpandableListAdapter {
        List<MessagesB> questions;
        Map<MessagesB, List<ReplyMessagesB>> replyMap;
        LayoutInflater inflater;

        public QuestionAdapter(List<MessagesB> questions, Map<MessagesB, List<ReplyMessagesB>> replyMap) {
            this.replyMap = replyMap;
            this.questions = questions;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces both references, then triggers a redraw.
         */
        public void updateData(List<MessagesB> questions, Map<MessagesB, List<ReplyMessagesB>> replies) {
            this.questions = questions;
            this.replyMap = replies;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            MessagesB question = questions.get(groupPosition);
            List<ReplyMessagesB> replies = replyMap.get(question);
            if (replies != null) {
                return replyMap.get(question).get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder2 vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_studentquestions_cont, null);
                vh = new ViewHolder2();
                vh.teacherNameText = (TextView) convertView.findViewById(R.id.txt_student_teacher_name);
                vh.replyText = (TextView) convertView.findViewById(R.id.txt_student_teacher_reply);
                vh.timeText = (TextView) convertView.findViewById(R.id.txt_student_question_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2) convertView.getTag();
            }
            MessagesB question = questions.get(groupPosition);
            ReplyMessagesB reply = replyMap.get(question).get(childPosition);
            // The sender nickname is followed by the 回复： suffix.
            vh.teacherNameText.setText(reply.getSender_nickname() + "回复：");
            vh.replyText.setText(reply.getContent());
            vh.timeText.setText(reply.getCreated_at_date());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition >= questions.size())
                return 0;
            MessagesB question = questions.get(groupPosition);
            List<ReplyMessagesB> replies = replyMap.get(question);
            if (replies != null) {
                return replyMap.get(question).size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return questions.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return questions.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_studentquestions_title, null);
                holder = new ViewHolder2();
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_student_name);
                holder.questionText = (TextView) convertView.findViewById(R.id.txt_student_question);
                holder.timeText = (TextView) convertView.findViewById(R.id.txt_student_question_time);
                holder.replyFlag = (TextView) convertView.findViewById(R.id.txt_student_question_hasreply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            MessagesB question = questions.get(groupPosition);
            holder.nameText.setText(question.getTitle());
            holder.questionText.setText(question.getContent());
            holder.timeText.setText(question.getCreated_at_date());
            // The replied flag follows the question's own reply_messages field, not the map used
            // for child rows.
            if (question.getReply_messages()!=null) {
                holder.replyFlag.setVisibility(View.VISIBLE);
            } else {
                holder.replyFlag.setVisibility(View.GONE);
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
         * One holder class serves both row kinds: group rows fill the first four fields, and child
         * rows fill teacherNameText, replyText and timeText, leaving the rest null.
         */
        class ViewHolder2 {
            private TextView nameText;//提问标题
            private TextView questionText;//提问的内容
            private TextView timeText;//提问时间
            private TextView replyFlag;//已答复

            private TextView teacherNameText;//某某老师回复
            private TextView replyText;//回复的内容

        }
    }

}
