/*
 * Builds a bottom-sheet form for publishing a companion order. The user picks one skill from a
 * grid, a gender preference from a second grid, optionally one or more segments of that skill
 * through a BottomGridDialog, and types a remark. Selection lives in fields shared by the grid
 * adapters, their click callbacks and the submit handler: selectedSkillIndex and
 * selectedGenderIndex drive highlighting, while selectedSkill, gender and segmentNames are what
 * onSubmit receives. Skills must be added with loadSkills or addSkills before the dialog starts,
 * because onStart builds both grids and defaults the selection to the first skill.
 */
package com.app.chatRoom.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.activity.CoreActivity;
import com.app.chatroomwidget.R;
import com.app.dialog.BottomGridDialog;
import com.app.model.RuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.QualificationsP;
import com.app.model.protocol.bean.QualificationsB;
import com.app.model.protocol.bean.SegmentB;
import com.app.model.protocol.bean.SkillsInfoB;
import com.app.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布陪玩
 */
public class SendOrderDialog extends DialogFragment {

    private int orderType = 1;
    private List<String> genderOptions = new ArrayList<>();
    /**
     * Gender code sent on submit: GENDER_MALE, GENDER_FEMALE, or 0 for no preference. It starts at
     * male to match the first gender cell being highlighted.
     */
    private int gender = 1;
    private List<SkillsInfoB> skillList = new ArrayList<>();
    /**
     * Created on the first open of the segment picker and reused on later opens.
     */
    private BottomGridDialog segmentDialog = null;
    /**
     * Index of the highlighted skill cell. At 0, the first skill is highlighted and is also chosen
     * as selectedSkill in onStart.
     */
    private int selectedSkillIndex = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    private View segmentView;
    private SkillsInfoB selectedSkill = null;
    /**
     * Comma-joined segment values for the current skill. Empty means none were picked, which
     * blocks submit when the skill has segments.
     */
    private String segmentNames = "";
    private TextView submitView;
    private EditText remarkEdit;
    /**
     * Index of the highlighted gender cell; the listener built in onStart maps it to the gender
     * code.
     */
    private int selectedGenderIndex = 0;
    private String pendingSegments = "";
    private NoScrollGridView genderGrid;
    private NoScrollGridView skillGrid;
    private TextView segmentText;
    private OnSubmitListener submitListener;

