// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
