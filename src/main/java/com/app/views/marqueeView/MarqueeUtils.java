package com.app.views.marqueeView;

import java.util.Collection;

/**
 * Small checks for the marquee's message lists.
 */
public class MarqueeUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
