/*
 * Exercises three gallery activities over the fake media store from TestSupport.putInMediaStore,
 * whose rows are the given paths in the given order. setUp writes two 20 by 20 PNGs into
 * app-private files, and each test chooses which paths the store reports. A tap on a grid cell is
 * judged by the intent it starts: eraserPaths asserts that the target is BackgroundEraseActivity
 * and returns its "all_path" extra. Further tests cover the camera button, an empty store, the
 * saved-work filter and the settings error dialog.
 */
package com.ZallaVo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ZallaVo.aGalleries.BEraserGallery;
import com.ZallaVo.aGalleries.BigPhotosGalley;
import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.models.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileNotFoundException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Paths of the two photos written in setUp, used as media store rows.
     */
    String first;
    String second;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        TestSupport.grantStorage();
        first = TestSupport.writePhoto("first.png", 20, 20, Color.RED, Color.RED).getPath();
        second = TestSupport.writePhoto("second.png", 20, 20, Color.BLUE, Color.BLUE).getPath();
    }

    static RecyclerView grid(Activity gallery) {
        return (RecyclerView) gallery.findViewById(R.id.gridGallery);
    }

    static String[] eraserPaths(Intent intent) {
        // Checks the target class first, so a tap that starts anything other than the eraser fails
        // here.
        assertEquals(BackgroundEraseActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringArrayExtra("all_path");
    }

    @Test
    public void tappingThePhotoOpensTheEraserWithItsPath() {
        TestSupport.putInMediaStore(first, second);
        BEraserGallery gallery = Robolectric.buildActivity(BEraserGallery.class).setup().get();
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        // Child 1 is the second store row, so the eraser must receive the second photo's path
        // alone.
        grid(gallery).getChildAt(1).findViewById(R.id.imgQueue).performClick();
        assertArrayEquals(new String[]{second}, eraserPaths(shadowOf(gallery).getNextStartedActivity()));
        // The gallery closes itself once it has handed the photo on.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aPickedPositionCanBePickedAgainInTheNextGalleries() {
        TestSupport.putInMediaStore(first, second);
        // Picking the same position in a fresh gallery must work again; an earlier pick does not
        // block it.
        for (int i = 0; i < 2; i++) {
            BEraserGallery gallery = Robolectric.buildActivity(BEraserGallery.class).setup().get();
            grid(gallery).getChildAt(1).findViewById(R.id.imgQueue).performClick();
            assertArrayEquals(new String[]{second}, eraserPaths(shadowOf(gallery).getNextStartedActivity()));
        }

        GalleryActivity background = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        grid(background).getChildAt(1).findViewById(R.id.imgQueue).performClick();
        // In GalleryActivity the same tap starts DialogActivity for a result instead of the
        // eraser.
        assertEquals(DialogActivity.class.getName(), shadowOf(background).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void noPhotosShowsNoPic() {
        // With no paths, the store is mounted but returns an empty cursor.
        TestSupport.putInMediaStore();
        BEraserGallery gallery = Robolectric.buildActivity(BEraserGallery.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_pic).getVisibility());
        assertEquals(View.GONE, grid(gallery).getVisibility());
    }

    @Test
    public void cameraPhotoGoesOnToTheEraserAndACancelledOneIsDeleted() throws Exception {
        TestSupport.putInMediaStore(first);
        BEraserGallery gallery = Robolectric.buildActivity(BEraserGallery.class).setup().get();
        gallery.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for a result, with request code 1313.
        assertEquals(1313, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera by writing the first photo as a PNG through the output Uri the gallery
        // supplied.
        OutputStream out = gallery.getContentResolver().openOutputStream(output);
        BitmapFactory.decodeFile(first).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The eraser gets a path whose file decodes at the width written, so the captured photo is
        // what goes on.
        String[] paths = eraserPaths(shadowOf(gallery).getNextStartedActivity());
        assertEquals(20, BitmapFactory.decodeFile(paths[0]).getWidth());
        // The camera flag is cleared once the result comes back.
        assertFalse(BigCamera.isCameraOn);

        // a cancelled photo leaves no file behind
        gallery = Robolectric.buildActivity(BEraserGallery.class).setup().get();
        gallery.findViewById(R.id.btnCamera).performClick();
        camera = shadowOf(gallery).getNextStartedActivityForResult();
        output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Creates an empty file at the output Uri, so a cancel has something to delete.
        gallery.getContentResolver().openOutputStream(output).close();
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        try {
            // Opening the Uri after a cancel must throw FileNotFoundException.
            gallery.getContentResolver().openInputStream(output);
            fail("the cancelled photo's file is still there");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void savedWorkGalleryListsOnlyTheAppsImages() {
        // app-private files hold the package name, com.ZallaVo: these stand for shared storage
        String saved = "/sdcard/Pictures/" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/1.png";
        // Three rows, and only the middle one lies under the app_name folder.
        TestSupport.putInMediaStore("/sdcard/DCIM/2.png", saved, "/sdcard/DCIM/3.png");
        BigCamera.scratchEditor = true;
        BigPhotosGalley gallery = Robolectric.buildActivity(BigPhotosGalley.class).setup().get();
        assertEquals(1, grid(gallery).getAdapter().getItemCount());
        // This gallery hides its camera button.
        assertEquals(View.GONE, gallery.findViewById(R.id.btnCamera).getVisibility());
        // Child 0 is the only cell, so a tap must hand on the saved path.
        grid(gallery).getChildAt(0).findViewById(R.id.imgQueue).performClick();
        assertArrayEquals(new String[]{saved}, eraserPaths(shadowOf(gallery).getNextStartedActivity()));
    }

    @Test
    public void unreadableSettingsAreReportedOnceTheStartScreenIsGone() {
        TestSupport.putInMediaStore(first);
        StartExtension.STILL_ALIVE = false;
        // With STILL_ALIVE false but settings read successfully, no dialog appears.
        Robolectric.buildActivity(BEraserGallery.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Constants.parseSuccess = false;
        Robolectric.buildActivity(BEraserGallery.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's text must be exactly the message checkSettingsConfiguration builds for the
        // app context.
        assertEquals(new com.ZallaVo.helpers.rest.Resources().checkSettingsConfiguration(RuntimeEnvironment.getApplication()),
                shadowOf(dialog).getMessage().toString());
    }
}
