/*
 * Paged view contract that is told which numbered step is current.
 */
package app.view;

public interface StepView extends PageView {
    
    void setStep(int step);
}
