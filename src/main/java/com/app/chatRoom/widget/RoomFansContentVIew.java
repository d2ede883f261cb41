/*
 * Fills a room fans panel from a RoomFansDetailsP. setData shows a reward prompt for non-fans, or
 * a level card for fans that is either a max-level view or a current-to-next level view with a
 * progress bar. Level-specific backgrounds, icons and text colours come from FansLevelResources,
 * keyed by level number. The action button passes is_fans to the ChatSendListener through
 * onBubbleSelected, and the explain icon opens a fixed relative page through the account
 * controller.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.theme.FansLevelResources;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.RoomFansDetailsP;

public class RoomFansContentVIew extends FrameLayout {

    private View noMaxLayout;
    private View maxLevelLayout;
    private View hasMedalContent, noMedalContent;
    private ImageView explainIcon;
    private TextView maxFansName;
    private TextView fansTip;
    private TextView fansMedalTip;
    private TextView nextStepView;
    private TextView currentLevelMedal, nextLevelMedal;
    private TextView currentFansName, nextFansName;
    private TextView currentFansLevel, nextFansLevel;
    private TextView getOrTaskButton;
    private ProgressBar progressBar;
    private View stepArrow;

    /**
     * Read when the button is tapped, so setListener may be called before or after setData.
     */
    private RoomChatInputDialog.ChatSendListener listener;

    public RoomFansContentVIew(@NonNull Context context) {
        this(context, null);
    }

    public RoomFansContentVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoomFansContentVIew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_fans_content_view, this, true);
        noMaxLayout = v.findViewById(R.id.layout_no_max);
        maxLevelLayout = v.findViewById(R.id.layout_max_level);

        noMedalContent = v.findViewById(R.id.layout_no_medal_content);
        progressBar = v.findViewById(R.id.ProgressFans);
        stepArrow = v.findViewById(R.id.imglevel_step_arrow);
        fansMedalTip = v.findViewById(R.id.tv_get_fans_medal_tip);

        hasMedalContent = v.findViewById(R.id.layout_has_fans_medal);

        explainIcon = v.findViewById(R.id.img_fans_explain);
        fansTip = v.findViewById(R.id.textviewtip);
        maxFansName = v.findViewById(R.id.tvMaxName);
        currentLevelMedal = v.findViewById(R.id.tv_current_level_medal);
        nextLevelMedal = v.findViewById(R.id.tv_next_level_medal);
        currentFansName = v.findViewById(R.id.tvCurrentFansName);
        nextFansName = v.findViewById(R.id.tvNextFansName);
        currentFansLevel = v.findViewById(R.id.tvCurrentFansLevel);
        nextFansLevel = v.findViewById(R.id.tvNextFansLevel);
        nextStepView = v.findViewById(R.id.tv_next_step);
        getOrTaskButton = v.findViewById(R.id.tv_get_or_task_fans);

        explainIcon.setOnClickListener(v2 -> ControllerFacade.getAccountController().openUrl("m/room_fans/user_fans"));
    }

    private void onGetOrTaskClicked(RoomFansDetailsP detailsP, View view) {
        if (listener != null) {
            // Passes is_fans unchanged, such as 0 for a non-fan, so the listener can tell the two
            // cases apart.
            listener.onBubbleSelected(detailsP.getIs_fans());
        }
    }

    public void setData(RoomFansDetailsP detailsP) {
        // is_fans 0 means non-fan; any other value takes the fan branch.
        if (detailsP.getIs_fans() == 0) {
            //非粉丝
            noMedalContent.setVisibility(View.VISIBLE);
            hasMedalContent.setVisibility(View.GONE);
            String tip = "今日累计在房间打赏达" + detailsP.getDiamond() + "钻 ，即可免费拥有";
            // The fixed prefix before the number is 10 characters, so the span covers only the
            // diamond count. Diamond 520 gives endIndex 13 and colours characters 10 to 12, "520".
            int endIndex = 10 + String.valueOf(detailsP.getDiamond()).length();
            SpannableString spannableString = new SpannableString(tip);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4988")), 10, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fansMedalTip.setText(spannableString);
        } else {
            noMedalContent.setVisibility(View.GONE);
            hasMedalContent.setVisibility(View.VISIBLE);
            getOrTaskButton.setText("查看粉丝任务");
            // Only level 30 exactly is treated as max; any other level uses the next-level view.
            if (detailsP.getLevel() == 30) {
                //满级
                maxLevelLayout.setVisibility(View.VISIBLE);
                noMaxLayout.setVisibility(View.INVISIBLE);
                fansTip.setText("等级已经是满级");
                nextStepView.setVisibility(View.GONE);
                // A full bar is drawn as 100 of 100, whatever the scores are.
                progressBar.setMax(100);
                progressBar.setProgress(100);

                maxFansName.setText(detailsP.getCard_name());
            } else {
                maxLevelLayout.setVisibility(View.INVISIBLE);
                noMaxLayout.setVisibility(View.VISIBLE);
                nextStepView.setVisibility(View.VISIBLE);
                fansTip.setText("");

                currentFansName.setText(detailsP.getCard_name());
                // Both the current and next plates show the same card name; only their level
                // visuals differ.
                nextFansName.setText(detailsP.getCard_name());
                String currentLevel = "Lv" + detailsP.getLevel() + "铭牌";
                currentLevelMedal.setText(currentLevel);

                String nextLevel = "Lv" + detailsP.getNext_level() + "铭牌";
                // Colours the part before "铭牌": next level 8 gives "Lv8铭牌" with index 3, so "Lv8"
                // is coloured.
                int leftBracketIndex = nextLevel.indexOf("铭牌");
                SpannableString spannableString1 = new SpannableString(nextLevel);
                if (leftBracketIndex > 0) {
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4988")), 0, leftBracketIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nextLevelMedal.setText(spannableString1);


                // Only the score before the slash is coloured, so "120/300" colours "120".
                String stepTip = detailsP.getScore() + "/" + detailsP.getNext_level_score();
                SpannableString spannableString = new SpannableString(stepTip);
                int backSlashIndex = stepTip.indexOf("/");
                if (backSlashIndex > 0) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4988")), 0, backSlashIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nextStepView.setText(spannableString);

                currentFansName.setBackgroundResource(FansLevelResources.levelBackground(detailsP.getLevel()));
                nextFansName.setBackgroundResource(FansLevelResources.levelBackground(detailsP.getNext_level()));

                currentFansLevel.setBackgroundResource(FansLevelResources.levelIcon(detailsP.getLevel()));
                nextFansLevel.setBackgroundResource(FansLevelResources.levelIcon(detailsP.getNext_level()));
                currentFansLevel.setText(String.valueOf(detailsP.getLevel()));
                nextFansLevel.setText(String.valueOf(detailsP.getNext_level()));

                currentFansLevel.setTextColor(FansLevelResources.levelColor(detailsP.getLevel()));
                nextFansLevel.setTextColor(FansLevelResources.levelColor(detailsP.getNext_level()));

                // Max is the next-level threshold and progress is the raw score, so a score of 120
                // against 300 fills 40 percent.
                progressBar.setMax(detailsP.getNext_level_score());
                progressBar.setProgress(detailsP.getScore());
            }
        }
        // Rebound on every call so a tap uses the latest detailsP.
        getOrTaskButton.setOnClickListener(v2 -> onGetOrTaskClicked(detailsP, v2));
    }

    public void setListener(RoomChatInputDialog.ChatSendListener listener) {
        this.listener = listener;
    }
}
