/*
 * Drives the SDK the way a game does: onCreate picks one Project implementation from the intent's
 * "build" extra and forwards the Activity's lifecycle and result callbacks to it. It then
 * registers an account listener, calls init and, only once init succeeds, calls login. Every
 * answer is written to the log under TAG, where the launcher test looks for it.
 */
package com.jallafen.gamesdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.parse.project.Project;

/**
 * The example game's Activity: creates one build's JDGame (intent extra "build": "jd" or "fx"),
 * hands it the lifecycle calls, then calls init and, on success, login, and logs each answer.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-visible so ExampleLauncher can search the log lines under this tag for the account
     * answer.
     */
    static final String TAG = "ExampleGame";
    private Project game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "fx" selects the fx build; a missing extra or any other value
        // falls back to the jd build.
        game = "fx".equals(getIntent().getStringExtra("build"))
                ? new com.jallafen.gamesdk.fx.JDGame() : new com.jallafen.gamesdk.jd.JDGame();
        game.onCreate(this, savedInstanceState);
        // Set before init so the answer to the later login call already has a listener to reach;
        // its Bundle carries an int "code" next to the other fields.
        game.setAccountCallBackLister(new CallBackListener<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.i(TAG, "account answer: code " + bundle.getInt("code") + ", " + bundle);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i(TAG, "account failure: " + code + " " + message);
            }
        });
        game.init(this, new CallBackListener<String>() {
            @Override
            public void onSuccess(String message) {
                Log.i(TAG, "init answer: " + message);
                // login waits for init to succeed; ExampleActivity.this is needed because a plain
                // this here would be the anonymous listener.
                game.login(ExampleActivity.this);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i(TAG, "init failure: " + code + " " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        game.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        game.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the SDK before the framework's own handling, the reverse
        // of the order used for create, start and resume.
        game.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        game.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        game.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        game.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        game.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        game.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        game.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
