/*
 * Shares a bitmap as a PNG through ACTION_SEND, via a chooser or straight to one app package.
 * initShareManager sets the activity, picture and texts on the single shared instance and must run
 * before either share call. The activity must forward its onResume here for the finish callback,
 * which reaches it only if it implements IShareTaskStatus.
 */
package com.ZallaVo.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the finished picture: writes it to a file of the app's own and sends it with
 * ACTION_SEND, through a chooser or to one app (nothing when it is missing).
 * The activity, when it listens, hears when the user is back from sharing.
 */
public class ShareManager {
    public static final int SHARE_REQUEST_CODE = 8000;
    public static final int SHARE_TO_APP_REQUEST_CODE = 100;

    /**
     * Created on the first getInstance; every caller sees the values of the last initShareManager.
     */
    private static ShareManager instance;

    private Activity activity;
    private Bitmap bitmap;
    private String link;
    private String message;
    private String title;
    private boolean shareStarted;

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean result, String exception);
    }

    public static ShareManager getInstance() {
        if (instance == null)
            instance = new ShareManager();
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    public void shareViaSocialNetworks() {
        Intent send = makeShareIntent();
        if (send != null) {
            activity.startActivityForResult(Intent.createChooser(send, title), SHARE_REQUEST_CODE);
            shareStarted = true;
        }
    }

    public void shareViaSocialNetworks(String packageName) {
        Intent send = makeShareIntent();
        if (send == null) {
            return;
        }
        send.setPackage(packageName);
        // If no activity in that package handles the intent, nothing starts and no callback is
        // made.
        if (send.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(send, SHARE_TO_APP_REQUEST_CODE);
            shareStarted = true;
        }
    }

    public void onResume() {
        if (shareStarted) {
            // Cleared first so a later resume does not report the same share twice; the result is
            // true whenever the user comes back.
            shareStarted = false;
            taskFinished(true, null);
        }
    }

    private Intent makeShareIntent() {
        // The same cache file each time, so a new share overwrites the previous picture.
        File file = new File(activity.getCacheDir(), "share.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // A write failure is reported as false with the exception's message, and nothing is
            // launched.
            taskFinished(false, e.getMessage());
            return null;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, message + " " + link);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send;
    }

    private void taskFinished(boolean result, String exception) {
        if (activity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) activity).onShareTaskFinished(result, exception);
        }
    }
}
