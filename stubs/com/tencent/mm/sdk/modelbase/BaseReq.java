// Stand-in for the old WeChat SDK package (com.tencent.mm.sdk), which is not served; payment answers unpaid; see stubs/README.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public abstract boolean checkArgs();
}
