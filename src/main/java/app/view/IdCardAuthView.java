/*
 * Paged view contract for ID card authentication: error dialog, biz token, auth info and success
 * callbacks.
 */
package app.view;

import com.app.model.protocol.IdCardsAuthP;

public interface IdCardAuthView extends PageView {
    
    void showDialog(String errorReason);

    
    void getBizTokenSuccess(IdCardsAuthP authP);

    
    void getAuthInfoSuccess(IdCardsAuthP authP);

    
    void authSuccess(IdCardsAuthP authP);
}
