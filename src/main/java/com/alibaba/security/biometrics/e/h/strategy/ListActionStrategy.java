/*
 * Returns a fixed, ordered action list, cut to its first n entries when fewer are asked for.
 */
package com.alibaba.security.biometrics.e.h.strategy;

import com.alibaba.security.biometrics.core.face.frame.ActionType;

import java.util.LinkedList;
import java.util.List;

/**
 * 使用固定的动作，固定的动作顺序。
 * 1、动作集合不改变
 * 2、动作顺序不改变
 * 3、为了减少当前数据集，当要求动作数小于等于动作集合时，仅仅是将动作集合按照数量截取
 * 4、当要求动作数大于动作集合时，直接返回动作集合
 */
public class ListActionStrategy implements ActionStrategy {
    public List<ActionType> actions;

    /**
     * @param actionTypes 动作集合
     */
    public ListActionStrategy(List<ActionType> actionTypes) {
        // Copies the given actions, so later changes to the caller's list do not alter this
        // strategy.
        actions = new LinkedList<>();
        actions.addAll(actionTypes);
    }

    @Override
    public List<ActionType> pickActions(int n) {
        List<ActionType> actionTypes = new LinkedList<>();
        // Each call returns a new list the caller may change; n of zero or less gives an empty
        // list.
        if (n >= actions.size()) {
            actionTypes.addAll(actions);
            return actionTypes;
        }
        for (int i = 0; i < n; ++i) {
            actionTypes.add(getActions().get(i));
        }
        return actionTypes;
    }

    public List<ActionType> getActions() {
        return actions;
    }

    /**
     * Stores the given list itself, without the copy the constructor makes.
     */
    public void setActions(List<ActionType> actions) {
        this.actions = actions;
    }
}
