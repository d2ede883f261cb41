/*
 * A chat input bar with a text field, a send button and an emoji panel that can be toggled,
 * reporting through InputListener. setDataList splits an emoji list into pages of eight and shows
 * each page as a four-column grid in a ViewPager with a circle indicator. Tapping an emoji closes
 * the panel and passes that emoji to the listener. The send button passes the typed text, hides
 * the soft keyboard and clears the field, while tapping the text field closes the emoji panel.
 */
package com.app.yuewangame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.EmojiB;
import com.viewpagerindicator.CirclePageIndicator;
import com.ixbevan.app.oledu.R;
import ui.adapter.PagerListAdapter;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotChatInputView extends FrameLayout implements View.OnClickListener {
    private EditText editText;
    private TextView sendView;
    private ImageView emojiButton;
    private ViewPager emojiPager;
    private CirclePageIndicator emojiIndicator;
    private View emojiContent;
    private InputMethodManager inputMethodManager;
    /**
     * Holds the pages built by setDataList; the same list object is cleared and refilled on each
     * call and is returned by getDataList.
     */
    private List<List<EmojiB>> emojiPages = new ArrayList<>();
    InputListener inputListener;

    /**
     * Only constructors that take attributes exist, and both end in initView, which inflates the
     * layout.
     */
    public HotChatInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HotChatInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root and attach set to true puts the layout's views inside
        // this FrameLayout, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_hot_chat_input, this, true);
        editText = this.findViewById(R.id.edt_msg);
        sendView = this.findViewById(R.id.tv_send_chat);
        emojiButton = this.findViewById(R.id.img_emoji);
        emojiPager = findViewById(R.id.viewPager_emoji);
        emojiIndicator = findViewById(R.id.viewPager_Indicator);
        emojiContent = findViewById(R.id.layout_emoji_content);

        emojiButton.setOnClickListener(this);
        sendView.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Taps on the text field go through onClick, so tapping it can hide the emoji panel.
        editText.setOnClickListener(this);
    }

    /**
     * Returns the items from index 8*page up to 8*page+8, clipped to the list size; with 10
     * emojis, page 1 holds only indices 8 and 9, and short pages are not padded.
     */
    private List<EmojiB> pageOf(List<EmojiB> source, int page) {
        List<EmojiB> emojis = new ArrayList<>();


        int startIndex = 8 * page;
        int endIndex = startIndex + 8;
        if (endIndex > source.size()) {
            endIndex = source.size();
        }

        try {
            emojis.addAll(source.subList(startIndex, endIndex));
        } catch (Exception e) {

        }

        return emojis;
    }


    private void toggleKeyboard(View view, boolean hide) {
        if (inputMethodManager == null) {
            if (hide) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                inputMethodManager.showSoftInputFromInputMethod(view.getWindowToken(), 0);
            }
        }
    }

    public List<List<EmojiB>> getDataList() {
        return emojiPages;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap on send does nothing: the text stays and the keyboard is not
        // hidden.
        if (v.getId() == R.id.tv_send_chat) {
            if (inputListener != null) {
                inputListener.onSendMessage(editText.getText().toString());
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                editText.setText("");
            }
        } else if (v.getId() == R.id.img_emoji) {
            // The keyboard is hidden before the panel's visibility is flipped; a second tap hides
            // the panel again.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            emojiContent.setVisibility(emojiContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.edt_msg) {
            // Tapping the text field closes the emoji panel.
            emojiContent.setVisibility(GONE);
        }
    }


    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * 表情分页的ViewPager适配器
     */
    class EmojiPagerAdapter extends PagerListAdapter<List<EmojiB>> {

        public EmojiPagerAdapter(List<List<EmojiB>> data) {
            super(data);
        }

        @Override
        @NonNull
        public View createView(@NonNull ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_thme_viewpager, parent, false);
        }

        @Override
        public void bindView(@NonNull View v, int position) {
            // Each bind sets a new four-column grid layout manager and a new EmojiAdapter over
            // that page's list of up to eight emojis, so a full page shows two rows of four.
            RecyclerView recycleView = v.findViewById(R.id.recycle_theme);
            recycleView.setLayoutManager(new GridLayoutManager(HotChatInputView.this.getContext(), 4, GridLayoutManager.VERTICAL, false));
            recycleView.setAdapter(new EmojiAdapter(HotChatInputView.this.getContext(), (List) getItem(position), R.layout.item_room_emoji));
        }
    }

    /**
     * 单页表情的网格适配器
     */
    class EmojiAdapter extends RecyclerListAdapter<EmojiB> {

        public EmojiAdapter(Context context, List<EmojiB> data, int layout) {
            super(context, data, layout);
        }


        private void onEmojiClick(EmojiB item, View view) {
            // The panel closes before the listener hears of the selection.
            emojiContent.setVisibility(GONE);
            if (inputListener != null) {
                inputListener.onEmojiSelected(item);
            }
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            EmojiB item = getItem(position);
            ImageView imgAvatar = (ImageView) holder.findView(R.id.img_emoji_avatar);
            TextView textView = (TextView) holder.findView(R.id.txt_emoji_name);

            // Image URLs are resolved through RuntimeData before Glide loads them; an item with an
            // empty image URL or an empty name leaves that view unset by this call.
            if (!TextUtils.isEmpty(item.getImage_url())) {
                com.bumptech.glide.Glide.with(context).load(RuntimeData.getInstance().getURL(item.getImage_url())).into(imgAvatar);
            }
            if (!TextUtils.isEmpty(item.getName())) {
                textView.setText(item.getName());
            }

            // The click handler captures this position's item and is replaced each time the row is
            // bound again.
            holder.getRootView().setOnClickListener(v -> {
                onEmojiClick(item, v);
            });
        }
    }


    /**
     * Pages replace any earlier contents of emojiPages. Page count worked example: 10
     * emojis give 10/8 = 1, ceil(1.1) = 2 pages (8 + 2); 16 give exactly 2; 0 give none.
     */
    public void setDataList(List<EmojiB> data) {
        int count = data.size();
        int pages = count % 8 == 0 ? count / 8 : (int) Math.ceil(count / 8 + 0.1);
        emojiPages.clear();

        for (int i = 0; i < pages; i++) {
            emojiPages.add(pageOf(data, i));
        }

        // A new pager adapter is made on every call, and the indicator is attached again so that
        // its dots follow the new page count.
        emojiPager.setAdapter(new EmojiPagerAdapter(emojiPages));
        emojiIndicator.setViewPager(emojiPager);

    }


    public interface InputListener {
        /**
         * Receives the raw text of the field, which may be empty.
         */
        void onSendMessage(String message);

        /**
         * Called after the emoji panel has already been hidden.
         */
        void onEmojiSelected(EmojiB emoji);
    }

}
