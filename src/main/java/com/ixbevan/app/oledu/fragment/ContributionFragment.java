/*
 * Shows a contribution ranking as a pull-to-refresh list whose header holds three podium slots. A
 * pull calls the adapter's refresh or loadMore, and the refreshing flag records which one ran.
 * That lets showRank, the RankView callback, tell a first page from a further page. On a first
 * page, the first three entries fill the header slots when their ranks are 1, 2 and 3, and any
 * remaining entries go to the adapter. The user id kept for each slot lets a tap on a podium
 * avatar open that user's details. The first load runs through lazyLoad, guarded by needsLoad.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.form.UserForm;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.bean.RankUserB;
import com.app.views.CircleImageView;
import com.app.yuewangame.DetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.RankListAdapter;
import com.ixbevan.app.oledu.presenter.RankUserPresenter;
import com.ixbevan.app.oledu.view.RankView;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜
 */
public class ContributionFragment extends BaseLazyFragment implements RankView, View.OnClickListener {
    PullToRefreshListView listView;
    /**
     * Built by createPresenter and shared with the adapter. showRank and onClick call methods on
     * it, so it must be set before they run.
     */
    RankUserPresenter presenter;
    RankListAdapter adapter;

    CircleImageView avatarImage1;
    CircleImageView avatarImage2;
    CircleImageView avatarImage3;
    TextView nicknameText1;
    TextView nicknameText2;
    TextView nicknameText3;
    TextView sexText1;
    TextView sexText2;
    TextView sexText3;
    ImageView gradeImage1;
    ImageView gradeImage2;
    ImageView gradeImage3;
    ImageView medalImage1;
    ImageView medalImage2;
    ImageView medalImage3;
    TextView hbText1;
    TextView hbText2;
    TextView hbText3;
    LinearLayout numLayout1;
    LinearLayout numLayout2;
    LinearLayout numLayout3;

    /**
     * Ids of the users shown in the three header slots. They are reset to 0 on each first page,
     * stay 0 while a slot is empty, and are read by onClick.
     */
    int userId1;
    int userId2;
    int userId3;

    /**
     * True for a pull-down or the first load and false for a pull-up. It starts true, so the first
     * response after loadData rebuilds the header.
     */
    private boolean refreshing = true;
    View dividerView;
    LinearLayout emptyLayout;
    /**
     * Passed to the adapter only when the adapter is built, so a later change to this field does
     * not reach that adapter.
     */
    String rankPeriod = "day";
    ImageLoader imageLoader;
    /**
     * One buffer reused by every showRank call. It is cleared at the start of each response and
     * handed to the adapter itself, not a copy.
     */
    List<RankUserB> rankUsers;

    boolean needsLoad; //第一次可见时加载

    @Override
    protected void lazyLoad() {
        // Both needsLoad and the inherited visible flag must be true. needsLoad is cleared before
        // loading, so repeated calls start at most one load each time the flag is set.
        if (needsLoad && visible) {
            needsLoad = false;
            loadData();
        }
    }


