/*
 * Robolectric tests of the background gallery's first tiles (none, colour, pattern) and of a
 * photo, which come before the photos. setUp writes a 40x40 green photo as the only gallery entry,
 * gives the eraser a 50x50 red cut-out and makes AsyncTasks run inline. Each test taps a tile,
 * follows the dialog or editor that opens, and checks EraserController's static selection and the
 * editor's layers.
 */
package com.ZallaVo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.adapters.DialogAdapter;
import com.ZallaVo.components.CustomGridInfo;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.models.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundChoiceTest {
    String photo;
    GalleryActivity gallery;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        TestSupport.grantStorage();
        // AsyncTasks run at once on the calling thread, so loaded grids are ready when the test
        // reads them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = TestSupport.writePhoto("photo.png", 40, 40, Color.GREEN, Color.GREEN).getPath();
        Bitmap cutOut = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        // The cut-out is set before the gallery is built, since the editor opened later places it
        // as its last layer.
        EraserController.getMyInstance().erasedImage = cutOut;
        BigCamera.allPaths = new String[]{photo};
        TestSupport.putInMediaStore(photo);
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    void tap(int position) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gridGallery);
        // Child index equals adapter position here because the few cells all fit on screen.
        grid.getChildAt(position).findViewById(R.id.imgQueue).performClick();
    }

    EraseEditActivity openEditor(Intent intent) {
        // The editor is built only after checking the gallery asked for it, and window focus is
        // given as on a device.
        assertEquals(EraseEditActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EraseEditActivity> editor = Robolectric.buildActivity(EraseEditActivity.class, intent).setup();
        editor.windowFocusChanged(true);
        return editor.get();
    }

    // the dialog the tile opened, with its grid loaded
    DialogActivity openDialog(ShadowActivity.IntentForResult opened) {
        return loadDialog(opened).get();
    }

    ActivityController<DialogActivity> loadDialog(ShadowActivity.IntentForResult opened) {
        // The gallery must ask for the dialog with request code 123.
        assertEquals(123, opened.requestCode);
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, opened.intent).setup();
        dialog.windowFocusChanged(true);
        TestSupport.idle();
        return dialog;
    }

    EraseEditActivity choose(DialogActivity dialog, int position, ShadowActivity.IntentForResult opened) {
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.dialogGridView);
        // Choosing a cell must finish the dialog; its result code is then handed to the gallery by
        // hand through receiveResult, and the editor the gallery starts in response is opened.
        grid.getChildAt(position).findViewById(R.id.imgQueue).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(gallery).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), null);
        return openEditor(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void threeTilesComeBeforeThePhotos() {
        // Three tiles plus the one photo in setUp give 4 items.
        assertEquals(4, ((RecyclerView) gallery.findViewById(R.id.gridGallery)).getAdapter().getItemCount());
    }

    @Test
    public void noBackground() {
        tap(0);
        assertEquals(EraserController.NO_BGD, EraserController.CURRENT_BGD_SELECTED);
        TestSupport.idle();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gridGallery);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgCheck).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.imgCheck).getVisibility());
        EraseEditActivity editor = openEditor(shadowOf(gallery).getNextStartedActivity());
        // With no background the editor holds only the cut-out.
        assertEquals(1, editor.eraserArea.images.size());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aColourFromThePaletteOfTheSettings() {
        tap(1);
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(BigCamera.BACKGROUND, opened.intent.getIntExtra("type", 0));
        DialogActivity dialog = openDialog(opened);
        ArrayList<CustomGridInfo> cells = ((DialogAdapter) ((RecyclerView) dialog.findViewById(R.id.dialogGridView)).getAdapter()).data;
        ArrayList<String> colors = Constants.getInstance(RuntimeEnvironment.getApplication()).getColors();
        // The dialog shows one cell per colour in the settings, in the same order, so position 2
        // must apply the third colour.
        assertEquals(colors.size(), cells.size());
        for (int i = 0; i < colors.size(); i++) {
            assertEquals(Color.parseColor("#" + colors.get(i)), cells.get(i).color);
        }

        EraseEditActivity editor = choose(dialog, 2, opened);
        assertEquals(EraserController.BGD_COLOR, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(Color.parseColor("#" + colors.get(2)), EraserController.CURRENT_BACKGROUND);
        assertEquals(EraserController.CURRENT_BACKGROUND, ((ColorDrawable) EditorActivity.centerContainer.getBackground()).getColor());
    }

    @Test
    public void aDialogLeftAndCameBackToShowsItsCellsAgain() {
        tap(1);
        ActivityController<DialogActivity> dialog = loadDialog(shadowOf(gallery).getNextStartedActivityForResult());
        // A full stop and restart of the dialog must rebuild its grid with every colour again.
        dialog.pause().stop().restart().start().resume();
        dialog.windowFocusChanged(true);
        TestSupport.idle();
        RecyclerView grid = (RecyclerView) dialog.get().findViewById(R.id.dialogGridView);
        assertEquals(Constants.getInstance(RuntimeEnvironment.getApplication()).getColors().size(), grid.getAdapter().getItemCount());
    }

    @Test
    public void aPattern() {
        tap(2);
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        EraseEditActivity editor = choose(openDialog(opened), 1, opened);
        assertEquals(EraserController.BGD_PATTERN, EraserController.CURRENT_BGD_SELECTED);
        // Pattern cell 1 must select the second pattern drawable.
        assertEquals(R.drawable.pattern_2, EraserController.CURRENT_ERASER_TEXTURE);
        assertNotNull(EditorActivity.centerContainer.getBackground());
    }

    @Test
    public void aPhotoBecomesTheBackground() {
        tap(3);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertArrayEquals(new String[]{photo}, intent.getStringArrayExtra("all_path"));
        EraseEditActivity editor = openEditor(intent);
        assertEquals(EraserController.IMAGE, EraserController.CURRENT_BGD_SELECTED);
        // The chosen photo becomes image 0 beneath the cut-out, matching EraserArea's layer order.
        assertEquals(2, editor.eraserArea.images.size());
        assertEquals(photo, editor.eraserArea.images.get(0).path);
    }

    @Test
    public void aPhotoAfterADialogLeftWithoutChoiceOpensOnlyTheEditor() {
        tap(1);
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        DialogActivity dialog = openDialog(opened);
        dialog.findViewById(R.id.backButton).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        shadowOf(gallery).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertFalse(gallery.isFinishing());
        while (shadowOf(gallery).getNextStartedActivity() != null) ;

        tap(3);
        assertEquals(EraseEditActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity, the editor, follows the photo tap: the cancelled dialog left
        // nothing pending.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(EraserController.IMAGE, EraserController.CURRENT_BGD_SELECTED);
    }
}
