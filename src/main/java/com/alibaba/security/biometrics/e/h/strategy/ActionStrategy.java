package com.alibaba.security.biometrics.e.h.strategy;

import com.alibaba.security.biometrics.core.face.frame.ActionType;

import java.util.List;

/**
 * 动作策略接口
 */
public interface ActionStrategy {
    /**
     * 拣选动作
     *
     * @param i 动作数量
     * @return 关键动作枚举
     */
    public List<ActionType> pickActions(int i);
}
