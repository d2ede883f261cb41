package com.danikula.videocache.w;

import com.danikula.videocache.t;

public interface c_2 {

    /**
     * Callers must handle null, because b_2 always returns null.
     */
    t get(String url);  // 获取指定URL对应的信息

    void n(String url, t info);

    /**
     * Release associated resources.
     */
    void release();
}
