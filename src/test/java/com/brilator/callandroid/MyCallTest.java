/*
 * Checks each MyCall entry point against a fresh Robolectric Activity and reads the effect back
 * from Robolectric's shadows: the latest toast, the logs, the window attributes and the started
 * intents. The install tests set the shadow package manager's canRequestPackageInstalls flag
 * first, because InstallNewApp branches on it. It gives "true" and an installer intent when
 * allowed, and "false" and a settings request otherwise. It returns an exception's text instead of
 * throwing.
 */
package com.brilator.callandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCallTest {
    private Activity activity;
    private MyCall call;

    /**
     * Runs before every test, so each test gets a new activity whose started intents hold only its
     * own calls.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        call = new MyCall();
    }

    @Test
    public void showToastShowsTextAndMessagesTheGame() {
        assertTrue(call.showToast("hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // The UnityPlayer test class logs messages as object.method(message); the expected text
        // shows that the message sent to the game is not the toast text.
        assertEquals("Main Camera.FromAndroid(hello unity i'm android)",
                ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void getAndroidSdkIsTheDevicesLevel() {
        assertEquals(Build.VERSION.SDK_INT, call.getAndroidSdk());
    }

    @Test
    public void getStatusBarHeightIsTheFrameworkDimension() {
        // The expected height comes from the framework's own status_bar_height dimen, so the test
        // follows whatever the running resources define.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = call.getStatusBarHeight();
        assertTrue(height > 0);
        assertEquals(activity.getResources().getDimensionPixelSize(id), height);
    }

    @Test
    public void fullScreenUsesShortEdges() {
        call.FullScreen_O();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void backTableStartsHome() {
        call.BackTable();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void installWithPermissionHandsTheFileToTheInstaller() throws Exception {
        // Any bytes do: the test only compares them after the round trip through the content URI.
        byte[] apk = {'P', 'K', 3, 4, 42};
        // The file is placed under external storage, the root the provider serves; the last test
        // shows that a file in the app's internal files folder is refused.
        File file = new File(Environment.getExternalStorageDirectory(), "game/update.apk");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);

        assertEquals("true", call.InstallNewApp(file.getPath()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        Uri uri = started.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.brilator.callandroid.fileprovider", uri.getAuthority());
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking with the two flags requires both of them, while other flags on the intent don't
        // fail the test.
        assertEquals(flags, started.getFlags() & flags);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void installWithoutPermissionOpensTheSettingsScreen() {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // A path to no file still gives "false", so the permission is decided before the file
        // matters.
        assertEquals("false", call.InstallNewApp("/any.apk"));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertEquals(1, asked.requestCode);
    }

    @Test
    public void installOutsideTheServedRootGivesTheException() {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File outside = new File(activity.getFilesDir(), "update.apk");
        // The files folder lies outside the served root, so building the URI throws; InstallNewApp
        // returns that exception's toString text, and no installer is started.
        assertTrue(call.InstallNewApp(outside.getPath()).startsWith("java.lang.IllegalArgumentException"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
