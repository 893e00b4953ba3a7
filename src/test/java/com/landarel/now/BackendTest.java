package com.landarel.now;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landarel.now.Fragments.LoginFragment;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.User;
import com.landarel.now.Services.CoreService;
import com.landarel.now.backend.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the tests that talk to the stand-in backend: starts it before each test, forgets the
 * CoreService singleton (it keeps the first Context it was given) and idles the main looper while
 * Volley's answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
        Field instance = CoreService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stops the backend and leaves the app's requests pointed at it, as when the network drops. */
    protected void cutNetwork() {
        backend.stop();
        System.setProperty(StandInBackend.PROPERTY, backend.baseUrl());
    }

    /** Logs the data's viewer in through the service and saves the session as the app does. */
    protected static void logInAsTester() throws Exception {
        CoreService.getInstance(RuntimeEnvironment.getApplication()).login(new OnFinishState() {
            @Override
            public void onError(String error) {
            }
        }, null, "?phone_uuid=&handle=tester_one&password=password123");
        waitFor(() -> !"".equals(User.getInstance().getSession_id()));
        LoginFragment.insertOnSharedPreferences(User.getInstance(), RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
