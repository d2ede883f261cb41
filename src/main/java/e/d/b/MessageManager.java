package e.d.b;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.NotifiesItemB;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app message banner shown at the top of the current screen: one shared list of pushed
 * messages (at most one is shown at a time, the newest), used as the adapter of the screen's banner
 * list. The screen that attached last is told when a message arrives or the banner empties;
 * tapping a message opens its client_url.
 */
public class MessageManager extends BaseAdapter {

    /**
     * The screen hosting the banner.
     */
    public interface MessageListener {
        void onAdd();

        void onRemove();
    }

    private static MessageManager instance;

    private final List<NotifiesItemB> messages = new ArrayList<NotifiesItemB>();
    private Activity activity;
    private MessageListener listener;
    private ImageLoader imageLoader;

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * Makes {@code activity} the screen the banner rows are built for.
     */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Shows {@code item} in place of the message shown before.
     */
    public void add(NotifiesItemB item) {
        if (item == null) {
            return;
        }
        messages.clear();
        messages.add(item);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onAdd();
        }
    }

    /**
     * Removes the shown message.
     */
    public void clear() {
        boolean had = !messages.isEmpty();
        messages.clear();
        notifyDataSetChanged();
        if (had && listener != null) {
            listener.onRemove();
        }
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    /**
     * The client_url of the shown message, or null when none is shown.
     */
    public String getCurrentUrl() {
        if (messages.isEmpty()) {
            return null;
        }
        return messages.get(messages.size() - 1).getClient_url();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public NotifiesItemB getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity != null ? activity : parent.getContext());
            view = inflater.inflate(R.layout.item_message, parent, false);
        }
        final NotifiesItemB item = messages.get(position);
        TextView title = (TextView) view.findViewById(R.id.txt_message_title);
        TextView content = (TextView) view.findViewById(R.id.txt_message_content);
        TextView time = (TextView) view.findViewById(R.id.txt_message_time);
        ImageView image = (ImageView) view.findViewById(R.id.imgView_message);
        if (title != null) {
            title.setText(item.getTitle());
        }
        if (content != null) {
            content.setText(!TextUtils.isEmpty(item.getMessageType()) ? item.getMessageType() : item.getBody());
        }
        if (time != null) {
            time.setText("");
        }
        if (image != null && !TextUtils.isEmpty(item.getIcon_url())) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(-1);
            }
            imageLoader.displayImage(item.getIcon_url(), image);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getClient_url();
                clear();
                if (!TextUtils.isEmpty(url)) {
                    ControllerFacade.getAccountController().openUrl(url);
                }
            }
        });
        return view;
    }
}
