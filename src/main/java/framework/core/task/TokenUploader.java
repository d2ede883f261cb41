package framework.core.task;

import com.app.model.RuntimeData;
import com.app.util.CacheStore;

/**
 * Keeps the token of a one-key (carrier) login; the login itself goes to the server through the
 * login presenter with the same token.
 */
public class TokenUploader {

    public static final String KEY_LOGIN_TOKEN = "one_key_login_token";

    public static void upload(String token) {
        if (token == null || RuntimeData.getInstance().getContext() == null) {
            return;
        }
        CacheStore.getInstance().putString(KEY_LOGIN_TOKEN, token);
    }
}
