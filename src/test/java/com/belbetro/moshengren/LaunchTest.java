/*
 * Two tests of the first launch of WelcomeActivity. Each test builds the screen and idles the main
 * looper so that the privacy dialog shows. One test taps the dialog's refuse button and the other
 * taps its agree button, then each checks what the welcome screen does next. The class does not
 * extend AppTest, so no test server runs and no account is stored before these tests.
 */
package com.belbetro.moshengren;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belbetro.moshengren.activity.Login_main_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Shared first step: setup() takes the activity through create, start and resume. Idling the
     * main looper then runs any posted work, so a dialog shown that way is open before the
     * assertions check it.
     */
    private Dialog firstLaunch(ActivityController<WelcomeActivity> controller) {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows on a first launch", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void refusingPrivacyFinishesWelcome() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class);
        Dialog dialog = firstLaunch(controller);
        // In this dialog button1 refuses, and refusing should finish the welcome screen.
        dialog.findViewById(R.id.button1).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void agreeingWithNoAccountOpensLogin() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class);
        Dialog dialog = firstLaunch(controller);
        // button2 agrees. With no stored account, the next started screen must be
        // Login_main_Activity, and the welcome screen finishes.
        dialog.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Login_main_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
