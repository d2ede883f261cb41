/*
 * Builds a two-action challenge from one eye or mouth index and one head index in random order,
 * leaving the mapping to actions to DefaultActionStrategy.
 */
package com.alibaba.security.biometrics.e.h.strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 分组的动作
 * 一个眼部或嘴部动作，一个头部动作
 */
public class GroupActionStrategy extends DefaultActionStrategy {
    public static final String TAG2 = "GroupActionStrategy";

    public int[] firstActions = new int[]{0, 1};
    public int[] secondActions = new int[]{5, 6};

    @Override
    public List<Integer> shuffleIndexes(int num) {
        List<Integer> result = new ArrayList<>();
        Random random = new Random();
        int index1 = firstActions[random.nextInt(2)];
        int index2 = secondActions[random.nextInt(2)];
        result.add(index1);
        result.add(index2);
        // Order 1 puts the head index first; sorting puts the eye or mouth index first, since 0
        // and 1 are below 5 and 6.
        int randomOrder = random.nextInt(2);
        switch (randomOrder){
            case 1:
                Collections.reverse(result);
                break;
            default:
                Collections.sort(result);
                break;
        }

        // Trims from the front, so num 1 keeps the second index: [6, 1] becomes [1], which maps to
        // MOUTH.
        while (result.size() > num && result.size() > 0) {
            result.remove(0);
        }
        return result;
    }
}
