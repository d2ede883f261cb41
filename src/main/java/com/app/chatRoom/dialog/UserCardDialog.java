/*
 * Shows a profile card for one user inside a live chat room and sends the card's buttons to chat,
 * gift, profile, management, follow, seat and report actions. The host must call setUserDetail
 * before the dialog builds its views. It should usually also call setRoomType, setRoomController
 * and setActionListener first. initViews compares the shown user with the logged-in user and binds
 * every view from userDetail in a single pass. All clicks go to onClick. Depending on the button,
 * it opens a screen through the function router, passes a LiveSeatB built from the user to the
 * CardActionListener, or calls the room presenter, and most branches then close the dialog.
 */
package com.app.chatRoom.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFactory;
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

public class UserCardDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The user the card describes. Every bind and click path reads it without a null check, so it
     * must be set before initViews runs.
     */
    private UserDetailP userDetail;
    /**
     * The logged-in user, fetched in initViews. When its id equals userDetail's id, the card is
     * treated as the viewer's own card.
     */
    private UserDetailP selfUserDetail;

    private View actionsLayout;
    private View manageLayout;

    private CircleImageView avatarImage;
    private ImageView gradeImage;
    private ImageView medalImage;
    private ImageView sexImage;
    private GifImageView ornamentImage;
    private View sexAgeLayout;
    private ImageView closeImage;
    private TextView nicknameText;
    private TextView uidText;
    private TextView followText;
    private TextView reportText;
    private TextView ageText;
    private TextView signatureText;
    private TextView chatText;
    private TextView giftText;
    private TextView playText;
    private TextView manageText;
    private TextView downSeatText;

    private LiveRoomPresenter roomController;
    private CardActionListener actionListener;
    /**
     * Compared in bindUser against 5 and 10 to decide whether another user's card shows the manage
     * entry. If setRoomType is never called it stays 0, which hides that entry.
     */
    private int roomType;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_card;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    protected void initViews() {
        selfUserDetail = ControllerFactory.getUserController().getCurrentUser();
        actionsLayout = findDialogView(R.id.layout_actions);
        manageLayout = findDialogView(R.id.layout_manage);
        sexAgeLayout = findDialogView(R.id.layout_sex_age);
        avatarImage = (CircleImageView) findDialogView(R.id.img_avatar);
        ornamentImage = (GifImageView) findDialogView(R.id.img_ornament);
        gradeImage = (ImageView) findDialogView(R.id.img_grade);
        medalImage = (ImageView) findDialogView(R.id.img_madel);
        closeImage = (ImageView) findDialogView(R.id.img_close);
        sexImage = (ImageView) findDialogView(R.id.img_sex);
        nicknameText = (TextView) findDialogView(R.id.tv_user_name);
        followText = (TextView) findDialogView(R.id.tv_follow);
        uidText = (TextView) findDialogView(R.id.tv_uid);
        reportText = (TextView) findDialogView(R.id.tv_report);
        ageText = (TextView) findDialogView(R.id.tv_age);
        signatureText = (TextView) findDialogView(R.id.tv_signature);
        chatText = (TextView) findDialogView(R.id.tv_action_chat);
        giftText = (TextView) findDialogView(R.id.tv_action_gift);
        playText = (TextView) findDialogView(R.id.tv_action_play);
        manageText = (TextView) findDialogView(R.id.tv_manage);
        downSeatText = (TextView) findDialogView(R.id.tv_down_seat);
        // Binding comes after all the lookups above because bindUser writes to every view field.
        avatarImage.setBorder(-1, 4);
        bindUser();
        bindClickListeners();
    }

    private void bindUser() {
        // On the viewer's own card, the chat/gift/play row, follow and report are hidden. The
        // manage row shows only the down-seat entry, and only when the role is 15 or the user
        // holds a seat. For example, seat id 3 shows it, while seat id 0 with another role hides
        // the row.
        if (userDetail.getId() == selfUserDetail.getId()) {
            actionsLayout.setVisibility(View.GONE);
            if (userDetail.getUser_role() == 15 || userDetail.getCurrent_room_seat_id() > 0) {
                manageLayout.setVisibility(View.VISIBLE);
                downSeatText.setVisibility(View.VISIBLE);
                manageText.setVisibility(View.GONE);
            } else {
                manageLayout.setVisibility(View.GONE);
            }
            followText.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
        } else {
            // On another user's card, manage appears for room type 10 regardless of role. For room
            // type 5 it appears unless the shown user's role is also 5; roomType 5 with role 5
            // falls through to the else and hides it. Down-seat is never offered here.
            actionsLayout.setVisibility(View.VISIBLE);
            if (roomType == 5 && userDetail.getUser_role() != 5) {
                manageLayout.setVisibility(View.VISIBLE);
                downSeatText.setVisibility(View.GONE);
                manageText.setVisibility(View.VISIBLE);
            } else if (roomType == 10) {
                manageLayout.setVisibility(View.VISIBLE);
                downSeatText.setVisibility(View.GONE);
                manageText.setVisibility(View.VISIBLE);
            } else {
                manageLayout.setVisibility(View.GONE);
            }

            // The play entry shows only when the status is exactly 1; any other value hides it.
            if (userDetail.getPlay_with_status() == 1) {
                playText.setVisibility(View.VISIBLE);
            } else {
                playText.setVisibility(View.GONE);
            }
        }

        // A null or empty monologue hides the signature line instead of showing blank text.
        if (TextUtils.isEmpty(userDetail.getMonologue())) {
            signatureText.setVisibility(View.GONE);
        } else {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(userDetail.getMonologue());
        }
        nicknameText.setText(userDetail.getNickname());
        StringBuffer sb = new StringBuffer();
        sb.append("keke:");
        sb.append(userDetail.getUid());
        // The visible ID label uses uid, while every action below uses the numeric getId value.
        uidText.setText("ID:" + userDetail.getUid());
        // An already-followed user gets a selected, disabled button with the followed label, so
        // the follow branch in onClick cannot fire for them.
        followText.setSelected(userDetail.isIs_follow());
        followText.setText(userDetail.isIs_follow() ? "已关注" : "+关注");
        followText.setEnabled(!userDetail.isIs_follow());
        // Sex 0 selects the women icon and background. Any other value, including unexpected ones,
        // selects the men set.
        if (userDetail.getSex() == 0) {
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.details_women));
            sexAgeLayout.setBackgroundResource(R.drawable.shape_details_woman);
        } else {
            sexAgeLayout.setBackgroundResource(R.drawable.shape_details_man);
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.details_men));
        }
        ageText.setText(String.valueOf(userDetail.getAge()));
        // Each image loads only when its URL is non-empty, after passing through
        // RuntimeData.getURL. requireNonNull makes a fragment with no activity fail at once rather
        // than passing null to Glide.
        if (!TextUtils.isEmpty(userDetail.getAvatar_small_url())) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).load(RuntimeData.getInstance().getURL(userDetail.getAvatar_small_url())).into(avatarImage);
        }
        // The ornament is made visible only when a URL exists. Otherwise its visibility stays
        // whatever the layout declares.
        if (!TextUtils.isEmpty(userDetail.getOrnament_dynamic_image_url())) {
            GifLoader.displayGif(userDetail.getOrnament_dynamic_image_url(), ornamentImage);
            ornamentImage.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(userDetail.getSegment_image_small_url())) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).load(RuntimeData.getInstance().getURL(userDetail.getSegment_image_small_url())).into(gradeImage);
        }

        if (!TextUtils.isEmpty(userDetail.getMedal_image_url())) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).load(RuntimeData.getInstance().getURL(userDetail.getMedal_image_url())).into(medalImage);
        }

    }

    /**
     * All nine clickable views share this one listener, and onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        chatText.setOnClickListener(this);
        followText.setOnClickListener(this);
        playText.setOnClickListener(this);
        giftText.setOnClickListener(this);
        manageText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        downSeatText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Optional. When it is null, gift and manage clicks skip the callback but still dismiss the
     * dialog.
     */
    public void setActionListener(CardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Must be set before a follow or down-seat click, because those branches call it without a
     * null check.
     */
    public void setRoomController(LiveRoomPresenter roomController) {
        this.roomController = roomController;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action_chat) {
            // Opens a one-to-one chat, passing the numeric user id as a string along with the name
            // and avatar.
            MessageChatForm form = new MessageChatForm();
            form.toNickName = userDetail.getNickname();
            form.toUserId = String.valueOf(userDetail.getId());
            form.toUserAvatar = userDetail.getAvatar_small_url();
            form.setChatType("user");
            ControllerFactory.getFunctionRouter().openMessageChat(form);
            dismiss();
        } else if (v.getId() == R.id.tv_action_gift) {
            if (actionListener != null) {
                actionListener.onGift(buildLiveSeat());
            }
            dismiss();
        } else if (v.getId() == R.id.tv_action_play) {
            // Opens the shown user's detail page with tab 2 preselected.
            UserForm form = new UserForm();
            form.room_src = 1;
            form.user_id = userDetail.getId();
            form.detailsSelectTab = 2;
            ControllerFactory.getFunctionRouter().openUserDetail(form);
            dismiss();
        } else if (v.getId() == R.id.img_avatar) {
            // Unlike the other actions, an avatar tap leaves the dialog open. On the viewer's own
            // card, user_id is left at the form's default.
            UserForm form = new UserForm();
            form.room_src = 1;
            if (userDetail.getId() != selfUserDetail.getId()) {
                form.user_id = userDetail.getId();
            }
            ControllerFactory.getFunctionRouter().openUserDetail(form);
        } else if (v.getId() == R.id.tv_manage) {
            if (actionListener != null) {
                actionListener.onManage(buildLiveSeat());
            }
            dismiss();
        } else if (v.getId() == R.id.tv_follow) {
            // Guarded by the selected state so it runs only once. The button switches to the
            // followed look first, then the presenter gets the user's id and the dialog closes.
            if (!followText.isSelected()) {
                followText.setSelected(true);
                followText.setText("已关注");
                roomController.checkRoomStatus(userDetail.getId());
                dismiss();
            }

        } else if (v.getId() == R.id.tv_down_seat) {
            // Passes the user's current seat id with 0 as the second argument.
            roomController.openSeat(userDetail.getCurrent_room_seat_id(), 0);
            dismiss();
        } else if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_report) {
            // Opens the complaints page with the user's numeric id appended as a query parameter.
            ControllerFactory.getFunctionRouter().openWebPage("/m/complaints?user_id=" + userDetail.getId(), true);
            dismiss();
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Builds a fresh seat holding the user's id, nickname and avatar, which the gift and manage
     * callbacks receive. The seat id is copied only when the user sits in a seat (id > 0). With
     * seat id 0, the LiveSeatB keeps its default id.
     */
    private LiveSeatB buildLiveSeat() {
        LiveSeatB seat = new LiveSeatB();
        seat.setUser_id(userDetail.getId());
        seat.setNickname(userDetail.getNickname());
        seat.setAvatar_small_url(userDetail.getAvatar_small_url());
        if (userDetail.getCurrent_room_seat_id() > 0) {
            seat.setId(userDetail.getCurrent_room_seat_id());
        }
        return seat;
    }

    /**
     * Must be called before the dialog is shown, since initViews dereferences this value
     * immediately.
     */
    public void setUserDetail(UserDetailP userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Callbacks to the host for actions that need room context. Each receives the seat built by
     * buildLiveSeat, and the dialog dismisses itself after the call.
     */
    public interface CardActionListener {

        void onManage(LiveSeatB seat);

        void onGift(LiveSeatB seat);

    }
}
