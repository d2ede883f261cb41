package com.app.yuewangame.event;

import com.app.yuewangame.misc.Placeholder;

/**
 * Posted on the event bus when a home tab has finished loading; as a {@link Placeholder} it reaches
 * the home screen's subscriber, which then stops its refresh indicator.
 */
public class RefreshEvent extends Placeholder {
}
