/*
 * Shows a ranking as a pull-to-refresh list: a header holds the top three users and the rows hold
 * the rest, loaded through RankListAdapter with rankType "total". initWidgets builds the views,
 * wires the listeners and arms pendingLoad, so the first load starts once the fragment is both
 * built and visible. Pull-down or pull-up sets refreshing and asks the adapter to refresh or load
 * more. Each page arrives in showRank, where refreshing decides whether it rebuilds header and
 * rows or goes straight to the adapter. Tapping a header avatar opens DetailsActivity for that
 * slot's user.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TotalContributionFragment extends BaseLazyFragment implements RankView,View.OnClickListener {
    /**
     * Created once by createPresenter and handed to the adapter. onClick compares slot ids with
     * presenter.getUserDetail().getId(), and showRank has it fill the gender and age text.
     */
    RankUserPresenter presenter;
    /**
     * Working copy of one page, cleared and refilled by every showRank. The same list object is
     * then passed to adapter.setRankList, minus its first three users on a refresh or whole on a
     * load-more.
     */
    List<RankUserB> rankUsers;
    PullToRefreshListView listView;
    RankListAdapter adapter;
    /**
     * Header widgets come in three slots, suffix 1 for rank 1 through 3 for rank 3, and
     * initContentViews finds all of them in layout_cb_header.
     */
    CircleImageView avatarImage1;
    CircleImageView avatarImage2;
    CircleImageView avatarImage3;
    ImageView gradeImage1;
    ImageView gradeImage2;
    ImageView gradeImage3;
    ImageView medalImage1;
    ImageView medalImage2;
    ImageView medalImage3;
    TextView nicknameText1;
    TextView nicknameText2;
    TextView nicknameText3;
    TextView sexText1;
    TextView sexText2;
    TextView sexText3;
    TextView hbText1;
    TextView hbText2;
    TextView hbText3;
    View dividerView;
    /**
     * One container per header slot; each refresh hides all three, then shows only the slots it
     * fills.
     */
    LinearLayout numLayout1;
    LinearLayout numLayout2;
    LinearLayout numLayout3;
    /**
     * Found in the fragment's root view rather than the header, and shown in the list's place when
     * a refresh brings no users.
     */
    LinearLayout emptyLayout;
    /**
     * Built with avatar_default_round as its default; avatar loads pass img_default_photo and
     * grade loads details_classless, while medal loads name no default.
     */
    ImageLoader imageLoader;
    /**
     * Ids behind the three header avatars. Each refresh resets them to 0 and sets an id only when
     * its slot is filled.
     */
    int userId1;
    int userId2;
    int userId3;
    /**
     * Passed to RankListAdapter in initContentViews. Changing it afterwards does not reach the adapter
     * that was already built.
     */
    String rankType = "total";
    /**
     * true:下拉刷新,false:上拉加载
     */
    private boolean refreshing = true;
    /**
     * Set true only by initWidgets and cleared by the lazyLoad call that starts the first load. A
     * visibility hint that comes before initWidgets finds it false and returns, so lazyLoad does
     * not reach the adapter before it exists.
     */
    boolean pendingLoad = false;

    /**
     * 下拉刷新,上拉加载
     */
    private void setupListeners() {
        // Mode.BOTH in initContentViews enables both callbacks: onPullDownToRefresh on pull-down and onPullUpToRefresh on pull-up.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before the request so that showRank handles the page that answers it as a
                // fresh first page.
                refreshing = true;
                adapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // false makes showRank pass the next page to the adapter without touching the
                // header.
                refreshing = false;
                adapter.loadMore();
            }
        });
        // The three avatars share this fragment's onClick, which tells them apart by view id.
        avatarImage1.setOnClickListener(this);
        avatarImage2.setOnClickListener(this);
        avatarImage3.setOnClickListener(this);
    }

    private void refreshData() {
        adapter.refresh();
    }

    /**
     * user_id is set only when the tapped slot's id differs from
     * presenter.getUserDetail().getId(); when they match, the form goes out with its default
     * user_id. A slot that the last refresh left empty holds id 0, so if the current id is 42,
     * tapping that slot sends user_id 0.
     */
    @Override
    public void onClick(View v) {
        UserForm form = new UserForm();
        switch (v.getId()) {
            case R.id.img_cb_avater_1:
                if (presenter.getUserDetail().getId() != userId1) {
                    form.user_id = userId1;
                }
                break;
            case R.id.img_cb_avater_2:
                if (presenter.getUserDetail().getId() != userId2) {
                    form.user_id = userId2;
                }
                break;
            case R.id.img_cb_avater_3:
                if (presenter.getUserDetail().getId() != userId3) {
                    form.user_id = userId3;
                }
                break;
        }
        goTo(DetailsActivity.class, form);
    }

    /**
     * Builds the header and finds the list and empty layout through findView. It then attaches the
     * header and a new RankListAdapter to the inner ListView; setupListeners depends on every
     * widget set here.
     */
    private void initContentViews() {
        rankUsers = new ArrayList<>();
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_cb_header, null);
        avatarImage1 = (CircleImageView) headerView.findViewById(R.id.img_cb_avater_1);
        avatarImage2 = (CircleImageView) headerView.findViewById(R.id.img_cb_avater_2);
        avatarImage3 = (CircleImageView) headerView.findViewById(R.id.img_cb_avater_3);

        nicknameText1 = (TextView) headerView.findViewById(R.id.txt_contribution_nickname_1);
        nicknameText2 = (TextView) headerView.findViewById(R.id.txt_contribution_nickname_2);
        nicknameText3 = (TextView) headerView.findViewById(R.id.txt_contribution_nickname_3);

        sexText1 = (TextView) headerView.findViewById(R.id.txt_contribution_sex_1);
        sexText2 = (TextView) headerView.findViewById(R.id.txt_contribution_sex_2);
        sexText3 = (TextView) headerView.findViewById(R.id.txt_contribution_sex_3);

        gradeImage1 = (ImageView) headerView.findViewById(R.id.img_contribution_grade_1);
        gradeImage2 = (ImageView) headerView.findViewById(R.id.img_contribution_grade_2);
        gradeImage3 = (ImageView) headerView.findViewById(R.id.img_contribution_grade_3);

        medalImage1 = (ImageView) headerView.findViewById(R.id.img_contribution_medal_1);
        medalImage2 = (ImageView) headerView.findViewById(R.id.img_contribution_medal_2);
        medalImage3 = (ImageView) headerView.findViewById(R.id.img_contribution_medal_3);

        hbText1 = (TextView) headerView.findViewById(R.id.txt_contribution_hb_1);
        hbText2 = (TextView) headerView.findViewById(R.id.txt_contribution_hb_2);
        hbText3 = (TextView) headerView.findViewById(R.id.txt_contribution_hb_3);

        dividerView = headerView.findViewById(R.id.view_henggang);
        numLayout1 = (LinearLayout) headerView.findViewById(R.id.ll_num1);
        numLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_num2);
        numLayout3 = (LinearLayout) headerView.findViewById(R.id.ll_num3);

        emptyLayout = (LinearLayout) findView(R.id.ll_cb_null);
        listView = (PullToRefreshListView) findView(R.id.listview_cb_content);
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);

        // The header goes in before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter takes presenter as it is now, so createPresenter must already have run.
        // refresh and loadMore from the listeners act through this adapter.
        adapter = new RankListAdapter(getActivity(), presenter, listView.getRefreshableView(), rankType);
        listView.setAdapter(adapter);
    }

    /**
     * Fragment可见且数据尚未加载时加载数据
     */
    @Override
    protected void lazyLoad() {
        // Both checks are needed. Trace: initWidgets runs while hidden, so pendingLoad is true but
        // visible is false and nothing loads. setUserVisibleHint(true) later reaches here through
        // onVisibleToUser, loads, and clears pendingLoad, so further hint changes do not reload. A
        // hint that comes before initWidgets returns because pendingLoad is still false.
        if (!pendingLoad || !visible) {
            return;
        }
        pendingLoad = false;
        refreshData();
    }

    /**
     * Handles one page of users. A non-empty page rebuilds header and rows when refreshing is true
     * and goes straight to the adapter when it is false; an empty page changes the view only on a
     * refresh.
     */
    @Override
    public void showRank(RankUserP rankUserP) {
        // 获取集合数据
        rankUsers.clear();
        // getUsers() is read without a null check, so the response must carry a list even when it
        // holds no users.
        if (rankUserP.getUsers().size() > 0) {
            rankUsers.addAll(rankUserP.getUsers());
        }
        if (rankUsers.size() > 0) {
            if (this.refreshing == true) {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
                // A header slot is filled only when the user at that index has the matching rank:
                // index 0 needs rank 1, index 1 rank 2, index 2 rank 3. Otherwise the slot is
                // reset and hidden.
                userId1 = 0;
                userId2 = 0;
                userId3 = 0;
                numLayout1.setVisibility(View.GONE);
                numLayout2.setVisibility(View.GONE);
                numLayout3.setVisibility(View.GONE);
                // Only indexes 0 to 2 do any work. The break once slot 3 is filled ends the scan;
                // otherwise the later indexes are passed over.
                for (int i = 0; i < rankUsers.size(); i++) {
                    if (i == 0) {
                        if (rankUsers.get(i).getRank() == 1) {
                            userId1 = rankUsers.get(i).getId();
                            numLayout1.setVisibility(View.VISIBLE);
                            // An empty field leaves its widget as it was. With no avatar URL the
                            // previous image stays, and with no nickname or coin value the
                            // previous text stays.
                            if (!TextUtils.isEmpty(rankUsers.get(i).getAvatar_url())) {
                                imageLoader.loadImageWithDefault(rankUsers.get(i).getAvatar_url(), avatarImage1, R.drawable.img_default_photo);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getNickname())) {
                                nicknameText1.setText(rankUsers.get(i).getNickname());
                            }
                            // Grade and medal images are hidden when their URL is empty, so a
                            // filled slot does not keep an earlier user's grade or medal.
                            if (!TextUtils.isEmpty(rankUsers.get(i).getSegment_image_small_url())) {
                                gradeImage1.setVisibility(View.VISIBLE);
                                imageLoader.loadImageWithDefault(rankUsers.get(i).getSegment_image_small_url(),
                                        gradeImage1, R.drawable.details_classless);
                            } else {
                                gradeImage1.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getMedal_image_url())) {
                                medalImage1.setVisibility(View.VISIBLE);
                                imageLoader.loadImage(rankUsers.get(i).getMedal_image_url(),
                                        medalImage1);
                            } else {
                                medalImage1.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getHi_coin())) {
                                hbText1.setText(rankUsers.get(i).getHi_coin());
                            }
                            presenter.setGenderAndCount(sexText1, rankUsers.get(i).getSex(), rankUsers.get(i).getAge());
                        }
                    }
                    if (i == 1) {
                        if (rankUsers.get(i).getRank() == 2) {
                            userId2 = rankUsers.get(i).getId();
                            numLayout2.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(rankUsers.get(i).getAvatar_url())) {
                                imageLoader.loadImageWithDefault(rankUsers.get(i).getAvatar_url(), avatarImage2, R.drawable.img_default_photo);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getNickname())) {
                                nicknameText2.setText(rankUsers.get(i).getNickname());
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getSegment_image_small_url())) {
                                gradeImage2.setVisibility(View.VISIBLE);
                                imageLoader.loadImageWithDefault(rankUsers.get(i).getSegment_image_small_url(),
                                        gradeImage2, R.drawable.details_classless);
                            } else {
                                gradeImage2.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getMedal_image_url())) {
                                medalImage2.setVisibility(View.VISIBLE);
                                imageLoader.loadImage(rankUsers.get(i).getMedal_image_url(),
                                        medalImage2);
                            } else {
                                medalImage2.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getHi_coin())) {
                                hbText2.setText(rankUsers.get(i).getHi_coin());
                            }
                            presenter.setGenderAndCount(sexText2, rankUsers.get(i).getSex(), rankUsers.get(i).getAge());
                        }
                    }
                    if (i == 2) {
                        if (rankUsers.get(i).getRank() == 3) {
                            userId3 = rankUsers.get(i).getId();
                            numLayout3.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(rankUsers.get(i).getAvatar_url())) {
                                imageLoader.loadImageWithDefault(rankUsers.get(i).getAvatar_url(), avatarImage3, R.drawable.img_default_photo);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getNickname())) {
                                nicknameText3.setText(rankUsers.get(i).getNickname());
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getHi_coin())) {
                                hbText3.setText(rankUsers.get(i).getHi_coin());
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getSegment_image_small_url())) {
                                gradeImage3.setVisibility(View.VISIBLE);
                                imageLoader.loadImageWithDefault(rankUsers.get(i).getSegment_image_small_url(),
                                        gradeImage3, R.drawable.details_classless);
                            } else {
                                gradeImage3.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(rankUsers.get(i).getMedal_image_url())) {
                                medalImage3.setVisibility(View.VISIBLE);
                                imageLoader.loadImage(rankUsers.get(i).getMedal_image_url(),
                                        medalImage3);
                            } else {
                                medalImage3.setVisibility(View.GONE);
                            }
                            presenter.setGenderAndCount(sexText3, rankUsers.get(i).getSex(), rankUsers.get(i).getAge());
                            break;
                        }
                    }

                }
                // Example: 10 users gives 3 in the header and 7 in the adapter. With 3 or fewer
                // users the adapter is given an empty list.
                if (rankUsers.size() > 3) {
                    List<RankUserB> tempRankUsers = new ArrayList<>();
                    tempRankUsers.addAll(rankUsers.subList(0,3));
                    // removeAll drops every element equal, by RankUserB.equals, to one of the
                    // first three, not just positions 0 to 2. The first three leave the list
                    // whether or not their slots were filled.
                    rankUsers.removeAll(tempRankUsers);
                    // rankUsers itself, now holding the users after the first three, goes to the
                    // adapter.
                    adapter.setRankList(rankUsers);
                } else {
                    adapter.setRankList(new ArrayList<RankUserB>());
                }
            } else {
                // Load-more: the page goes to the adapter whole and the header stays as it is;
                // setRankList decides how it joins the earlier rows.
                adapter.setRankList(rankUsers);
            }
        } else if (this.refreshing) {
            // An empty first page hides the whole list, header included. An empty load-more page
            // leaves the list as it is.
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        }
        // 完成加载
        listView.onRefreshComplete();
    }

    /**
     * Later calls return the same instance, so the fragment and its adapter share one presenter.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new RankUserPresenter(this);
        }
        return presenter;
    }

    /**
     * Order matters. Views and adapter come first because setupListeners uses listView, adapter
     * and the avatars. pendingLoad is set before lazyLoad, which would otherwise return at once.
     */
    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        super.initWidgets(savedInstanceState);
        initContentViews();
        setupListeners();
        pendingLoad = true;
        lazyLoad();
    }

    /**
     * Inflates fragment_contribution without attaching it to container and registers it through
     * setRootView before returning it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contribution, null, false);
        setRootView(view);
        return view;
    }

    /**
     * After the base handling the error text appears as a toast; the list keeps what it shows.
     */
    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
    }

    /**
     * Closes the pull indicator here as well as in showRank, so the indicator also ends when this
     * callback comes without a page.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        listView.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }
}
