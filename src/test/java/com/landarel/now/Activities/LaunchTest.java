/*
 * Runs two launches in order within one test: the first must pass through the walkthrough, whose
 * skip button leads to the main screen showing Featured text, and the second, made afterwards,
 * must open the main screen directly.
 */
package com.landarel.now.Activities;

import static org.junit.Assert.assertTrue;

import com.landarel.now.BackendTest;
import com.landarel.now.R;
import com.landarel.now.Screens;

import org.junit.Test;

public class LaunchTest extends BackendTest {

    @Test
    public void firstLaunchPassesTheWalkthroughAndALaterOneGoesStraightToMain() throws Exception {
        WalkthroughActivity walkthrough = Screens.next(Screens.launch(), WalkthroughActivity.class);
        walkthrough.findViewById(R.id.btnskip).performClick();
        MainActivity main = Screens.next(walkthrough, MainActivity.class);
        assertTrue(Screens.waitForText(main, "Week in streams: top moments"));

        SplashActivity again = Screens.launch();
        MainActivity second = Screens.next(again, MainActivity.class);
        assertTrue(Screens.waitForText(second, "Discover"));
    }
}
