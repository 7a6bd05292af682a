package com.dalvatec.dalvatec;

import android.os.Looper;

import com.dalvatec.stubserver.StubServer;
import com.facebook.soloader.SoLoader;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the stand-in server on a free port with the app's base url
 * pointed at it, SoLoader in test mode before Fresco starts, and waiting for Volley's answers.
 */
final class TestSupport {
    static StubServer server;

    private TestSupport() {
    }

    static void setUp() {
        SoLoader.setInTestMode();
        if (server == null) {
            // Port 0 takes a free port. The server is started once and kept for every later test.
            server = StubServer.start(0);
        }
        System.setProperty(Constants.BASE_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Lets background answers arrive before the looper runs again.
            Thread.sleep(20);
        }
    }
}
