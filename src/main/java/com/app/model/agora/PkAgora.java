/*
 * Action message whose payload is one PkActionInfoP, held in pkInfo.
 */
package com.app.model.agora;

import com.app.model.protocol.PkActionInfoP;

public class PkAgora extends BaseAgoraActionMsg {
    public PkActionInfoP pkInfo;
}
