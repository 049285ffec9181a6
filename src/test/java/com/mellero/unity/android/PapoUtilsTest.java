/*
 * Robolectric tests that drive PapoUtils against a HonorActivity built through its lifecycle. They
 * check toasts and their durations, the loading view added to and removed from the content view,
 * the store Intent it starts, and an alert whose pressed button reaches a callback as an index.
 * setUp runs before each test, so every test starts from a fresh activity that has already been
 * handed to PapoUtils.
 */
package com.mellero.unity.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galdemex.hornoriap.HonorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PapoUtilsTest {
    private HonorActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // for findViewById below.
        activity = Robolectric.buildActivity(HonorActivity.class).setup().get();
        PapoUtils.setActivity(activity);
    }

    @Test
    public void toastsLoadingAndMarket() {
        PapoUtils.showToast("long one", true);
        assertEquals("long one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        PapoUtils.showToast("short one", false);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The children are counted first so the check holds whatever the layout already holds:
        // showLoading must add exactly one view and hideLoading must take that one away again.
        int children = content.getChildCount();
        PapoUtils.showLoading();
        assertEquals(children + 1, content.getChildCount());
        PapoUtils.hideLoading();
        assertEquals(children, content.getChildCount());

        PapoUtils.gotoHuaweiMarket("https://example.com/app");
        // Robolectric records started activities instead of launching them, so the market Intent
        // can be read back here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.appmarket", intent.getPackage());
        assertEquals("https://example.com/app", intent.getDataString());
    }

    @Test
    public void alertTellsTheCallbackWhichButtonClosedIt() {
        // A one-element array, so the lambda can write to it; -1 shows that the callback never
        // ran.
        int[] closed = {-1};
        PapoUtils.showAlert(index -> closed[0] = index, "Title", "Message", new String[] {"OK", "Cancel"});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        // Cancel, the second label, is expected on the negative button and reported as index 1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Button clicks reach the dialog's listener through a posted message, so the main looper
        // is idled before the callback's value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed[0]);
    }
}
