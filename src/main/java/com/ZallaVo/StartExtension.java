/*
 * Base activity of the start screen that opens another activity only while the storage permission
 * is held, asking for it first when needed. startNewActivity remembers the target and whether to
 * finish, then either starts it at once or waits for onRequestPermissionsResult, which starts it
 * on a grant. The clicked flag blocks repeat requests in between.
 */
package com.ZallaVo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ZallaVo.helpers.rest.LoadingHelper;

/**
 * Base of the start screen: keeps its loading screen and opens the galleries, which close
 * without the storage permission, only once that permission is granted.
 */
public class StartExtension extends Activity {

    /**
     * Checked in onRequestPermissionsResult so only the answer to this request starts the pending
     * activity.
     */
    static final int REQUEST_STORAGE_CODE = 101;

    // true while the start screen lives
    public static boolean STILL_ALIVE = false;

    public LoadingHelper loadingHelper;

    // a gallery is being opened: further clicks wait until the start screen resumes
    public boolean clicked = false;

    /**
     * Kept in fields because the permission answer arrives later, in a separate callback.
     */
    private Class<?> pendingActivity;
    private boolean finishAfterStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        STILL_ALIVE = true;
    }

    public void init() {
        clicked = false;
    }

    public void startNewActivity(Class<?> activityClass, boolean finishThis) {
        // A second call while one is in progress is ignored; after a start, clicked stays true
        // until init() resets it.
        if (clicked) {
            return;
        }
        clicked = true;
        pendingActivity = activityClass;
        finishAfterStart = finishThis;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startPendingActivity();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPendingActivity();
            } else {
                // A denial clears clicked, so the next tap asks for the permission again.
                clicked = false;
            }
        }
    }

    private void startPendingActivity() {
        startActivity(new Intent(this, pendingActivity));
        if (finishAfterStart) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        STILL_ALIVE = false;
        super.onDestroy();
    }
}
