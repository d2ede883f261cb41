package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.ControllerFacade;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.yuewangame.presenter.SysNotifyPresenter;
import com.app.yuewangame.view.SysNoticeView;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The system notices of the system-notice screen, a page at a time: {@link #reload()} fetches the
 * first page and {@link #load()} the next; each answer reaches the screen, which hands it back
 * through {@link #setNotifyChat(SysnotifyChatP)}. A notice's text may hold HTML links, which open
 * in the app; tapping elsewhere on a notice opens its client_url.
 */
public class SysnotifyAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ListView listView;
    private SysNotifyPresenter presenter;
    private final List<NotifiesItemB> notices = new ArrayList<NotifiesItemB>();
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public SysnotifyAdapter(Context context, SysNoticeView view, SysNotifyPresenter presenter, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        // The screen may not have made its presenter yet; the notices then load through one of
        // the adapter's own, answering the same screen.
        this.presenter = presenter != null ? presenter : new SysNotifyPresenter(view);
    }

    /**
     * Loads the next page.
     */
    public void load() {
        presenter.loadNextNotify();
    }

    /**
     * Loads the first page again.
     */
    public void reload() {
        presenter.refreshNotify();
    }

    /**
     * Takes a loaded page: the first page replaces the list, a later one is appended.
     */
    public void setNotifyChat(SysnotifyChatP page) {
        if (page == null) {
            return;
        }
        boolean first = page.getCurrent_page() <= 1;
        if (first) {
            notices.clear();
        }
        if (page.getChats() != null) {
            notices.addAll(page.getChats());
        }
        notifyDataSetChanged();
        if (first && listView != null && getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public NotifiesItemB getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sysnotify, parent, false);
            holder = new Holder();
            holder.time = (TextView) convertView.findViewById(R.id.txt_sysnotify_time);
            holder.title = (TextView) convertView.findViewById(R.id.txt_sysnotify_title);
            holder.content = (TextView) convertView.findViewById(R.id.txt_sysnotify_content);
            holder.image = (ImageView) convertView.findViewById(R.id.img_sysnotify);
            holder.content.setOnTouchListener(linkTouch);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final NotifiesItemB notice = notices.get(position);
        if (notice.getCreated_at() > 0) {
            holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", notice.getCreated_at() * 1000L));
        } else {
            holder.time.setText("");
        }
        holder.title.setText(notice.getTitle() == null ? "" : notice.getTitle());
        holder.title.setVisibility(TextUtils.isEmpty(notice.getTitle()) ? View.GONE : View.VISIBLE);
        String body = notice.getBody() == null ? "" : notice.getBody();
        holder.content.setText(Html.fromHtml(body));
        if (!TextUtils.isEmpty(notice.getImage_url())) {
            holder.image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(notice.getImage_url(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(notice.getClient_url())) {
                    ControllerFacade.getAccountController().openUrl(notice.getClient_url());
                }
            }
        });
        return convertView;
    }

    /**
     * Opens a link of the notice text that the finger lifts on; other touches go on as usual.
     */
    private final View.OnTouchListener linkTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP || !(v instanceof TextView)) {
                return false;
            }
            TextView textView = (TextView) v;
            if (textView.getLayout() == null) {
                return false;
            }
            int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
            int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
            int line = textView.getLayout().getLineForVertical(y);
            int offset = textView.getLayout().getOffsetForHorizontal(line, x);
            Spannable spannable = new SpannableString(textView.getText());
            URLSpan[] spans = spannable.getSpans(offset, offset, URLSpan.class);
            if (spans.length == 0) {
                return false;
            }
            ControllerFacade.getAccountController().openUrl(spans[0].getURL());
            return true;
        }
    };

    private static class Holder {
        TextView time;
        TextView title;
        TextView content;
        ImageView image;
    }
}
