/*
 * Shows one user's detail page for a game type: a header with avatar, cover image, rating, price,
 * order count and an optional voice clip, above a list of evaluations that pages in with
 * load-more. onCreateContent builds the views and reads the user id, type and source from the
 * passed OrderStatusForm. addViewAction wires the clicks and asks the presenter for the details.
 * The presenter answers through showSkillDetails, showEvaluationList and requestDataFinish. The
 * loaded details are kept in a field so the message and order buttons can reuse the nickname and
 * avatar.
 */
package com.jalvirio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.MessageChatForm;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.model.protocol.EvaluationListP;
import com.app.model.protocol.UserSkillDetailsP;
import com.app.model.protocol.bean.EvaluationInfoB;
import com.app.model.protocol.bean.SkillDetailsInfoB;
import com.app.service.VoicePlayer;
import com.app.views.CircleImageView;
import com.app.views.RatingBar;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.widget.VoiceMessageHolder;
import com.ixbevan.app.oledu.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.adapter.EvaluationAdapter;
import lib.game.presenter.UserSkillDetailsPresenter;
import lib.game.view.UserSkillDetailsView;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户档期明细
 */
public class UserSkillDerailsActivity extends YWBaseActivity implements UserSkillDetailsView {


    private CircleImageView avatarView;// 用户头像
    private CircleImageView gamePicView;// 显示的图
    private View audioLayout;// 录音布局

    private View ageSexLayout;
    private View userInfoLayout;// 用户资料

    private TextView userNameView, addressView, introduceView, ageView;// 用户名,地址，介绍,年龄
    private TextView gameNameView, unitPriceView, orderNumView, evaluationNumView;// 游戏名称，单价，订单数，评价数
    private ImageView sexView, segmentView; //性别标识，段位
    private RatingBar ratingBar;
    private TextView sendMsgView, submitView;// 发消息,发起约      
    private UserSkillDetailsPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Id of the user being shown; it is sent to the presenter, the chat form, the order form and
     * the profile form, and compared with the current user to decide whether the bottom bar
     * appears.
     */
    private int userId;// 用户id
    private int type = 0;// 游戏type
    private XRecyclerView recyclerView;
    private EvaluationAdapter adapter;
    /**
     * Stays null until the first successful showSkillDetails, so every click handler that reads it
     * checks for null first.
     */
    private SkillDetailsInfoB skillDetails;// 游戏明细
    /**
     * Source tag taken from the incoming form; the value "Userdetails" makes the user-info click
     * close this screen instead of opening a new profile.
     */
    private String clickFrom;// 跳转来源
    /**
     * Backing list handed to the adapter; evaluations from the first details response and from
     * later pages are appended through the adapter.
     */
    private List<EvaluationInfoB> evaluations = new ArrayList<>();

