/*
 * Binds a RecyclerView of nearby users, each row showing avatar, nickname, distance, a sex and age
 * badge, a rank icon, medals and a red-packet marker. What a tap does depends on talent_status.
 * For 1, 2 and 3 a confirm dialog leads to the presenter loading anchor details. For any other
 * value the row opens the user's profile, and a home icon enters the room the user is in, asking
 * for a password first when that room is locked. The list passed to the constructor is the
 * adapter's data and is changed in place by refreshUsers. NearbyPresenter supplies loading state,
 * the current user and navigation.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.image.loader.ImageLoader;

import com.app.chatRoom.controllers.ChatImageRows;
import com.app.dialog.ExitRoomDialog;
import com.app.form.UserForm;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.NearbyPresenter;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyRoomAdapter extends RecyclerView.Adapter<NearbyRoomAdapter.NearbyViewHolder> {
    /**
     * The list reference from the constructor is kept as is, so refreshUsers's clear and addAll
     * also change the caller's list.
     */
    private List<UserSimpleB> users;
    private Context context;
    private ImageLoader imageLoader = null;
    private NearbyPresenter chatNavigator;

    public NearbyRoomAdapter(Context c, NearbyPresenter e, List<UserSimpleB> roomSimpleBList) {
        this.users = roomSimpleBList;
        context = c;
        chatNavigator = e;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
    }

    /**
     * Enters a room with no password; used for unlocked rooms and for the current user's own
     * rooms.
     */
    private void enterRoom(int roomId, int userId) {
        chatNavigator.openUserForm(roomId, "", userId);
    }

    /**
     * Resolves a drawable resource id through the context's resources.
     */
    private Drawable loadDrawable(int icon) {
        return context.getResources().getDrawable(icon);
    }

    /**
     * Only customListener acts, receiving the dialog's input. Non-null text is passed on as the
     * password, and null shows an error toast through the presenter. The cancel and confirm
     * callbacks do nothing.
     */
    private void showPasswordDialog(final int roomId, final int userId) {
        DialogManager.getInstance().showInputDialog(context, "房间已上锁", "密码", "请输入密码", 0, "取消", "进入房间", new DialogManager.DialogActionListener() {
            @Override
            public void cancleListener() {

            }

            @Override
            public void sureListener() {

            }

            @Override
            public void customListener(Object contentText) {
                if (contentText != null) {
                    chatNavigator.openUserForm(roomId, (String) contentText, userId);
                } else {
                    chatNavigator.showLoadError("亲，密码不能为空哟!");
                }
            }
        });
    }

    public void refreshUsers(final UserP user) {
        // The list is replaced only while the presenter reports loading and the list already has
        // rows; otherwise the new page is appended. With 20 rows and 10 new ones: while loading
        // the list ends with 10, and otherwise with 30. user.getUsers() must not be null, since
        // addAll throws on a null collection.
        if (chatNavigator.isLoading() && users.size() > 0) {
            users.clear();
        }
        users.addAll(user.getUsers());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NearbyViewHolder holder, int position) {
        if (users == null)
            return;

        final UserSimpleB room = users.get(position);
        UserSimpleB homeRoom = room;

        // The avatar is reset to the launcher icon first, so a recycled row never keeps the
        // previous user's picture when the URL is empty.
        holder.avatar.setImageResource(com.app.chat.R.mipmap.ic_launcher);
        if (!TextUtils.isEmpty(room.getAvatar_100x100_url())) {
            imageLoader.displayImage(room.getAvatar_100x100_url(), holder.avatar, R.drawable.img_load_default);
        }
        holder.roomName.setText(TextUtils.isEmpty(room.getNickname()) ? "" : room.getNickname());
        holder.createTimer.setText(room.getDistance());
        // Sex 0 picks the girl icon and background; every other value, including unknown ones,
        // picks the boy style.
        if (room.getSex() == 0) {
            holder.ageText.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.icon_room_gril), null, null, null);
            holder.ageText.setBackground(context.getResources().getDrawable(R.drawable.shape_room_girl));
        } else {
            holder.ageText.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.icon_room_boy), null, null, null);
            holder.ageText.setBackground(context.getResources().getDrawable(R.drawable.shape_room_boy));

        }
        // The rank icon is shown only when a small segment image URL exists, with a classless
        // placeholder while it loads.
        if (!TextUtils.isEmpty(homeRoom.getSegment_image_small_url())) {
            holder.rankingIcon.setVisibility(View.VISIBLE);
            imageLoader.displayImage(homeRoom.getSegment_image_small_url(), holder.rankingIcon, R.drawable.details_classless);
        } else {
            holder.rankingIcon.setVisibility(View.GONE);
        }
        // ChatImageRows fills the medal row from the URL list; a null or empty list hides the row.
        if (homeRoom.getMedal_image_urls() != null && homeRoom.getMedal_image_urls().size() > 0) {
            holder.medalLayout.setVisibility(View.VISIBLE);
            ChatImageRows.showImages(context, holder.medalLayout, homeRoom.getMedal_image_urls(), imageLoader);
        } else {
            holder.medalLayout.setVisibility(View.GONE);
        }

        // A positive age is shown beside the sex icon with 8 px compound padding. Zero or a
        // negative age clears the text and padding so only the icon remains.
        if (room.getAge() > 0) {
            holder.ageText.setText(String.valueOf(room.getAge()));
            holder.ageText.setCompoundDrawablePadding(8);
        } else {
            holder.ageText.setCompoundDrawablePadding(0);
            holder.ageText.setText("");
        }
        // The red-packet marker is visible only when the flag equals exactly 1.
        if (room.getHas_red_packet() == 1) {
            holder.redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketIcon.setVisibility(View.GONE);
        }
        // Status 1 is voice chat: the home icon is hidden and its listener cleared so a recycled
        // row cannot enter a room. The monologue becomes a pink prompt, and after confirmation
        // setNoMoreData(false) is called before loading the anchor detail by the user id.
        if (room.getTalent_status() == 1) {
            holder.homeIcon.setVisibility(View.GONE);
            holder.homeIcon.setOnClickListener(null);
            holder.monologue.setText("正在等你语音聊天…");
            holder.monologue.setTextColor(Color.parseColor("#FFFF3D80"));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showConfirmDialog(NearbyRoomAdapter.this.context, null, new ExitRoomDialog.ExitRoomListener() {
                        @Override
                        public void onConfirm() {
                            chatNavigator.setNoMoreData(false);
                            chatNavigator.loadAnchorDetail(String.valueOf(room.getId()));
                        }
                    });
                }
            });
        } else if (room.getTalent_status() == 2) {
            // Status 2 is video chat and matches status 1 except for the text and
            // setNoMoreData(true).
            holder.homeIcon.setVisibility(View.GONE);
            holder.homeIcon.setOnClickListener(null);
            holder.monologue.setText("正在等你视频聊天…");
            holder.monologue.setTextColor(Color.parseColor("#FFFF3D80"));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showConfirmDialog(NearbyRoomAdapter.this.context, null, new ExitRoomDialog.ExitRoomListener() {
                        @Override
                        public void onConfirm() {
                            chatNavigator.setNoMoreData(true);
                            chatNavigator.loadAnchorDetail(String.valueOf(room.getId()));
                        }
                    });
                }
            });
        } else if (room.getTalent_status() == 3) {
            // Status 3 binds exactly as status 2.
            holder.homeIcon.setVisibility(View.GONE);
            holder.homeIcon.setOnClickListener(null);
            holder.monologue.setText("正在等你视频聊天…");
            holder.monologue.setTextColor(Color.parseColor("#FFFF3D80"));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showConfirmDialog(NearbyRoomAdapter.this.context, null, new ExitRoomDialog.ExitRoomListener() {
                        @Override
                        public void onConfirm() {
                            chatNavigator.setNoMoreData(true);
                            chatNavigator.loadAnchorDetail(String.valueOf(room.getId()));
                        }
                    });
                }
            });
        } else {
            // For every other status the monologue shows the user's own text in the normal colour,
            // which also undoes a pink prompt left on a recycled row.
            holder.monologue.setText(TextUtils.isEmpty(room.getMonologue()) ? "" : room.getMonologue());
            holder.monologue.setTextColor(context.getResources().getColor(R.color.color_room_monologue));

            // A current_room_id of 0 means the user is in no room, so there is nothing to enter.
            if (room.getCurrent_room_id() == 0) {
                holder.homeIcon.setVisibility(View.GONE);
                holder.homeIcon.setOnClickListener(null);
            } else {
                holder.homeIcon.setVisibility(View.VISIBLE);
                holder.homeIcon.setTag(room);
                holder.homeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the target room is the current user's own room or the room the
                        // current user is in, it is entered directly without checking the lock.
                        // Any other room asks for a password only when it is locked.
                        if (room.getCurrent_room_id() == chatNavigator.getCurrentUser().getRoom_id()) {
                            // the current room
                            enterRoom(room.getCurrent_room_id(), room.getId());
                        } else if (room.getCurrent_room_id() == chatNavigator.getCurrentUser().getCurrent_room_id()) {
                            // the current room
                            enterRoom(room.getCurrent_room_id(), room.getId());
                        } else {
                            if (room.isCurrent_room_lock()) {// if is locked
                                showPasswordDialog(room.getCurrent_room_id(), room.getId());
                            } else {// if no locked
                                enterRoom(room.getCurrent_room_id(), room.getId());
                            }
                        }
                    }
                });
            }
            // A row tap logs the analytics event with the nearby list as "src" and opens the
            // user's profile through the presenter's view.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForm accountForm = new UserForm();
                    accountForm.user_id = room.getId();

                    Map<String, String> map = new HashMap<>();
                    map.put("src", "附近的人列表");
                    MobclickAgent.onEvent(context, "10013", map);

                    chatNavigator.getIView().goTo(DetailsActivity.class, accountForm);
                }
            });
        }
    }

    @Override
    public NearbyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context, with attachToRoot false so the
        // RecyclerView attaches it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_nearby, parent, false);
        return new NearbyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so changes made by refreshUsers show up after
        // notifyDataSetChanged.
        return users.size();
    }

    /**
     * Looks up every child view once per inflated row so that onBindViewHolder only sets values.
     */
    public class NearbyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView roomName;
        TextView monologue;
        TextView createTimer;
        ImageView homeIcon;
        TextView ageText;
        View itemLayout;
        ImageView redPacketIcon;
        ImageView rankingIcon;
        LinearLayout medalLayout;

        public NearbyViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
            roomName = (TextView) itemView.findViewById(R.id.txt_room_name);
            monologue = (TextView) itemView.findViewById(R.id.txt_user_monologue);
            createTimer = (TextView) itemView.findViewById(R.id.txt_create_room_timer);
            ageText = (TextView) itemView.findViewById(R.id.icon_room_age);
            itemLayout = itemView.findViewById(R.id.layout_nearby_item);
            homeIcon = (ImageView) itemView.findViewById(R.id.icon_nearby_home);
            redPacketIcon = (ImageView) itemView.findViewById(R.id.icon_room_redpacket);
            rankingIcon = (ImageView) itemView.findViewById(R.id.icon_ranking_level);
            medalLayout = (LinearLayout) itemView.findViewById(R.id.ll_ranking_medal);
        }
    }
}
