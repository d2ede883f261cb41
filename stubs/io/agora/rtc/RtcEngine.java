// Stand-in for the Agora voice SDK, io.agora.rtc, which is native-only; see stubs/README.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;

/**
 * The voice engine. There is no media server and no microphone here: a channel holds only the
 * local user, the state calls (join, leave, role, mute, volume, voice effects) take effect and
 * answer through the registered handlers on the main thread, and audio mixing keeps the position
 * of the file being mixed from the clock. While in a channel, volume reports come at the interval
 * set by enableAudioVolumeIndication; the local level is that of the mixed file while one plays
 * and is published, else silence.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<IRtcEngineEventHandler>();
    private final Random random = new Random();

    private String channel;
    private int uid;
    private long joinedAt;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int channelProfile;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private final Set<Integer> mutedRemoteUids = new HashSet<Integer>();
    private int playbackVolume = 100;
    private int volumeIndicationInterval;
    private boolean speakerphone;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private String logFile;
    private int logFileSize;
    private int logFilter;
    private int audioProfile;
    private int audioScenario;
    private int videoProfile;
    private boolean dualStream;
    private int voiceChanger;
    private double voicePitch = 1.0;
    private final int[] equalization = new int[10];
    private final int[] reverb = new int[5];
    private ChannelMediaRelayConfiguration relay;

    private String mixingPath;
    private int mixingDuration;
    private int mixingCycles;
    private boolean mixingPublished;
    private boolean mixingPlaying;
    private long mixingStartedAt;
    private long mixingOffset;
    private int mixingVolume = 100;

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (channel == null || volumeIndicationInterval <= 0) {
                return;
            }
            IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
            local.uid = 0;
            local.volume = localLevel();
            IRtcEngineEventHandler.AudioVolumeInfo[] speakers = {local};
            for (IRtcEngineEventHandler h : handlers) {
                h.onAudioVolumeIndication(speakers, local.volume);
            }
            handler.postDelayed(this, volumeIndicationInterval);
        }
    };

    private RtcEngine() {
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler eventHandler)
            throws Exception {
        if (context == null || appId == null || appId.length() == 0) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.addHandler(eventHandler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.handlers.clear();
            instance = null;
        }
    }

    /**
     * This gives a fixed string here, not the version of the SDK in use.
     */
    public static String getSdkVersion() {
        return "3.4.0-standin";
    }

    public void addHandler(IRtcEngineEventHandler eventHandler) {
        if (eventHandler != null && !handlers.contains(eventHandler)) {
            handlers.add(eventHandler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler eventHandler) {
        handlers.remove(eventHandler);
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler h : handlers) {
                    h.onJoinChannelSuccess(channelName, joinedUid, (int) (SystemClock.elapsedRealtime() - joinedAt));
                }
            }
        });
        if (volumeIndicationInterval > 0) {
            handler.removeCallbacks(volumeReport);
            handler.postDelayed(volumeReport, volumeIndicationInterval);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        handler.removeCallbacks(volumeReport);
        if (relay != null) {
            stopChannelMediaRelay();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler h : handlers) {
                    h.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    public int setChannelProfile(int profile) {
        if (profile < 0 || profile > 2) {
            return ERR_INVALID_ARGUMENT;
        }
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(final int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (IRtcEngineEventHandler h : handlers) {
                        h.onClientRoleChanged(oldRole, role);
                    }
                }
            });
        }
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return 0;
    }

    /**
     * The profile is only kept, and swapWidthAndHeight is ignored. Nothing here encodes video, so
     * neither has any effect.
     */
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        videoProfile = profile;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        if (muted) {
            mutedRemoteUids.add(remoteUid);
        } else {
            mutedRemoteUids.remove(remoteUid);
        }
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    /** Volume reports every interval ms while in a channel; 0 or less turns them off. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // smooth and reportVad are ignored here, and any positive interval is used as given. In
        // the SDK, smooth sets how much the reported level is smoothed, and reportVad turns on
        // voice activity detection for the local user.
        volumeIndicationInterval = interval;
        handler.removeCallbacks(volumeReport);
        if (interval > 0 && channel != null) {
            handler.postDelayed(volumeReport, interval);
        }
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    /** Takes a JSON object of private parameters; each key is kept with its value. */
    public int setParameters(String json) {
        // The keys are only stored, and nothing reads them back, so unlike in the SDK no parameter
        // changes how the engine behaves.
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                parameters.put(key, String.valueOf(object.get(key)));
            }
            return 0;
        } catch (org.json.JSONException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    public int setLogFile(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return ERR_INVALID_ARGUMENT;
        }
        // Only the path is kept, and no log is ever written to it, while the SDK writes its own
        // log there.
        logFile = filePath;
        return 0;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        logFileSize = fileSizeInKBytes;
        return 0;
    }

    public int setLogFilter(int filter) {
        logFilter = filter;
        return 0;
    }

    public int setLocalVoiceChanger(int changer) {
        if (changer < 0) {
            return ERR_INVALID_ARGUMENT;
        }
        voiceChanger = changer;
        return 0;
    }

    public int setLocalVoicePitch(double pitch) {
        if (pitch < 0.5 || pitch > 2.0) {
            return ERR_INVALID_ARGUMENT;
        }
        voicePitch = pitch;
        return 0;
    }

    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        if (bandFrequency < 0 || bandFrequency >= equalization.length || bandGain < -15 || bandGain > 15) {
            return ERR_INVALID_ARGUMENT;
        }
        equalization[bandFrequency] = bandGain;
        return 0;
    }

    public int setLocalVoiceReverb(int reverbKey, int value) {
        if (reverbKey < 0 || reverbKey >= reverb.length) {
            return ERR_INVALID_ARGUMENT;
        }
        reverb[reverbKey] = value;
        return 0;
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null || configuration.getSrcChannelMediaInfo() == null
                || configuration.getDestChannelMediaInfos().isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel == null || clientRole != Constants.CLIENT_ROLE_BROADCASTER) {
            return ERR_REFUSED;
        }
        // No media is relayed. The state changes are queued at once with code 0, whereas in the
        // SDK they follow the relay's actual progress and can report failure.
        relay = configuration;
        postRelayState(1);
        postRelayState(2);
        return 0;
    }

    public int stopChannelMediaRelay() {
        if (relay == null) {
            return ERR_NOT_READY;
        }
        relay = null;
        postRelayState(0);
        return 0;
    }

    private void postRelayState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler h : handlers) {
                    h.onChannelMediaRelayStateChanged(state, 0);
                }
            }
        });
    }

    /**
     * Mixes a local file (or a URL) into the published audio. cycle is the number of plays,
     * -1 for endless.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || cycle == 0 || cycle < -1) {
            return ERR_INVALID_ARGUMENT;
        }
        boolean remote = filePath.startsWith("http://") || filePath.startsWith("https://");
        if (!remote && !new File(filePath).isFile()) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingPath = filePath;
        mixingDuration = readDuration(filePath, remote);
        mixingCycles = cycle;
        // replace is ignored here. In the SDK, it drops the microphone from the published audio so
        // that only the file is sent.
        mixingPublished = !loopback;
        mixingOffset = 0;
        mixingStartedAt = SystemClock.elapsedRealtime();
        mixingPlaying = true;
        return 0;
    }

    private static int readDuration(String path, boolean remote) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (remote) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    /** Milliseconds played since the start, or -1 once the last cycle has ended. */
    private long mixingElapsed() {
        if (mixingPath == null) {
            return -1;
        }
        long elapsed = mixingOffset + (mixingPlaying ? SystemClock.elapsedRealtime() - mixingStartedAt : 0);
        if (mixingDuration > 0 && mixingCycles > 0 && elapsed >= (long) mixingDuration * mixingCycles) {
            mixingPath = null;
            mixingPlaying = false;
            return -1;
        }
        return elapsed;
    }

    public int pauseAudioMixing() {
        if (mixingElapsed() < 0) {
            return ERR_NOT_READY;
        }
        if (mixingPlaying) {
            mixingOffset += SystemClock.elapsedRealtime() - mixingStartedAt;
            mixingPlaying = false;
        }
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingElapsed() < 0) {
            return ERR_NOT_READY;
        }
        if (!mixingPlaying) {
            mixingStartedAt = SystemClock.elapsedRealtime();
            mixingPlaying = true;
        }
        return 0;
    }

    public int stopAudioMixing() {
        mixingPath = null;
        mixingPlaying = false;
        return 0;
    }

    public int getAudioMixingDuration() {
        return mixingElapsed() < 0 ? 0 : mixingDuration;
    }

    public int getAudioMixingCurrentPosition() {
        long elapsed = mixingElapsed();
        if (elapsed < 0) {
            return 0;
        }
        return (int) (mixingDuration > 0 ? elapsed % mixingDuration : elapsed);
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingElapsed() < 0) {
            return ERR_NOT_READY;
        }
        if (pos < 0 || (mixingDuration > 0 && pos > mixingDuration)) {
            return ERR_INVALID_ARGUMENT;
        }
        long playedCycles = mixingDuration > 0 ? mixingElapsed() / mixingDuration : 0;
        mixingOffset = playedCycles * mixingDuration + pos;
        mixingStartedAt = SystemClock.elapsedRealtime();
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    /** Level 0-255 that the local user sends: the mixed file's, as there is no microphone. */
    private int localLevel() {
        if (!audioEnabled || localAudioMuted || clientRole != Constants.CLIENT_ROLE_BROADCASTER) {
            return 0;
        }
        if (mixingElapsed() < 0 || !mixingPlaying || !mixingPublished) {
            return 0;
        }
        // This is a constant level taken from the mixing volume, for example 50 gives 50 * 255 /
        // 100 = 127. The SDK instead measures the loudness of the sound itself.
        return mixingVolume * 255 / 100;
    }
}
