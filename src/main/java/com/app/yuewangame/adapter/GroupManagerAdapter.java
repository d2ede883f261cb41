/*
 * Lists a group's members, with role badges, in a plain BaseAdapter fed from
 * GroupMembersPresenter. reloadManagers copies the presenter's current members into a local list,
 * so changes show only after it is called again. setManageMode shows or hides a delete icon on
 * every row; tapping that icon calls the presenter's addMember with the group id and user id as
 * strings. Tapping a row opens that user's details through the presenter's view.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.views.CircleImageView;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.GroupMembersPresenter;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupManagerAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader = null;
    private GroupMembersPresenter presenter;
    /**
     * Local snapshot of the presenter's members. getCount and getView read only this list.
     */
    private List<UserSimpleB> managers = new ArrayList<>();
    private boolean manageMode = false;
    /**
     * Sent, as a string, with each delete-icon action.
     */
    private int groupId;


    public GroupManagerAdapter(Context context, GroupMembersPresenter presenter, int groupId) {
        this.context = context;
        this.presenter = presenter;
        this.groupId = groupId;
        // Created with 0 as its default image. Each call supplies its own placeholder.
        imageLoader = new ImageLoader(0);
    }
    public void reloadManagers(){
        // Clears the list before adding, so repeated reloads never duplicate members.
        managers.clear();
        managers.addAll(presenter.getMembers());
        notifyDataSetChanged();
    }
    public void setManageMode(boolean manageMode) {
        // Redraws every row so each delete icon follows the new mode.
        this.manageMode = manageMode;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return managers.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {


        // Rows are reused when recycled, but child views are looked up through ViewHolder.get on
        // every bind rather than from a holder field.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_group_manager, viewGroup,false);
        }

        CircleImageView mIconAvatar = (CircleImageView) ViewHolder.get(convertView, R.id.icon_avatar);
        TextView mTxtManagerName = (TextView) ViewHolder.get(convertView, R.id.txt_manager_name);
        TextView mTxtRole = (TextView) ViewHolder.get(convertView, R.id.txt_role);
        final UserSimpleB user=managers.get(i);

        ImageView mImgManagerDel = (ImageView)ViewHolder.get(convertView, R.id.img_manager_del);

        // An empty avatar URL sets the placeholder directly, so a recycled row never keeps the
        // previous member's picture.
        if (!TextUtils.isEmpty(user.getAvatar_small_url()))
            imageLoader.displayImage(
                    user.getAvatar_small_url(), mIconAvatar,
                    R.drawable.img_load_default);
        else
            mIconAvatar.setImageResource(R.drawable.img_load_default);

        if (!TextUtils.isEmpty(user.getNickname()))
            mTxtManagerName.setText(user.getNickname());
        else
            mTxtManagerName.setText("");
        // Role 0 hides the badge. Role 5 shows "群主" (owner) on the owner background, and any other
        // role shows "管理员" (admin) on the member background; a role of 1, for example, gets the
        // admin badge.
        if (user.getRole() == 0) {
            mTxtRole.setVisibility(View.GONE);
        }else
        if (user.getRole() == 5) {
            mTxtRole.setVisibility(View.VISIBLE);
            mTxtRole.setText("群主");
            mTxtRole.setBackground(context.getResources().getDrawable(R.drawable.shape_group_owner_bg));
        } else {
            mTxtRole.setVisibility(View.VISIBLE);
            mTxtRole.setBackground(context.getResources().getDrawable(R.drawable.shape_group_menber_bg));
            mTxtRole.setText("管理员");
        }
        // The mode is the same for all rows; setManageMode changes it and redraws.
        if(manageMode) {
            mImgManagerDel.setVisibility(View.VISIBLE);
        }else{
            mImgManagerDel.setVisibility(View.GONE);
        }
        //删除管理员
        mImgManagerDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group id and the member id are both sent as decimal strings; a user id of 42
                // becomes "42".
                presenter.addMember(String.valueOf(groupId),String.valueOf(user.getId()));
            }
        });
        // A new listener per bind captures this row's user, so a recycled row opens the right
        // profile.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm form = new UserForm();
                form.user_id = user.getId();
                presenter.getIView().goTo(DetailsActivity.class, form);
            }
        });
        return convertView;
    }
}
