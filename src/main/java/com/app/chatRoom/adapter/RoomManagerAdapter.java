/*
 * BaseAdapter for a room's manager list. Each row shows the avatar, the nickname and the remaining
 * term. A permanent manager shows a fixed label. A temporary one gets a CountDownTimer that ticks
 * every second as HH:MM:SS and asks RoomManagerPresenter2 to remove the manager when it reaches
 * zero. Timers live in a SparseArray keyed by the hash of the row's time TextView, so each
 * recycled row owns at most one running timer. The host must call cancelAllTimers when the list
 * goes away. The add-time label and avatar send their taps to the presenter and to the profile
 * screen.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.presenter.RoomManagerPresenter2;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.bean.RManagerB;
import com.app.utils.TimeFormatter;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomManagerAdapter extends BaseAdapter {

    List<RManagerB> managers;
    Context context;
    ImageLoader imageLoader;
    RoomManagerPresenter2 operationListener;
    int roomId;
    /**
     * Keyed by timeText.hashCode(), so a key identifies a row view rather than a manager.
     */
    private SparseArray<CountDownTimer> timers;
    long countdownMillis = 0L;

    public RoomManagerAdapter(List<RManagerB> managers, Context context, RoomManagerPresenter2 onRemoveListener, int roomId) {
        this.managers = managers;
        this.context = context;
        this.operationListener = onRemoveListener;
        this.roomId = roomId;
        imageLoader = new ImageLoader(R.drawable.img_default_photo);
        timers = new SparseArray<>();
    }

    /**
     * Cancels every stored timer but leaves the entries in the map. Later binds of the same row
     * views still find and cancel them.
     */
    public void cancelAllTimers() {
        if (timers == null) {
            return;
        }
        Log.e("TAG", "size :  " + timers.size());
        int size = timers.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = timers.get(timers.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public int getCount() {
        if (managers != null) {
            return managers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RManagerB manager = (RManagerB) getItem(position);
        RoomManagerHolder holder;
        if (convertView == null) {
            holder = new RoomManagerHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_manger, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_room_manger_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_room_mange_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_room_manger_time);
            holder.addTimeText = (TextView) convertView.findViewById(R.id.txt_room_manger_add_time);
            convertView.setTag(holder);
        } else {
            holder = (RoomManagerHolder) convertView.getTag();
        }
        // The row's old timer is cancelled even for a permanent manager. Otherwise a countdown
        // from the item the row showed before would keep overwriting the permanent label.
        if (manager.isIs_permanent()) {
            CountDownTimer oldTimer = timers.get(holder.timeText.hashCode());
            if (oldTimer != null) {
                oldTimer.cancel();
            }
            holder.addTimeText.setVisibility(View.GONE);
            holder.timeText.setText("永久");
        } else {
            holder.addTimeText.setVisibility(View.VISIBLE);
            // The time left is the deadline in millis minus the current time in millis. The
            // deadline is first formatted and then parsed by TimeFormatter. The field only carries
            // this value into the timer built just below.
            countdownMillis = TimeFormatter.toMillis(TimeFormatter.formatTimestamp(String.valueOf(manager.getDeadline()))) - TimeFormatter.toMillis(TimeFormatter.getCurrentTime());
            // a recycled row may still run the timer of its previous item
            CountDownTimer timer = timers.get(holder.timeText.hashCode());
            if (timer != null) {
                timer.cancel();
            }
            final RoomManagerHolder holderRef = holder;

            // A deadline already passed gives zero or less. CountDownTimer then finishes at once
            // on start, so removeManager is called during the bind.
            timer = new CountDownTimer(countdownMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    DecimalFormat decimalFormat = new DecimalFormat("00");/*格式化*/
                    // For example, 3,725,000 ms formats as 01:02:05. Hours are not wrapped, so
                    // 90,000,000 ms shows 25 hours.
                    String hStr = decimalFormat.format(millisUntilFinished / 3600000);
                    String mStr = decimalFormat.format(millisUntilFinished % 3600000 / 60000);
                    String sStr = decimalFormat.format(millisUntilFinished % 60000 / 1000);
                    String s = new String(hStr + ":" + mStr + ":" + sStr);
                    holderRef.timeText.setText(s);
                }

                @Override
                public void onFinish() {
                    operationListener.removeManager(roomId, manager.getUser_id());
                }
            };
            timer.start();
            // Stored under the row's key so the next bind or cancelAllTimers can stop it.
            timers.put(holder.timeText.hashCode(), timer);
        }
        imageLoader.displayImage(manager.getAvatar_url(), holder.avatarView, R.drawable.img_default_photo);
        holder.nameText.setText(manager.getNickname());
        holder.addTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter to extend this manager's term, passing the room id, a count
                // of 1 and the user id.
                operationListener.addManager(roomId, 1, manager.getUser_id());
            }
        });
        // Logs an analytics event through MobclickAgent, then opens the manager's profile.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.user_id = manager.getUser_id();
                Map<String, String> event = new HashMap<String, String>();
                event.put("src", "gu");
                MobclickAgent.onEvent(context, "10013", event);
                ControllerFacade.getAccountController().openUserDetail(form);
            }
        });

        return convertView;
    }

    class RoomManagerHolder {
        ImageView avatarView;
        TextView nameText;
        TextView timeText;
        TextView addTimeText;
    }


}
