/*
 * Shows a seven-day sign-in calendar built from a SignDetailsInfoP, and lets the user sign in for
 * today or make up a missed day through UserSignPresenter. The caller creates the dialog with the
 * presenter, hands over the details with setSignDetailsInfo and then shows it. initViews finds the
 * per-day views and wires the clicks, and onStart relies on those views to fill titles, status
 * icons and prize rows and to highlight today. Each sign request's callback acts on the error code
 * and any returned URL: it opens that URL, shows SignSuccessDialog or, for a make-up with error
 * -2, opens the no-power dialog. Every dismissal is passed on to an optional DismissListener.
 */
package com.ixbevan.app.oledu.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.dialog.BaseDialogFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.SignDetailsInfoP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.bean.PrizesB;
import com.app.model.protocol.bean.SignDayInfoB;
import com.app.widget.DialogManager;
import com.ixbevan.app.oledu.MainApplication;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.UserSignPresenter;

import common.image.loader.ImageLoader;

import java.util.List;

/**
 * The lint rule against other fragment constructors is suppressed because the presenter is passed
 * in through the second constructor below. The system recreates the fragment with the first.
 */
@SuppressLint("ValidFragment")
public class SignEverydayDialog extends BaseDialogFragment {

    /**
     * The seven state icons, titles, frames and prize containers are looked up in initViews, and
     * the day numbered n in the details uses the n-th of each group. For example, day 4 uses
     * dayFourState, dayFourTitle, dayFourFrame and dayFourContainer.
     */
    private ImageView dayFourState;

    /**
     * Callback for the host, run from onDismiss after every dismissal, including the one onStart
     * makes when no details are set.
     */
    public interface DismissListener{
        void onDismiss();
    }

    /**
     * Optional; it stays null unless setDismissListener is called, and then dismissals notify no
     * one.
     */
    private DismissListener dismissListener;


    /**
     * One loader shared by every prize row for fetching icon images.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);


    /**
     * Set through setSignDetailsInfo before showing, and read by bindData, bindDays and
     * signForDay. A recreated dialog has it null, which onStart treats as a reason to close.
     */
    private SignDetailsInfoP signDetailsInfo;

    /**
     * Only the second constructor sets this, and signForDay and confirmSign call it, so the dialog
     * must be built with a presenter before any tap reaches them.
     */
    private UserSignPresenter signController;

    public SignEverydayDialog(){
    }

    public SignEverydayDialog(UserSignPresenter signController){
        this.signController=signController;
    }

    private ImageView dayFiveState;
    private ImageView daySixState;
    private ImageView daySevenState;
    /**
     * Marker that highlightToday makes visible and constrains under today's frame.
     */
    private ImageView currentDotView;

    /**
     * bindData fills these with the details' title and button text; the button starts confirmSign.
     */
    private TextView topTitleView;
    private TextView confirmButton;

    private LinearLayout dayOneContainer;
    private LinearLayout dayTwoContainer;
    private LinearLayout dayThreeContainer;
    private LinearLayout dayFourContainer;
    private LinearLayout dayFiveContainer;
    private LinearLayout daySixContainer;
    private LinearLayout daySevenContainer;

    private TextView dayOneTitle;
    private TextView dayTwoTitle;
    private TextView dayThreeTitle;
    private TextView dayFourTitle;
    private TextView dayFiveTitle;
    private TextView daySixTitle;
    private TextView daySevenTitle;

    private FrameLayout dayOneFrame;
    private FrameLayout dayTwoFrame;
    private FrameLayout dayThreeFrame;
    private FrameLayout dayFourFrame;
    private FrameLayout dayFiveFrame;
    private FrameLayout daySixFrame;
    private FrameLayout daySevenFrame;

    private ImageView dayOneState;
    private ImageView dayTwoState;
    private ImageView dayThreeState;

    /**
     * Marks one day as signed (status 1) by its position, 0 for day one up to 6 for day seven; any
     * other position changes nothing.
     */
    private void setDayStateIcon(int day){
        switch (day) {
            case 0:
                setDayStatusIcon(dayOneState,  1);
                break;
            case 1:
                setDayStatusIcon(dayTwoState,1);
                break;
            case 2:
                setDayStatusIcon(dayThreeState,1);
                break;
            case 3:
                setDayStatusIcon(dayFourState,1);
                break;
            case 4:
                setDayStatusIcon(dayFiveState,1);
                break;
            case 5:
                setDayStatusIcon(daySixState,1);
                break;
            case 6:
                setDayStatusIcon(daySevenState,1);
                break;
            default:
                break;
        }
    }

