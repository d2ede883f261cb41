/*
 * Shows the users of a live room in a ListView, built on BaseListAdapter, whose refresh and
 * load-more hooks forward to LiveSeatPresenter. updateUsers replaces the rows with a LiveUserP
 * page, or clears them when the page has no users, and also sets whether user ids are shown.
 * getView fills each row. In room type 0 it adds a role badge and, in edit mode, a kick icon that
 * asks for confirmation and then calls the presenter's kickUser. Every row tap reaches onClick,
 * which reads the user from the row's tag and either opens that user's detail page or, in other
 * room types, loads the user's seat.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.api.ApiServiceImpl;
import com.app.chatRoom.presenter.LiveSeatPresenter;
import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.widget.DialogManager;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class RoomUserListAdapter extends BaseListAdapter<LiveUserB> implements View.OnClickListener {

    private Context context;

    private ImageLoader avatarLoader;

    private LiveSeatPresenter roomCallback;

    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in getView
     * and onClick.
     */
    private int roomType;

    /**
     * Read in getView, so a change takes effect for rows bound after it.
     */
    private boolean editMode=false;

    /**
     * Updated by each updateUsers call and read by getView to show or hide the "(uid)" label.
     */
    private boolean showUid;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public RoomUserListAdapter(Context context, ListView listView, LiveSeatPresenter callback, int roomType) {
        super(listView);
        this.context = context;
        this.roomCallback = callback;
        this.roomType = roomType;
        avatarLoader = new ImageLoader(R.mipmap.ic_launcher);
    }


    @Override
    protected void onRefresh() {
        roomCallback.loadLiveUsers();
    }

    @Override
    protected void onLoadMore() {
        roomCallback.loadMoreLiveUsers();
    }


    public int findPosition(String userId){
        return -1;
    }


    public void updateUsers(LiveUserP p, boolean showUid) {
        this.showUid=showUid;
        // A null or empty user list clears the rows and redraws. setItems handles the non-empty
        // case.
        if (p.getUsers() != null && p.getUsers().size() > 0) {
            setItems(p.getUsers());
        } else {
            clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveUserB user = getItem(position);
        // Rows are recycled, so each child view below is reset on every call, not only when the
        // row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_userlist, parent, false);
        }
        CircleImageView iconAvatar;
        final TextView txtRole;
        final TextView txtName;
        final ImageView iconOut;
        final View itemLayout;

        iconAvatar = (CircleImageView) ViewHolder.get(convertView, R.id.icon_user_avatar);
        txtName = (TextView) ViewHolder.get(convertView, R.id.txt_user_name);
        txtRole = (TextView) ViewHolder.get(convertView, R.id.txt_user_role);
        iconOut = (ImageView) ViewHolder.get(convertView, R.id.icon_out_persol);
        itemLayout = ViewHolder.get(convertView, R.id.item_room_userlist);

        ImageView imgMedal= (ImageView)ViewHolder.get(convertView,R.id.img_user_medal);
        ImageView imgSegment= (ImageView)ViewHolder.get(convertView,R.id.img_user_level);
        TextView tv_uid = (TextView)ViewHolder.get(convertView,R.id.tv_id);
        if (showUid) {
            tv_uid.setVisibility(View.VISIBLE);
            tv_uid.setText("(" + user.getUid() + ")");
        }else{
            tv_uid.setVisibility(View.GONE);
        }

        // The launcher icon is set first so that a recycled row does not show the previous user's
        // avatar while the new one loads or when there is no URL.
        iconAvatar.setImageResource(R.mipmap.ic_launcher);
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            avatarLoader.displayImageWithDefault(user.getAvatar_url(),iconAvatar,R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            txtName.setText(user.getNickname());
        } else {
            txtName.setText("");
        }

        if(roomType==0) {
            // Role 5 shows the owner badge and role 10 the admin badge in the same shape. Role 15
            // shows the on-mic badge. Any other role clears both the text and the background, so
            // no earlier badge remains.
            if (user.getUser_role() == 5) {
                txtRole.setText("房主");
                txtRole.setBackground(context.getResources().getDrawable(R.drawable.shape_room_owners));
            } else if (user.getUser_role() == 10) {
                txtRole.setText("管理员");
                txtRole.setBackground(context.getResources().getDrawable(R.drawable.shape_room_owners));
            }else if(user.getUser_role()==15){
                txtRole.setText("上麦");
                txtRole.setBackground(context.getResources().getDrawable(R.drawable.shape_room_mai));
            }else {
                txtRole.setText("");
                txtRole.setBackground(null);
            }
            if(isEditMode()){
                // The first row gets no kick icon in edit mode.
                if(position==0){
                    iconOut.setVisibility(View.GONE);
                }else {
                    iconOut.setVisibility(View.VISIBLE);
                    iconOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //not to kick myself
                            if(user.getId()==ApiServiceImpl.getInstance().getCurrentUser().getId()){
                                return;
                            }

                            // Shows a confirmation dialog that names the user. Only the confirm
                            // button calls kickUser, with the user id and this row's position.
                            DialogManager.getInstance()
                                    .showCommonDialog(context, "温馨提示", "是否将" + user.getNickname() + "踢出房间", "取消", "确定", new DialogManager.DialogActionListener() {
                                        @Override
                                        public void cancleListener() {
                                        }

                                        @Override
                                        public void sureListener() {
                                            roomCallback.kickUser(user.getId(),position);
                                        }

                                        @Override
                                        public void customListener(Object bean) {

                                        }
                                    });
                        }
                    });
                }
            }else{
                iconOut.setVisibility(View.GONE);
            }
        }else {
            // Other room types show no role badge and no kick icon.
            txtRole.setVisibility(View.GONE);
            iconOut.setVisibility(View.GONE);
        }
        //add segment
        if(!TextUtils.isEmpty(user.getSegment_image_small_url())){
            // The segment and medal images are shown only when a URL exists and are hidden
            // otherwise, so recycled rows start clean.
            imgSegment.setVisibility(View.VISIBLE);
            avatarLoader.displayImage(user.getSegment_image_small_url(),imgSegment);
        }else{
            imgSegment.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getMedal_image_url())) {
            imgMedal.setVisibility(View.VISIBLE);
            avatarLoader.displayImage(user.getMedal_image_url(), imgMedal);
        } else {
            imgMedal.setVisibility(View.GONE);
        }

        // The row carries its user as the tag, so the single listener shared by all rows can tell
        // which user was tapped.
        itemLayout.setTag(user);
        itemLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the row layout are handled.
        if (v.getId() == R.id.item_room_userlist) {
            LiveUserB user = (LiveUserB) v.getTag();
            if(roomType==0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间在线人列表");
                MobclickAgent.onEvent(context, "10013", map);
                UserForm form = new UserForm();
                form.user_id = user.getId();
                form.room_id = user.getCurrent_room_id();
                // room_src is set to 1 only when the tapped user is not the current user. The form
                // also carries the user's current room id.
                if (form.user_id != roomCallback.getCurrentUserId()) {
                    form.room_src=1;
                }
                ControllerFacade.getAccountController().openUserDetail(form);
            }else {
                // In other room types, a tap loads the tapped user's seat instead of opening a
                // page.
                roomCallback.loadSeat(user.getId());
            }
        }
    }
}
