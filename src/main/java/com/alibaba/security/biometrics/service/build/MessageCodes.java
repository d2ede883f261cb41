/*
 * Defines integer codes for a state-machine Message's what field, one for each flow action, end,
 * error or config event; FAILED and ERROR share the value 100, so a switch can list only one of
 * them.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * 状态机消息编码
 */
public interface MessageCodes {

    /** 错误 */
    int ERROR               = 100;

    /** 未知 */
    int NONE                = -1;

    /** 初始 */
    int START               = 0;

    int ADJUST               = 1;

    /** 摇头 */
    int YAW                 = 2;

    /** 抬头 */
    int PITCH               = 3;

    /** 眨眼 */
    int BLINK               = 4;

    /** 张嘴 */
    int MOUTH               = 5;

    int STILL               = 8;

    /** 结束 */
    int FINISH              = 9;

    int MULTI_FACE          = 99;

    int FAILED             = 100;

    /** 更新配置 */
    int UPDATE_CONFIG       = 999;

    int ERROR_LIMIT       = 998;

    /** 反光检测结束 */
    int REFLECT_DONE       = 887;

}