    private void onDayFiveClick(View view){

        signForDay(4);
    }

    /**
     * Each frame's click handler passes its position in the day list, which is one less than the
     * day number, to signForDay.
     */
    private void onDayOneClick(View view){
        signForDay(0);
    }

    private void onDaySevenClick(View view){
        signForDay(6);
    }

    /**
     * Makes up a missed day: it reads the list entry at position day and sends a request only when
     * that entry's status is 3, the make-up state in setDayStatusIcon; any other status ignores
     * the tap. Example: tapping the third frame passes 2, and if entry 2 has day 3 and status 3,
     * signInByType is called with 3. The list must hold an entry at that position, and it is read
     * by position, not by day number as bindDays does.
     */
    private void signForDay(int day){
        SignDayInfoB signDayInfoB=signDetailsInfo.getSign_in_date_info().get(day);
        Log.i("TAG","onItemClick: "+signDayInfoB.getDay());
        if (signDayInfoB.getSign_in_status()==3) {

            // Error codes other than -2 and 0 leave this dialog open and do nothing.
            signController.signInByType(signDayInfoB.getDay(), new DataCallback<SignInResultP>() {
                @Override
                public void dataCallback(SignInResultP object) {
                    if (object.getError()==-2) {
                        //错误码 -2：打开钻石账户页面
                        DialogManager.getInstance().showNoPowerDialog(RuntimeData.getInstance().getCurrentActivity(),
                                "diamond",
                                "/m/users/account");

                    } else if(object.getError()==0){
                        // On success this dialog closes first. The success dialog then shows when
                        // no URL came back; otherwise the returned URL opens instead.
                        dismissAllowingStateLoss();
                        if (TextUtils.isEmpty(object.getError_url())) {
                            showSuccessDialog(object);
                        }else {
                            ControllerFacade.getAccountController().openUrl(object.getError_url());
                        }

                    }

                }
            });


        }
    }

    /**
     * Marks today, 1 to 7: its frame gets the current background and its title the current banner
     * with white text, and the dot moves under that frame. Any other value still shows the dot but
     * leaves its constraints as they were.
     */
    private void highlightToday(int todayWeekDay){
        // The cast needs the dot's parent to be a ConstraintLayout; this params object is edited
        // in place and set back at the end.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) currentDotView.getLayoutParams();
        currentDotView.setVisibility(View.VISIBLE);
        switch (todayWeekDay){
            case 1:
                dayOneFrame.setBackgroundResource(R.drawable.shape_sign_everyday_current_bg);
                dayOneTitle.setBackgroundResource(R.drawable.icon_sign_everyday_top_banner_current);
                dayOneTitle.setTextColor(Color.WHITE);
                // The same frame id goes into the four params constraint fields (left, right, top-to-bottom, bottom). Every case below
                // does the same with its own frame.
                params.leftToLeft = R.id.fl_day1;
                params.bottomToBottom = R.id.fl_day1;
                params.topToBottom = R.id.fl_day1;
                params.rightToRight = R.id.fl_day1;
                break;
             case 2:
                 dayTwoFrame.setBackgroundResource(R.drawable.shape_sign_everyday_current_bg);
                 dayTwoTitle.setBackgroundResource(R.drawable.icon_sign_everyday_top_banner_current);
                 dayTwoTitle.setTextColor(Color.WHITE);
                 params.leftToLeft = R.id.fl_day2;
                 params.bottomToBottom = R.id.fl_day2;
                 params.topToBottom = R.id.fl_day2;
                 params.rightToRight = R.id.fl_day2;
                 break;
            case 3:
                dayThreeFrame.setBackgroundResource(R.drawable.shape_sign_everyday_current_bg);
                dayThreeTitle.setBackgroundResource(R.drawable.icon_sign_everyday_top_banner_current);
                dayThreeTitle.setTextColor(Color.WHITE);
                params.leftToLeft = R.id.fl_day3;
                params.bottomToBottom = R.id.fl_day3;
                params.topToBottom = R.id.fl_day3;
                params.rightToRight = R.id.fl_day3;
                break;
            case 4:
                dayFourFrame.setBackgroundResource(R.drawable.shape_sign_everyday_current_bg);
                dayFourTitle.setBackgroundResource(R.drawable.icon_sign_everyday_top_banner_current);
                dayFourTitle.setTextColor(Color.WHITE);
                params.leftToLeft = R.id.fl_day4;
                params.bottomToBottom = R.id.fl_day4;
                params.topToBottom = R.id.fl_day4;
                params.rightToRight = R.id.fl_day4;
                break;
            case 5:
                dayFiveFrame.setBackgroundResource(R.drawable.shape_sign_everyday_current_bg);
                dayFiveTitle.setBackgroundResource(R.drawable.icon_sign_everyday_top_banner_current);
                dayFiveTitle.setTextColor(Color.WHITE);
                params.leftToLeft = R.id.fl_day5;
                params.bottomToBottom = R.id.fl_day5;
                params.topToBottom = R.id.fl_day5;
                params.rightToRight = R.id.fl_day5;
                break;
            case 6:
                daySixFrame.setBackgroundResource(R.drawable.shape_sign_everyday_current_bg);
                daySixTitle.setBackgroundResource(R.drawable.icon_sign_everyday_top_banner_current);
                daySixTitle.setTextColor(Color.WHITE);
                params.leftToLeft = R.id.fl_day6;
                params.bottomToBottom = R.id.fl_day6;
                params.topToBottom = R.id.fl_day6;
                params.rightToRight = R.id.fl_day6;
                break;
            case 7:
                daySevenFrame.setBackgroundResource(R.drawable.shape_sign_everyday_current_bg);
                daySevenTitle.setBackgroundResource(R.drawable.icon_sign_everyday_top_banner_current);
                daySevenTitle.setTextColor(Color.WHITE);
                params.leftToLeft = R.id.fl_day7;
                params.bottomToBottom = R.id.fl_day7;
                params.topToBottom = R.id.fl_day7;
                params.rightToRight = R.id.fl_day7;
                break;

        }
        // Setting the params back makes the view lay out again with the new constraints; changing
        // their fields alone does not request a layout.
        currentDotView.setLayoutParams(params);
    }

