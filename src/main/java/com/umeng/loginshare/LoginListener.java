package com.umeng.loginshare;

import com.app.model.protocol.bean.ThirdAuthB;

/**
 * Told of a completed third-party sign-in, with the platform's token and open id.
 */
public interface LoginListener {
    void successLogin(ThirdAuthB thirdAuth);
}
