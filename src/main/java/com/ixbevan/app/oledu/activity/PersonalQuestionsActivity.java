/*
 * Shows a student's messages and questions in two tabs. The left "课程" tab holds messages and their
 * replies in a pull-to-refresh expandable list, and the right "问答" tab holds questions in a
 * pull-to-refresh flat list. The presenter owns the message list, the reply map and the question
 * list. The activity asks it to refresh or load more, and it reports back through hideDetailError
 * for messages, onDetailLoaded for questions and showDetailError for failures. currentFunctionId
 * records the selected tab and decides whether arriving results change which list or the empty
 * view is visible.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseExpandableListActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.QuestionsB;
import com.app.model.protocol.bean.ReplyMessagesB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.StudentQuestionAdapter;
import com.ixbevan.app.oledu.view.DetailView;
import com.ixbevan.app.oledu.presenter.MyQuestionsPresenter;

import app.base.presenter.BasePresenter2;

import java.util.List;
import java.util.Map;

public class PersonalQuestionsActivity extends BaseExpandableListActivity implements DetailView, View.OnClickListener
{

    private ListView expandableListView;
    private MyQuestionsPresenter presenter;
    private QuestionGroupAdapter groupAdapter;
    private PullToRefreshExpandableListView refreshExpandableList;
    private View emptyView;
    private TextView leftTab;
    private TextView rightTab;

    /**
     * Id of the selected tab view. It starts on the left tab, so the first message results are
     * shown without a tab click.
     */
    private int currentFunctionId = R.id.txt_function_left;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private StudentQuestionAdapter questionAdapter;
    /**
     * Parameter handed to the activity. loadQuestions reads its course or chapter id, and it may
     * be null.
     */
    private BaseForm form;

    /**
     * Drives the expandable message list: pull-down reloads messages through loadQuestions, and
     * pull-up asks the presenter for more messages.
     */
    private PullToRefreshBase.OnRefreshListener2<ExpandableListView> expandableRefreshListener = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> listRefreshAdapterView)
        {
            loadQuestions();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> listRefreshAdapterView)
        {
            presenter.loadMoreMessages();
        }
    };
    
    /**
     * Drives the flat list. Pull-down depends on the selected tab, while pull-up loads more
     * questions whichever tab is selected.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> listRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> listRefreshAdapterView)
        {
            if (currentFunctionId == R.id.txt_function_right)
            {
                presenter.refreshQuestions();
            }
            else if(currentFunctionId == R.id.txt_function_left)
            {
                loadQuestions();
            }
            else 
            {
                // No request is sent for an unknown tab, so the refresh is ended here to stop the
                // pull spinner.
                requestDataFinish();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> listRefreshAdapterView)
        {
            presenter.loadMoreQuestions();
        }
        
    };
    
    /**
     * Clears both tabs and highlights only the one matching id, so an unknown id leaves both
     * unselected. Opening the question tab with no questions loaded starts a refresh and shows the
     * empty view until onDetailLoaded reports results.
     */
    private void selectTab(int id)
    {
        leftTab.setSelected(false);
        rightTab.setSelected(false);
        
        if (R.id.txt_function_left == id) 
        {
            leftTab.setSelected(true);
        }
        else if (R.id.txt_function_right == id)
        {
            rightTab.setSelected(true);
            if (presenter.getQuestions().size() == 0)
            {
                presenter.refreshQuestions();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the request from the form. A course id wins over a chapter id. A chapter id only sets
     * the sort order and then refreshes with an empty course id. A form holding neither id sends
     * no request and ends the refresh at once, and a null form refreshes with an empty course id.
     */
    private void loadQuestions()
    {
        if (form != null) 
        {
            if (!TextUtils.isEmpty(form.getCourse_id()))
            {
                presenter.refreshMessages(form.getCourse_id());
            }
            else if (!TextUtils.isEmpty(form.getChapter_id()))
            {
                presenter.setSortOrder(form.getChapter_id());
                presenter.refreshMessages("");
            }
            else
            {
                requestDataFinish();
            }
        }
        else 
        {
            presenter.refreshMessages("");
        }
    }

    /** * 最终请求数据完成 */
    @Override
    public void requestDataFinish()
    {
        // Either list may have started the request, so both are marked complete rather than
        // tracking which one pulled.
        super.requestDataFinish();
        // 隐藏ProgressBar
        hideProgress();
        refreshExpandableList.onRefreshComplete();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void startRequestData()
    {
        super.startRequestData();
        // Shows the blocking progress indicator with a loading message; requestDataFinish hides
        // it.
        showProgress("正在加载", true);
    }

    @Override
    protected void addViewAction()
    {
        super.addViewAction();
        setTitle(getString(R.string.questions_student_title));
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        refreshExpandableList.setOnRefreshListener(expandableRefreshListener);
        refreshListView.setOnRefreshListener(listRefreshListener);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int id, long l)
            {
                List<QuestionsB> list = presenter.getQuestions();
                // Positions are offset by one, so tapping position 1 opens the question at index
                // 0. Only answered questions open a detail screen, and taps on unanswered ones are
                // ignored.
                if (list.get(id - 1).isIs_answered() == true)//该问题已存在回复
                {
                    QuestionsB question = presenter.getQuestions().get(id - 1);
                    BaseForm form = new BaseForm();
                    // The question id is held as a string and parsed to an int for the form, so a
                    // non-numeric id throws NumberFormatException here.
                    form.setId(Integer.parseInt(question.getId()));
                    form.setTitle(question.getTitle());
                    goTo(KoalaQueDetailsActivity.class, form);
                }
            }
        });
    }
    
    @Override
    public void onDetailLoaded()
    {
        // Question results switch the screen to the question list while the question tab is
        // selected. An empty result shows the empty view and hides the question list.
        if (currentFunctionId != R.id.txt_function_right)
        {
            questionAdapter.notifyDataSetChanged();
            return;
        }
        if (presenter.getQuestions().size() > 0)
        {
            questionAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            refreshExpandableList.setVisibility(View.GONE);
        }
        else
        {
            // The course list needs no hiding here, because currentFunctionId only becomes the
            // right tab through onClick, which already hid it.
            emptyView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected BasePresenter2 getPresenter()
    {
        // Created lazily on the first call and reused on later calls.
        if (presenter == null)
        {
            presenter = new MyQuestionsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showDetailError(String error)
    {
        // Only the course list is hidden; the question list keeps whatever visibility it had.
        showToast(error);
        emptyView.setVisibility(View.VISIBLE);
        refreshExpandableList.setVisibility(View.GONE);
    }

    @Override
    public void hideDetailError()
    {
        // The group adapter is rebound to the presenter's current messages and reply map even
        // while the question tab is showing, so switching back displays fresh data.
        groupAdapter.updateData(presenter.getMessages(),presenter.getReplyMessagesMap());
        if (currentFunctionId != R.id.txt_function_left)
        {
            return;
        }
        // A non-empty message list swaps the course list in for the empty view and the question
        // list. An empty one shows the empty view instead.
        if (presenter.getMessages().size() > 0)
        {
            emptyView.setVisibility(View.GONE);
            refreshExpandableList.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        }
        else 
        {
            emptyView.setVisibility(View.VISIBLE);
            refreshExpandableList.setVisibility(View.GONE);
        }
       
    }

    @Override
    public void onClick(View v)
    {
        int id =  v.getId();
        
        // Tapping the already selected tab does nothing, which also keeps selectTab from repeating
        // its empty-list refresh.
        if(currentFunctionId == id)
        {
            return;
        }
        // Switching tabs only swaps which list is visible. The empty view changes only through
        // selectTab and the result callbacks.
        if (R.id.txt_function_left == id) 
        {
            currentFunctionId = id;
            selectTab(id);
            refreshListView.setVisibility(View.GONE);
            refreshExpandableList.setVisibility(View.VISIBLE);
        }
        else if (R.id.txt_function_right == id)
        {
            currentFunctionId = id;
            selectTab(id);
            refreshListView.setVisibility(View.VISIBLE);
            refreshExpandableList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_personal_questions);
        super.onCreateContent(savedInstanceState);
        refreshExpandableList = (PullToRefreshExpandableListView) findViewById(R.id.ptr_courses_questions_list);
        emptyView = findViewById(R.id.layout_empty);
        expandableListView = refreshExpandableList.getRefreshableView();
        // Both adapters start on the presenter's current collections. hideDetailError later
        // rebinds the group adapter to whatever collections the presenter then holds.
        groupAdapter = new QuestionGroupAdapter(presenter.getMessages(),presenter.getReplyMessagesMap());
        setListAdapter(groupAdapter);
        
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_my_questions_list);
        listView = refreshListView.getRefreshableView();
        // This adapter takes the presenter itself rather than a list, and onDetailLoaded notifies
        // it after question results.
        questionAdapter = new StudentQuestionAdapter(presenter, this);
        listView.setAdapter(questionAdapter);
        
        form = (BaseForm) getParam();
        // The first message load starts here, before the tabs are wired up. Its result is shown
        // because currentFunctionId already starts on the left tab.
        loadQuestions();
        
        //设置没有默认的指示器
        refreshExpandableList.getRefreshableView().setGroupIndicator(null);
        leftTab = (TextView) findViewById(R.id.txt_function_left);
        rightTab = (TextView) findViewById(R.id.txt_function_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        // Highlights the course tab to match the initial currentFunctionId; the left branch of
        // selectTab sends no request.
        selectTab(R.id.txt_function_left);
        leftTab.setText("课程");
        rightTab.setText("问答");
    }

    /**
     * Groups are messages, and each group's children are the replies that replyMap holds for that
     * message.
     */
    class QuestionGroupAdapter extends BaseExpandableListAdapter
    {
        Map<MessagesB, List<ReplyMessagesB>> replyMap;
        List<MessagesB> messages;
        LayoutInflater inflater;

        public QuestionGroupAdapter(List<MessagesB> messages,
                                    Map<MessagesB, List<ReplyMessagesB>> replyMap)
        {
            super();
            this.replyMap = replyMap;
            this.messages = messages;
            inflater = 
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Stores the given references, keeping no copies of its own, and redraws the list.
         */
        public void updateData(List<MessagesB> messages,
                               Map<MessagesB, List<ReplyMessagesB>> replyMap)
        {
            this.messages = messages;
            this.replyMap = replyMap;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            MessagesB messB = messages.get(groupPosition);
            // A message with no entry in replyMap has no children, so null is returned instead of
            // indexing into a missing list.
            if (replyMap.get(messB) == null)
            {
                return null;
            }
            return replyMap.get(messB).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Child and group ids are simply their positions.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView,
                                 ViewGroup parent)
        {
            // Child rows use the content layout and fill only the teacher, reply and time views of
            // the shared holder.
            ViewHolder2 holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_studentquestions_cont, null);
                holder = new ViewHolder2();
                holder.teacherView = 
                    (TextView) convertView.findViewById(R.id.txt_student_teacher_name);
                holder.replyView = 
                    (TextView) convertView.findViewById(R.id.txt_student_teacher_reply);
                holder.timeView = 
                    (TextView) convertView.findViewById(R.id.txt_student_question_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder2) convertView.getTag();
            }

            MessagesB messB = messages.get(groupPosition);
            // This assumes the group has replies. The list asks for children only up to
            // getChildrenCount, which is 0 for messages missing from replyMap.
            ReplyMessagesB replyMessB = replyMap.get(messB).get(childPosition);
            holder.teacherView.setText(replyMessB.getSender_nickname() + "回复：");
            holder.replyView.setText(replyMessB.getContent());
            holder.timeView.setText(replyMessB.getCreated_at_date());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // A group position past the end of the message list and a message without replies both
            // count as zero children.
            if (groupPosition >= messages.size())
            {
                return 0;
            }
            else
            {
                MessagesB messB = messages.get(groupPosition);
                if (replyMap.get(messB) != null)
                {
                    return replyMap.get(messB).size();
                }
                else
                {
                    return 0;
                }
            }
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return messages.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent)
        {
            ViewHolder2 holder = null;
            if (convertView == null)
            {
                // Group rows use the title layout and fill the name, question, time and
                // reply-badge views.
                convertView = inflater.inflate(R.layout.item_studentquestions_title, null);
                holder = new ViewHolder2();
                holder.nameView = 
                    (TextView) convertView.findViewById(R.id.txt_student_name);
                holder.questionView = 
                    (TextView) convertView.findViewById(R.id.txt_student_question);
                holder.timeView = 
                    (TextView) convertView.findViewById(R.id.txt_student_question_time);
                holder.hasReplyView = 
                    (TextView) convertView.findViewById(R.id.txt_student_question_hasreply);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder2) convertView.getTag();
            }
            MessagesB messB = messages.get(groupPosition);
            holder.nameView.setText(messB.getTitle());
            holder.questionView.setText(messB.getContent());
            holder.timeView.setText(messB.getCreated_at_date());
            // The reply badge follows the message's own reply field, not replyMap, so it can show
            // even when the group has no child rows.
            if (messB.getReply_messages() != null)
            {
                holder.hasReplyView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.hasReplyView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * One holder type serves both row layouts. Each row fills only the fields its layout has,
         * and timeView is found under the same id in both layouts.
         */
        class ViewHolder2
        {
            private TextView nameView;
            private TextView questionView;
            private TextView timeView;
            private TextView hasReplyView;
            private TextView teacherView;
            private TextView replyView;
        }

        @Override
        public int getGroupCount()
        {
            return messages.size();
        }

    }
}
