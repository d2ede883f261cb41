package com.ixbevan.app.oledu;

import java.io.IOException;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import standin.ApiServer;

/**
 * The host's part: starts the stand-in of the app's HTTP API on 127.0.0.1 once, and points the app's
 * server setting (app.server.url) at it before Robolectric creates the manifest's application.
 */
public class StandInServerRunner extends RobolectricTestRunner {

    private static ApiServer server;

    public StandInServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (StandInServerRunner.class) {
            if (server == null) {
                try {
                    server = ApiServer.start(0);
                } catch (IOException e) {
                    throw new InitializationError(e);
                }
                System.setProperty("app.server.url", server.baseUrl());
            }
        }
    }

    /**
     * Drops what the last test's background work (an image load, a server answer) posted to the main thread after
     * that test ended, so that it can't run in this test's setup, before this test's application exists.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.getRobolectricClassLoader().loadClass("org.robolectric.shadows.ShadowPausedLooper")
                .getMethod("resetLoopers").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<? extends org.robolectric.TestLifecycle> getTestLifecycleClass() {
        return HostTestLifecycle.class;
    }
}
