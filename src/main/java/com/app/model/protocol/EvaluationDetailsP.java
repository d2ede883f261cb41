/*
 * Carries a single EvaluationInfoB under play_with_evaluation, exposed through a getter only and
 * never assigned in this class.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EvaluationInfoB;

public class EvaluationDetailsP extends BaseProtocol {
    private EvaluationInfoB play_with_evaluation;

    public EvaluationInfoB getPlay_with_evaluation() {
        return play_with_evaluation;
    }
}
