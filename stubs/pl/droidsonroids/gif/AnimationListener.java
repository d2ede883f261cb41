// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native-only; see stubs/README.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called after each pass through the frames; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
