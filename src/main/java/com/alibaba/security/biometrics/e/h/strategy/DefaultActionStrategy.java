/*
 * Picks a random set of distinct liveness actions: shuffleIndexes draws action indexes, then
 * pickActions maps each through toActionType into a copy-on-write list, keeping the draw order.
 * Subclasses change only shuffleIndexes to pick other index sets.
 */
package com.alibaba.security.biometrics.e.h.strategy;

import com.alibaba.security.biometrics.core.face.frame.ActionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 默认人脸策略
 */
public class DefaultActionStrategy implements ActionStrategy {

    public static final String TAG = "DefaultActionStrategy";


    @Override
    public List<ActionType> pickActions(int num) {
        List<ActionType> result = new CopyOnWriteArrayList<>();
        List<Integer> nums = shuffleIndexes(num);
        for (Integer i : nums) {
            ActionType keyActions = toActionType(i);
            result.add(keyActions);
        }
        return result;
    }

    /**
     * Maps an index to its action; indexes 5 to 7 come only from subclasses such as
     * GroupActionStrategy, and any index outside 0 to 7 gives DONE.
     */
    public ActionType toActionType(int type) {
        ActionType result = ActionType.DONE;
        switch (type) {
            case 0:
                result = ActionType.BLINK;
                break;
            case 1:
                result = ActionType.MOUTH;
                break;
            case 2:
                result = ActionType.POS_PITCH;
                break;
            case 3:
                result = ActionType.POS_YAW_LEFT;
                break;
            case 4:
                result = ActionType.POS_YAW_RIGHT;
                break;
            case 5:
                result = ActionType.POS_YAW;
                break;
            case 6:
                result = ActionType.POS_PITCH_UP;
                break;
            case 7:
                result = ActionType.POS_PITCH_DOWN;
                break;
        }
        return result;
    }

    /**
     * Draws distinct indexes from 0 to 4, retrying until an unvisited one comes up, and stops once
     * num are held; num of 5 or more gives all five, zero gives none. For num 2, draws 3, 3
     * (retried), 0 give [3, 0], that is POS_YAW_LEFT then BLINK.
     */
    public List<Integer> shuffleIndexes(int num) {
        int n = 5;
        List<Integer> result = new ArrayList<>();
        Random random = new Random();
        boolean[] visited = new boolean[n];
        for (int i = 0; i < n; ++i) {
            int index;
            do {
                index = random.nextInt(n);
            } while (visited[index]);
            visited[index] = true;
            int size = result.size();
            if (size == num) {
                break;
            }
            result.add(index);
        }
        return result;
    }
}
