// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served; see stubs/README.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