    private void initView() {
        recyclerView = findViewById(R.id.xRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(false);// 禁用下拉刷新
        recyclerView.setLoadingMoreEnabled(true);// 打开加载更多
        // The whole profile block is inflated as a RecyclerView header, so it scrolls together
        // with the evaluation rows below it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_user_skill_details_header,
                getRootView(), false);
        recyclerView.addHeaderView(headerView);// 添加头部

        avatarView = (CircleImageView) headerView.findViewById(R.id.img_avatar);
        gamePicView = (CircleImageView) headerView.findViewById(R.id.img_game_pic);
        // 设置圆角
        gamePicView.setRoundCorner(5, 5);
        avatarView.setRoundCorner(5, 5);
        audioLayout = headerView.findViewById(R.id.layout_audio);

        ageSexLayout = headerView.findViewById(R.id.layout_age_sex);
        userNameView = (TextView) headerView.findViewById(R.id.tv_userName);

        userInfoLayout = headerView.findViewById(R.id.layout_user_info);
        addressView = (TextView) headerView.findViewById(R.id.tv_adrress);
        introduceView = (TextView) headerView.findViewById(R.id.tv_introduce);
        ageView = (TextView) headerView.findViewById(R.id.tv_age);

        gameNameView = (TextView) headerView.findViewById(R.id.tv_gameName);
        segmentView = (ImageView) headerView.findViewById(R.id.tv_user_segment);
        unitPriceView = (TextView) headerView.findViewById(R.id.tv_unit_price);
        orderNumView = (TextView) headerView.findViewById(R.id.tv_order_total_num);
        evaluationNumView = (TextView) headerView.findViewById(R.id.tv_total_evaluation);

        // The message and order buttons are looked up on the activity layout, not the header, so
        // they stay fixed while the list scrolls.
        sendMsgView = (TextView) findViewById(R.id.tv_sendmsg);
        submitView = (TextView) findViewById(com.app.hx.R.id.tv_submit);
        ratingBar = (RatingBar) headerView.findViewById(R.id.ratingbar);
        ratingBar.setClickable(false);// 不可编辑
        sexView = (ImageView) headerView.findViewById(R.id.img_sex);
        imageLoader = new ImageLoader(R.drawable.img_load_default);

        adapter = new EvaluationAdapter(evaluations);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public UserSkillDetailsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserSkillDetailsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showSkillDetails(UserSkillDetailsP userSkillDetailsP) {
        // The details object is stored before the null check, so a response without details leaves
        // the field null and nothing in the header changes.
        skillDetails = userSkillDetailsP.getDetail();
        if (skillDetails == null) return;
        // With at most 20 evaluations, load-more is turned off. For example, 15 evaluations
        // disables paging, while 21 keeps it on so the presenter can fetch more.
        if (userSkillDetailsP.getDetail().getEvaluation_num() <= 20) {
            recyclerView.setLoadingMoreEnabled(false);
        }

        // Each image is requested only when its URL is non-empty; otherwise the view keeps its
        // layout default.
        if (!TextUtils.isEmpty(skillDetails.getAvatar_small_url())) {
            imageLoader.display(skillDetails.getAvatar_small_url(), avatarView);
        }
        if (!TextUtils.isEmpty(skillDetails.getSurface_image_small_url())) {
            imageLoader.display(skillDetails.getSurface_image_small_url(), gamePicView);
        }

        ratingBar.setStar(skillDetails.getScore());
        userNameView.setText(skillDetails.getNickname());
        unitPriceView.setText(skillDetails.getUnitPrice());
        gameNameView.setText(skillDetails.getNickname());
        orderNumView.setText(skillDetails.getOrder_num() + "");
        if (!TextUtils.isEmpty(skillDetails.getSegment_image_url())) {
            imageLoader.display(skillDetails.getSegment_image_url(), segmentView);
        }


        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("")
                .append("")
                .append(skillDetails.getEvaluation_num())
                .append(")");
        evaluationNumView.setText(stringBuffer.toString());

        // The voice row is shown only when a voice file exists. The holder is given the URL, the
        // duration and the row to bind playback.
        if (!TextUtils.isEmpty(skillDetails.getVoice_file_url())) {
            audioLayout.setVisibility(View.VISIBLE);
            new VoiceMessageHolder(skillDetails.getVoice_file_url(), skillDetails.getVoice_time(), audioLayout);
        }

        // 添加评价列表
        if (skillDetails.getPlay_with_evaluations() != null) {
            adapter.appendItems(skillDetails.getPlay_with_evaluations());
        }

        if (skillDetails.getCity_name() != null) {
            addressView.setText(skillDetails.getCity_name());
        }
        if (skillDetails.getIntroduce() != null) {
            introduceView.setText(skillDetails.getIntroduce());
        }

        // Sex 0 picks the women background and icon; any other value falls through to the men
        // styling.
        if (skillDetails.getSex() == 0) {
            ageSexLayout.setBackgroundResource(R.drawable.bg_sex_women);
            sexView.setImageResource(R.drawable.img_cb_women);
        } else {
            ageSexLayout.setBackgroundResource(R.drawable.bg_sex_men);
            sexView.setImageResource(R.drawable.img_cb_men);
        }
        // Zero or a negative age leaves the age text blank instead of showing the number.
        if (skillDetails.getAge() > 0) {
            ageView.setText(skillDetails.getAge() + "");
        } else {
            ageView.setText("");
        }
        // The bottom action bar is shown only when the viewed user is not the signed-in user, so
        // users cannot message or order themselves.
        if (userId != ControllerFacade.getFansController().getCurrentUser().getId()) {// 不是自己的详情
            findViewById(com.app.hx.R.id.layout_bottom).setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen was opened from a user details page, finishing returns there
                // instead of stacking another profile screen.
                if (!TextUtils.isEmpty(clickFrom) && clickFrom.equals("Userdetails")) {// 跳转来源
                    finish();
                } else {// 跳转到个人中心
                    UserForm userForm = new UserForm();
                    userForm.user_id = userId;
                    goTo(DetailsActivity.class, userForm);
                }

            }
        });
        sendMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 发送消息  
                MessageChatForm chatForm = new MessageChatForm();
                if (skillDetails != null) {
                    chatForm.toNickName = skillDetails.getNickname();
                    chatForm.toUserId = String.valueOf(userId);
                    chatForm.toUserAvatar = skillDetails.getAvatar_small_url();
                    goTo(ChatActivity.class, chatForm);
                }

            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 发起约 跳转到约单界面
                // Pre-fills the order screen with the receiver's id, the game type, the avatar and
                // the nickname so the user does not re-enter them.
                OrderStatusForm orderForm = new OrderStatusForm();
                orderForm.order_receive_UserId = userId;
                orderForm.type = type;
                if (skillDetails != null) {
                    orderForm.receive_user_avatar = skillDetails.getAvatar_small_url();
                    orderForm.receive_order_userName = skillDetails.getNickname();
                    goTo(CreateOrderActivity.class, orderForm);
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {

                // Asks the presenter for the next page of evaluations; results arrive in
                // showEvaluationList.
                presenter.loadMore();
            }
        });
        // Starts the first details request for the current type and user id; the reply is
        // delivered to showSkillDetails.
        presenter.loadSkillDetails(type, userId);

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // initView runs before the superclass call, so the header views and the adapter exist
        // before the base setup continues.
        setContentView(R.layout.activity_user_skill_details);
        initView();
        super.onCreateContent(savedInstanceState);
        setLeftFinishIcon();
        setTitle("");
        // A missing form shows a toast and returns early, leaving userId and type at their
        // defaults of 0.
        OrderStatusForm form = (OrderStatusForm) getParam();
        if (form == null) {
            showToast("");
            return;
        }
        userId = form.order_receive_UserId;
        type = form.type;
        clickFrom = form.click_from;


    }

    @Override
    protected void onDestroy() {
        // Stops the shared voice player so a clip started from this page does not keep playing
        // after the screen is destroyed.
        super.onDestroy();
        VoicePlayer.get().stop();
    }

    @Override
    public void showEvaluationList(EvaluationListP evaluationListP) {
        // Appends the new page to the evaluations already shown; a null page adds nothing.
        if (evaluationListP.getPlay_with_evaluations() != null) {
            adapter.appendItems(evaluationListP.getPlay_with_evaluations());
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the list's loading state once any request finishes, so the load-more footer can
        // trigger again.
        recyclerView.refreshComplete();

    }
}
