/*
 * Shows skill providers as cards in a RecyclerView, each with a square avatar, sex badge, age,
 * price, nickname, skill name, city and an optional voice-clip length. onBindViewHolder sets every
 * part of a recycled holder on each call, and it attaches a click handler that passes the row's
 * SkillUserListB to the OnUserClickListener given to the constructor. appendUsers grows the list
 * in place and redraws all rows; the list may start out null.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.SkillUserListB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import java.util.ArrayList;
import java.util.List;

import common.image.loader.ImageLoader;

/**
 * 功能：技能商列表
 */
public class SkillUserAdapter extends RecyclerView.Adapter<SkillUserAdapter.SkillUserViewHolder>{
    /**
     * May be null until appendUsers first runs; getItemCount treats null as an empty list.
     */
    private List<SkillUserListB> users;
    private OnUserClickListener listener;
    private ImageLoader imageLoader = null;
    private Context context;
    public SkillUserAdapter(Context context,List<SkillUserListB> users,OnUserClickListener listener){
        this.users = users;
        this.listener = listener;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
        this.context = context;
    }

    /**
     * Accepts a null argument, creates the backing list when needed, then redraws every row
     * because the positions of the added items are not reported.
     */
    public void appendUsers(List<SkillUserListB> list){
        if (users == null){
            users = new ArrayList<>();
        }
        if (list != null){
            users.addAll(list);
        }
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(SkillUserViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.avatarLayout.getLayoutParams();
        // Makes the avatar area square, half of the screen width minus 60 px; on a 1080 px screen
        // that is (1080-60)/2 = 510 px per side.
        int width = (ScreenUtil.getScreenWidth(context)-60)/2;
        params.width = width;
        params.height = width;
        holder.avatarLayout.setLayoutParams(params);
        final SkillUserListB user = users.get(position);
        // Sex 1 gets the man badge; every other value, including 0 or unknown codes, gets the
        // woman badge.
        if (users.get(position).getSex() == 1) {
            holder.sexLayout.setBackgroundResource(R.drawable.shape_details_man);
            holder.sexIcon.setImageResource(R.drawable.img_cb_men);
        } else {
            holder.sexLayout.setBackgroundResource(R.drawable.shape_details_woman);
            holder.sexIcon.setImageResource(R.drawable.img_cb_women);
        }

        // Each optional part sets both its shown and its hidden state, because holders are
        // recycled and would otherwise keep the previous user's age, city or voice row.
        if (user.getAge() > 0){
            holder.age.setText(String.valueOf(user.getAge()));
            holder.age.setVisibility(View.VISIBLE);
        }else{
            holder.age.setVisibility(View.GONE);
        }
        holder.unitPrice.setText(user.getUnitPrice());
        holder.name.setText(user.getNickname());
        holder.gameName.setText(user.getName());
        // A null city clears the text instead of leaving the old city from a recycled row.
        if (user.getCity_name()!=null){
            holder.location.setText(user.getCity_name());
        }else{
            holder.location.setText("");
        }
        // The voice row appears only when there is a voice URL, and the stored length gets a ″
        // mark, so 12 becomes 12″.
        if (!TextUtils.isEmpty(user.getVoice_file_url())){
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.voiceTime.setText(user.getVoice_time()+"″");
        }else{
            holder.voiceLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getAvatar_small_url())){
            imageLoader.displayImage(user.getAvatar_small_url(),holder.avatar);
        }else{
            holder.avatar.setImageResource(R.drawable.img_load_default);
        }
        // A new listener is set on each bind and captures this row's user, so a recycled view
        // reports the item it now shows; a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onUserClick(user);
                }
            }
        });
    }

    @Override
    public SkillUserAdapter.SkillUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_user_list, parent, false);
        return new SkillUserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
    
    class SkillUserViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView avatar;
        private TextView name;
        private TextView gameName;
        private ImageView sexIcon;
        private View sexLayout;
        private TextView age;
        private TextView unitPrice;
        private TextView location;

        private View voiceLayout;
        private TextView voiceTime;

        private View avatarLayout;

        public SkillUserViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
            avatarLayout = view.findViewById(com.app.foundwidget.R.id.layout_avatar);
            avatar.setCornerRadius(8, 8);
            name = (TextView) view.findViewById(R.id.tv_username);
            gameName = (TextView) view.findViewById(R.id.tv_game_name);

            sexLayout = view.findViewById(R.id.ll_details_sex);
            sexIcon = (ImageView)view.findViewById(R.id.iv_details_sex);
            age = (TextView) view.findViewById(R.id.txt_age);
            unitPrice = (TextView)view.findViewById(R.id.tv_unit_price);
            location = (TextView)view.findViewById(R.id.tv_location);
            voiceLayout = view.findViewById(R.id.layout_skill_voice);
            voiceTime = (TextView)view.findViewById(R.id.tv_user_skill_voice_time);
        }
    }

    public interface OnUserClickListener{
        void onUserClick(SkillUserListB user);
    }

}
