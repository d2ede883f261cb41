/*
 * Robolectric tests of the face liveness flow. They cover reading params from a Bundle with a JSON
 * server config, and the order of enter, message and exit calls in the generic state machine. They
 * also run BiometricStateMachine on hand-built detector frames. Every callback event is recorded
 * as a string in events, so each flow test checks the exact sequence of action, result and error
 * notices together with the final state name. idle drains the worker, machine and main loopers
 * several times because one step posts work to the next, and clearSdk resets the shared
 * BiometricSdk instance after each test.
 */
package com.alibaba.security.biometrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.alibaba.security.biometrics.core.SdkConfig;
import com.alibaba.security.biometrics.core.face.config.ABParamsHelper;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;
import com.alibaba.security.biometrics.core.face.model.AUCollectResult;
import com.alibaba.security.biometrics.core.liveness.BiometricSdk;
import com.alibaba.security.biometrics.jni.NativeFrame;
import com.alibaba.security.biometrics.service.build.BaseHandler;
import com.alibaba.security.biometrics.service.build.BiometricStateMachine;
import com.alibaba.security.biometrics.service.build.DetectCallback;
import com.alibaba.security.biometrics.service.build.DetectFrame;
import com.alibaba.security.biometrics.service.build.FaceFrameProcessor;
import com.alibaba.security.biometrics.service.build.FaceResult;
import com.alibaba.security.biometrics.service.build.StateMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiometricsFlowTest {

    private final List<String> events = new ArrayList<>();

    /**
     * onStateChanged tells a result bundle, which holds K_RESULT, apart from an action change,
     * while notify and error codes are logged as they come.
     */
    private final DetectCallback callback = new DetectCallback() {
        @Override
        public void onFrame(long time, AbstractFrameDetector frame) {
        }

        @Override
        public void onNotify(int code, Bundle bundle) {
            events.add("notify " + code);
        }

        @Override
        public void onError(int code, Bundle bundle) {
            events.add("error " + code);
        }

        @Override
        public void onStateChanged(int state, Bundle bundle) {
            events.add(bundle.containsKey("K_RESULT") ? "result " + bundle.getBoolean("K_RESULT") : "action " + bundle.getString("action"));
        }

        @Override
        public AUCollectResult onProcess(AbstractFrameDetector detector, AUCollectResult code) {
            return code;
        }
    };

    @After
    public void clearSdk() {
        // BiometricSdk is one shared instance holding actionList and the session, so without
        // clearing it one test's run would carry into the next.
        BiometricSdk.getInstance().clear();
    }

    @Test
    public void paramsAreReadFromTheBundleAndTheServerConfig() {
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 1);
        bundle.putBoolean("supportX86", true);
        bundle.putString("biometricsConfig", "{\"strategy\":\"1|3\",\"recapThreshold\":3.5,\"reflectEnable\":1}");
        ABParamsHelper helper = new ABParamsHelper(bundle);
        BiometricsParams params = helper.getImageBytes();

        assertEquals(1, params.actionCount);
        assertTrue(params.supportX86);
        // single action without stepAdjust given: stepAdjust defaults to false
        assertFalse(params.stepAdjust);
        assertTrue(params.faceImgCheckEnable);
        assertArrayEquals(new int[]{1, 3}, params.strategy);
        assertEquals(3.5f, params.recapThreshold, 0f);
        assertTrue(params.reflectEnable);
        // the JSON entry is parsed into its object and given back as JSON
        assertEquals(1, params.biometricsConfig.reflectEnable);
        assertTrue(((String) helper.getParam("biometricsConfig")).contains("\"reflectEnable\":1"));
        // a double is fitted to an int field; unknown keys change nothing
        helper.setParam("timeout", 12.0);
        helper.setParam("noSuchKey", 1);
        assertEquals(12, params.timeout);
        assertNull(helper.getParam("noSuchKey"));
    }

    @Test
    public void stateMachineExitsAndEntersUpToTheCommonParent() {
        final List<String> log = new ArrayList<>();
        StateMachine machine = new StateMachine("test");
        BaseHandler root = new LoggingState("root", log, true);
        BaseHandler a = new LoggingState("a", log, false);
        BaseHandler b = new LoggingState("b", log, false);
        machine.addState(root);
        machine.addState(a, root);
        machine.addState(b, root);
        // root handles messages and its children pass them on, so code 7 reaches a first and then
        // root. Moving from a to b exits only a, because root is their common parent and stays
        // entered.
        machine.transitionTo(a);
        machine.sendCode(7);
        machine.transitionTo(b);
        // The machine's work runs on its own looper, and idling it here processes the transition,
        // the message and the second transition in the order they were sent.
        shadowOf(machine.thread.getLooper()).idle();
        assertEquals(Arrays.asList("enter root", "enter a", "a got 7", "root got 7", "exit a", "enter b"), log);
        machine.quit();
    }

    @Test
    public void actionsRunFromAdjustToTheResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportX86", true);
        bundle.putBoolean("stepAdjust", false);
        bundle.putIntArray("strategy", new int[]{ActionType.BLINK.getCode(), ActionType.POS_YAW.getCode()});
        BiometricStateMachine machine = start(new ABParamsHelper(bundle).getImageBytes());
        // Before any face is seen, the flow waits in InitialState, having announced only the
        // AIMLESS action.
        assertEquals("InitialState", machine.getCurrentState().getName());
        // the first action is the silent form of the blink
        assertEquals(Arrays.asList(ActionType.BLINK_STILL, ActionType.POS_YAW), BiometricSdk.getInstance().actionList);

        // the stand-in detector finds no face: the flow stays where it is
        machine.onPreviewFrame(new byte[640 * 480 * 3 / 2], 640, 480, 0);
        idle(machine);
        assertEquals("InitialState", machine.getCurrentState().getName());

        // A frontal face with eye ratio 0.4 moves the flow on to the blink step.
        feed(machine, face(0f, 0.4f));
        assertEquals("BlinkState", machine.getCurrentState().getName());
        // The lower ratio of 0.2 completes the blink and moves on to the yaw step.
        feed(machine, face(0f, 0.2f));
        assertEquals("YawState", machine.getCurrentState().getName());
        // A yaw of 0.5 completes the last action, and the run ends in ErrorState with a true
        // result.
        feed(machine, face(0.5f, 0.4f));
        assertEquals("ErrorState", machine.getCurrentState().getName());
        assertEquals(Arrays.asList("action AIMLESS", "action BLINK_STILL", "action POS_YAW", "result true"), events);
    }

    @Test
    public void timeoutWithoutRetriesLeftIsReported() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportX86", true);
        bundle.putInt("timeout", 1);
        bundle.putInt("retryThreshold", 0);
        BiometricStateMachine machine = start(new ABParamsHelper(bundle).getImageBytes());
        // With a one-second timeout and no retries, a blank frame is sent every 300 ms for at most
        // eight rounds (2.4 s), stopping early once error -10405 is logged.
        for (int i = 0; i < 8 && !events.contains("error -10405"); i++) {
            Thread.sleep(300);
            machine.onPreviewFrame(new byte[640 * 480 * 3 / 2], 640, 480, 90);
            idle(machine);
        }
        assertEquals(Arrays.asList("action AIMLESS", "error -10405"), events);
        assertEquals("ErrorState", machine.getCurrentState().getName());
    }

    @Test
    public void faceOnlyRunKeepsTheFrameSizeInItsResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportX86", true);
        bundle.putBoolean("faceOnly", true);
        BiometricStateMachine machine = start(new ABParamsHelper(bundle).getImageBytes());
        // With faceOnly set, one frontal face is enough to end the run.
        feed(machine, face(0f, 0.4f));
        assertEquals("ErrorState", machine.getCurrentState().getName());
        // the 640x480 frame is reported as it came, not turned
        FaceResult result = BiometricSdk.getInstance().getSession().getFaceResult();
        assertEquals(640, result.imageWidth);
        assertEquals(480, result.imageHeight);
    }

    /**
     * Builds the machine from the params and the recording callback, starts its detect loop and
     * lets the first state settle.
     */
    private BiometricStateMachine start(BiometricsParams params) {
        Application app = RuntimeEnvironment.getApplication();
        BiometricStateMachine machine = new BiometricStateMachine(new SdkConfig(app, params, callback));
        machine.startDetectLoop();
        idle(machine);
        return machine;
    }

    private static void idle(BiometricStateMachine machine) {
        // Four rounds let work that one looper posts to another, and back again, run through
        // before the test asserts; a longer chain of hand-offs would still be pending when idle
        // returns.
        for (int i = 0; i < 4; i++) {
            shadowOf(machine.getWorkerHandler().getLooper()).idle();
            shadowOf(machine.thread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A face as the native detector would report it: looking straight ahead unless yaw says
     * otherwise, eyes open by the given height/width ratio.
     */
    private static NativeFrame face(float yaw, float eyeRatio) {
        NativeFrame frame = new NativeFrame();
        frame.faceDetected = true;
        // This is a 240 by 240 box, centred horizontally in the 640x480 frame.
        frame.faceRect.set(200, 150, 440, 390);
        frame.yaw = yaw;
        frame.leftEyeHWRatio = eyeRatio;
        frame.rightEyeHWRatio = eyeRatio;
        return frame;
    }

    private static void feed(BiometricStateMachine machine, NativeFrame nativeFrame) {
        // The hand-built NativeFrame is paired with empty image bytes at 640x480 and rotation 0,
        // the size the faceOnly test expects back in its result.
        DetectFrame frame = new DetectFrame(nativeFrame, new byte[0], 640, 480, 0);
        FaceFrameProcessor processor = (FaceFrameProcessor) machine.getFrameProcessor();
        // The frame goes into the processor's frames list under that list's lock and is then
        // dispatched directly, without going through onPreviewFrame.
        synchronized (processor.frames) {
            processor.frames.add(frame);
        }
        machine.dispatchFrame(frame, null);
        idle(machine);
    }

    /**
     * Test state that logs enter, exit and each message code under its name; handles decides
     * whether it consumes a message or lets its parent get it too.
     */
    private static class LoggingState extends BaseHandler {

        final String name;
        final List<String> log;
        final boolean handles;

        LoggingState(String name, List<String> log, boolean handles) {
            this.name = name;
            this.log = log;
            this.handles = handles;
        }

        @Override
        public void enter() {
            log.add("enter " + name);
        }

        @Override
        public void exit() {
            log.add("exit " + name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            log.add(name + " got " + msg.what);
            // Returning false passes the message up to the parent state, which is why root also
            // logs code 7 in the state machine test.
            return handles;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