    private void setListeners() {
        // Setting refreshing before each request lets showRank treat the response as a first page
        // or as a further page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshing = true;
                adapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshing = false;
                adapter.loadMore();
            }
        });

        // All three avatars share onClick, which tells them apart by view id.
        avatarImage1.setOnClickListener(this);
        avatarImage2.setOnClickListener(this);
        avatarImage3.setOnClickListener(this);
    }

    private void loadData() {
        // Sends the same request as a pull-down. It relies on refreshing being true, as it is
        // initially, so the response is handled as a first page.
        adapter.refresh();
    }

    /**
     * Returns one podium slot to its empty look: rank badge, grade and medal hidden, default
     * avatar, blank texts. showRank calls it for all three slots before refilling them, so a slot
     * with no matching entry does not keep the previous user's data.
     */
    private void clearHeaderSlot(CircleImageView avatar, TextView nickname, TextView sex, ImageView grade,
                                 ImageView medal, TextView hb, LinearLayout num) {
        num.setVisibility(View.GONE);
        avatar.setImageResource(R.drawable.img_default_photo);
        nickname.setText("");
        sex.setText("");
        grade.setVisibility(View.GONE);
        medal.setVisibility(View.GONE);
        hb.setText("");
    }

    private void initContentViews() {
        rankUsers = new ArrayList<>();

        // The header is inflated without a parent and attached to the inner ListView below, so its
        // views are looked up on the header itself rather than through findView.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_cb_header
                , null);
        avatarImage1 = header.findViewById(R.id.img_cb_avater_1);
        avatarImage2 = header.findViewById(R.id.img_cb_avater_2);
        avatarImage3 = header.findViewById(R.id.img_cb_avater_3);
        nicknameText1 = header.findViewById(R.id.txt_contribution_nickname_1);
        nicknameText2 = header.findViewById(R.id.txt_contribution_nickname_2);
        nicknameText3 = header.findViewById(R.id.txt_contribution_nickname_3);
        sexText1 = header.findViewById(R.id.txt_contribution_sex_1);
        sexText2 = header.findViewById(R.id.txt_contribution_sex_2);
        sexText3 = header.findViewById(R.id.txt_contribution_sex_3);
        gradeImage1 = header.findViewById(R.id.img_contribution_grade_1);
        gradeImage2 = header.findViewById(R.id.img_contribution_grade_2);
        gradeImage3 = header.findViewById(R.id.img_contribution_grade_3);
        medalImage1 = header.findViewById(R.id.img_contribution_medal_1);
        medalImage2 = header.findViewById(R.id.img_contribution_medal_2);
        medalImage3 = header.findViewById(R.id.img_contribution_medal_3);
        hbText1 = header.findViewById(R.id.txt_contribution_hb_1);
        hbText2 = header.findViewById(R.id.txt_contribution_hb_2);
        hbText3 = header.findViewById(R.id.txt_contribution_hb_3);
        dividerView = header.findViewById(R.id.view_henggang);
        numLayout1 = header.findViewById(R.id.ll_num1);
        numLayout2 = header.findViewById(R.id.ll_num2);
        numLayout3 = header.findViewById(R.id.ll_num3);


        listView = (PullToRefreshListView) findView(R.id.listview_cb_content);
        emptyLayout = (LinearLayout) findView(R.id.ll_cb_null);
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);

        // The header is added before setAdapter, which is the order older Android releases require
        // for ListView header views.
        listView.getRefreshableView().addHeaderView(header);
        // BOTH enables pull-down and pull-up, which setListeners maps to refresh and loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RankListAdapter(getActivity(), presenter, listView.getRefreshableView(), rankPeriod);
        listView.setAdapter(adapter);


    }

    @Override
    public void showRank(RankUserP p) {

        // p.getUsers() must not be null. An empty list leaves rankUsers empty and leads to the
        // empty-page branch below.
        rankUsers.clear();

        if (p.getUsers().size() > 0) {
            rankUsers.addAll(p.getUsers());
        }

        // An empty response to a pull-down hides the list and header and shows the empty layout;
        // an empty pull-up page leaves the loaded rows in place.
        if (rankUsers.size() > 0) {
            // On a first page, the list and divider are shown, and all three slots and ids are
            // reset before being refilled from this response.
            if (refreshing) {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);

                userId1 = 0;
                userId2 = 0;
                userId3 = 0;
                clearHeaderSlot(avatarImage1, nicknameText1, sexText1, gradeImage1, medalImage1, hbText1, numLayout1);
                clearHeaderSlot(avatarImage2, nicknameText2, sexText2, gradeImage2, medalImage2, hbText2, numLayout2);
                clearHeaderSlot(avatarImage3, nicknameText3, sexText3, gradeImage3, medalImage3, hbText3, numLayout3);

                // At most three passes, because of the break at i == 2. A slot is filled only when
                // the entry's rank equals its position. For example, if the first entry has rank
                // 2, slot 1 is left empty.
                for (int i = 0; i < rankUsers.size(); i++) {
                    switch (i) {
                        case 0:
                            //第一名
                            if (rankUsers.get(i).getRank() == 1) {
                                userId1 = rankUsers.get(i).getId();
                                numLayout1.setVisibility(View.VISIBLE);
                                // Empty avatar, nickname and coin values leave the slot as
                                // cleared above. Empty grade and medal URLs hide those images.
                                if (!TextUtils.isEmpty(rankUsers.get(i).getAvatar_url())) {
                                    imageLoader.displayImage(rankUsers.get(i).getAvatar_url(), avatarImage1, R.drawable.img_default_photo);
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getNickname())) {
                                    nicknameText1.setText(rankUsers.get(i).getNickname());
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getSegment_image_small_url())) {
                                    gradeImage1.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(rankUsers.get(i).getSegment_image_small_url(), gradeImage1, R.drawable.details_classless);
                                } else {
                                    gradeImage1.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getMedal_image_url())) {
                                    medalImage1.setVisibility(View.VISIBLE);
                                    imageLoader.displayPlainImage(rankUsers.get(i).getMedal_image_url(), medalImage1);
                                } else {
                                    medalImage1.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(rankUsers.get(i).getHi_coin())) {
                                    hbText1.setText(rankUsers.get(i).getHi_coin());
                                }

                                presenter.setGenderAndCount(sexText1, rankUsers.get(i).getSex(),
                                        rankUsers.get(i).getAge());

                            }
                            break;
                        case 1:
                            //第二名
                            if (rankUsers.get(i).getRank() == 2) {
                                userId2 = rankUsers.get(i).getId();
                                numLayout2.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(rankUsers.get(i).getAvatar_url())) {
                                    imageLoader.displayImage(rankUsers.get(i).getAvatar_url(), avatarImage2, R.drawable.img_default_photo);
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getNickname())) {
                                    nicknameText2.setText(rankUsers.get(i).getNickname());
                                }

                                if (!TextUtils.isEmpty(rankUsers.get(i).getSegment_image_small_url())) {
                                    gradeImage2.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(rankUsers.get(i).getSegment_image_small_url(), gradeImage2, R.drawable.details_classless);
                                } else {
                                    gradeImage2.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getMedal_image_url())) {
                                    medalImage2.setVisibility(View.VISIBLE);
                                    imageLoader.displayPlainImage(rankUsers.get(i).getMedal_image_url(), medalImage2);
                                } else {
                                    medalImage2.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(rankUsers.get(i).getHi_coin())) {
                                    hbText2.setText(rankUsers.get(i).getHi_coin());
                                }

                                presenter.setGenderAndCount(sexText2, rankUsers.get(i).getSex(),
                                        rankUsers.get(i).getAge());
                            }
                            break;
                        case 2:
                            //第三名
                            if (rankUsers.get(i).getRank() == 3) {
                                userId3 = rankUsers.get(i).getId();
                                numLayout3.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(rankUsers.get(i).getAvatar_url())) {
                                    imageLoader.displayImage(rankUsers.get(i).getAvatar_url(), avatarImage3, R.drawable.img_default_photo);
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getNickname())) {
                                    nicknameText3.setText(rankUsers.get(i).getNickname());
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getHi_coin())) {
                                    hbText3.setText(rankUsers.get(i).getHi_coin());
                                }

                                if (!TextUtils.isEmpty(rankUsers.get(i).getSegment_image_small_url())) {
                                    gradeImage3.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(rankUsers.get(i).getSegment_image_small_url(), gradeImage3, R.drawable.details_classless);
                                } else {
                                    gradeImage3.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(rankUsers.get(i).getMedal_image_url())) {
                                    medalImage3.setVisibility(View.VISIBLE);
                                    imageLoader.displayPlainImage(rankUsers.get(i).getMedal_image_url(), medalImage3);
                                } else {
                                    medalImage3.setVisibility(View.GONE);
                                }

                                presenter.setGenderAndCount(sexText3, rankUsers.get(i).getSex(),
                                        rankUsers.get(i).getAge());
                            }
                            break;
                    }
                    if (i == 2) {
                        break;
                    }
                }

                // The adapter gets the rest only when more than three entries arrive. With three
                // or fewer, the adapter is not updated on a first page.
                if (rankUsers.size() > 3) {

                    // subList is a view backed by rankUsers, so it is copied first. Otherwise
                    // removeAll would query that view while changing the list under it and throw
                    // ConcurrentModificationException. With ten entries, the copy holds the first
                    // three and seven are left for the adapter. removeAll drops every element
                    // equal to one of the three, not only the first three positions.
                    List<RankUserB> rankUserBList = new ArrayList<>();
                    rankUserBList.addAll(rankUsers.subList(0, 3));

                    rankUsers.removeAll(rankUserBList);
                    adapter.setData(rankUsers);
                }

            } else {
                // A further page: every entry of the response goes to the adapter and none go to
                // the header.
                adapter.setData(rankUsers);
            }

        } else if (refreshing) {
            // An empty first page hides the list and divider and shows the empty layout.
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        }

        // Ends the pull indicator whichever branch ran.
        listView.onRefreshComplete();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Creates the presenter on the first call and returns that same instance afterwards.
        if (presenter == null) {
            presenter = new RankUserPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must exist before setListeners attaches to them. needsLoad is set last so that
        // lazyLoad can start the first load.
        initContentViews();
        setListeners();
        needsLoad = true;
        lazyLoad();
    }

    @Override
    public void onClick(View v) {
        // The details screen opens for any avatar tap. user_id is set only when the slot's id
        // differs from the id of presenter.getUserDetail(); otherwise the form keeps its default
        // user_id.
        UserForm userInfoForm = new UserForm();

        switch (v.getId()) {
            case R.id.img_cb_avater_1:
                if (presenter.getUserDetail().getId() != userId1) {
                    userInfoForm.user_id = userId1;
                }
                break;
            case R.id.img_cb_avater_2:
                if (presenter.getUserDetail().getId() != userId2) {
                    userInfoForm.user_id = userId2;
                }
                break;
            case R.id.img_cb_avater_3:
                if (presenter.getUserDetail().getId() != userId3) {
                    userInfoForm.user_id = userId3;
                }
                break;
        }
        goTo(DetailsActivity.class, userInfoForm);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. setRootView registers the view before onActivityCreated, where
        // findView looks up the list and the empty layout.
        View view = inflater.inflate(R.layout.fragment_contribution, null, false);
        setRootView(view);
        return view;
    }


    @Override
    public void requestDataFail(String message) {
        // Shows the failure message as a toast after the base handling.
        super.requestDataFail(message);
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Also stops the pull indicator whenever the base class reports a finished request,
        // independently of showRank.
        listView.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }
}
