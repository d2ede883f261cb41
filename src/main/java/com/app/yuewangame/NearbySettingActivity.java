/*
 * Edits the nearby-search filter: wanted sex, age range, distance and whether distance grows
 * automatically. onCreateContent builds the views, wires the listeners and asks the presenter to
 * load the user detail. showUserDetail keeps the loaded object as originalDetail, copies its five
 * filter fields into editedDetail and sets the controls. Each control listener writes into
 * editedDetail and recomputes hasChanges against originalDetail. Save sends editedDetail only when
 * something differs, refreshView reports success, and finishWithResult returns RESULT_OK with a
 * flag telling the caller whether to refresh.
 */
package com.app.yuewangame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;
import com.app.widget.DialogManager;
import com.app.yuewangame.presenter.UserDetailPresenter;
import com.app.yuewangame.view.UserDetailView;
import com.ixbevan.app.oledu.AppConstants;
import com.ixbevan.app.oledu.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.base.presenter.BasePresenter2;

public class NearbySettingActivity extends YWBaseActivity implements View.OnClickListener, UserDetailView {

    private TextView unlimitedButton, manButton, womanButton;
    private TextView distanceText, ageText;
    private RangeSeekBar ageSeekBar, distanceSeekBar;
    private CheckBox autoEnlargeCheck;

