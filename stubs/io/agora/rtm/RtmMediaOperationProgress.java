// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

/** Progress of an upload or download. */
public class RtmMediaOperationProgress {
    public long totalSize;
    public long currentSize;
}
