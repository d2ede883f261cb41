package com.alibaba.security.biometrics.core.face.frame;

import com.alibaba.security.biometrics.jni.DetectType;
import com.alibaba.security.biometrics.service.build.MessageCodes;

/**
 * The liveness actions. The code is the one used in a configured strategy ("1|3" is blink, then
 * turn the head); each action is checked by the state of its message code. The *_STILL kinds are
 * the silent forms of an action: checked the same way, without a hint shown first.
 */
public enum ActionType {

    AIMLESS(-1, MessageCodes.NONE, DetectType.DETECT_TYPE_NONE),

    DONE(0, MessageCodes.NONE, DetectType.DETECT_TYPE_NONE),

    BLINK(1, MessageCodes.BLINK, DetectType.DETECT_TYPE_BLINK),

    MOUTH(2, MessageCodes.MOUTH, DetectType.DETECT_TYPE_MOUTH),

    POS_YAW(3, MessageCodes.YAW, DetectType.DETECT_TYPE_YAW),

    POS_PITCH(4, MessageCodes.PITCH, DetectType.DETECT_TYPE_PITCH),

    POS_YAW_LEFT(5, MessageCodes.YAW, DetectType.DETECT_TYPE_YAW),

    POS_YAW_RIGHT(6, MessageCodes.YAW, DetectType.DETECT_TYPE_YAW),

    POS_PITCH_UP(7, MessageCodes.PITCH, DetectType.DETECT_TYPE_PITCH),

    POS_PITCH_DOWN(8, MessageCodes.PITCH, DetectType.DETECT_TYPE_PITCH),

    BLINK_STILL(11, MessageCodes.BLINK, DetectType.DETECT_TYPE_BLINK_STILL),

    MOUTH_STILL(12, MessageCodes.MOUTH, DetectType.DETECT_TYPE_MOUTH_STILL),

    YAW_STILL(13, MessageCodes.YAW, DetectType.DETECT_TYPE_YAW_STILL),

    PITCH_STILL(14, MessageCodes.PITCH, DetectType.DETECT_TYPE_PITCH_STILL);

    public final int code;

    public final int messageCode;

    public final int detectType;

    ActionType(int code, int messageCode, int detectType) {
        this.code = code;
        this.messageCode = messageCode;
        this.detectType = detectType;
    }

    /**
     * An unknown code gives AIMLESS.
     */
    public static ActionType fromCode(int code) {
        for (ActionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return AIMLESS;
    }

    public int getCode() {
        return code;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public int getDetectType() {
        return detectType;
    }

    public boolean isStill() {
        return this == BLINK_STILL || this == MOUTH_STILL || this == YAW_STILL || this == PITCH_STILL;
    }
}
