/*
 * Backs a ListView of friends (UserSimpleB) on top of the shared base list adapter. Each row shows
 * the note or nickname, avatar, monologue and an in-room icon, and the last row shows the count of
 * loaded friends. Data arrives in one of two ways: refreshFriends replaces everything, while
 * addUsers appends pages unless the page is a first page or setClearData(true) was called before
 * it. Row taps log an analytics event and open details through the EditFormView controller. The
 * in-room icon keeps its row position as its tag, and onClick uses it to look up the friend and
 * call the presenter's inviteUser.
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
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.widget.DialogManager;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.UserRoomPresenter;
import com.app.yuewangame.view.EditFormView;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class FriendListAdapter2 extends BaseListAdapter<UserSimpleB> implements View.OnClickListener {
	private EditFormView controller;
	private Context context;
	private ImageLoader imageLoader;
	private UserRoomPresenter callback;
	
	private LayoutInflater inflater;
	private ListView listView;
	
	public FriendListAdapter2(Context context, EditFormView controller, UserRoomPresenter callback, ListView listView) {
		super(listView);
		this.context = context;
		this.controller = controller;
		this.listView = listView;
		this.callback = callback;
		imageLoader = new ImageLoader(R.drawable.avatar_default_round);
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * 密码弹窗
	 */
	private  void showPasswordDialog(final int roomId, final int userId, final String checkroom)  {
		
		// Shows a "room is locked" input dialog. A non-null entry is passed as the password to
		// inviteUser with the room id, user id and checkroom value; a null entry shows a toast
		// instead.
		DialogManager.getInstance().showInputDialog(context, "房间已上锁", "密码", "请输入密码", 0,"取消","进入房间",
				new DialogManager.DialogActionListener() {
					
					@Override
					public void sureListener() {
						
					}
					
					@Override
					public void customListener(Object action) {
						if(action!=null){
							
							callback.inviteUser(roomId, userId,(String)action, checkroom);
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
		// Pull-to-refresh resets the presenter's search rather than reloading the current query.
		callback.resetSearch();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder=null;
		View layout=null;
		// The holder pattern works as in the follow list: inflate and cache on first use, then
		// reuse the tagged holder and rebind every field.
		if(null==convertView){
			holder=new FriendViewHolder();
			
			layout=inflater.inflate( com.ixbevan.app.oledu.R.layout.item_friend_list,parent,false);
		
			holder.avatar=(CircleImageView) layout.findViewById(com.ixbevan.app.oledu.R.id.friend_user_avatar);
			holder.name=(TextView) layout.findViewById(com.ixbevan.app.oledu.R.id.friend_user_name);
			holder.lastMsg=(TextView) layout.findViewById(com.ixbevan.app.oledu.R.id.friend_user_lastmsg);
			holder.inRoomIcon=(ImageView) layout.findViewById(com.ixbevan.app.oledu.R.id.img_friend_show_inhouse);
			holder.totalNums=(TextView) layout.findViewById(com.ixbevan.app.oledu.R.id.txt_total_nums);
			holder.parent=layout.findViewById(com.ixbevan.app.oledu.R.id.ll_parent_id);
			layout.setTag(holder);
		}else{
			holder=(FriendViewHolder) convertView.getTag();
			
			layout=convertView;
		}
		final UserSimpleB friend=getItemAt(position);
		if(!TextUtils.isEmpty(friend.getFriend_note())){
			holder.name.setText(friend.getFriend_note());
		}else{
			holder.name.setText(friend.getNickname());
		}
		imageLoader.displayImageWithCallback(friend.getAvatar_small_url(),
				holder.avatar,com.ixbevan.app.oledu.R.drawable.img_default_photo,null);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserForm form=new UserForm();
				form.user_id=friend.getId();
				// The avatar opens details through the presenter's manager. The row itself opens
				// them through the controller in onClick.
				callback.getManager().openActivityWithForm(DetailsActivity.class, form);
			}
		});
		
		
		holder.lastMsg.setText(TextUtils.isEmpty(friend.getMonologue())?""
				:friend.getMonologue());
		// The icon is shown only for a positive current_room_id. Otherwise it is made INVISIBLE
		// and loses its listener, so a recycled row can't be tapped into an old room.
		if(friend.getCurrent_room_id()>0){
			holder.inRoomIcon.setVisibility(View.VISIBLE);
			holder.inRoomIcon.setOnClickListener(this);
		}else{
			holder.inRoomIcon.setVisibility(View.INVISIBLE);
			holder.inRoomIcon.setOnClickListener(null);
		}
		
		
		// The label counts loaded rows, not a server total. With 15 rows, the last one reads
		// "15位好友" (15 friends), and the number grows as more pages are appended.
		if(position==getCount()-1){
			holder.totalNums.setVisibility(View.VISIBLE);
			holder.totalNums.setText(getCount()+"位好友");
		}else{
			holder.totalNums.setVisibility(View.GONE);
		}
		// The position, rather than the user, is tagged on the icon. onClick resolves it with
		// getItemAt at click time, against whatever rows the adapter holds then.
		holder.inRoomIcon.setTag(position);
		holder.parent.setTag(friend);
		holder.parent.setOnClickListener(this);
		
		return layout;
	}
	
	@Override
	protected void onLoadMore() {
		
		callback.loadMore();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case com.ixbevan.app.oledu.R.id.ll_parent_id:
				UserSimpleB friend=(UserSimpleB)view.getTag();

				UserForm form=new UserForm();
				form.user_id=friend.getId();
				// The analytics event is tagged with the source "好友列表" (friend list).
				Map<String, String> map = new HashMap<String, String>();
				map.put("src", "好友列表");
				MobclickAgent.onEvent(context, "10013", map);//点击用户详情页面
				controller.goTo(DetailsActivity.class,form);
				break;
			
			case com.ixbevan.app.oledu.R.id.img_friend_show_inhouse:
				//进入房间
				int position=(Integer) view.getTag();
				friend=getItemAt(position);

				callback.inviteUser(friend.getCurrent_room_id(),friend.getId(),"","");
				break;
			
		}
	}
	
	/**
	 * A one-shot flag: addUsers reads it and resets it to false, so it affects only the next page.
	 */
	private boolean clearData;

	/** Makes the next addUsers replace the rows instead of appending to them. */
	public void setClearData(boolean clearData) {
		this.clearData = clearData;
	}

	/** Appends a page of users, or replaces the rows with a first page (current page 1 or less) or after setClearData(true). */
	public void addUsers(UserP users) {
		// For example, a page with current_page 1 clears the rows first, so it replaces them,
		// while page 2 appends unless the flag was set. A null response with the flag unset clears
		// nothing and passes null to addItems.
		if (clearData || (users != null && users.getCurrent_page() <= 1)) {
			clearData = false;
			// Empties the base adapter's backing list in place through getItems, without a
			// separate redraw; addItems follows right after.
			getItems().clear();
		}
		addItems(users == null ? null : users.getUsers());
	}

	/**
	 * Replaces all rows when the response has at least one user; a null or empty response clears
	 * the rows and redraws them.
	 */
	public void refreshFriends(UserP friends){
		
		if(friends!=null
				&&friends.getUsers()!=null&&friends.getUsers().size()>0){
			
			setItems(friends.getUsers());
			
		}else{
			clearItems();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private class FriendViewHolder
	{
		private CircleImageView avatar;
		private TextView name;
		private TextView lastMsg;
		private ImageView inRoomIcon;
		private TextView totalNums;
		private View parent;
	}
	
}
