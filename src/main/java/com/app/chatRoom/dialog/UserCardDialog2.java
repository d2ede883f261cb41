/*
 * Profile card shown when a user in a live room is tapped. Its actions depend on whether the card
 * shows the viewer's own profile and on the room seat mode. setUser and setMode must be called
 * before the views are created, because initViews reads the current account, finds every view and
 * then runs bindUser and bindListeners at once. bindUser chooses which action rows show and fills
 * in the name, ID, follow state, sex, age, signature and the avatar, ornament, grade and medal
 * images. Every click goes to onClick, which opens chat, details or the report page itself, passes
 * gift and manage to the UserCardListener, and sends follow and leave-seat to the
 * LiveRoomPresenter.
 */
package com.app.chatRoom.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.api.GifLoader;
import com.app.dialog.BaseDialogFragment;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.views.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

public class UserCardDialog2 extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Profile shown on the card. It must be set through setUser before the views are created,
     * since bindUser and every click read it.
     */
    private UserDetailP user;
    /**
     * The account using the app, read in initViews; comparing its id with user's decides the
     * own-card layout.
     */
    private UserDetailP selfUser;
    /**
     * Mode passed by setMode and compared in bindUser against 5 and 10; any other value hides the
     * manage row for other users.
     */
    private int seatMode;
    private UserCardListener actionListener;
    private View actionsLayout;
    private View manageLayout;
    private View sexAgeLayout;
    private CircleImageView avatarView;
    private GifImageView ornamentView;
    private ImageView gradeView;
    private ImageView medalView;
    private ImageView closeButton;
    private ImageView sexIcon;
    private TextView nameView;
    private TextView followView;
    private TextView uidView;
    private TextView reportView;
    private TextView ageView;
    private TextView signatureView;
    private TextView chatView;
    private TextView giftView;
    private TextView playView;
    private TextView manageView;
    private TextView downSeatView;
    /**
     * Used without a null check by the follow and leave-seat clicks, so it must be set before
     * those buttons can be tapped.
     */
    private LiveRoomPresenter seatListener;

    /**
     * Packs the shown user into a seat for the gift and manage callbacks. The seat id is set only
     * when the user sits in a seat (id above 0); otherwise it keeps LiveSeatB's own default.
     */
    private LiveSeatB buildSeatInfo() {
        LiveSeatB seat = new LiveSeatB();
        seat.setUser_id(user.getId());
        seat.setNickname(user.getNickname());
        seat.setAvatar_small_url(user.getAvatar_small_url());
        if (user.getCurrent_room_seat_id() > 0) {
            seat.setId(user.getCurrent_room_seat_id());
        }
        return seat;
    }

    private void bindUser() {
        // On the own card the chat, gift and play row is hidden, as are follow and report. The
        // manage row then shows only the leave-seat button, and only for role 15 or a user in a
        // seat.
        if (user.getId() == selfUser.getId()) {
            actionsLayout.setVisibility(View.GONE);
            if (user.getUser_role() == 15 || user.getCurrent_room_seat_id() > 0) {
                manageLayout.setVisibility(View.VISIBLE);
                downSeatView.setVisibility(View.VISIBLE);
                manageView.setVisibility(View.GONE);
            } else {
                manageLayout.setVisibility(View.GONE);
            }
            followView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
            // For another user, mode 5 shows the manage button unless that user has role 5. Mode
            // 10 does the same but hides the whole row for role 5. Leave-seat is never shown on
            // another user's card.
            if (seatMode == 5 && user.getUser_role() != 5) {
                manageLayout.setVisibility(View.VISIBLE);
                downSeatView.setVisibility(View.GONE);
                manageView.setVisibility(View.VISIBLE);
            } else if (seatMode == 10) {
                manageLayout.setVisibility(View.VISIBLE);
                downSeatView.setVisibility(View.GONE);
                if (user.getUser_role() != 5) {
                    manageLayout.setVisibility(View.VISIBLE);
                    manageView.setVisibility(View.VISIBLE);
                } else {
                    manageLayout.setVisibility(View.GONE);
                }
            } else {
                manageLayout.setVisibility(View.GONE);
            }
            // The play button follows the user's play-with status; only 1 shows it.
            if (user.getPlay_with_status() == 1) {
                playView.setVisibility(View.VISIBLE);
            } else {
                playView.setVisibility(View.GONE);
            }
        }
        // An empty signature hides its line instead of showing blank text.
        if (TextUtils.isEmpty(user.getMonologue())) {
            signatureView.setVisibility(View.GONE);
        } else {
            signatureView.setVisibility(View.VISIBLE);
            signatureView.setText(user.getMonologue());
        }
        nameView.setText(user.getNickname());
        new StringBuffer().append("keke:").append(user.getUid());
        uidView.setText("ID:" + user.getUid());
        // Selected state, label and enabled state all follow the follow flag, so the button of an
        // already followed user cannot be tapped.
        followView.setSelected(user.isIs_follow());
        followView.setText(user.isIs_follow() ? "已关注" : "+关注");
        followView.setEnabled(!user.isIs_follow());
        // Sex 0 gets the women icon and background; every other value gets the men ones.
        if (user.getSex() == 0) {
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.details_women));
            sexAgeLayout.setBackgroundResource(R.drawable.shape_details_woman);
        } else {
            sexAgeLayout.setBackgroundResource(R.drawable.shape_details_man);
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.details_men));
        }
        ageView.setText(String.valueOf(user.getAge()));
        // Image URLs go through RuntimeData.getURL before Glide loads them, and getActivity must
        // be non-null here or requireNonNull throws. An empty URL leaves the image view as the
        // layout has it.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).load(RuntimeData.getInstance().getURL(user.getAvatar_small_url())).into(this.avatarView);
        }
        // The ornament view is only ever made visible, so it stays as the layout sets it when the
        // URL is empty.
        if (!TextUtils.isEmpty(user.getOrnament_dynamic_image_url())) {
            GifLoader.displayGif(user.getOrnament_dynamic_image_url(), ornamentView);
            ornamentView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(user.getSegment_image_small_url())) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).load(RuntimeData.getInstance().getURL(user.getSegment_image_small_url())).into(this.gradeView);
        }
        if (!TextUtils.isEmpty(user.getMedal_image_url())) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).load(RuntimeData.getInstance().getURL(user.getMedal_image_url())).into(this.medalView);
        }
    }

    private void bindListeners() {
        chatView.setOnClickListener(this);
        followView.setOnClickListener(this);
        playView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        manageView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        downSeatView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_card;
    }

    public void setMode(int seatMode2) {
        this.seatMode = seatMode2;
    }

    @Override
    protected void initViews() {
        selfUser = ControllerFacade.getFansController().getCurrentUser();
        actionsLayout = findDialogView(R.id.layout_actions);
        manageLayout = findDialogView(R.id.layout_manage);
        sexAgeLayout = findDialogView(R.id.layout_sex_age);
        avatarView = (CircleImageView) findDialogView(R.id.img_avatar);
        ornamentView = (GifImageView) findDialogView(R.id.img_ornament);
        gradeView = (ImageView) findDialogView(R.id.img_grade);
        medalView = (ImageView) findDialogView(R.id.img_madel);
        closeButton = (ImageView) findDialogView(R.id.img_close);
        sexIcon = (ImageView) findDialogView(R.id.img_sex);
        nameView = (TextView) findDialogView(R.id.tv_user_name);
        followView = (TextView) findDialogView(R.id.tv_follow);
        uidView = (TextView) findDialogView(R.id.tv_uid);
        reportView = (TextView) findDialogView(R.id.tv_report);
        ageView = (TextView) findDialogView(R.id.tv_age);
        signatureView = (TextView) findDialogView(R.id.tv_signature);
        chatView = (TextView) findDialogView(R.id.tv_action_chat);
        giftView = (TextView) findDialogView(R.id.tv_action_gift);
        playView = (TextView) findDialogView(R.id.tv_action_play);
        manageView = (TextView) findDialogView(R.id.tv_manage);
        downSeatView = (TextView) findDialogView(R.id.tv_down_seat);
        avatarView.setBorder(-1, 4);
        // Binding needs every view found above, so it runs last, and user must already be set.
        bindUser();
        bindListeners();
    }

    public void setActionListener(UserCardListener listener) {
        this.actionListener = listener;
    }

    public void setSeatListener(LiveRoomPresenter listener) {
        this.seatListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Chat opens a one-to-one message screen for the shown user, with chat type user, then
        // closes the card.
        if (v.getId() == R.id.tv_action_chat) {
            MessageChatForm messageForm = new MessageChatForm();
            messageForm.toNickName = user.getNickname();
            messageForm.toUserId = String.valueOf(user.getId());
            messageForm.toUserAvatar = user.getAvatar_small_url();
            messageForm.setChatType("user");
            ControllerFacade.getAccountController().openMessageChat(messageForm);
            dismiss();
        } else if (v.getId() == R.id.tv_action_gift) {
            if (actionListener != null) {
                // Gift and manage close the card even when no listener is set.
                actionListener.onGift(buildSeatInfo());
            }
            dismiss();
        } else if (v.getId() == R.id.tv_action_play) {
            UserForm userForm = new UserForm();
            // Play opens the user's detail screen on tab 2.
            userForm.room_src = 1;
            userForm.user_id = user.getId();
            userForm.detailsSelectTab = 2;
            ControllerFacade.getAccountController().openUserDetail(userForm);
            dismiss();
        } else if (v.getId() == R.id.img_avatar) {
            UserForm userForm2 = new UserForm();
            userForm2.room_src = 1;
            // On the own card user_id keeps its default value. Unlike the other actions, this
            // click does not close the card.
            if (user.getId() != selfUser.getId()) {
                userForm2.user_id = user.getId();
            }
            ControllerFacade.getAccountController().openUserDetail(userForm2);
        } else if (v.getId() == R.id.tv_manage) {
            if (actionListener != null) {
                actionListener.onManage(buildSeatInfo());
            }
            dismiss();
        } else if (v.getId() == R.id.tv_follow) {
            // Follow acts only once. The button is marked selected before checkRoomStatus is
            // called with the user's id, and later taps do nothing.
            if (!followView.isSelected()) {
                followView.setSelected(true);
                followView.setText("已关注");
                seatListener.checkRoomStatus(user.getId());
                dismiss();
            }
        } else if (v.getId() == R.id.tv_down_seat) {
            // Passes the user's current seat id and 0 to the presenter's openSeat.
            seatListener.openSeat(user.getCurrent_room_seat_id(), 0);
            dismiss();
        } else if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_report) {
            // The report page is a relative path with the user's id as the user_id query
            // parameter.
            ControllerFacade.getAccountController().openUrl("/m/complaints?user_id=" + user.getId());
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setUser(UserDetailP user) {
        this.user = user;
    }

    public interface UserCardListener {
        void onGift(LiveSeatB liveSeatB);

        void onManage(LiveSeatB liveSeatB);
    }
}
