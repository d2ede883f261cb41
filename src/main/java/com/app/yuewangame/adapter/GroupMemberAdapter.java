/*
 * Shows group members in a RecyclerView in one of two layouts, chosen once by groupType: a compact
 * avatar and name, or a list row with a divider, a role badge and an owner icon. refreshMembers
 * copies the presenter's member list into the adapter's own list and redraws, so later changes in
 * the presenter appear only after that call. A tap on an avatar, and in the list layout on the
 * whole row, opens DetailsActivity for that member through the presenter's view.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.form.UserForm;
import com.app.chat.R;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.views.CircleImageView;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.GroupChatPresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberHolder> {

    /**
     * The adapter owns this copy, and it starts empty, so getItemCount is 0 until refreshMembers
     * runs.
     */
    private List<UserSimpleB> members = new ArrayList<>();
    Context context;
    private GroupChatPresenter presenter;
    private ImageLoader imageLoader;
    private MemberActionListener listener;
    private int groupType = 0;//0--简单布局，其他--带角色的列表布局


    public GroupMemberAdapter(Context context, GroupChatPresenter presenter, int groupType) {
        this.context = context;
        this.presenter = presenter;
        this.groupType = groupType;
        imageLoader = new ImageLoader(0);
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View memberView = null;
        // viewType is ignored; every item gets the layout picked by groupType.
        if (groupType == 0) {
            memberView = LayoutInflater.from(context).inflate(com.ixbevan.app.oledu.R.layout.item_recy_menber, parent, false);
        } else {
            memberView = LayoutInflater.from(context).inflate(com.ixbevan.app.oledu.R.layout.item_recy_list_menber, parent, false);
        }

        return new MemberHolder(memberView);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        final UserSimpleB user = members.get(position);
        // Avatar and nickname are written only when present, and an empty value leaves whatever
        // the view already shows.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.displayImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar, R.drawable.icon_hotroom_defalut);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.nameView.setText(user.getNickname());
        }
        // The extra views exist only in the list layout and stay null in MemberHolder when
        // groupType is 0, so they are used only under this same check.
        if (groupType != 0) {
            // The first row has no divider, and every later row shows one.
            if (position == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // Role 0 hides the badge and the owner icon; role 5 shows both with the owner
            // background; any other role shows the badge with the member background and no owner
            // icon.
            if (user.getRole() == 0) {
                holder.roleView.setVisibility(View.GONE);
                holder.ownerIcon.setVisibility(View.GONE);
            } else if (user.getRole() == 5) {
                holder.roleView.setVisibility(View.VISIBLE);
                holder.ownerIcon.setVisibility(View.VISIBLE);
                holder.roleView.setText("");
                holder.roleView.setBackground(context.getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_group_owner_bg));
            } else {
                holder.roleView.setVisibility(View.VISIBLE);
                holder.ownerIcon.setVisibility(View.GONE);
                holder.roleView.setBackground(context.getResources().getDrawable(com.ixbevan.app.oledu.R.drawable.shape_group_menber_bg));
                holder.roleView.setText("");
            }
            // Set on each bind so the click opens the member now bound to this recycled row.
            holder.memberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserForm userForm = new UserForm();
                    userForm.user_id = user.getId();
                    presenter.getIView().goTo(DetailsActivity.class, userForm);
                }
            });
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm userForm = new UserForm();
                userForm.user_id = user.getId();
                presenter.getIView().goTo(DetailsActivity.class, userForm);
            }
        });
    }

    /**
     * Clearing before copying means members removed in the presenter disappear here too.
     */
    public void refreshMembers() {
        members.clear();
        members.addAll(presenter.getMembers());

        notifyDataSetChanged();
    }


    /**
     * An inner class rather than a static one, so it can read groupType and look up the list-only
     * views just for that layout.
     */
    class MemberHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private View dividerView;
        private TextView roleView;
        private ImageView ownerIcon;
        private LinearLayout memberLayout;

        public MemberHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(com.ixbevan.app.oledu.R.id.icon_avatar);
            nameView = (TextView) itemView.findViewById(com.ixbevan.app.oledu.R.id.txt_user_name);
            if (groupType != 0) {
                dividerView = itemView.findViewById(com.ixbevan.app.oledu.R.id.view_group_line);
                roleView = (TextView) itemView.findViewById(com.ixbevan.app.oledu.R.id.txt_role);
                ownerIcon = (ImageView) itemView.findViewById(com.ixbevan.app.oledu.R.id.icon_group_owner);
                memberLayout = (LinearLayout) itemView.findViewById(com.ixbevan.app.oledu.R.id.ll_group_menber);
            }
        }
    }


    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    public interface MemberActionListener {
       
    }


}
