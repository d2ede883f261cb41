/*
 * Loads pages of a couple ranking through ApiServiceImpl and splits each first page between a
 * header view and the view's list. requestData builds a fresh callback, then does one of three
 * things: asks for the first page, posts a finish message when the last page is already loaded, or
 * passes the previous CoupleP so the next page is fetched. The callback either shows the empty
 * view or hands the data to bindCoupleData. bindCoupleData binds up to three leading entries into
 * the header rows via bindTopUsers and forwards the rest to onCoupleData. createTopView must run
 * before any data arrives, since binding writes into the views it looks up.
 */
package com.app.chatRoom.ranking;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.view.BaseView;
import com.app.chatRoom.widget.ClickListenerSpan;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.JsBridgeController;
import com.app.form.UserForm;
import com.app.model.protocol.CoupleP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CoupleB;
import com.app.views.CircleImageView;
import core.mvp.presenter.BasePresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoupleTopPresenter extends BasePresenter implements View.OnClickListener {

    Context context;
    /**
     * Section inside the inflated header; hidden when a response has no entries and made visible
     * again whenever data is bound.
     */
    View topView;

    /**
     * Left avatars show a pair's sponsor and right avatars the pursuer; each carries that user's
     * id as its tag for onClick.
     */
    private CircleImageView avatarLeft1;
    private CircleImageView avatarRight1;
    private CircleImageView avatarLeft2;
    private CircleImageView avatarRight2;
    private CircleImageView avatarLeft3;
    private CircleImageView avatarRight3;

    private TextView nameLeft1;
    private TextView nameRight1;
    private TextView nameLeft2;
    private TextView nameRight2;
    private TextView nameLeft3;
    private TextView nameRight3;

    private ImageView levelImageLeft1;
    private ImageView levelImageLeft2;
    private ImageView levelImageLeft3;
    private ImageView medalImageLeft1;
    private ImageView medalImageLeft2;
    private ImageView medalImageLeft3;
    private ImageView levelImageRight1;
    private ImageView levelImageRight2;
    private ImageView levelImageRight3;
    private ImageView medalImageRight1;
    private ImageView medalImageRight2;
    private ImageView medalImageRight3;


    /**
     * Row 1's value text is hidden when the value is empty, while rows 2 and 3 keep their previous
     * text in that case.
     */
    private TextView valueText1;
    private TextView valueText2;
    private TextView valueText3;

    /**
     * Row 1 is only ever made visible; rows 2 and 3 are hidden at the start of each header bind.
     */
    private View rowTop1View;
    private View rowTop2View;
    private View rowTop3View;

    private ImageLoader imageLoader;

    /**
     * Rebuilt on every bindCoupleData call, but filled only on a first-page load with the entries
     * placed in the header.
     */
    private List<CoupleB> users;
    /**
     * Last non-empty response, used as the paging cursor in requestData; its users list is the
     * same list that bindCoupleData trims.
     */
    private CoupleP coupleData;
    private ApiServiceImpl controller;
    /**
     * Replaced by initCallback on every request.
     */
    private DataCallback<CoupleP> dataCallback = null;
    /**
     * Set by requestData(true) and cleared once a first page has filled the header, so later pages
     * go entirely to the list.
     */
    private boolean firstPageLoad = false;
    CoupleRankView rankView;

    /**
     * Binds to one rank view for the presenter's lifetime; getView returns it and every response
     * is reported back to it.
     */
    public CoupleTopPresenter(CoupleRankView rankView) {
        this.rankView = rankView;
        controller = ApiServiceImpl.getInstance();
        imageLoader = new ImageLoader(0);
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates the presenter; any message, whatever its what value, just ends the view's pending
     * request.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            rankView.requestDataFinish();
        };
    };


    /**
     * Splits a page between header and list by its size and firstPageLoad. With ten entries on a
     * first page, the first three are copied, removed from the response's own list and bound to
     * the header, and the seven left go to onCoupleData. With two entries on a first page, both go
     * to the header and the list is not updated. On later pages everything goes to the list. The
     * rank text and the header's visibility are refreshed in every case.
     */
    private void bindCoupleData(CoupleP couple) {
        users = new ArrayList<CoupleB>();
        if (couple.getUsers().size() > 3) {
            if (firstPageLoad) {
                users.addAll(couple.getUsers().subList(0, 3));
                // removeAll changes the response in place, so coupleData, which is the same
                // object, also loses these entries.
                couple.getUsers().removeAll(users);
                bindTopUsers(users);
                firstPageLoad = false;
            }
            rankView.onCoupleData(couple);
        } else if (firstPageLoad) {
            users.addAll(couple.getUsers().subList(0,couple.getUsers().size()));
            bindTopUsers(users);
            firstPageLoad = false;
        } else {
            rankView.onCoupleData(couple);
        }
        showRankText(couple.getCurrent_rank_text());
        topView.setVisibility(View.VISIBLE);
    }


    /**
     * A response that checkCallbackData rejects only ends the view's request. An accepted one with
     * null or empty users shows the empty view and hides the header without replacing coupleData,
     * so paging keeps the previous cursor.
     */
    private void initCallback() {
        dataCallback = new DataCallback<CoupleP>() {
            @Override
            public void dataCallback(CoupleP object) {
                if (checkCallbackData(object, false)) {
                    if (object.getUsers() == null || object.getUsers().size() <= 0) {
                        rankView.getEmptyView().setVisibility(View.VISIBLE);
                        topView.setVisibility(View.GONE);
                    } else {
                        coupleData = object;
                        bindCoupleData(object);
                    }
                    rankView.requestDataFinish();
                } else {
                    rankView.requestDataFinish();
                }
            }
        };
    }

    /**
     * Appends a suffix whose last five characters become a tappable span that opens the rank
     * guide. The suffix is six characters, a space plus five, so a 5-character rank text gives an
     * 11-character string with the span over 6 to 11, leaving the space plain. An empty or null
     * text leaves the view's current text untouched.
     */
    private void showRankText(String rankText) {
        TextView curRankView = rankView.getCurrentRankView();
        if (!TextUtils.isEmpty(rankText)) {
            StringBuffer str = new StringBuffer(rankText);
            str.append(" 如何上榜?");
            SpannableString spanableInfo = new SpannableString(str.toString());
            int start = str.length() - 5;
            spanableInfo.setSpan(new ClickListenerSpan(rankGuideListener), start, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            curRankView.setText(spanableInfo);
            // LinkMovementMethod is what makes a TextView deliver taps to clickable spans in its
            // text.
            curRankView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Index 0, 1 and 2 fill rows 1, 2 and 3. The final block has no index check, so any entry past
     * index 2 would also be written into row 3. Rows 2 and 3 are hidden first and shown again
     * only when an entry fills them. An empty nickname keeps the text already in the name view.
     */
    private void bindTopUsers(List<CoupleB> users) {
        CoupleB user = null;
        rowTop2View.setVisibility(View.GONE);
        rowTop3View.setVisibility(View.GONE);
        for (int i = 0; i < users.size(); i++) {
            user = users.get(i);
            if (i == 0) {
                // Row 1 is shown here but never hidden, so it stays visible once any header has
                // been bound.
                rowTop1View.setVisibility(View.VISIBLE);
                // An empty avatar URL skips the load, leaving whatever image the view already
                // held.
                if (!TextUtils.isEmpty(user.getSponsor().getAvatar_small_url())) {
                    imageLoader.displayImage(user.getSponsor().getAvatar_small_url(), avatarLeft1);
                }
                if (!TextUtils.isEmpty(user.getPursuer().getAvatar_small_url())) {
                    imageLoader.displayImage(user.getPursuer().getAvatar_small_url(), avatarRight1);
                }

                if (!TextUtils.isEmpty(user.getSponsor().getNickname())) {
                    nameLeft1.setText(user.getSponsor().getNickname());
                }

                if (!TextUtils.isEmpty(user.getPursuer().getNickname())) {
                    nameRight1.setText(user.getPursuer().getNickname());
                }

                // Only row 1 prefixes the value with a fixed rank label, and only row 1 hides the
                // value view when the value is empty.
                if(!TextUtils.isEmpty(user.getCouple_value_text())){
                    valueText1.setVisibility(View.VISIBLE);
                    valueText1.setText("第一名"+"   "+user.getCouple_value_text());
                }else {
                    valueText1.setText("");
                    valueText1.setVisibility(View.GONE);
                }

                // Level badges load through displayImageWithPlaceholder with details_classless; an
                // empty URL hides the badge instead.
                if (!TextUtils.isEmpty(user.getSponsor().getSegment_image_small_url())) {
                    levelImageLeft1.setVisibility(View.VISIBLE);
                    imageLoader.displayImageWithPlaceholder(user.getSponsor().getSegment_image_small_url(),
                            levelImageLeft1,R.drawable.details_classless);
                }else {
                    levelImageLeft1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(user.getPursuer().getSegment_image_small_url())) {
                    levelImageRight1.setVisibility(View.VISIBLE);
                    imageLoader.displayImageWithPlaceholder(user.getPursuer().getSegment_image_small_url(),
                            levelImageRight1,R.drawable.details_classless);
                }else {
                    levelImageRight1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(user.getSponsor().getMedal_image_url())) {
                    medalImageLeft1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(user.getSponsor().getMedal_image_url(), medalImageLeft1);
                }else {
                    medalImageLeft1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(user.getPursuer().getMedal_image_url())) {
                    medalImageRight1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(user.getPursuer().getMedal_image_url(), medalImageRight1);
                }else {
                    medalImageRight1.setVisibility(View.GONE);
                }

                // onClick casts these tags back to Integer to find whose details to open.
                avatarLeft1.setTag(user.getSponsor().getId());
                avatarRight1.setTag(user.getPursuer().getId());

                avatarLeft1.setOnClickListener(this);
                avatarRight1.setOnClickListener(this);
                // Stops after a single entry; otherwise continue skips the row 2 and 3 blocks
                // below for this index.
                if (users.size() == 1){
                    break;
                }
                continue;
            }
            if (i == 1) {
                rowTop2View.setVisibility(View.VISIBLE);
                // Borders are set again on every bind, in one colour for row 2 and another for row
                // 3.
                avatarLeft2.setBorder(Color.parseColor("#FFAC71"), 2);
                avatarRight2.setBorder(Color.parseColor("#FFAC71"), 2);
                if (!TextUtils.isEmpty(user.getSponsor().getAvatar_small_url())) {
                    imageLoader.displayImage(user.getSponsor().getAvatar_small_url(), avatarLeft2);
                }
                if (!TextUtils.isEmpty(user.getPursuer().getAvatar_small_url())) {
                    imageLoader.displayImage(user.getPursuer().getAvatar_small_url(), avatarRight2);
                }
                if (!TextUtils.isEmpty(user.getSponsor().getNickname())) {
                    nameLeft2.setText(user.getSponsor().getNickname());
                }

                if (!TextUtils.isEmpty(user.getPursuer().getNickname())) {
                    nameRight2.setText(user.getPursuer().getNickname());
                }
                if(!TextUtils.isEmpty(user.getCouple_value_text())){
                    valueText2.setText(user.getCouple_value_text());
                }
                if (!TextUtils.isEmpty(user.getSponsor().getSegment_image_small_url())) {
                    levelImageLeft2.setVisibility(View.VISIBLE);
                    imageLoader.displayImageWithPlaceholder(user.getSponsor().getSegment_image_small_url(),
                            levelImageLeft2,R.drawable.details_classless);
                } else {
                    levelImageLeft2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(user.getPursuer().getSegment_image_small_url())) {
                    levelImageRight2.setVisibility(View.VISIBLE);
                    imageLoader.displayImageWithPlaceholder(user.getPursuer().getSegment_image_small_url(),
                            levelImageRight2,R.drawable.details_classless);
                } else {
                    levelImageRight2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(user.getSponsor().getMedal_image_url())) {
                    medalImageLeft2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(user.getSponsor().getMedal_image_url(), medalImageLeft2);
                } else {
                    medalImageLeft2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(user.getPursuer().getMedal_image_url())) {
                    medalImageRight2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(user.getPursuer().getMedal_image_url(), medalImageRight2);
                } else {
                    medalImageRight2.setVisibility(View.GONE);
                }
                avatarLeft2.setTag(user.getSponsor().getId());
                avatarRight2.setTag(user.getPursuer().getId());
                avatarLeft2.setOnClickListener(this);
                avatarRight2.setOnClickListener(this);

                if (users.size() == 2){
                    break;
                }
                continue;
            }
            rowTop3View.setVisibility(View.VISIBLE);
            avatarLeft3.setBorder(Color.parseColor("#849CFF"), 2);
            avatarRight3.setBorder(Color.parseColor("#849CFF"), 2);
            if (!TextUtils.isEmpty(user.getSponsor().getAvatar_small_url())) {
                imageLoader.displayImage(user.getSponsor().getAvatar_small_url(), avatarLeft3);
            }
            if (!TextUtils.isEmpty(user.getPursuer().getAvatar_small_url())) {
                imageLoader.displayImage(user.getPursuer().getAvatar_small_url(), avatarRight3);
            }
            if (!TextUtils.isEmpty(user.getSponsor().getNickname())) {
                nameLeft3.setText(user.getSponsor().getNickname());
            }

            if (!TextUtils.isEmpty(user.getPursuer().getNickname())) {
                nameRight3.setText(user.getPursuer().getNickname());
            }
            if(!TextUtils.isEmpty(user.getCouple_value_text())){
                valueText3.setText(user.getCouple_value_text());
            }
            if (!TextUtils.isEmpty(user.getSponsor().getSegment_image_small_url())) {
                levelImageLeft3.setVisibility(View.VISIBLE);
                imageLoader.displayImageWithPlaceholder(user.getSponsor().getSegment_image_small_url(),
                        levelImageLeft3,R.drawable.details_classless);
            } else {
                levelImageLeft3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getPursuer().getSegment_image_small_url())) {
                levelImageRight3.setVisibility(View.VISIBLE);
                imageLoader.displayImageWithPlaceholder(user.getPursuer().getSegment_image_small_url(),
                        levelImageRight3,R.drawable.details_classless);
            } else {
                levelImageRight3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getSponsor().getMedal_image_url())) {
                medalImageLeft3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getSponsor().getMedal_image_url(), medalImageLeft3);
            } else {
                medalImageLeft3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getPursuer().getMedal_image_url())) {
                medalImageRight3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getPursuer().getMedal_image_url(), medalImageRight3);
            } else {
                medalImageRight3.setVisibility(View.GONE);
            }
            avatarLeft3.setTag(user.getSponsor().getId());
            avatarRight3.setTag(user.getPursuer().getId());
            avatarLeft3.setOnClickListener(this);
            avatarRight3.setOnClickListener(this);
        }
    }

    /**
     * Runs when the span added by showRankText is tapped, opening the couple rank guide through
     * the account controller's openUrl.
     */
    private View.OnClickListener rankGuideListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ControllerFacade.getAccountController().openUrl("url://m/users/rank_guide?type=couple");

        }
    };

    @Override
    public BaseView getView() {
        return rankView;
    }

    @Override
    public void onClick(View v) {
        // Tags come from the avatars bound in bindTopUsers; a view without a tag would make this
        // unboxing throw.
        int uid = (Integer) v.getTag();
        UserForm userForm = new UserForm();
        // Tapping one's own avatar leaves user_id unset, so the form names no other user; any
        // other id is passed on.
        if (uid != getCurrentUser().getId()) {
            userForm.user_id = uid;
        }
        ControllerFacade.getAccountController().onUserDetail(userForm);

    }

    public JsBridgeController getUserController() {
        return ControllerFacade.getAccountController();
    }

    /**
     * Current user's details as held by ApiServiceImpl; onClick compares tapped ids against its
     * id.
     */
    public UserDetailP getCurrentUser() {
        return controller.getUserDetail();
    }


    /**
     * startRequestData runs before any branch. A first-page request sends null and sets
     * firstPageLoad so the result fills the header. With coupleData at current_page 3 of
     * total_page 3, a later request posts a message and requestDataFinish runs without a network
     * call. At current_page 2 of 3, the previous CoupleP goes to getCoupleRankList to fetch the
     * next page.
     */
    public void requestData(boolean firstPage) {
        rankView.startRequestData();
        initCallback();
        if (firstPage) {
            firstPageLoad = true;
            // The rank type is read at request time, so a fragment's setRankType call made just
            // before a refresh applies here.
            controller.getCoupleRankList(rankView.getRankType(),
                    null, dataCallback);
        } else if (coupleData != null && coupleData.getCurrent_page() >= coupleData.getTotal_page()) {
            messageHandler.sendEmptyMessage(1);
        } else {
            controller.getCoupleRankList(rankView.getRankType(), coupleData, dataCallback);
        }
    }


    /**
     * Inflates the header with no parent and caches its widgets for bindTopUsers; it must run
     * before the first response is bound. Callers add the returned root as a list header, while
     * topView is a section inside it.
     */
    public View createTopView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_cp_rank_top, null);

        avatarLeft1 = (CircleImageView) view.findViewById(R.id.img_avater_left_1);
        avatarLeft2 = (CircleImageView) view.findViewById(R.id.img_avater_left_2);
        avatarLeft3 = (CircleImageView) view.findViewById(R.id.img_avater_left_3);
        avatarRight1 = (CircleImageView) view.findViewById(R.id.img_avater_right_1);
        avatarRight2 = (CircleImageView) view.findViewById(R.id.img_avater_right_2);
        avatarRight3 = (CircleImageView) view.findViewById(R.id.img_avater_right_3);
        nameLeft1 = (TextView) view.findViewById(R.id.txt_avater_left_1);
        nameLeft2 = (TextView) view.findViewById(R.id.txt_avater_left_2);
        nameLeft3 = (TextView) view.findViewById(R.id.txt_avater_left_3);
        nameRight1 = (TextView) view.findViewById(R.id.txt_avater_right_1);
        nameRight2 = (TextView) view.findViewById(R.id.txt_avater_right_2);
        nameRight3 = (TextView) view.findViewById(R.id.txt_avater_right_3);


        valueText1 = (TextView) view.findViewById(R.id.txt_cp_value_1);
        valueText2 = (TextView) view.findViewById(R.id.txt_cp_value_2);
        valueText3 = (TextView) view.findViewById(R.id.txt_cp_value_3);

        levelImageLeft1 = (ImageView) view.findViewById(R.id.icon_ranking_level_left_1);
        levelImageLeft2 = (ImageView) view.findViewById(R.id.icon_ranking_level_left_2);
        levelImageLeft3 = (ImageView) view.findViewById(R.id.icon_ranking_level_left_3);
        medalImageLeft1 = (ImageView) view.findViewById(R.id.icon_ranking_medal_left_1);
        medalImageLeft2 = (ImageView) view.findViewById(R.id.icon_ranking_medal_left_2);
        medalImageLeft3 = (ImageView) view.findViewById(R.id.icon_ranking_medal_left_3);

        levelImageRight1 = (ImageView) view.findViewById(R.id.icon_ranking_level_right_1);
        levelImageRight2 = (ImageView) view.findViewById(R.id.icon_ranking_level_right_2);
        levelImageRight3 = (ImageView) view.findViewById(R.id.icon_ranking_level_right_3);
        medalImageRight1 = (ImageView) view.findViewById(R.id.icon_ranking_medal_right_1);
        medalImageRight2 = (ImageView) view.findViewById(R.id.icon_ranking_medal_right_2);
        medalImageRight3 = (ImageView) view.findViewById(R.id.icon_ranking_medal_right_3);

        rowTop1View = view.findViewById(R.id.rl_cp_top_1);
        rowTop2View = view.findViewById(R.id.ll_cp_top_2);
        rowTop3View = view.findViewById(R.id.ll_cp_top_3);
        topView = view.findViewById(R.id.view_top);
        return view;
    }
}
