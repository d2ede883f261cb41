/*
 * Backs a ListView of followed users, or of fans, on top of the shared base list adapter. Each row
 * shows the user's note or nickname, avatar, monologue, an in-room icon, and, on the last row
 * only, a total count. The presenter loads data on refresh and load-more, and refreshFollowers
 * feeds each FollowerP response back in. In fans mode the total comes from total_entries,
 * otherwise from follow_num. Row taps log an analytics event and open the details screen through
 * the FormView controller; avatar taps open it through the presenter's view; taps on the in-room
 * icon ask the presenter to enter that user's room with an empty password.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.chat.R;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.bean.FollowerB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.widget.DialogManager;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.FollowerBasePresenter;
import com.app.yuewangame.view.FormView;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class FollowListAdapter extends BaseListAdapter<FollowerB> implements View.OnClickListener {
    private FormView controller;
    private Context context;
    private ImageLoader imageLoader;
    private FollowerBasePresenter callback;
    private final ListView listView;
    /**
     * Set only by the five-argument constructor. It picks both the source of totalCount and the
     * wording of the total label.
     */
    private boolean fansMode=false;//是否是粉丝模式
    /**
     * Server-side total shown on the last row. Only a non-empty refresh sets it, so it keeps its
     * old value when an empty response clears the rows.
     */
    private int totalCount=0;

    private LayoutInflater inflater;

    /**
     * Leaves fansMode false, so the list shows the follows label and takes its total from
     * follow_num.
     */
    public FollowListAdapter(Context context, FormView controller, FollowerBasePresenter callback,ListView listView) {
        super(listView);
        this.context = context;
        this.controller = controller;
        this.callback = callback;
        this.listView = listView;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);

        inflater=LayoutInflater.from(context);
    }
    /**
     * 密码弹窗
     */
    private  void showPasswordDialog(final int roomId, final int userId, final String checkroom)  {

        // Shows a "room is locked" input dialog with cancel and "enter room" buttons. Only
        // customListener acts: it passes the entered text as the password to the presenter's
        // submitForm along with the room id, user id and checkroom value.
        DialogManager.getInstance().showInputDialog(context, "房间已上锁", "密码", "请输入密码", 0,"取消","进入房间",
                new DialogManager.DialogActionListener() {

                    @Override
                    public void sureListener() {

                    }

                    @Override
                    public void customListener(Object action) {
                        // A null action shows the "password can't be empty" toast. Any non-null
                        // action is cast to String and sent as it is.
                        if(action!=null){

                            callback.submitForm(roomId, userId,(String)action, checkroom);
                        }else{
                            controller.showToast("亲，密码不能为空哟!");
                        }

                    }

                    @Override
                    public void cancleListener() {

                    }
                });
    }

    @Override
    protected void onRefresh() {
        // Refresh is delegated to the presenter, which is expected to answer through
        // refreshFollowers.
        callback.refreshFollowers();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder=null;
        View layout=null;
        // The first use inflates the row and caches its child views in a holder stored as the view
        // tag. A recycled row reuses that holder, so every field below must be rebound, or the row
        // would keep the previous user's data.
        if(null==convertView){
            holder=new FollowViewHolder();

            layout=inflater.inflate(com.ixbevan.app.oledu.R.layout.item_follow_list, parent,false);

            holder.avatar=(CircleImageView) layout.findViewById(com.ixbevan.app.oledu.R.id.follow_user_avatar);
            holder.name=(TextView) layout.findViewById(com.ixbevan.app.oledu.R.id.follow_user_name);
            holder.lastMsg=(TextView) layout.findViewById(com.ixbevan.app.oledu.R.id.follow_user_lastmsg);
            holder.inRoomIcon=(ImageView) layout.findViewById(com.ixbevan.app.oledu.R.id.img_follow_show_inhouse);
            holder.totalNums=(TextView) layout.findViewById(com.ixbevan.app.oledu.R.id.txt_total_nums);
            holder.parent=layout.findViewById(com.ixbevan.app.oledu.R.id.ll_parent_id);
            layout.setTag(holder);
        }else{
            holder=(FollowViewHolder) convertView.getTag();

            layout=convertView;
        }
        final FollowerB follower=getItemAt(position);
        // A non-empty friend note takes priority over the nickname. With note "Ann" and nickname
        // "ann88", the row shows "Ann".
        if(!TextUtils.isEmpty(follower.getFriend_note())){
            holder.name.setText(follower.getFriend_note());
        }else{
            holder.name.setText(follower.getNickname());
        }
        imageLoader.displayImageWithCallback( follower.getAvatar_small_url(),
                holder.avatar,com.ixbevan.app.oledu.R.drawable.img_default_photo ,null);
        // A new listener is made on each bind and captures this row's follower, so a recycled view
        // never opens the user it showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm form=new UserForm();
                form.user_id=follower.getId();
                callback.getIView().goTo(DetailsActivity.class,form);
            }
        });


        // An empty monologue explicitly sets "" so a recycled row doesn't keep the old text.
        holder.lastMsg.setText(TextUtils.isEmpty(follower.getMonologue())?""
                :follower.getMonologue());
        // A positive current_room_id marks the user as in a room. The follower is put in the
        // icon's tag for onClick to read. Otherwise the icon is made INVISIBLE, which keeps its
        // layout space, and its listener is removed so the hidden icon can't be tapped.
        if(follower.getCurrent_room_id()>0){
            holder.inRoomIcon.setVisibility(View.VISIBLE);
            holder.inRoomIcon.setTag(follower);
            holder.inRoomIcon.setOnClickListener(this);
        }else{
            holder.inRoomIcon.setVisibility(View.INVISIBLE);
            holder.inRoomIcon.setOnClickListener(null);
        }


        // Only the last row shows the total, and the number is the server total rather than the
        // number of loaded rows. With 20 rows loaded and totalCount 85, position 19 shows "共85个粉丝"
        // (85 fans) in fans mode, or "关注85个人" (following 85 people) otherwise.
        if(position==getCount()-1){
            holder.totalNums.setVisibility(View.VISIBLE);
            if(fansMode){
                holder.totalNums.setText("共"+totalCount+"个粉丝");
            }else {
                holder.totalNums.setText("关注" + totalCount + "个人");
            }
        }else{
            holder.totalNums.setVisibility(View.GONE);
        }


        // onClick reads this tag back to find which user was tapped.
        holder.parent.setTag(follower);
        holder.parent.setOnClickListener(this);
        return layout;
    }

    @Override
    protected void onLoadMore() {

        callback.loadMoreFollowers();
    }

    @Override
    public void onClick(View view) {
        // The view id selects the action. Both branches read the FollowerB that getView put in the
        // view's tag.
        switch (view.getId()){
            case com.ixbevan.app.oledu.R.id.ll_parent_id:
                //用戶详细信息
                Map<String, String> map = new HashMap<String, String>();
                // The analytics event is tagged with the source "关注列表" (follow list).
                map.put("src", "关注列表");
                MobclickAgent.onEvent(context, "10013", map);//点击用户详情页面

                FollowerB friend=(FollowerB)view.getTag();
                UserForm form=new UserForm();
                form.user_id=friend.getId();
                controller.goTo(DetailsActivity.class,form);
                break;

            case com.ixbevan.app.oledu.R.id.img_follow_show_inhouse:
                //进入房间
                FollowerB follow=(FollowerB)view.getTag();
                // Enters the room with empty password and checkroom values.
                callback.submitForm(follow.getCurrent_room_id(),follow.getId(),"","");
                break;

        }
    }

    /**
     * A non-null response with at least one user replaces all rows through setItems and updates
     * totalCount. A null response, a null user list or an empty one clears the rows and redraws
     * them.
     */
    public void refreshFollowers(FollowerP fwrsP){

        if(fwrsP!=null
                &&fwrsP.getUsers()!=null&&fwrsP.getUsers().size()>0){
            if(fansMode){
                totalCount=fwrsP.getTotal_entries();
            }else{
                totalCount=fwrsP.getFollow_num();
            }
            setItems(fwrsP.getUsers());

        }else{
            clearItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Same setup as the four-argument constructor, but also stores fansMode, which changes the
     * total's source and label.
     */
    public FollowListAdapter(Context context, FormView controller, FollowerBasePresenter callback,ListView listView,boolean fansMode) {
        super(listView);
        this.context = context;
        this.controller = controller;
        this.callback = callback;
        this.listView = listView;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);

        inflater=LayoutInflater.from(context);
        this.fansMode=fansMode;
    }

    /**
     * Caches a row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private class FollowViewHolder
    {
        private CircleImageView avatar;
        private TextView name;
        private TextView lastMsg;
        private ImageView inRoomIcon;
        private TextView totalNums;
        private View parent;
    }
}
