package base.event;

/**
 * An event of a room screen. The screen only keeps a list of them; no member is read.
 */
public class EventItem {
}
