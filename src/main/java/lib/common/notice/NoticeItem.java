package lib.common.notice;

/**
 * One entry of a room's notice bar (the room page keeps a list of them).
 */
public class NoticeItem {
}
