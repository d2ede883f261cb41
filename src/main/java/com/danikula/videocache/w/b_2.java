package com.danikula.videocache.w;

import com.danikula.videocache.SourceInfo;

/**
 * Caches nothing: get always returns null, and n and release do nothing.
 */
public class b_2 implements c_2 {  // 实现 c_2 接口，但不执行任何操作

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void n(String url, SourceInfo info) {
        //do nothing.
    }

    @Override
    public void release() {
        //do nothing.
    }
}