    private UserDetailPresenter presenter;
    /**
     * originalDetail is the loaded object and is only read here; editedDetail collects the edits
     * and is what save sends.
     */
    private UserDetailP originalDetail, editedDetail;
    /**
     * True when any of the five compared fields differs from originalDetail. It decides whether
     * back asks for confirmation and whether save calls the presenter.
     */
    private boolean hasChanges = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(com.ixbevan.app.oledu.R.layout.activity_match_cp_setting);
        super.onCreateContent(savedInstanceState);
        // editedDetail is a new object, not a copy of originalDetail. showUserDetail fills it with
        // the loaded values, and the listeners below update it.
        editedDetail = new UserDetailP();
        initView();
        setupListeners();
        presenter.loadUserDetail();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    /**
     * Highlights the option whose id matches the given view and greys out the other two. The
     * unlimited option changes only background and text color, since no icon is set on it. A view
     * with any other id changes nothing.
     */
    private void updateSexButtons(TextView view) {
        if (view.getId() == R.id.txt_cp_setting_man) {
            manButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_bg_select_man));
            manButton.setTextColor(Color.parseColor("#FF4CACFF"));
            manButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.icon_cp_setting_man), null, null, null);
            womanButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_setting_bg));
            womanButton.setTextColor(Color.parseColor("#FFBCBCBC"));
            womanButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.icon_cp_setting_woman_normal), null, null, null);
            unlimitedButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_setting_bg));
            unlimitedButton.setTextColor(Color.parseColor("#FFBCBCBC"));
        } else if (view.getId() == com.ixbevan.app.oledu.R.id.txt_cp_setting_woman) {
            manButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_setting_bg));
            manButton.setTextColor(Color.parseColor("#FFBCBCBC"));
            manButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.icon_cp_setting_man_normal), null, null, null);
            womanButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_bg_select_women));
            womanButton.setTextColor(Color.parseColor("#FFFF3D80"));
            womanButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.icon_cp_setting_woman), null, null, null);
            unlimitedButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_setting_bg));
            unlimitedButton.setTextColor(Color.parseColor("#FFBCBCBC"));
        } else if (view.getId() == com.ixbevan.app.oledu.R.id.txt_cp_unlimited) {
            manButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_setting_bg));
            manButton.setTextColor(Color.parseColor("#FFBCBCBC"));
            manButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.icon_cp_setting_man_normal), null, null, null);
            womanButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_setting_bg));
            womanButton.setTextColor(Color.parseColor("#FFBCBCBC"));
            womanButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.icon_cp_setting_woman_normal), null, null, null);
            unlimitedButton.setBackground(getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_cp_bg_select_unlimit));
            unlimitedButton.setTextColor(Color.parseColor("#FF666666"));
        }
    }


    private void setupListeners() {
        setTitle("筛选设置");
        // With no changes the screen closes at once with refresh false. With changes a dialog asks
        // whether to drop them; only its sure action closes, and it closes without saving, while
        // cancel keeps the user here.
        setLeftPic(com.ixbevan.app.oledu.R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasChanges) {
                    finishWithResult(false);
                } else {
                    DialogManager.getInstance().showGroupDialog(NearbySettingActivity.this, "提示", "你已修改筛选信息，是否放弃修改？",
                            "取消", "放弃", "", new DialogManager.DialogActionListener() {
                                @Override
                                public void sureListener() {
                                    finishWithResult(false);
                                }

                                @Override
                                public void cancleListener() {

                                }

                                @Override
                                public void customListener(Object data) {

                                }
                            });
                }
            }
        });
        // Saving with nothing changed just closes with refresh false. Otherwise editedDetail is
        // sent and the screen stays open until refreshView closes it.
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasChanges) {
                    finishWithResult(false);
                } else {
                    presenter.saveUserDetail(editedDetail);
                }
            }
        });
        ageSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                ageText.setText((int) min + "-" + (int) max + "+");
                // The two thumbs can cross, so the smaller value is always stored as the minimum.
                // With min 30 and max 22, the stored range is 22 to 30, while the label still
                // reads "30-22+" in thumb order.
                if ((int) min >= (int) max) {
                    editedDetail.setNearby_min_age((int) max);
                    editedDetail.setNearby_max_age((int) min);
                } else {
                    editedDetail.setNearby_min_age((int) min);
                    editedDetail.setNearby_max_age((int) max);
                }
                if (matchesOriginal()) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }
        });
        distanceSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only the left thumb counts as the distance: min 35 shows "1-35km" and stores 35,
                // and the right thumb is ignored.
                distanceText.setText("1-" + (int) min + "km");
                editedDetail.setNearby_distance((int) min);
                if (matchesOriginal()) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }
        });
        autoEnlargeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 1 means enlarge automatically and 2 means not. showUserDetail reads the same
                // field back, and any value other than 1 shows the box unchecked.
                if (isChecked) {
                    editedDetail.setNearby_is_auto_enlarge_distance(1);
                } else {
                    editedDetail.setNearby_is_auto_enlarge_distance(2);
                }
                if (matchesOriginal()) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
            }
        });
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        unlimitedButton.setOnClickListener(this);
    }

    /**
     * Compares the five filter fields. Before originalDetail is loaded it returns false, so any
     * edit made then counts as a change.
     */
    private boolean matchesOriginal() {
        if (originalDetail == null) {
            return false;
        }
        return originalDetail.getNearby_sex() == editedDetail.getNearby_sex()
                && originalDetail.getNearby_min_age() == editedDetail.getNearby_min_age()
                && originalDetail.getNearby_max_age() == editedDetail.getNearby_max_age()
                && originalDetail.getNearby_distance() == editedDetail.getNearby_distance()
                && originalDetail.getNearby_is_auto_enlarge_distance() == editedDetail.getNearby_is_auto_enlarge_distance();
    }

    private void initView() {
        manButton = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_cp_setting_man);
        womanButton = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_cp_setting_woman);
        unlimitedButton = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_cp_unlimited);
        ageText = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_cp_setting_age);
        distanceText = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_cp_setting_range);
        ageSeekBar = (RangeSeekBar) findViewById(com.ixbevan.app.oledu.R.id.seekBar_cp_setting_age);
        distanceSeekBar = (RangeSeekBar) findViewById(com.ixbevan.app.oledu.R.id.seekBar_cp_setting_range);
        autoEnlargeCheck = (CheckBox) findViewById(com.ixbevan.app.oledu.R.id.cb_cp_setting_range);
    }

    /**
     * Called after saveUserDetail succeeds. It ends the progress state and closes with refresh
     * true.
     */
    @Override
    public void refreshView() {
        showToast("保存成功!");
        requestDataFinish();
        finishWithResult(true);
    }

    /**
     * Always sets RESULT_OK; the near_by_refresh extra tells the caller whether the settings were
     * saved. When AppConstants.isX86 is set, finishing is posted 250 ms later on a Handler;
     * otherwise it happens immediately.
     */
    void finishWithResult(boolean refreshed) {
        Intent intent = new Intent();
        intent.putExtra("near_by_refresh", refreshed);
        setResult(RESULT_OK, intent);
        if (AppConstants.isX86) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 250L);
        } else {
            this.finish();
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null)
            presenter = new UserDetailPresenter(this);
        return presenter;
    }

    /**
     * A null detail leaves editedDetail at its defaults and the controls untouched, and
     * matchesOriginal keeps returning false.
     */
    @Override
    public void showUserDetail(UserDetailP u) {
        originalDetail = u;
        if (originalDetail != null) {
            editedDetail.setNearby_sex(originalDetail.getNearby_sex());
            editedDetail.setNearby_min_age(originalDetail.getNearby_min_age());
            editedDetail.setNearby_max_age(originalDetail.getNearby_max_age());
            editedDetail.setNearby_distance(originalDetail.getNearby_distance());
            editedDetail.setNearby_is_auto_enlarge_distance(originalDetail.getNearby_is_auto_enlarge_distance());
            // The displayed range falls back to 18-27 when either loaded age lies outside 18..50,
            // as with 16-40 or 20-55. A range such as 18-50 is shown as is, since both ends are
            // inclusive.
            if (originalDetail.getNearby_min_age() > 50 || originalDetail.getNearby_min_age() < 18 ||
                    originalDetail.getNearby_max_age() > 50 || originalDetail.getNearby_max_age() < 18) {
                ageSeekBar.setValue(18, 27);
                ageText.setText("18-27+");
            } else {
                ageSeekBar.setValue(
                        originalDetail.getNearby_min_age(), originalDetail.getNearby_max_age()
                );
                ageText.setText(originalDetail.getNearby_min_age() + "-" + originalDetail.getNearby_max_age() + "+");
            }
            // A distance below 1, such as 0, is shown as 1-100km. Otherwise the left thumb sits at
            // the stored value and the right thumb at 100.
            if (originalDetail.getNearby_distance() >= 1) {
                distanceSeekBar.setValue(originalDetail.getNearby_distance(), 100);
                distanceText.setText("1-" + originalDetail.getNearby_distance() + "km");
            } else {
                distanceSeekBar.setValue(100, 100);
                distanceText.setText("1-100km");
            }
            // Sex codes 1, 0 and 2 highlight man, woman and unlimited, matching the codes onClick
            // stores.
            if (originalDetail.getNearby_sex() == 0) {
                updateSexButtons(womanButton);
            } else if (originalDetail.getNearby_sex() == 1) {
                updateSexButtons(manButton);
            } else if (originalDetail.getNearby_sex() == 2) {
                updateSexButtons(unlimitedButton);
            }
            // For -1 the highlight depends on the user's own sex from ApiServiceImpl: 0 highlights
            // man, and any other value highlights woman. editedDetail keeps -1, so this highlight
            // alone does not count as a change.
            if (originalDetail.getNearby_sex() == -1) {
                if (ApiServiceImpl.getInstance().getUserDetail().getSex() == 0) {
                    updateSexButtons(manButton);
                } else {
                    updateSexButtons(womanButton);
                }
            }
            if (originalDetail.getNearby_is_auto_enlarge_distance() == 1) {
                autoEnlargeCheck.setChecked(true);
            } else {
                autoEnlargeCheck.setChecked(false);
            }
        }
    }

    /**
     * Stores the chosen sex code, restyles the buttons and recomputes hasChanges. Picking the
     * loaded value again clears the change flag if nothing else differs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.ixbevan.app.oledu.R.id.txt_cp_setting_man) {
            editedDetail.setNearby_sex(1);
            updateSexButtons(manButton);
        } else if (v.getId() == com.ixbevan.app.oledu.R.id.txt_cp_setting_woman) {
            editedDetail.setNearby_sex(0);
            updateSexButtons(womanButton);
        } else if (v.getId() == com.ixbevan.app.oledu.R.id.txt_cp_unlimited) {
            editedDetail.setNearby_sex(2);
            updateSexButtons(unlimitedButton);
        }
        if (matchesOriginal()) {
            hasChanges = false;
        } else {
            hasChanges = true;
        }
    }

}
