// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
