// Stand-in for the Agora voice SDK, io.agora.rtc, which is native-only; see stubs/README.
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
}
