package com.app.chatinputmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji of the chat input: text tokens such as [微笑] stand for an icon. {@link #init(Context)}
 * builds the pages the input panel shows (20 emoji and a delete key per page) from the icons the
 * app ships, drawables named faceemoji_face_1, faceemoji_face_2, ... in token order; a token whose
 * icon is absent is left out and stays plain text. {@link #parseText(Context, String)} turns the
 * tokens of a message into icons.
 */
public class ChatTextParser {

    private static final int PAGE_SIZE = 20;
    private static final String ICON_PREFIX = "faceemoji_face_";
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    private static final String[] NAMES = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]",
            "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]",
            "[偷笑]", "[可爱]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]",
            "[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[折磨]", "[衰]", "[骷髅]", "[敲打]", "[再见]",
    };

    private static ChatTextParser instance;

    /** The emoji pages of the input panel, filled by {@link #init(Context)}. */
    public List<List<EmojiItem>> emojiPages = new ArrayList<List<EmojiItem>>();

    /** Token to icon resource, for the icons found. */
    private final Map<String, Integer> icons = new LinkedHashMap<String, Integer>();
    private boolean initialized;

    private ChatTextParser() {
    }

    public static synchronized ChatTextParser getInstance() {
        if (instance == null) {
            instance = new ChatTextParser();
        }
        return instance;
    }

    /**
     * Looks up the icons once and builds the pages.
     */
    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        List<EmojiItem> all = new ArrayList<EmojiItem>();
        for (int i = 0; i < NAMES.length; i++) {
            int res = app.getResources().getIdentifier(ICON_PREFIX + (i + 1), "drawable", app.getPackageName());
            if (res == 0) {
                continue;
            }
            icons.put(NAMES[i], res);
            EmojiItem item = new EmojiItem();
            item.setName(NAMES[i]);
            item.setCode(ICON_PREFIX + (i + 1));
            item.setIconRes(res);
            all.add(item);
        }
        List<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            List<EmojiItem> page = new ArrayList<EmojiItem>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
            while (page.size() < PAGE_SIZE) {
                page.add(new EmojiItem());
            }
            EmojiItem delete = new EmojiItem();
            delete.setIconRes(R.drawable.faceemoji_face_del_icon);
            page.add(delete);
            pages.add(page);
        }
        emojiPages = pages;
        initialized = true;
    }

    /**
     * The text with each known emoji token shown as its icon.
     */
    public SpannableString parseText(Context context, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (context == null || text == null) {
            return span;
        }
        init(context);
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            Integer res = icons.get(matcher.group());
            if (res == null) {
                continue;
            }
            ImageSpan image = createSpan(context, res);
            if (image != null) {
                span.setSpan(image, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * The token {@code name} shown as the icon {@code iconRes}, to insert into an input field.
     */
    public SpannableString getEmojiSpan(Context context, int iconRes, String name) {
        SpannableString span = new SpannableString(name == null ? "" : name);
        if (context == null || span.length() == 0) {
            return span;
        }
        ImageSpan image = createSpan(context, iconRes);
        if (image != null) {
            span.setSpan(image, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private ImageSpan createSpan(Context context, int iconRes) {
        Drawable drawable;
        try {
            drawable = context.getResources().getDrawable(iconRes);
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
