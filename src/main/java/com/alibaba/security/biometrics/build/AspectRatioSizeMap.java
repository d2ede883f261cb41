/*
 * Groups camera preview sizes by aspect ratio. Each ratio holds a TreeSet ordered by
 * PreviewSize.compareTo, so the largest area comes first.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.camera.size.AspectRatio;

import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 不同长宽比的预览大小。
 */
public class AspectRatioSizeMap {

    public final HashMap<AspectRatio, SortedSet<PreviewSize>> sizesByRatio = new HashMap<>();

    public void clear() {
        sizesByRatio.clear();
    }

    public void removeRatio(AspectRatio ratio) {
        sizesByRatio.remove(ratio);
    }

    /**
     * Puts the size into the first existing group whose ratio matches it, and returns false if
     * that TreeSet already holds an entry of equal area. When no group matches, it starts a new
     * one keyed by AspectRatio.of(width, height). For example, after 1920x1080 is added, a
     * matching 1280x720 joins that group and sorts after it.
     */
    public boolean addSize(PreviewSize size) {
        for (AspectRatio key : sizesByRatio.keySet()) {
            if (key.matches(size)) {
                final SortedSet<PreviewSize> set = sizesByRatio.get(key);
                if (set.contains(size)) {
                    return false;
                } else {
                    set.add(size);
                    return true;
                }
            }
        }
        SortedSet<PreviewSize> set = new TreeSet<>();
        set.add(size);
        sizesByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), set);
        return true;
    }

    public SortedSet<PreviewSize> getSizes(AspectRatio ratio) {
        return sizesByRatio.get(ratio);
    }

    public boolean isEmpty() {
        return sizesByRatio.isEmpty();
    }

    public Set<AspectRatio> getRatios() {
        return sizesByRatio.keySet();
    }
}
