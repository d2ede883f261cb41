/*
 * Defines the attribute keys that chat messages carry as extra string, int or boolean fields,
 * along with three int message-kind codes and a table of kind names. MessageNotifier reads several
 * of these keys from each EMMessage to decide whether to notify and what title and text to show.
 * The key strings are what is stored on messages, so changing a value stops this code from finding
 * attributes written under the old one.
 */
package com.app.chat.notify;

public class ChatMessageKeys {


    public static final String GIF_URL = "gif_url";
    /**
     * A non-empty value under this key makes MessageNotifier treat a text message as shared
     * content, showing "[分享]" followed by the SHARE_CONTENT_TITLE value instead of the message
     * body.
     */
    public static final String SHARE_CONTENT_TYPE = "shareContent_type";
    public static final String SHARE_CONTENT_TITLE = "shareContent_title";
    public static final String SHARE_CONTENT_IMAGE = "shareContent_image";
    public static final String SHARE_CONTENT_CLICK_URL = "shareContent_ClickUrl";
    public static final String GIFT_REMINDER_TYPE = "gift_reminderType";
    public static final String GIFT_CHARM_NUM = "gift_charmNum";
    public static final String GIFT_SVGA_IMAGE_URL = "gift_svga_image_url";
    public static final String GIFT_IMAGE_URL = "gift_image_url";
    public static final String GIFT_NAME = "gift_name";
    public static final String CHAT_SUPPORT_TYPE = "Chat_SupportType";
    public static final String GAME_TYPE = "GameType"; // 游戏消息标识
    public static final String SHARE_TYPE = "ShareType";
    public static final String TALENT_INVITE_RESULT_TYPE = "TalentInviteResultType";
    public static final String TALENT_INVITE_TYPE = "TalentInviteType";


    public static final String CHAT_GAME_BEGIN_TIME = "chat_game_beginTime";
    public static final String CHAT_GAME_NAME = "chat_game_name";
    public static final String CHAT_GAME_ICON = "chat_game_Icon";
    public static final String CHAT_GAME_ID = "chat_game_id";
    /**
     * 获胜者头像
     */
    public static final String CHAT_GAME_WINNER_AVATAR = "chat_game_winner_avatar";
    /**
     * 获胜者userId
     */
    public static final String WINNER_ID = "winner_id";
    /**
     * 推荐游戏类型1-3
     */
    public static final String CHAT_RECOMMEND_GAME1 = "chat_recommend_game1";
    public static final String CHAT_RECOMMEND_GAME2 = "chat_recommend_game2";
    public static final String CHAT_RECOMMEND_GAME3 = "chat_recommend_game3";
    public static final String CHAT_IF_VIDEO_INVITE_CHAT = "chat_if_video_invite_chat";
    public static final String IS_VOICE_CALL = "is_voice_call";
    public static final String CHAT_INVITE_GIFT = "chat_invite_gift";
    public static final String IS_VIDEO_CALL = "is_video_call";//标识对方是视频还是语音
    public static final String CHAT_TALENT_INVITE_BEGIN_TIME = "chat_talent_invite_begin_time";
    public static final String MESSAGE_RECALL = "message_recall";//消息撤回

    /**
     * 用于系统通知显示
     */
    public static final String REMINDER_SYSTEM_NOTIFY = "Reminder_systemNotify";
    public static final String EM_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String REMINDER_SYSTEM_NOTIFY_TEXT_COLOR = "Reminder_systemNotify_textColor";


    /**
     * 代表表情的id
     */
    public static final String EM_EXPRESSION_ID = "em_expression_id";
    public static final String CHAT_TALENT_INVITE_USER_IF_SHOW = "chat_talent_invite_user_if_show";
    public static final String EM_AT_LIST = "em_at_list";


    public static final String GIVE_GIFT_TYPE = "give_gift_type";
    /**
     * 标识艾特全部人
     */
    public static final String ALL_TARGET = "ALL";

    /**
     * Read as a boolean; when true on a received text message whose body is exactly "你向对方打招呼",
     * describeText swaps in "对方向你打招呼" so the greeting reads from the receiver's side.
     */
    public static final String CHAT_IS_SAY_HI_MES = "chat_is_say_hi_mes";

    /**
     * 通知消息
     */
    public static final int REMINDER_TYPE = 1;
    public static final String PLAY_WITH_ORDER_MESSAGE = "play_with_order_message";
    /**
     * GIF消息
     */
    public static final int GIF_TYPE = 2;
    public static final String PLAY_WITH_ORDER = "play_with_order";
    /**
     * 礼物消息
     */
    public static final int GIFT_TYPE = 3;

    public static final String CHAT_TYPE = "chatType";
    public static final String USER_ID = "userId";
    /**
     * Used as the notification title for one-to-one messages this client sent, where the title
     * should name the recipient.
     */
    public static final String CHAT_TO_NICK_NAME = "chat_to_nick_name";
    public static final String CHAT_TO_AVATAR = "chat_to_avatar";
    /**
     * Title for received one-to-one notifications and the "name:" prefix in group notification
     * lines; a missing value yields an empty title or a bare ":" prefix.
     */
    public static final String CHAT_FROM_NICK_NAME = "chat_from_nick_name";
    public static final String CHAT_FROM_AVATAR = "chat_from_avatar";
    public static final String CP_CHAT = "CP_chat";
    /**
     * 匹配聊天
     */
    public static final String MATCHING_CHAT = "matching_chat";
    public static final String EXTRA_GROUP_FROM_USER_ID = "extra_group_from_user_id";
    /**
     * Read as an int with -1 as the default; only values above 0 make postNotification treat the
     * message as a group chat, so 0 or an absent key falls back to the one-to-one layout.
     */
    public static final String EXTRA_GROUP_CHAT_ID = "extra_group_chat_id";
    public static final String EXTRA_GROUP_AVATAR = "extra_group_avatar";
    /**
     * Group notification title; "群消息" is shown when the key is absent.
     */
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String REMINDER_ROLE = "Reminder_role";

    public static final String REMINDER_KIND = "Reminder_type";
    /**
     * Any non-empty value makes notifyNewMessage return without notifying or alerting, and makes
     * describeMessage render the body as "[body]" or "[提示消息]".
     */
    public static final String GROUP_REMINDER = "GroupReminder";
    public static final String CHAT_BE_OPERATED_NAME = "chat_beOperatedname";// 被操作人姓名

    /**
     * Index 0 is "NormalType" and indexes 1 to 3 match the int codes REMINDER_TYPE, GIF_TYPE and
     * GIFT_TYPE; the remaining four names equal the values of SHARE_TYPE, GAME_TYPE,
     * TALENT_INVITE_RESULT_TYPE and TALENT_INVITE_TYPE, so inserting or reordering entries shifts
     * that mapping.
     */
    public static final String[] MESSAGE_TYPE_NAMES = {
            "NormalType",
            "ReminderType",
            "GifType",
            "GiftType",
            "ShareType",
            "GameType",
            "TalentInviteResultType",
            "TalentInviteType",
    };

}
