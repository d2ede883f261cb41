// Stand-in for the Aliyun phone-number sign-in SDK (com.mobile.auth.gatewayauth), which is not served; no carrier here, so tokens fail; see stubs/README.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    /** ret is a TokenRet as JSON. */
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
