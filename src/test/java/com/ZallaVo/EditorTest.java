/*
 * Robolectric tests of EraseEditActivity, built from a cut-out placed in the EraserController
 * singleton and a background photo in BigCamera.allPaths. The tests drive it by clicking tool
 * icons, sending single- and multi-finger touch events to the centre container, and reading pixels
 * rendered from it. open sets the editor and controller fields that tap and px use, so it runs
 * first in each test, and some tests open a second time. One test also runs the real background
 * eraser and gallery activities and hands their results back to the editor.
 */
package com.ZallaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.components.WorkAreaView;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.Frame;
import com.ZallaVo.helpers.text.TextOptions;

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

import java.util.Arrays;

/** The eraser editor (EraseEditActivity): its canvas, tools, finish and back, on pictures made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private static final int CUT = Color.RED;
    /**
     * The second finger's pointer-down: pointer index 1 is shifted into the action's index bits.
     */
    private static final int SECOND_FINGER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private EraseEditActivity editor;
    private ActivityController<EraseEditActivity> controller;

    @Before
    public void setUp() {
        TestSupport.resetState();
        TestSupport.grantStorage();
        // as StartActivity sets it: no rate dialog on the first clicks
        BigCamera.countTop = 100;
    }

    /** Opens the editor as the eraser does: the cut-out (a red 20 px square in a clear 100 px picture) over the chosen background. */
    private void open(int background) throws Exception {
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Writes a 20x20 block of CUT at (40, 40), with a stride of 20, into a clear 100x100
        // bitmap, so the red spans 40 to 59 on each axis.
        cut.setPixels(filled(400, CUT), 0, 20, 40, 40, 20, 20);
        EraserController.getMyInstance().erasedImage = cut;
        // The background mode comes from the caller; the tests pass 0 to 3.
        EraserController.CURRENT_BGD_SELECTED = background;
        EraserController.CURRENT_BACKGROUND = Color.BLUE;
        EraserController.CURRENT_ERASER_TEXTURE = R.drawable.pattern_1;
        // A 40x40 photo, green on the left and yellow on the right, as the only path. The test
        // expects it to show when background 3 is chosen.
        BigCamera.allPaths = new String[]{TestSupport.writePhoto("bg.png", 40, 40, Color.GREEN, Color.YELLOW).getPath()};
        controller = Robolectric.buildActivity(EraseEditActivity.class).setup();
        controller.windowFocusChanged(true);
        TestSupport.idle();
        editor = controller.get();
    }

    private static int[] filled(int size, int color) {
        int[] pixels = new int[size];
        Arrays.fill(pixels, color);
        return pixels;
    }

    /** A sticker picture: its left half one colour, its right half another. */
    private static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The left region is width / 2 columns and the right takes width - width / 2, so an odd
        // width gives the extra column to the right. The arrays are larger than the regions; only
        // the needed pixels are read.
        bitmap.setPixels(filled(width * height, left), 0, width, 0, 0, width / 2, height);
        bitmap.setPixels(filled(width * height, right), 0, width, width / 2, 0, width - width / 2, height);
        return bitmap;
    }

    private int px(int x, int y) {
        // Renders the whole centre container afresh on each call, so it always reads the current
        // state.
        return editor.loadBitmapFromView(EditorActivity.centerContainer).getPixel(x, y);
    }

    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int found = 0;
        for (int pixel : pixels) {
            // Counts exact ARGB matches only; a near colour or a partly clear pixel is not
            // counted.
            found += pixel == color ? 1 : 0;
        }
        return found;
    }

    private void tap(int tag, boolean mainMenu) {
        editor.getImageViewByTypeInTag(tag, mainMenu).performClick();
    }

    /** Fingers (x, y pairs) on the centre container, as the window hands them to it. */
    private static boolean touch(int action, float... xy) {
        // Two floats per finger; each finger's id equals its index, so pointer index and id agree.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // One event for every finger at time 0, marked as coming from a touchscreen, so the
        // container handles it like real input.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // The return value tells whether anything in the container took the event.
        boolean taken = EditorActivity.centerContainer.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    private static boolean drag(float fromX, float fromY, float toX, float toY) {
        // Only the down's result is returned, which is what decides whether a layer under the
        // finger took the touch.
        boolean taken = touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        return taken;
    }

    @Test
    public void opensWithTheCutOutOverEachBackground() throws Exception {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // The expected top-left pixel for each background: 0 is the blue colour, 1 the pattern's
        // first pixel, 2 the empty background's first pixel, and 3 the photo's green left half.
        int[] corner = {Color.BLUE, BitmapFactory.decodeResource(res, R.drawable.pattern_1).getPixel(0, 0),
                BitmapFactory.decodeResource(res, R.drawable.empty_background).getPixel(0, 0), Color.GREEN};
        for (int background = 0; background <= 3; background++) {
            // Reset inside the loop, so each background opens from the same state.
            TestSupport.resetState();
            open(background);
            // the 100 px cut-out fitted into the 320 px square: its red square from 128 to 192
            assertEquals(CUT, px(140, 140));
            assertEquals(CUT, px(180, 180));
            assertEquals(corner[background], px(2, 2));
        }
        // After the loop, background 3 is open, and the photo's yellow right half reaches the
        // top-right corner.
        assertEquals(Color.YELLOW, px(317, 2));
        // each main menu shows its icon
        for (int tag : new int[]{BigCamera.PHOTO, BigCamera.FORMAT, BigCamera.STICKERS, BigCamera.TEXT, BigCamera.DRAW}) {
            assertNotNull(editor.getImageViewByTypeInTag(tag, true).getDrawable());
        }
    }

    @Test
    public void editOfTheBackLayerTakesAnotherBackgroundAndOfTheFrontOneReErasesTheCutOut() throws Exception {
        // the cut-out made by the real eraser, as the editor's front layer can reopen it
        String photo = TestSupport.writePhoto("photo.png", 320, 200, Color.RED, Color.RED).getPath();
        ActivityController<BackgroundEraseActivity> eraserController = Robolectric.buildActivity(BackgroundEraseActivity.class,
                new Intent().putExtra("all_path", new String[]{photo})).setup();
        eraserController.windowFocusChanged(true);
        BackgroundEraseActivity eraser = eraserController.get();
        // Next stores the eraser's result. open below then replaces the erased image with the
        // test's cut-out, and the eraser activity is kept so it can be brought back later.
        eraser.findViewById(R.id.next).performClick();
        open(3);
        assertEquals(CUT, px(160, 160));

        tap(BigCamera.ERASER_FIRST, false);
        tap(BigCamera.EDIT, false);
        ShadowActivity.IntentForResult toGallery = shadowOf(editor).getNextStartedActivityForResult();
        // Edit on the back layer starts the gallery for a result, with ERASER_FIRST as the request
        // code.
        assertEquals(BigCamera.ERASER_FIRST, toGallery.requestCode);
        String other = TestSupport.writePhoto("other.png", 40, 40, Color.MAGENTA, Color.MAGENTA).getPath();
        TestSupport.putInMediaStore(other);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery.intent).setup().get();
        ((android.support.v7.widget.RecyclerView) gallery.findViewById(R.id.gridGallery)).getChildAt(3).findViewById(R.id.imgQueue).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The gallery's result reaches the editor, which puts the new photo in as the back layer
        // at index 0, beside the cut-out.
        shadowOf(editor).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(2, editor.eraserArea.images.size());
        assertEquals(other, editor.eraserArea.images.get(0).path);
        assertEquals(Color.MAGENTA, px(2, 2));

        tap(BigCamera.ERASER_SECOND, false);
        tap(BigCamera.EDIT, false);
        // Edit on the front layer starts the eraser for a result instead, with ERASER_SECOND.
        assertEquals(BigCamera.ERASER_SECOND, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // the eraser brought back to the front: all of the photo erased by a wide stroke, then next
        eraserController.pause().resume();
        eraser.findViewById(R.id.erase).performClick();
        ((android.widget.SeekBar) eraser.findViewById(R.id.widthSeekBar)).setProgress(100);
        android.view.View eraserView = eraser.findViewById(R.id.eraserView);
        // Five full-width strokes at y 0, 50, ... 200, each a down at x 0 and an up at x 320 with
        // no moves, at the widest brush (progress 100) clear the whole photo.
        for (int y = 0; y <= 200; y += 50) {
            eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 320, y, 0));
        }
        eraser.findViewById(R.id.next).performClick();
        // Next from the eraser goes back to the editor.
        assertEquals(EraseEditActivity.class.getName(), shadowOf(eraser).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        // With the cut-out erased, the centre shows the magenta back photo.
        assertEquals(Color.MAGENTA, px(160, 160));
    }

    @Test
    public void typedTextTakesTheGridColourAndTheFontClicked() throws Exception {
        open(0);
        tap(BigCamera.TEXT, true);
        // the device's focus, which Robolectric's activity does not follow
        shadowOf(editor).setCurrentFocus(editor.hidenEdit);
        // Setting text on the hidden edit field adds a text layer and counts it.
        editor.hidenEdit.setText("Hi");
        WorkAreaView area = EditorActivity.workArea;
        assertEquals(1, area.countImagesByType(2));
        assertEquals(1, BigCamera.NUM_OF_TEXT);
        // The first text is drawn in white.
        assertTrue(count(area.getLastImageByType(2).b, Color.WHITE) > 0);

        editor.textOption3.performClick();
        TestSupport.idle();
        // the third colour of the settings, F44336
        editor.gridTextColor.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgQueue).performClick();
        Bitmap coloured = area.getLastImageByType(2).b;
        assertEquals(0, count(coloured, Color.WHITE));
        assertTrue(count(coloured, 0xFFF44336) > 0);

        editor.textOption2.performClick();
        TestSupport.idle();
        // Font list item 1 is the bold font.
        editor.fontListView.performItemClick(editor.fontListView.getChildAt(1), 1, 1);
        WorkAreaView.Img text = area.getLastImageByType(2);
        assertEquals("bold", ((TextOptions) text.characteristic).font);
        // The picture is redrawn in the new font, yet the one text layer keeps the grid colour.
        assertFalse(text.b.sameAs(coloured));
        assertEquals(1, area.countImagesByType(2));
        assertTrue(count(editor.loadBitmapFromView(EditorActivity.centerContainer), 0xFFF44336) > 0);

        // a duplicate is counted by the editor, not by the canvas
        editor.textOption5.performClick();
        tap(BigCamera.DUPLICATE, false);
        assertEquals(2, area.countImagesByType(2));
        // The duplicate is a second text layer, and NUM_OF_TEXT goes to 2.
        assertEquals(2, BigCamera.NUM_OF_TEXT);
    }

    @Test
    public void backWhileTypingClosesOnlyTheTextOptions() throws Exception {
        open(0);
        tap(BigCamera.TEXT, true);
        // what the keyboard coming up sets; Robolectric shows no keyboard
        EditorActivity.isTextOptionsUp = true;
        // Back closes only the text options; the editor does not finish.
        editor.onBackPressed();
        assertFalse(EditorActivity.isTextOptionsUp);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void dragMovesAndPinchScalesTheSticker() throws Exception {
        open(0);
        editor.addSticker(halves(30, 30, Color.MAGENTA, Color.MAGENTA), "sticker_1");
        // The sticker just added is the selected one.
        WorkAreaView.Img sticker = EditorActivity.workArea.getSelectedImage();
        // a third of the area: 320 / 3 px wide, so from 107 to 213
        assertEquals(320 / 3f / 30, sticker.getScaleX(), 1e-3);
        // (240, 230) lies outside the sticker centred at (160, 160), which spans 107 to 213, so
        // the blue background shows.
        assertEquals(Color.BLUE, px(240, 230));

        // The drag by (40, 30) moves the centre to (200, 190), so the sticker spans about 147 to
        // 253 across and 137 to 243 down. (240, 230) is now covered and (315, 300) is not.
        drag(160, 160, 200, 190);
        assertEquals(200, sticker.getCenterX(), 0.01);
        assertEquals(190, sticker.getCenterY(), 0.01);
        assertEquals(Color.MAGENTA, px(240, 230));
        assertEquals(Color.BLUE, px(315, 300));

        touch(MotionEvent.ACTION_DOWN, 200, 190);
        // Fingers 20 px apart spread to 60 px around the same midpoint, 210. The scale triples to
        // 320 / 30, and the centre stays at 200.
        touch(SECOND_FINGER_DOWN, 200, 190, 220, 190);
        touch(MotionEvent.ACTION_MOVE, 180, 190, 240, 190);
        assertEquals(320f / 30, sticker.getScaleX(), 1e-3);
        assertEquals(200, sticker.getCenterX(), 0.01);
        // At 320 px wide the sticker reaches from 40 to 360 across, so (315, 300) is covered.
        assertEquals(Color.MAGENTA, px(315, 300));
    }

    @Test
    public void aStrokeIsDrawnUndoneAndRedone() throws Exception {
        open(0);
        tap(BigCamera.DRAW, true);
        // The first stroke with default settings is drawn in black along y = 60.
        drag(20, 60, 300, 60);
        assertEquals(Color.BLACK, px(160, 60));
        tap(BigCamera.UNDO, false);
        assertEquals(Color.BLUE, px(160, 60));
        // After the undo, the undo icon shows its disabled art and redo its enabled art.
        assertEquals(R.drawable.icon_undo_button_disabled, shadowOf(editor.toolOption4.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_redo_button, shadowOf(editor.toolOption5.getDrawable()).getCreatedFromResId());
        tap(BigCamera.REDO, false);
        assertEquals(Color.BLACK, px(160, 60));
        assertEquals(R.drawable.icon_undo_button, shadowOf(editor.toolOption4.getDrawable()).getCreatedFromResId());
        // the drawing goes on after an undo or redo
        drag(20, 200, 300, 200);
        // Drawing after the redo adds a second path to the same list.
        assertEquals(2, EditorActivity.workArea.paths.size());
    }

    @Test
    public void flipAndDuplicateActOnTheSelectedSticker() throws Exception {
        open(0);
        editor.addSticker(halves(30, 30, Color.MAGENTA, Color.CYAN), "sticker_1");
        tap(BigCamera.STICKERS, true);
        tap(BigCamera.DUPLICATE, false);
        WorkAreaView area = EditorActivity.workArea;
        WorkAreaView.Img copy = area.getSelectedImage();
        assertEquals(2, area.countImagesByType(0));
        assertEquals(2, BigCamera.NUM_OF_STICKERS);
        // The copy is selected and placed 20 px to the right of the original's centre.
        assertEquals(180, copy.getCenterX(), 0.01);

        // the first one, where the copy does not cover it, then flipped
        touch(MotionEvent.ACTION_DOWN, 112, 112);
        touch(MotionEvent.ACTION_UP, 112, 112);
        tap(BigCamera.FLIPX, false);
        WorkAreaView.Img flipped = area.getSelectedImage();
        // Only the original is flipped, and it keeps its centre.
        assertTrue(flipped.isFlipX());
        assertFalse(copy.isFlipX());
        assertEquals(160, flipped.getCenterX(), 0.01);
        // Flipped, its cyan half is on the left at (112, 112).
        assertEquals(Color.CYAN, px(112, 112));
        // A point in the copy's left half, still magenta since the copy was not flipped.
        assertEquals(Color.MAGENTA, px(132, 228));
        assertEquals(2, BigCamera.NUM_OF_STICKERS);

        // trash takes the selected one, then the last
        tap(BigCamera.TRASH, false);
        assertEquals(1, BigCamera.NUM_OF_STICKERS);
        // Trashing the flipped sticker leaves the copy selected, so the next trash takes it.
        assertSame(copy, area.getSelectedImage());
        tap(BigCamera.TRASH, false);
        assertEquals(0, BigCamera.NUM_OF_STICKERS);
        assertEquals(0, area.countImagesByType(0));
    }

    @Test
    public void theLayerSelectedIsTheOneADragOffTheStickersMoves() throws Exception {
        open(3);
        // The back photo is the first eraser layer, and the cut-out the last.
        WorkAreaView.Img photo = editor.eraserArea.images.get(0);
        WorkAreaView.Img cutOut = editor.eraserArea.getLastImage();
        editor.addSticker(halves(30, 30, Color.MAGENTA, Color.MAGENTA), "sticker_1");
        WorkAreaView.Img sticker = EditorActivity.workArea.getLastImage();

        tap(BigCamera.ERASER_FIRST, false);
        // Starting at (40, 40), away from the sticker, the drag by (30, 20) moves the selected
        // back layer from (160, 160) to (190, 180) and leaves the cut-out alone.
        drag(40, 40, 70, 60);
        assertEquals(190, photo.getCenterX(), 0.01);
        assertEquals(180, photo.getCenterY(), 0.01);
        assertEquals(160, cutOut.getCenterX(), 0.01);

        tap(BigCamera.ERASER_SECOND, false);
        // With the front layer selected, the same drag moves only the cut-out.
        drag(40, 40, 70, 60);
        assertEquals(190, cutOut.getCenterX(), 0.01);
        assertEquals(190, photo.getCenterX(), 0.01);

        // A drag that starts on the sticker moves the sticker, whatever eraser layer is selected.
        drag(160, 160, 170, 170);
        assertEquals(170, sticker.getCenterX(), 0.01);
        assertEquals(190, cutOut.getCenterX(), 0.01);
        // removing the sticker leaves the front layer selected for its filter
        tap(BigCamera.STICKERS, true);
        tap(BigCamera.TRASH, false);
        assertTrue(editor.eraserArea.isImageSelected());
        // The cut-out's red square, moved by (30, 20) from 128 to 192, now spans 158 to 222 across
        // and 148 to 212 down, so (200, 190) is red.
        assertEquals(CUT, px(200, 190));

        // without a background photo the back layer is nothing to move
        open(0);
        tap(BigCamera.ERASER_FIRST, false);
        // The down is not taken, and the cut-out stays at 160.
        assertFalse(drag(40, 40, 70, 60));
        assertEquals(160, editor.eraserArea.getLastImage().getCenterX(), 0.01);
    }

    @Test
    public void aTwistTurnsTheStickerClockwiseAsDrawnAndAsTouched() throws Exception {
        open(0);
        // 40 x 20, shown 107 px by 53 px: magenta left, cyan right
        editor.addSticker(halves(40, 20, Color.MAGENTA, Color.CYAN), "sticker_1");
        WorkAreaView.Img sticker = EditorActivity.workArea.getSelectedImage();
        touch(MotionEvent.ACTION_DOWN, 140, 160);
        touch(SECOND_FINGER_DOWN, 140, 160, 180, 160);
        // Fingers 40 px apart horizontally around (160, 160) turn to vertical around the same
        // point. In screen coordinates, with y down, that is a 90 degree clockwise turn.
        touch(MotionEvent.ACTION_MOVE, 160, 140, 160, 180);
        assertEquals(90, sticker.getAngle(), 0.01);
        assertEquals(Color.MAGENTA, px(160, 112));
        // The magenta left end is now on top and the cyan right end below, about 53 px each side
        // of the centre.
        assertEquals(Color.CYAN, px(160, 208));
        // a touch on its turned top, outside where it lay before, still takes it
        assertTrue(drag(160, 112, 170, 112));
        assertEquals(170, sticker.getCenterX(), 0.01);
    }

    @Test
    public void theFrameCoversTheDrawingButNotTheTouch() throws Exception {
        open(0);
        editor.addSticker(halves(30, 30, Color.MAGENTA, Color.MAGENTA), "sticker_1");
        tap(BigCamera.DRAW, true);
        // Strokes near the top edge, y = 10, and well inside the canvas, y = 260.
        drag(20, 10, 300, 10);
        drag(20, 260, 300, 260);
        WorkAreaView area = EditorActivity.workArea;
        area.addFrame(new Frame(R.drawable.frame_1_1_1, "frame_1_1_1", "frame_", "1:1", 1, false, 0, 0));
        // the frame's 32 px border over the stroke at the top, the stroke inside it over the canvas
        assertEquals(0xFF783C14, px(160, 10));
        // At y = 260 the stroke is inside the frame's border, so it still shows black.
        assertEquals(Color.BLACK, px(160, 260));

        tap(BigCamera.STICKERS, true);
        // The frame lies over the sticker, yet the drag still reaches and moves it.
        assertTrue(drag(160, 160, 170, 175));
        assertEquals(175, area.getLastImageByType(0).getCenterY(), 0.01);
        // a frame without art takes the frame away
        area.addFrame(new Frame(-1, "", "frame_", "1:1", 0, false, 0, 0));
        assertEquals(0, area.countImagesByType(3));
    }

    @Test
    public void finishRendersTheCompositionForFinishActivity() throws Exception {
        open(0);
        editor.addSticker(halves(30, 30, Color.MAGENTA, Color.MAGENTA), "sticker_1");
        drag(160, 160, 250, 250);
        editor.findViewById(R.id.buttonFinish).performClick();
        // Finish starts FinishActivity and leaves the rendered picture in BigCamera.finishBitmap.
        assertEquals(FinishActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        Bitmap done = BigCamera.finishBitmap;
        assertEquals(320, done.getWidth());
        assertEquals(320, done.getHeight());
        assertEquals(CUT, done.getPixel(160, 160));
        assertEquals(Color.BLUE, done.getPixel(2, 2));
        // The 320x320 render holds the cut-out, the blue corner and the sticker moved to (250,
        // 250).
        assertEquals(Color.MAGENTA, done.getPixel(250, 250));
    }

    @Test
    public void backAsksAndYesReturnsToTheStart() throws Exception {
        open(0);
        editor.findViewById(R.id.buttonBack).performClick();
        // Back shows a confirmation dialog instead of leaving at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The positive button starts StartActivity and finishes the editor.
        assertEquals(StartActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
