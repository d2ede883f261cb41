/*
 * Shows skill records as RecyclerView rows with a picture, name, order count, unit price, segment
 * image and an action button. The editMode flag, set at construction, decides whether that button
 * gets the edit or the order styling. Picture taps and button taps hand the record to the
 * SkillActionListener. Both images go through one ImageLoader created with a default placeholder.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.UserSkillsInfoB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import java.util.List;

import common.image.loader.ImageLoader;

public class SkillListAdapter extends RecyclerView.Adapter<SkillListAdapter.SkillViewHolder> {

    private List<UserSkillsInfoB> skills;
    private ImageLoader imageLoader;
    /**
     * May be null; each tap checks it before calling.
     */
    private SkillActionListener listener;
    /**
     * Set only in the constructor, so every row takes the same button branch.
     */
    private boolean editMode;

    class SkillViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView pictureView;
        private TextView nameView;
        private TextView numberView;
        private TextView priceView;
        private ImageView segmentView;
        private TextView controlButton;

        public SkillViewHolder(View itemView) {
            super(itemView);
            pictureView = (CircleImageView) itemView.findViewById(R.id.img_game_pic);
            pictureView.setCornerSize(5, 5);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_name);
            numberView = (TextView) itemView.findViewById(R.id.tv_game_number);
            priceView = (TextView) itemView.findViewById(R.id.tv_unit_price);
            segmentView = (ImageView) itemView.findViewById(R.id.tv_user_segment);
            controlButton = (TextView) itemView.findViewById(R.id.tv_control);
        }
    }

    public interface SkillActionListener{
        void onItemClick(UserSkillsInfoB skill);

        void onActionClick(UserSkillsInfoB skill);
    }

    public SkillListAdapter(List<UserSkillsInfoB> skills, SkillActionListener listener, boolean editMode) {
        this.skills = skills;
        this.listener = listener;
        this.editMode = editMode;
        // One loader serves every row and is given img_load_default as its placeholder.
        imageLoader = new ImageLoader(R.drawable.img_load_default);
    }

    @Override
    public void onBindViewHolder(SkillViewHolder holder, int position) {
        final UserSkillsInfoB skill = skills.get(position);
        if(editMode) {
            holder.controlButton.setText("编辑");
            holder.controlButton.setBackgroundResource(R.drawable.shape_bind_bg_none);
            holder.controlButton.setTextColor(0xff999999);
        }else {
            holder.controlButton.setText("下单");
            holder.controlButton.setBackgroundResource(R.drawable.shape_third_login);
            holder.controlButton.setTextColor(0xffffffff);
        }
        holder.nameView.setText(skill.getName());
        // The order count follows a fixed label prefix; e.g. an order count of 12 shows as that
        // label followed by 12.
        holder.numberView.setText("接单数：" + skill.getOrder_num());
        holder.priceView.setText(skill.getUnitPrice());
        // An empty URL skips loading and resets the view, so a recycled row shows no old image.
        if(!TextUtils.isEmpty(skill.getSurface_image_small_url())) {
            String url = RuntimeData.getInstance().getURL(skill.getSurface_image_small_url());
            imageLoader.display(url, holder.pictureView);
        } else {
            holder.pictureView.setImageResource(R.drawable.img_load_default);
        }
        // The segment URL is passed as given, while the picture URL is first resolved through
        // RuntimeData. An empty segment URL clears the view so no recycled image remains.
        if(!TextUtils.isEmpty(skill.getSegment_image_url())) {
            String url = skill.getSegment_image_url();
            imageLoader.display(url, holder.segmentView);
        } else {
            holder.segmentView.setImageDrawable(null);
        }

        // Only the picture opens the skill through onItemClick; the rest of the row has no tap
        // handler.
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(skill);
                }
            }
        });

        holder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onActionClick(skill);
                }
            }
        });
    }

    @Override
    public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, since RecyclerView attaches the row itself.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_details_skilllist_info, parent, false);
        return new SkillViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // Reads skills directly, so the constructor must receive a non-null list.
        return skills.size();
    }
}
