package com.landarel.now;

import com.landarel.now.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in backend, then the app as its user starts it, from the
 * launcher to the main screen with Featured filled from the server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Screens.toMain();
        Screens.waitForText(main, "Discover");
        Screens.show("main", main);
    }
}
