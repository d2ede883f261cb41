/*
 * Lists the skill qualifications a user can still apply for, grouped by category. The presenter
 * loads them and calls showQualifications, which removes skills whose auth_status is 1, drops
 * categories left empty, and feeds the rest to a list adapter whose rows each hold a grid of skill
 * cells. Tapping a cell first checks the user's identity verification status held by the
 * presenter, then opens the verification prompt, the review-in-progress screen or the application
 * screen for that skill. The activity and the cell click handlers share the presenter through one
 * lazily created field.
 */
package com.jalvirio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.NameAuthActivity;
import com.app.activity.YWBaseActivity;
import com.app.form.BaseForm;
import com.app.chat.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.QualificationsP;
import com.app.model.protocol.bean.QualificationsB;
import com.app.model.protocol.bean.SkillsInfoB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.widget.NoScrollGridView;
import com.app.widget.NoScrollListView;
import com.app.widget.DialogManager;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import core.gameorder.iview.SkillsView;
import app.presenter.QualificationPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择技能
 *
 */
public class SelectSkillsActivity extends YWBaseActivity implements SkillsView {

    private QualificationPresenter presenter;
    private TextView headerText;
    private TextView footerText;
    private NoScrollGridView gridView;
    private NoScrollGridView secondGridView;
    private NoScrollListView qualificationList;
    /**
     * 图片加载
     */
    private ImageLoader imageLoader = new ImageLoader(R.drawable.icon_hotroom_defalut);
    @Override
    protected BasePresenter2 getPresenter() {
        // Created once on first request; onCreateContent and the cell click handler read the field
        // directly, so this must have run before them.
        if(presenter == null){
            presenter = new QualificationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showQualifications(QualificationsP netObjectP) {
        // A null or empty list leaves the list without an adapter.
        if(netObjectP.getPlay_type_list() != null && netObjectP.getPlay_type_list().size() > 0){
            List qualificationsBList = new ArrayList();
            // Each category's types are replaced in place by those whose auth_status is not 1, and
            // categories left with no types are dropped, e.g. types with status 1, 3 and 0 keep
            // the last two.
            for (int i = 0; i < netObjectP.getPlay_type_list().size(); i++) {
                    QualificationsB qualificationsB = netObjectP.getPlay_type_list().get(i);
                    List<SkillsInfoB> skillsInfoBList = new ArrayList<>();
                    for(int m = 0; m < netObjectP.getPlay_type_list().get(i).getTypes().size(); m++){
                        if(netObjectP.getPlay_type_list().get(i).getTypes().get(m).getAuth_status() != 1){
                            skillsInfoBList.add(netObjectP.getPlay_type_list().get(i).getTypes().get(m));
                        }
                    }
                    qualificationsB.setTypes(skillsInfoBList);
                    if (qualificationsB.getTypes().size() > 0 ){
                        qualificationsBList.add(qualificationsB);
                    }
            }

            qualificationList.setAdapter(new QualificationsAdapter(qualificationsBList));
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(com.ixbevan.app.oledu.R.layout.activity_select_skills);
        super.onCreateContent(savedInstanceState);

        qualificationList = (NoScrollListView) findViewById(com.ixbevan.app.oledu.R.id.listview);

        setLeftPic(com.ixbevan.app.oledu.R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitle("选择资质");
        // Uses the field directly, relying on getPresenter having created it; the result arrives
        // in showQualifications.
        presenter.loadQualifications();
    }




    /**
     * One row per category: its name and a grid of its skills.
     */
    class QualificationsAdapter extends BaseAdapter{

        List<QualificationsB> qualifications;

        public QualificationsAdapter (List<QualificationsB> qualifications){
            this.qualifications = qualifications;
        }

        @Override
        public int getCount() {
            return qualifications.size();
        }

        @Override
        public Object getItem(int i) {
            return qualifications.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if(view == null){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(com.ixbevan.app.oledu.R.layout.item_qualification, viewGroup, false);
            }

            NoScrollGridView gridView = ViewHolder.get(view, com.ixbevan.app.oledu.R.id.gridview_skills1);
            TextView title1 = ViewHolder.get(view, com.ixbevan.app.oledu.R.id.tv_subtitle1);
            // The auth_status filter repeats the one in showQualifications, so the grid shows the
            // same types; a new SkillsAdapter is made on every getView call.
            if(qualifications.get(i).getTypes() != null){
                        List<SkillsInfoB> skillsInfoBList = new ArrayList<>();
                        for(int m = 0; m < qualifications.get(i).getTypes().size(); m++){
                            if(qualifications.get(i).getTypes().get(m).getAuth_status() != 1){
                                skillsInfoBList.add(qualifications.get(i).getTypes().get(m));
                            }
                        }

                        gridView.setAdapter(new SkillsAdapter(skillsInfoBList));
            }
            title1.setText(qualifications.get(i).getName());
            return view;
        }
    }

    /**
     * Grid cells for one category; each shows a skill's image and name, with a 审核中 badge for
     * auth_status 3.
     */
    class SkillsAdapter extends BaseAdapter{

        List<SkillsInfoB> skills;

        public SkillsAdapter(List<SkillsInfoB> skills){
            this.skills = skills;
        }

        @Override
        public int getCount() {
            return skills.size();
        }

        @Override
        public Object getItem(int i) {
            return skills.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if(view == null){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(com.ixbevan.app.oledu.R.layout.item_game_skills, viewGroup, false);
                // Square cells a quarter of the screen width less 24dp, e.g. a 1080px screen at
                // density 3 gives (1080 - 72) / 4 = 252px; the size is set only on inflation, so
                // recycled cells keep it.
                int itemWidth = (ScreenUtil.getScreenWidth(viewGroup.getContext()) - ScreenUtil.dp2px(viewGroup.getContext(), 24.0F)) / 4;

                view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            }

            CircleImageView headerPic = ViewHolder.get(view, com.ixbevan.app.oledu.R.id.img_skills_pc);
            TextView title = ViewHolder.get(view, com.ixbevan.app.oledu.R.id.tv_skills_name);
            TextView status = ViewHolder.get(view, com.ixbevan.app.oledu.R.id.tv_status);
            title.setText(skills.get(i).getName());

            // The image is loaded only for a non-empty URL.
            if(!TextUtils.isEmpty(skills.get(i).getImage_small_url())){
                imageLoader.displayImage(skills.get(i).getImage_small_url(), headerPic);
            }

            if(skills.get(i).getAuth_status() == 3){
                status.setText("审核中");
                status.setVisibility(View.VISIBLE);
            }else{
                status.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Nothing happens while the user detail is not loaded; an id_card_auth other
                    // than 1 or 3 opens a dialog whose confirm button goes to NameAuthActivity.
                    if(presenter.getUserDetail() != null){
                        if(presenter.getUserDetail().getId_card_auth() != 1 && presenter.getUserDetail().getId_card_auth() != 3){
                            DialogManager.getInstance().showCommonDialog(SelectSkillsActivity.this, "温馨提示", "请先进行实名认证，审核通过后 即可申请大神资质", "考虑下", "马上去", new DialogManager.DialogActionListener() {
                                @Override
                                public void sureListener() {
                                    goTo(NameAuthActivity.class);
                                }

                                @Override
                                public void cancleListener() {

                                }

                                @Override
                                public void customListener(Object obj) {

                                }
                            });
                        }else{
                            // A skill with auth_status 3 opens the result screen instead of a new
                            // application.
                            if(skills.get(i).getAuth_status() == 3) {
                                goTo(SKillAuthResultActivity.class); // 审核中
                            }else{
                                // Passes the skill's type, and its name as the title, to the
                                // application screen.
                                BaseForm form = new BaseForm();
                                form.setType(skills.get(i).getType());
                                form.title = skills.get(i).getName();

                                goTo(SkillsAuthActivity.class, form); // 跳转到技能认证
                            }
                        }
                    }
                }
            });
            return view;
        }
    }
}
