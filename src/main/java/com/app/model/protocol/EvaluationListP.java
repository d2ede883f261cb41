/*
 * Extends BaseListProtocol with a list of EvaluationInfoB; the getter returns the stored list
 * itself, not a copy.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EvaluationInfoB;

import java.util.List;

public class EvaluationListP extends BaseListProtocol {
    private List<EvaluationInfoB> play_with_evaluations;

    public List<EvaluationInfoB> getPlay_with_evaluations() {
        return play_with_evaluations;
    }
}
