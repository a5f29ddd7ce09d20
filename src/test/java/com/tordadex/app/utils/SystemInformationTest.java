/*
 * Checks SystemInformation's network checker. It judges the connection on start and again every 60
 * s, and a failed check shows a non-cancelable dialog with an exit button and a button that
 * rechecks. Each test resets the singleton, grants permissions and sets Wi-Fi state and mobile
 * data type through Robolectric shadows.
 */
package com.tordadex.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemInformationTest {
    private TelephonyManager telephony;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        // The singleton keeps the first context it was given; each test has a new application.
        Field instance = SystemInformation.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // A static field, so the reset needs no instance.
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE");
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Sets both the detailed and the coarse state of the Wi-Fi NetworkInfo, so either way of
     * reading it agrees.
     */
    private void wifi(boolean connected) {
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * A fully set-up activity gives the checker a window for its dialog.
     */
    private Activity startChecker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemInformation.getInstance(activity).startChecker();
        return activity;
    }

    @Test
    public void passesOnMobileDataAndChecksAgainEveryMinute() {
        wifi(false);
        // 5G mobile data with Wi-Fi off passes, so no dialog appears on start.
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        startChecker();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Connected Wi-Fi fails the check. After 60 s the periodic recheck sees it and shows the
        // dialog.
        wifi(true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("状态异常", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void blocksOnSlowNetworkUntilARecheckPasses() {
        wifi(false);
        // UMTS data fails the check at once, on start.
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        startChecker();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one labelled for leaving the app.
        assertEquals("退出应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // LTE set before the click makes the recheck pass.
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Forgets the dialogs shown so far, so that any new dialog would be detected below.
        ShadowAlertDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that anything the click posted has run.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // No new dialog means the recheck passed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
