/*
 * ListView adapter for room PK history. It extends BaseListAdapter, whose pull-to-refresh and
 * load-more hooks call back into PkHistoryPresenter2. Each row shows the other host's avatar,
 * nickname and uid, along with a result badge and a button image. Both are chosen by comparing
 * win_id with the row's id. The presenter feeds results back through refreshData. Taps on the
 * avatar open that user's profile, and taps on the button go to the OnPkClickListener.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.chatRoom.presenter.PkHistoryPresenter2;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomPkHistoryB;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;

import java.util.List;

public class PkHistoryAdapter extends BaseListAdapter<RoomPkHistoryB> {
    private Context context;
    private PkHistoryPresenter2 host;

    public OnPkClickListener listener;

    public PkHistoryAdapter(Context context, PkHistoryPresenter2 host, ListView listView) {
        super(listView);
        this.context = context;
        this.host = host;
    }

    /**
     * Both paging hooks just delegate to the presenter. The presenter is expected to answer with
     * refreshData or the base class's data methods.
     */
    @Override
    protected void onRefresh() {
        host.refreshHistory();
    }

    @Override
    protected void onLoadMore() {
        host.loadMoreHistory();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_pk_history, parent, false);
        }
        final TextView mTvRoomPkName = (TextView) ViewHolder.get(convertView, R.id.tv_room_pk_name);
        final ImageView mImgHostAvatar = (CircleImageView) ViewHolder.get(convertView, R.id.img_host_avatar);
        TextView mTvRoomPkId = (TextView) ViewHolder.get(convertView, R.id.tv_room_pk_id);
        ImageView mIvPkResult = (ImageView) ViewHolder.get(convertView, R.id.iv_pk_result);
        ImageView mIvPkBtn = (ImageView) ViewHolder.get(convertView, R.id.iv_pk_btn);
        // Child views come from ViewHolder.get on the recycled row, and the bean comes from the
        // base class's getItemAt.
        final RoomPkHistoryB item = getItemAt(position);
        if (item.getAvatar_small_url() != null) {
            ImageHelper.createInstance(context).loadIfActive(item.getAvatar_small_url(), mImgHostAvatar);
        }
        if (item.getNickname() != null) {
            mTvRoomPkName.setText(item.getNickname());
        }
        if (item.getUid() > 0) {
            mTvRoomPkId.setText("ID: " + item.getUid());
        }
        // A win_id of 0 shows the draw badge with the try-again button. A win_id equal to the
        // row's id shows the failure badge. Any other nonzero win_id shows the success badge with
        // the challenge button. For example, id 8 and win_id 8 give failure, and win_id 3 gives
        // success.
        if (item.getWin_id() == 0) {
            mIvPkResult.setImageResource(R.mipmap.icon_room_pk_result_draw);
            mIvPkBtn.setImageResource(R.mipmap.img_btn_tryagain);
        } else if (item.getWin_id() == item.getId()) {
            mIvPkResult.setImageResource(R.mipmap.icon_room_pk_result_failure);
            mIvPkBtn.setImageResource(R.mipmap.img_btn_average);
        } else {
            mIvPkResult.setImageResource(R.mipmap.icon_room_pk_result_success);
            mIvPkBtn.setImageResource(R.mipmap.img_btn_defiance);
        }
        // The avatar opens the profile for getId(). The PK button reports getUid() instead, which
        // is also the number printed after "ID:".
        mImgHostAvatar.setOnClickListener(view -> {
            UserForm form = new UserForm();
            form.user_id = item.getId();
            ControllerFacade.getAccountController().openUserDetail(form);
        });
        // The public listener field is read at click time, so a listener set after binding still
        // receives clicks.
        mIvPkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPkClick(item.getUid());
                }
            }
        });
        return convertView;
    }

    /**
     * A non-empty result replaces the data through setData. An empty one clears the data and
     * notifies explicitly so the list shows empty.
     */
    public void refreshData(List<RoomPkHistoryB> roomPkHistoryBs) {
        if (roomPkHistoryBs.size() > 0) {
            setData(roomPkHistoryBs);
        } else {
            clearData();
            notifyDataSetChanged();
        }
    }

    public void setListener(OnPkClickListener listener) {
        this.listener = listener;
    }

    public interface OnPkClickListener {
        void onPkClick(int uid);
    }
}
