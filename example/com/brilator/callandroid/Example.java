/*
 * Runs MyCall's calls once on a Robolectric Activity and prints each return value beside what the
 * user would see, as read back from Robolectric shadows. Its input comes from system properties:
 * toast is the text to show and apk is a file to install. The install part copies that file into
 * the app's external files folder. It then calls InstallNewApp without and then with the install
 * permission, and reads the file back through the content URI the installer was handed.
 */
package com.brilator.callandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The start: does the game's part under Robolectric and prints what each call gives and what the
 * user would see. Input: -Dtoast=text -Dapk=file (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any call, because the calls act on this activity: the toast, the window and
        // the started intents are all read back from it afterwards.
        UnityPlayer.currentActivity = activity;
        MyCall call = new MyCall();
        ShadowActivity screen = shadowOf(activity);

        System.out.println("showToast -> " + call.showToast(System.getProperty("toast")));
        System.out.println("  toast shown: " + ShadowToast.getTextOfLatestToast());
        // Messages to the game arrive here because the UnityPlayer test class logs them under this
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("  game received: " + item.msg);
        }
        System.out.println("getAndroidSdk -> " + call.getAndroidSdk());
        System.out.println("getStatusBarHeight -> " + call.getStatusBarHeight());
        call.FullScreen_O();
        System.out.println("FullScreen_O -> cutout mode "
                + activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        call.BackTable();
        System.out.println("BackTable -> started " + screen.getNextStartedActivity());

        // Where a game's download lands on a device: its external files folder.
        File source = new File(System.getProperty("apk"));
        // The copy must lie under external storage, which the file provider serves; Files.copy
        // fails if a file of that name is already there.
        File apk = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + activity.getPackageName() + "/files/" + source.getName());
        apk.getParentFile().mkdirs();
        Files.copy(source.toPath(), apk.toPath());

        // Without permission the call gives "false" and asks for the settings screen for a result,
        // which the next lines read.
        System.out.println("InstallNewApp, no permission -> " + call.InstallNewApp(apk.getPath()));
        ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
        System.out.println("  started for result " + asked.requestCode + ": " + asked.intent);

        // The user allows this game to install apps in Settings.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        System.out.println("InstallNewApp, permission granted -> " + call.InstallNewApp(apk.getPath()));
        Intent installer = screen.getNextStartedActivity();
        System.out.println("  started " + installer);
        // Reading the URI through the resolver shows the provider maps it to the copied file, so
        // the two byte counts should match.
        try (InputStream in = activity.getContentResolver().openInputStream(installer.getData())) {
            System.out.println("  the installer read " + in.readAllBytes().length + " bytes of "
                    + source.length());
        }
    }
}