    private void showSegmentDialog() {
        if (segmentDialog == null) {
            segmentDialog = new BottomGridDialog();
        }
        // The listener is replaced on every open, so it always reads the current selectedSkill.
        segmentDialog.setMultiSelectListener(new BottomGridDialog.OnMultiSelectListener() {
            @Override
            public void onSelected(List<Integer> selectedPositions) {
                segmentText.setText("已选择");
                // Places a comma after every value except the last. For example, positions [0, 2]
                // over segments with values A, B, C give "A,C". The positions index
                // selectedSkill's segment list, so they must come from the list shown for that
                // same skill.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectedPositions.size(); i++) {
                    if (i < selectedPositions.size() - 1) {
                        sb.append(selectedSkill.getSegment_list().get(selectedPositions.get(i)).getSegment());
                        sb.append(",");
                    } else {
                        sb.append(selectedSkill.getSegment_list().get(selectedPositions.get(i)).getSegment());
                    }
                }
                segmentNames = sb.toString();
            }
        });
        // Cells show each segment's name, while the submitted string uses getSegment. When no
        // skill with segments is selected, the items are not set here.
        if (selectedSkill != null && selectedSkill.getSegment_list() != null) {
            List<String> items = new ArrayList<>();
            for (SegmentB segmentB : selectedSkill.getSegment_list()) {
                items.add(segmentB.getName());
            }
            segmentDialog.setTitle("选择段位（可多选）");
            segmentDialog.setItems(items, 0);
            segmentDialog.setSelectMode(2);
        }
        segmentDialog.show(getChildFragmentManager(), "segment_dialog");
    }

    public void setSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * Appends every type of each group to skillList without clearing it, so calling it twice lists
     * each skill twice. skills must be non-null, and so must each group's getTypes list, because
     * ArrayList.addAll throws on null.
     */
    public void loadSkills(QualificationsP skills) {
        if (skills.getPlay_type_list() != null) {
            for (QualificationsB play_type_list : skills.getPlay_type_list()) {
                this.skillList.addAll(play_type_list.getTypes());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_order, container, false);
        skillGrid = view.findViewById(R.id.gridview_game);
        genderGrid = view.findViewById(R.id.gridview_sex);
        segmentText = view.findViewById(R.id.tv_select_segment);
        remarkEdit = view.findViewById(R.id.edt_send_order_remark);
        submitView = view.findViewById(R.id.tv_submit);
        segmentView = view.findViewById(R.id.view_segment);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View triple) {
                dismiss();
            }
        });
        segmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View triple) {
                showSegmentDialog();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View triple) {
                // Without a chosen skill, the tap does nothing.
                if (selectedSkill == null) {
                    return;
                }

                // Segments are required only when the skill has any; a skill without segments
                // submits an empty segment string.
                if (selectedSkill.getSegment_list() != null && selectedSkill.getSegment_list().size() > 0) {
                    if (TextUtils.isEmpty(segmentNames)) {
                        // The toast goes through the current activity, which must be a
                        // CoreActivity; if there is none, submit is still blocked, just without a
                        // message.
                        CoreActivity coreActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        if (coreActivity != null) {
                            coreActivity.showToast("请选择段位");
                        }

                        return;
                    }
                }
                // With no listener set, the tap neither submits nor closes the dialog.
                if (submitListener != null) {
                    submitListener.onSubmit(selectedSkill.getType(), segmentNames, gender, remarkEdit.getText().toString());
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wlp);

        // Gender options and both adapters are rebuilt on every onStart. The chosen indices live
        // in the dialog's fields, so the highlighted cells survive a restart.
        genderOptions = new ArrayList<>();
        genderOptions.add("男");
        genderOptions.add("女");
        genderOptions.add("不限");

        genderGrid.setAdapter(new GenderAdapter(genderOptions, new OnGenderSelectedListener() {
            @Override
            public void onGenderSelected(int position) {
                // Cell 0 maps to male, cell 1 to female, and cell 2, the no-preference cell, to 0.
                if (position == 0) {
                    gender = GENDER_MALE;
                } else if (position == 1) {
                    gender = GENDER_FEMALE;
                } else {
                    gender = 0;
                }
            }
        }));

        skillGrid.setAdapter(new SkillAdapter(skillList, new OnSkillSelectedListener() {
            @Override
            public void onSkillSelected(SkillsInfoB skill) {
                // Picking a different skill resets the label. segmentNames is cleared on every
                // tap, including a repeat tap on the current skill.
                if (skill != selectedSkill) {
                    selectedSkill = skill;
                    segmentText.setText("请选择段位");
                }
                segmentNames = "";
                // The segment row is hidden for skills without segments, and submit then skips the
                // segment check.
                if (selectedSkill.getSegment_list() == null || selectedSkill.getSegment_list().size() == 0) {
                    segmentView.setVisibility(View.GONE);
                } else {
                    segmentView.setVisibility(View.VISIBLE);
                }
            }
        }));

        // Defaults to the skill at selectedSkillIndex, normally the first, so submit works without
        // a tap. An empty skillList leaves selectedSkill null.
        if (selectedSkill == null) {
            if (skillList != null && skillList.size() > selectedSkillIndex) {
                selectedSkill = skillList.get(selectedSkillIndex);
            }
        }
        // Restores the label when segments were already chosen before this onStart, for example
        // after the window restarts.
        if (selectedSkill != null && !TextUtils.isEmpty(segmentNames)) {
            segmentText.setText("已选择");
        }
    }

    /**
     * Appends to the same list the skill grid reads, so it should be called before onStart builds
     * the grid.
     */
    public void addSkills(List<SkillsInfoB> skills) {
        skillList.addAll(skills);
    }

    public void setOrderType(int type) {
        orderType = type;
    }

    /**
     * Receives the skill type, the comma-joined segment values (possibly empty), a gender code of
     * 0, 1 or 2, and the remark text.
     */
    public interface OnSubmitListener {
        void onSubmit(int type, String segment, int gender, String remark);
    }
    
    public interface OnGenderSelectedListener {
        void onGenderSelected(int position);
    }

    interface OnSkillSelectedListener {
        void onSkillSelected(SkillsInfoB skill);
    }

    /**
     * An inner rather than static class, because its clicks write selectedGenderIndex on the
     * enclosing dialog.
     */
    class GenderAdapter extends BaseAdapter {

        private OnGenderSelectedListener genderListener;
        List<String> genders;

        public GenderAdapter(List<String> genders, OnGenderSelectedListener genderListener) {
            this.genders = genders;
            this.genderListener = genderListener;
        }

        @Override
        public int getCount() {
            return genders.size();
        }

        @Override
        public Object getItem(int position) {
            return genders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        com.app.baseproduct.R.layout.item_bottom_dialog_data, parent, false);
            }

            TextView tv_tag = (TextView) ViewHolder.get(convertView, com.app.baseproduct.R.id.tv_tag);
            tv_tag.setText(genders.get(position));
            ImageView img_tag_status = (ImageView) ViewHolder.get(convertView, com.app.baseproduct.R.id.img_tag_status);
            // A new listener is attached on each bind so that it captures this row's position. A
            // click stores the index, reports it, and redraws the grid so that only this cell
            // stays highlighted.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View triple) {
                    selectedGenderIndex = position;
                    if (genderListener != null) {
                        genderListener.onGenderSelected(position);
                    }
                    notifyDataSetChanged();
                }
            });
            // Highlighting depends only on selectedGenderIndex, so a recycled row is always reset
            // to the correct state.
            if (selectedGenderIndex == position) {
                tv_tag.setSelected(true);
                img_tag_status.setVisibility(View.VISIBLE);
            } else {
                tv_tag.setSelected(false);
                img_tag_status.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Shares skillList with the dialog, since onStart passes that same list in.
     */
    class SkillAdapter extends BaseAdapter {

        List<SkillsInfoB> skills;
        OnSkillSelectedListener skillListener;

        public SkillAdapter(List<SkillsInfoB> skills, OnSkillSelectedListener skillListener) {
            this.skills = skills;
            this.skillListener = skillListener;
        }

        @Override
        public int getCount() {
            return skills.size();
        }

        @Override
        public Object getItem(int position) {
            return skills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        com.app.baseproduct.R.layout.item_bottom_dialog_data, parent, false);
            }
            TextView tv_tag = (TextView) ViewHolder.get(convertView, com.app.baseproduct.R.id.tv_tag);
            tv_tag.setText(skills.get(position).getName());

            ImageView img_tag_status = (ImageView) ViewHolder.get(convertView, com.app.baseproduct.R.id.img_tag_status);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View triple) {
                    selectedSkillIndex = position;
                    if (skillListener != null) {
                        // skillList is the same list as skills here, so this is the tapped skill.
                        skillListener.onSkillSelected(skillList.get(position));
                    }
                    notifyDataSetChanged();
                }
            });
            // Uses the same highlight rule as the gender grid, keyed on selectedSkillIndex.
            if (selectedSkillIndex == position) {
                tv_tag.setSelected(true);
                img_tag_status.setVisibility(View.VISIBLE);
            } else {
                tv_tag.setSelected(false);
                img_tag_status.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
