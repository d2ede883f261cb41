/*
 * Shows one answer's header (title, answer count, author, avatar, text and like state) above a
 * pull-to-refresh list of courses held by AnswerCoursePresenter. onCreateView inflates the layout,
 * adds the header row, sets the adapter and binds the header fields; initViews then fills those
 * fields from the AnswerB given to the constructor, so it relies on onCreateView having run first.
 * The course list is reloaded on resume, on pull-down and when the page becomes visible with no
 * courses, and pull-up loads more. A like tap only sends a request, and showLoginResult flips the
 * local like state when the response arrives.
 */
package com.ixbevan.app.oledu.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.form.BaseForm;
import com.app.model.protocol.bean.AnswerB;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.adapter.CourseListAdapter;
import com.ixbevan.app.oledu.presenter.AnswerCoursePresenter;
import com.ixbevan.app.oledu.view.LoginView;

import app.base.ProgressDialogFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

@SuppressLint("ValidFragment")
public class AnswerDetailFragment extends ProgressDialogFragment implements LoginView {

    /**
     * Created lazily in createPresenter and shared by the refresh listener, the item click handler
     * and the like button, all of which use it unguarded.
     */
    private AnswerCoursePresenter presenter;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CourseListAdapter adapter;
    private View headView;
    private TextView nicknameView,contentView,likeNumView,titleView,countView;
    private ImageView likeIcon;
    private TextView goodView;
    private CircleImageView avatarView;
    /**
     * Stays null until onCreateView, so initViews must not run before the view is built.
     */
    private ImageLoader imageLoader=null;
    private AnswerB answer;
    /**
     * Local copy of the like state, seeded from the answer in initViews and flipped on every like
     * response; the AnswerB itself is never updated here.
     */
    private boolean liked = false;
    protected boolean created = false;//是否create过
    private LinearLayout likeLayout;
    private String answerCount;
    private int position = 0;

    private String header,subtitle;

    @SuppressLint("ValidFragment")
    public AnswerDetailFragment(String header,String subtitle,String answerCount,AnswerB answer,int position) {

        this.answer = answer;
        this.header=header;
        this.answerCount=answerCount;
        this.subtitle=subtitle;
        this.position = position;
    }

    /**
     * Both directions query by the same answer id: pull-down calls reloadAnswers and pull-up calls
     * loadAnswers.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.reloadAnswers(answer.getId());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadAnswers(answer.getId());
        }
    };

    @Override
    protected BasePresenter2 createPresenter() {
        if(presenter == null)
            presenter = new AnswerCoursePresenter(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the refresh list's own header and row 1 the header view added in
                // onCreateView, so courses start at row 2 and map to index position - 2. For
                // example, tapping row 3 opens course index 1.
                if(position>=2){
                    CoursesB coursesB = presenter.getCourses().get(position-2);
                    BaseForm form = new BaseForm();
                    // parseInt throws NumberFormatException if course_id is not a plain integer
                    // string.
                    form.setId(Integer.parseInt(coursesB.getCourse_id()));

                    goTo(CourseActivity.class,form);
                }
            }
        });

        // Seeding liked here means the first like response toggles away from the answer's stored
        // state.
        liked = answer.isIs_like();
        // The liked and not-liked colour pairs here match the ones showLoginResult applies, so
        // both paths render the same look.
        if(answer.isIs_like()){
            likeNumView.setTextColor(Color.parseColor("#FE747F"));
            goodView.setTextColor(Color.parseColor("#FE747F"));
            likeIcon.setSelected(answer.isIs_like());
        }else{
            likeIcon.setSelected(answer.isIs_like());
            likeNumView.setTextColor(Color.parseColor("#999999"));
            goodView.setTextColor(Color.parseColor("#999999"));
        }
        titleView.setText(answer.getTitle());
        // For example, answerCount "5" shows 共5个回答.
        countView.setText("共"+answerCount+"个回答");
        nicknameView.setText(answer.getNickname());
        contentView.setText(answer.getContent());
        likeNumView.setText(AppUtils.formatCount(answer.getLike_num()));
        // With an empty URL nothing is loaded and the avatar keeps whatever the layout provides.
        if (!TextUtils.isEmpty(answer.getAvatar_small_url()))
            imageLoader.loadImage(answer.getAvatar_small_url(),avatarView);

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No visual change happens here; the icon and count update only when
                // showLoginResult is called with the server's reply.
                presenter.likeCourse(answer.getId());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUserVisibleHint can be called before onCreate, so this flag keeps it from loading
        // before the fragment exists.
        created = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_classificationanswer,null);
        setRootView(rootView);

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_koalaquedetails_list);
        // BOTH enables pull-down and pull-up, so both refreshListener callbacks can fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(refreshListener);
        listView = refreshListView.getRefreshableView();
        imageLoader = new ImageLoader(R.mipmap.test_image);

        headView  = LayoutInflater.from(getContext()).inflate(R.layout.activity_koalaquedetails_head,null);
        // The header is added before setAdapter, which older Android versions require, and it
        // occupies row 1 in click positions.
        listView.addHeaderView(headView);
        adapter = new CourseListAdapter(presenter,getContext());

        listView.setAdapter(adapter);
        // Binding must happen here because initViews and showLoginResult use these fields without
        // null checks.
        bindHeadViews(headView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so returning from CourseActivity refreshes the list.
        presenter.reloadAnswers(answer.getId());
    }


    private void bindHeadViews(View headView) {
        nicknameView = (TextView) headView.findViewById(R.id.txt_koaladetails_headname);
        contentView = (TextView) headView.findViewById(R.id.txt_koaladetails_headcontent);
        likeNumView = (TextView) headView.findViewById(R.id.txt_koaladetails_headnum);
        avatarView = (CircleImageView) headView.findViewById(R.id.imgView_koaladetails_headicon);
        goodView = (TextView) headView.findViewById(R.id.txt_koaladetails_headgood);
        likeIcon = (ImageView) headView.findViewById(R.id.imgView_koaladetails_headlike);
        titleView = (TextView) headView.findViewById(R.id.txt_koaladetails_headtitle);
        countView= (TextView) headView.findViewById(R.id.txt_koaladetails_num);
        likeLayout= (LinearLayout) headView.findViewById(R.id.li_koaladetails_like);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Stops the pull indicator as well as the dialog, whichever way the request was started.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
        // Hides the whole list, header included, until onLoginSuccess makes it visible again.
        listView.setVisibility(View.GONE);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible after onCreate and has no courses yet, so
        // swiping back to a filled page does not reload it.
        if(isVisibleToUser && created && presenter.getCourses().size() == 0)
            presenter.reloadAnswers(answer.getId());
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showCancelableProgress("正在加载",false);
    }

    @Override
    public void showLoginError(String error) {
        showToast(error);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoginResult(String message, String like) {
        showToast(message);
        likeNumView.setText(AppUtils.formatCount(like));
        if (liked) {
            liked = !liked;
            likeIcon.setSelected(liked);
            likeNumView.setTextColor(Color.parseColor("#999999"));
            goodView.setTextColor(Color.parseColor("#999999"));
        } else {
            liked = !liked;
            likeIcon.setSelected(liked);
            likeNumView.setTextColor(Color.parseColor("#FE747F"));
            goodView.setTextColor(Color.parseColor("#FE747F"));
        }

    }

    @Override
    public void onLoginSuccess() {
        // Reverses the GONE set by requestDataFail.
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }


}