    /**
     * Signs in for today. When the response carries a URL, the result is stored on the application
     * object and the URL opens, whatever the error code. Otherwise error 0 shows the success
     * dialog and any other code shows nothing. This dialog closes in every case once the response
     * arrives.
     */
    private  void confirmSign(){
        // Read before the request; the callback uses this reference rather than calling
        // getActivity again.
        final MainApplication application = (MainApplication) getActivity().getApplication();
        signController.userSignIn(new DataCallback<SignInResultP>() {
            @Override
            public void dataCallback(SignInResultP object) {
                if (!TextUtils.isEmpty(object.getError_url())) {

                    application.setSignInResult(object);
                    Log.i("TAG","confirmSign openAppFunction: "+object.getError_url());
                    ControllerFacade.getAccountController().openUrl(object.getError_url());
                }else if (object.getError()==0){
                    showSuccessDialog(object);
                }


                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Replaces the rows in one day's container with one inflated row per prize, using the small
     * image URL for the icon and the description for the text. When isCurrentDay is true the text
     * is white, as highlightToday makes today's title.
     */
    private void fillPrizes(LinearLayout container, List<PrizesB> prizes, boolean isCurrentDay) {
        // Cleared first because onStart can run more than once for the same dialog, and without
        // this it would add a second set of rows.
        container.removeAllViews();
        for (PrizesB prize : prizes) {
            // Inflated with no parent, so the container applies its default layout params when the
            // row is added.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_sign_ereryday_item, null);
            ImageView ivIcon = itemView.findViewById(R.id.ivIcon);
            TextView tvContent = itemView.findViewById(R.id.tvContent);
            if (isCurrentDay){
                tvContent.setTextColor(Color.parseColor("#ffffff"));
            }
            String imgUrl = prize.getImage_small_url();
            // With no URL, the icon keeps whatever the row layout defines.
            if (!TextUtils.isEmpty(imgUrl)) {
                imageLoader.displayImage(imgUrl, ivIcon);
            }

            tvContent.setText(prize.getDesc());
            container.addView(itemView);
        }
    }

    /**
     * Looks up every per-day view and wires the close, confirm and day clicks. bindData and
     * highlightToday use these fields, so they must be set before onStart binds data.
     */
    @Override
    protected void initViews() {
        // Back presses and outside touches do not close the dialog; it closes through its own
        // buttons and the sign results.
        setCancelable(false);
        dayOneContainer=(LinearLayout) findDialogView(R.id.ll_day1);
        dayTwoContainer=(LinearLayout) findDialogView(R.id.ll_day2);
        dayThreeContainer=(LinearLayout) findDialogView(R.id.ll_day3);
        dayFourContainer=(LinearLayout) findDialogView(R.id.ll_day4);
        dayFiveContainer=(LinearLayout) findDialogView(R.id.ll_day5);
        daySixContainer=(LinearLayout) findDialogView(R.id.ll_day6);
        daySevenContainer=(LinearLayout) findDialogView(R.id.ll_day7);

        dayOneTitle=(TextView) findDialogView(R.id.tv_day1_title);
        dayTwoTitle=(TextView) findDialogView(R.id.tv_day2_title);
        dayThreeTitle=(TextView) findDialogView(R.id.tv_day3_title);
        dayFourTitle=(TextView) findDialogView(R.id.tv_day4_title);
        dayFiveTitle=(TextView) findDialogView(R.id.tv_day5_title);
        daySixTitle=(TextView) findDialogView(R.id.tv_day6_title);
        daySevenTitle=(TextView) findDialogView(R.id.tv_day7_title);

        dayOneFrame=(FrameLayout) findDialogView(R.id.fl_day1);
        dayTwoFrame=(FrameLayout) findDialogView(R.id.fl_day2);
        dayThreeFrame=(FrameLayout) findDialogView(R.id.fl_day3);
        dayFourFrame=(FrameLayout) findDialogView(R.id.fl_day4);
        dayFiveFrame=(FrameLayout) findDialogView(R.id.fl_day5);
        daySixFrame=(FrameLayout) findDialogView(R.id.fl_day6);
        daySevenFrame=(FrameLayout) findDialogView(R.id.fl_day7);

        dayOneState=(ImageView) findDialogView(R.id.iv_day1_state);
        dayTwoState=(ImageView) findDialogView(R.id.iv_day2_state);
        dayThreeState=(ImageView) findDialogView(R.id.iv_day3_state);
        dayFourState=(ImageView) findDialogView(R.id.iv_day4_state);
        dayFiveState=(ImageView) findDialogView(R.id.iv_day5_state);
        daySixState=(ImageView) findDialogView(R.id.iv_day6_state);
        daySevenState=(ImageView) findDialogView(R.id.iv_day7_state);

        currentDotView=(ImageView) findDialogView(R.id.ivCurrentDot);

        topTitleView = (TextView) findDialogView(R.id.tvTopTitle);
        confirmButton = (TextView) findDialogView(R.id.tvConfirmBtn);
        super.findDialogView(R.id.ivClose).setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSign();
            }
        });

        // Frames map to list positions 0 to 6 in order.
        dayOneFrame.setOnClickListener(this::onDayOneClick);
        dayTwoFrame.setOnClickListener(this::onDayTwoClick);
        dayThreeFrame.setOnClickListener(this::onDayThreeClick);
        dayFourFrame.setOnClickListener(this::onDayFourClick);
        dayFiveFrame.setOnClickListener(this::onDayFiveClick);
        daySixFrame.setOnClickListener(this::onDaySixClick);
        daySevenFrame.setOnClickListener(this::onDaySevenClick);
    }



    private void onDayTwoClick(View view) {
        signForDay(1);
    }

    private void onDaySixClick(View view) {
        signForDay(5);
    }

    private void onDayFourClick(View view) {
        signForDay(3);
    }

    private void onCloseClick(View view){
        dismissAllowingStateLoss();
    }

    /**
     * 设置签到状态图标
     * @param itemStatus 1：已签到，3：可补签，0 和 2：隐藏图标
     */
    private void setDayStatusIcon(ImageView icon, int itemStatus) {
        // A status outside 0 to 3 leaves the icon's visibility and background as they were.
        if (itemStatus == 3) {
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.icon_sign_everyday_repair);
        } else if (itemStatus == 1) {
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.icon_sign_everyday_finish);
        }else if (itemStatus == 2) {
            icon.setVisibility(View.GONE);
        } else if (itemStatus == 0) {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Closes this dialog and, while it is still attached to an activity, opens SignSuccessDialog
     * with the result. The result is set before show because SignSuccessDialog's onStart reads it.
     */
    private void showSuccessDialog(SignInResultP signInResult ){
        dismissAllowingStateLoss();
        if (getActivity()!=null){
            SignSuccessDialog signSuccessDialog=new SignSuccessDialog();
            signSuccessDialog.setSignInResult(signInResult);
            signSuccessDialog.show(getActivity().getSupportFragmentManager(),"SignSuccessDialog");
        }

    }

    private void onDayThreeClick(View view) {
        signForDay(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_everyday_layout;
    }

    public void setDismissListener( DismissListener dismissListener){
        this.dismissListener=dismissListener;
    }

    public   void setSignDetailsInfo(SignDetailsInfoP signDetailsInfo){
        this.signDetailsInfo=signDetailsInfo;
    }

    /**
     * Runs for every dismissal path: the close button, the sign callbacks and the early close in
     * onStart.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener!=null){
            dismissListener.onDismiss();
        }
    }

    /**
     * setSignDetailsInfo must be called before the dialog is shown, because bindData dereferences
     * signDetailsInfo on every start. Recreated by the system (the phone turned), the dialog has no
     * details and closes; the recreated home screen loads and shows a new one.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (signDetailsInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(false);
        bindData();
    }

    /**
     * For each entry, fills the title, status icon and prizes chosen by its day number 1 to 7;
     * entries with any other day number are skipped, and a day missing from the list keeps its
     * views untouched. Example: with today 3, only the entry for day 3 gets white prize text.
     */
    private void bindDays(int todayWeekDay) {
        for (SignDayInfoB item : signDetailsInfo.getSign_in_date_info()) {
            boolean isCurrentDay = (item.getDay() == todayWeekDay) ? true : false;
            switch (item.getDay()) {
                case 1:
                    dayOneTitle.setText(item.getWeek_day_text());
                    int signInStatus1=item.getSign_in_status();
                    setDayStatusIcon(dayOneState,signInStatus1);
                    fillPrizes(dayOneContainer, item.getPrizes(), isCurrentDay);
                    break;
                case 2:
                    dayTwoTitle.setText(item.getWeek_day_text());
                    int signInStatus2=item.getSign_in_status();
                    setDayStatusIcon(dayTwoState,signInStatus2);
                    fillPrizes(dayTwoContainer, item.getPrizes(), isCurrentDay);
                    break;
                case 3:
                    dayThreeTitle.setText(item.getWeek_day_text());
                    int signInStatus3=item.getSign_in_status();
                    setDayStatusIcon(dayThreeState,signInStatus3);
                    fillPrizes(dayThreeContainer, item.getPrizes(), isCurrentDay);
                    break;
                case 4:
                    dayFourTitle.setText(item.getWeek_day_text());
                    int signInStatus4=item.getSign_in_status();
                    setDayStatusIcon(dayFourState,signInStatus4);
                    fillPrizes(dayFourContainer, item.getPrizes(), isCurrentDay);
                    break;
                case 5:
                    dayFiveTitle.setText(item.getWeek_day_text());
                    int signInStatus5=item.getSign_in_status();
                    setDayStatusIcon(dayFiveState,signInStatus5);
                    fillPrizes(dayFiveContainer, item.getPrizes(), isCurrentDay);
                    break;
                case 6:
                    daySixTitle.setText(item.getWeek_day_text());
                    int signInStatus6=item.getSign_in_status();
                    setDayStatusIcon(daySixState,signInStatus6);
                    fillPrizes(daySixContainer, item.getPrizes(), isCurrentDay);
                    break;
                case 7:
                    daySevenTitle.setText(item.getWeek_day_text());
                    int signInStatus7=item.getSign_in_status();
                    setDayStatusIcon(daySevenState,signInStatus7);
                    fillPrizes(daySevenContainer, item.getPrizes(), isCurrentDay);
                    break;
            };
        }
    }

    /**
     * The same today value drives both the white prize text in bindDays and the frame highlight in
     * highlightToday.
     */
    private void bindData() {
        topTitleView.setText(signDetailsInfo.getTitle());
        confirmButton.setText(signDetailsInfo.getButton_content());
        bindDays(signDetailsInfo.getToday_week_day());
        highlightToday(signDetailsInfo.getToday_week_day());
    }
}
