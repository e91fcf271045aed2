/*
 * Drives FinishActivity with a 30 by 20 red bitmap placed in BigCamera.finishBitmap before the
 * activity is built, then clicks its buttons and checks what each one writes, shares or starts.
 * The saved and shared pictures are checked against that bitmap's size and colour. Async work runs
 * inline, and TestSupport.idle drains the main looper, so a save's toast and media scan can be
 * seen right after a click. The resolves helper adds a fake app to the package manager, so a test
 * can check a link both with nothing to answer it and with something that does.
 */
package com.ZallaVo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ZallaVo.aGalleries.BigPhotosGalley;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishTest {
    /**
     * Kept so a test can pause and resume the activity after it has started another one.
     */
    ActivityController<FinishActivity> controller;
    FinishActivity finish;

    @Before
    public void setUp() {
        TestSupport.resetState();
        TestSupport.grantStorage();
        // The background part of each AsyncTask runs at once on the calling thread; whatever it
        // posts to the main looper still waits for TestSupport.idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The width and height differ, so a swapped width and height in the written file would
        // fail the size checks.
        BigCamera.finishBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A solid known colour lets a single pixel check prove the saved file holds this bitmap.
        BigCamera.finishBitmap.eraseColor(Color.RED);
        controller = Robolectric.buildActivity(FinishActivity.class).setup();
        finish = controller.get();
    }

    void click(int id) {
        finish.findViewById(id).performClick();
    }

    // an app on the device that answers this intent
    static void resolves(Intent intent, String packageName) {
        // Robolectric's package manager needs an ActivityInfo with a package and class name before
        // it can hand back a match; the class name is simply the package name plus ".Main".
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void saveWritesThePictureIntoTheAppsFolderWhereItsGalleryFindsIt() {
        click(R.id.mainOption4);
        TestSupport.idle();
        assertEquals(finish.getString(R.string.ImageSavedToGalleryMessage), ShadowToast.getTextOfLatestToast());
        // Exactly one path reaches the media scanner for a single save.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The file sits in a folder named after the app_name string, which is the folder the
        // saved-work gallery lists.
        assertEquals(finish.getString(R.string.app_name), new File(path).getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // PNG keeps colours exactly, so pixel (5, 5) must still be pure red.
        assertEquals(Color.RED, saved.getPixel(5, 5));

        // The store reports the saved file and one file outside the app's folder.
        TestSupport.putInMediaStore(path, "/sdcard/DCIM/other.png");
        BigCamera.scratchEditor = true;
        BigPhotosGalley gallery = Robolectric.buildActivity(BigPhotosGalley.class).setup().get();
        // Only the saved picture is listed; the DCIM file is left out.
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.gridGallery)).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsThePictureThroughAChooser() throws Exception {
        click(R.id.mainOption5);
        ShadowActivity.IntentForResult chooser = shadowOf(finish).getNextStartedActivityForResult();
        // The chooser is started for a result, with request code 8000.
        assertEquals(8000, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The real send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(finish.getString(R.string.link)));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream extra is a content Uri, read back through the content resolver to prove it
        // serves the finish bitmap.
        Bitmap shared = BitmapFactory.decodeStream(finish.getContentResolver().openInputStream(image));
        assertEquals(30, shared.getWidth());
        // Returning from the chooser must not throw.
        controller.pause().resume();
    }

    @Test
    public void longPressOffersTheSocialApps() {
        // A true return means the long press was handled rather than passed on.
        assertTrue(finish.findViewById(R.id.mainOption1).performLongClick());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.hover_options).getVisibility());
        // Makes an image/png send to this package resolvable before the hover option is clicked.
        resolves(new Intent(Intent.ACTION_SEND).setType("image/png").setPackage("com.facebook.katana"), "com.facebook.katana");
        click(R.id.hoverOption2);
        ShadowActivity.IntentForResult facebook = shadowOf(finish).getNextStartedActivityForResult();
        assertEquals(100, facebook.requestCode);
        assertEquals("com.facebook.katana", facebook.intent.getPackage());
        // After a choice the hover panel is hidden again.
        assertEquals(View.GONE, finish.findViewById(R.id.hover_options).getVisibility());
        controller.pause().resume();
    }

    @Test
    public void moreAppsAndRateOpenTheirLinksWhereSomethingResolvesThem() {
        click(R.id.mainOption2);
        click(R.id.mainOption3);
        // With nothing on the device to resolve either link, neither click starts an activity.
        assertNull(shadowOf(finish).getNextStartedActivity());

        Uri store = Uri.parse(finish.getString(R.string.link_to_store));
        Uri app = Uri.parse(finish.getString(R.string.link_to_app));
        // Both links are now answered by a package named "market".
        resolves(new Intent(Intent.ACTION_VIEW, store), "market");
        resolves(new Intent(Intent.ACTION_VIEW, app), "market");
        click(R.id.mainOption2);
        // mainOption2 opens the store link and mainOption3 opens the app link.
        assertEquals(store, shadowOf(finish).getNextStartedActivity().getData());
        click(R.id.mainOption3);
        assertEquals(app, shadowOf(finish).getNextStartedActivity().getData());
    }

    @Test
    public void newClosesTheEditorAndStartsAgainWhileBackReturnsToIt() {
        // The editor is given an erased image and a one-entry path array before it is built.
        EraserController.getMyInstance().erasedImage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        BigCamera.allPaths = new String[]{""};
        ActivityController<EraseEditActivity> editorController = Robolectric.buildActivity(EraseEditActivity.class).setup();
        // Gives the editor window focus, as a shown activity would have.
        editorController.windowFocusChanged(true);
        EraseEditActivity editor = editorController.get();
        editor.findViewById(R.id.buttonFinish).performClick();
        // The intent the editor sends to the finish screen is reused below to build two separate
        // finish screens.
        Intent toFinish = shadowOf(editor).getNextStartedActivity();

        FinishActivity back = Robolectric.buildActivity(FinishActivity.class, toFinish).setup().get();
        back.findViewById(R.id.buttonBack).performClick();
        // Back closes only the finish screen; the editor underneath stays open.
        assertTrue(back.isFinishing());
        assertFalse(editor.isFinishing());

        finish = Robolectric.buildActivity(FinishActivity.class, toFinish).setup().get();
        click(R.id.buttonNew);
        // New asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Confirming closes the editor as well as the finish screen and starts StartActivity.
        assertTrue(editor.isFinishing());
        assertTrue(finish.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }
}
