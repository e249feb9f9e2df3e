/*
 * Runs ExampleActivity under Robolectric against a local PlatformServer and prints whichever comes
 * first: a screen the SDK opened or an account answer in the log. It wires the server in through
 * app meta-data and answers the phone-state permission request if one was made. It then polls the
 * main looper for up to 10 seconds.
 */
package com.jallafen.gamesdk.example;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jallafen.gamesdk.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric (the host here) against the platform server stand-in:
 * mvn -q test -Dtest=ExampleLauncher -Dbuild=jd   (or -Dbuild=fx: the OPPO channel build)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String build = System.getProperty("build", "jd");
        // The app and channel ids match the JDAppId and JDChannelId meta-data below; the third
        // argument follows the chosen build.
        PlatformServer server = new PlatformServer("1001", "2001", "fx".equals(build) ? "oppo" : "jd");
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("JDAppId", "1001");
        meta.putString("JDChannelId", "2001");
        meta.putString("RYAppKey", "example-ry-key");
        meta.putString("JDReportKey", "example-report-key");
        // start() gives the host the server listens on; set as JDApiHost, it makes HttpUtils send
        // every SDK request there.
        meta.putString("JDApiHost", server.start());
        // Replaces the package's meta-data so ParameterUtils reads these values as if they were
        // declared in the manifest; this has to happen before the activity is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class,
                new Intent(app, ExampleActivity.class).putExtra("build", build)).setup().get();
        // the player grants READ_PHONE_STATE when the SDK asks for it
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            // Discards one pending started-activity record so the loop below only reports screens
            // opened after the grant.
            shadowOf(app).getNextStartedActivity();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        }
        String came = "== nothing came in 10 s";
        // 200 rounds of 50 ms give the 10 seconds named in the default message.
        for (int i = 0; i < 200; i++) {
            // Runs tasks posted to the main thread, such as HttpUtils callbacks, which would not
            // run otherwise.
            shadowOf(Looper.getMainLooper()).idle();
            Intent screen = shadowOf(app).getNextStartedActivity();
            if (screen != null) {
                came = "== screen opened: " + screen.getComponent().getShortClassName()
                        + ", LOGIN_TYPE " + screen.getIntExtra("LOGIN_TYPE", 0);
                break;
            }
            if (ShadowLog.getLogsForTag(ExampleActivity.TAG).toString().contains("account")) {
                came = "== account answer came";
                break;
            }
            Thread.sleep(50);
        }
        System.out.println(came);
        server.stop();
    }
}
