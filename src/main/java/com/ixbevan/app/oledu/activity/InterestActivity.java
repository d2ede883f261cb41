/*
 * Lets the user pick interest labels, shown as groups with each group's labels laid out as tags.
 * LabelListPresenter loads the groups into showInterests, which builds labelGroups in index step
 * with interests and seeds selectedMap from labels already marked as selected. Tag taps update
 * selectedMap. The confirm button turns the stored positions back into label ids and passes them
 * to saveInterests. After a save, showTips stores a flag under the user's uid and closes the
 * screen, and onDestroy posts REFRESH_EVENT on EventBus.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.InterestsB;
import com.app.model.protocol.bean.LabelesB;
import com.app.util.CacheStore;
import com.app.utils.ScreenSize;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.LabelListPresenter;
import com.ixbevan.app.oledu.view.InterestsView;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import lib.base.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * function:感兴趣的知识对应的界面
 */
public class InterestActivity extends BaseActivity implements InterestsView {

    /**
     * Taken from getParam; an id of 1 adds a skip button and an id of 2 adds a back arrow.
     */
    private BaseForm form;
    private List<InterestsB> interests;
    private ListView listView;
    private TextView confirmButton;
    private LabelListPresenter presenter;
    /**
     * Index i holds the labels of interests.get(i), so both lists must stay aligned.
     */
    private List<List<LabelesB>> labelGroups = new ArrayList<>();
    /**
     * Maps a group index to the positions of its selected tags inside that group; groups with no
     * selection may have no entry.
     */
    Map<Integer, Set<Integer>> selectedMap = new HashMap<>();
    private List<String> selectedIds = new ArrayList<>();

    @Override
    public LabelListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LabelListPresenter(this);
        }
        return presenter;
    }

    public void setupTagAdapter() {

        // Builds a fresh adapter over labelGroups each time it is called.
        listView.setAdapter(new CommonAdapter<List<LabelesB>>(this, R.layout.item_interest, labelGroups) {
            @Override
            public void convert(final ViewHolder holder, List<LabelesB> t, int position) {
                TagFlowLayout mFlowLayout = (TagFlowLayout) holder.getView(R.id.id_flowlayout);
                final TextView txtTitle = (TextView) holder.getView(R.id.txt_interest_title);
                // Picks one of eight tag layouts by group: position 0 gives 1 and uses tv_two,
                // position 6 gives 7 and uses tv_eight, position 7 gives 0 and uses tv_one, and
                // position 8 starts again with tv_two.
                final int i = (position + 1) % 8;
                // The title comes from interests at the same index as the tag group, which relies
                // on the two lists being aligned.
                txtTitle.setText(interests.get(position).getLabel_name());
                Log.d("devuser", i + "");
                TagAdapter<LabelesB> groupAdapter = new TagAdapter<LabelesB>(t) {
                    @Override
                    public View getView(FlowLayout parent, int position, LabelesB model) {
                        TextView tv = null;
                        if (i == 0) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_one,
                                    parent, false);
                        } else if (i == 1) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_two, parent,
                                    false);
                        } else if (i == 2) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_three,
                                    parent, false);
                        } else if (i == 3) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_four,
                                    parent, false);
                        } else if (i == 4) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_five,
                                    parent, false);
                        } else if (i == 5) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_six, parent,
                                    false);
                        } else if (i == 6) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_seven,
                                    parent, false);
                        } else if (i == 7) {
                            tv = (TextView) LayoutInflater.from(InterestActivity.this).inflate(R.layout.tv_eight,
                                    parent, false);
                        }
                        tv.setText(model.getLabel_name());
                        return tv;

                    }
                };
                mFlowLayout.setAdapter(groupAdapter);
                // Restores this group's saved selection when its row is drawn again, so that
                // recycled rows don't lose what the user picked.
                groupAdapter.setSelectedList(selectedMap.get(holder.getItemPosition()));
                mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        // The set reported by the library replaces this group's earlier entry, so
                        // the map always holds the latest full selection.
                        selectedMap.put(holder.getItemPosition(), selectPosSet);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, List<LabelesB> t) {

            }
        });
    }


    @Override
    public void showTips(String show) {
        showToast(show);
        // The flag is stored under the current user's uid.
        CacheStore.getInstance().putBoolean(RuntimeDataBase.getInstance().getUid(), true);
        finish();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("选择感兴趣的知识");
        if (form.getId() == 1) {
            setRightText("跳过", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (form.getId() == 2) {
           setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that repeated taps don't collect duplicate ids.
                selectedIds.clear();
                for (Integer integer : selectedMap.keySet()) {
                    for (int position : selectedMap.get(integer)) {
                        // Turns a group index and tag position back into a label id; for example,
                        // an entry 0 → {2} adds the id of interests[0].second_labels[2].
                        selectedIds.add(interests.get(integer).getSecond_labels().get(position).getId());
                    }
                }
                // If no label is picked, the user gets a toast and nothing is saved.
                if (selectedIds.size() < 1) {
                    showToast("请选择感兴趣的知识！");
                    return;
                }
                presenter.saveInterests(selectedIds);
            }
        });
    }

    @Override
    public void showInterests(List<InterestsB> interests) {
        this.interests = interests;
        for (int i = 0; i < interests.size(); i++) {
            List<LabelesB> tags = new ArrayList<>();
            InterestsB activity = interests.get(i);
            // Each group gets its own set. It goes into selectedMap only once a selected label is
            // found, and putting the same set again is harmless.
            Set<Integer> selectPosSet = new HashSet<>();
            for (int j = 0; j < activity.getSecond_labels().size(); j++) {
                LabelesB labelesB = activity.getSecond_labels().get(j);
                if (labelesB.isIs_selected()) {
                    selectPosSet.add(j);
                    selectedMap.put(i, selectPosSet);
                }
                tags.add(labelesB);
            }
            labelGroups.add(tags);
            // Called once per group inside the loop, so the last call's adapter covers every
            // group.
            setupTagAdapter();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interest);
        super.onCreateContent(savedInstanceState);
        form = (BaseForm) getParam();
        if (form == null) {
            finish();
        }
        confirmButton = (TextView) findViewById(R.id.txt_go_main);
        listView = (ListView) findViewById(R.id.lv_wai);
        // Relies on getPresenter having created the presenter during the base setup.
        presenter.loadInterests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // KoalaQuestionActivity listens for this event and reloads its question list when it
        // arrives.
        EventBus.getDefault().post(ScreenSize.REFRESH_EVENT);
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载", false);
    }

}
