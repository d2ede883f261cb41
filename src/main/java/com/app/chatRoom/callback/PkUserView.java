/*
 * Receives a PK user or an error message string; it extends no other interface.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.bean.PkUserB;

public interface PkUserView {
    void showPkUser(PkUserB object);

    void showPkError(String msg);
}
