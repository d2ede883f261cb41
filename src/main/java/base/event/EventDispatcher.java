package base.event;

/**
 * Dispatcher of room screen events. The screen only holds a reference; no member is called.
 */
public class EventDispatcher {
}
