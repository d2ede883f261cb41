package app.lib.state;

/**
 * Loading state of a page, built with its initial state.
 */
public class LoadingState {

    private int state;

    public LoadingState(int state) {
        this.state = state;
    }
}
