/*
 * Robolectric tests of the editor's grid dialogs. Each test opens EraseEditActivity through
 * openEditor, with a prepared cut-out in the EraserController singleton over a blue colour
 * background. It then taps a menu icon that shows a CustomDialog, picks a grid cell, and checks
 * the editor's layers, the static BigCamera fields and the rendered canvas. cell lays out the
 * dialog's RecyclerView so view holders exist; choose clicks a cell and asserts that the dialog
 * closed. State passes between the activity and the tests through static fields on BigCamera,
 * EditorActivity and EraserController, which setUp resets before each test.
 */
package com.ZallaVo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ZallaVo.components.CustomDialog;
import com.ZallaVo.components.WorkAreaView;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.Frame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The editor's grid dialogs (CustomDialog), opened from the editor's menus and chosen from by a tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDialogsTest {

    /**
     * Set by openEditor; every helper reads it, so openEditor must run first.
     */
    EraseEditActivity editor;

    @Before
    public void setUp() {
        TestSupport.resetState();
        TestSupport.grantStorage();
        // Cleared by hand on top of resetState; the background test sets this pattern flag to
        // true.
        BigCamera.IS_COLLAGE_TEXTURE_SELECT = false;
        EditorActivity.currentImage = null;
    }

    // the editor after the eraser: a cut-out whose left half is erased, its right half red, over a blue colour
    private void openEditor() {
        // A 100x100 bitmap left clear where x < 50 and red from x 50 on, standing for a photo
        // whose left half was erased.
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                cut.setPixel(x, y, Color.RED);
            }
        }
        EraserController.getMyInstance().erasedImage = cut;
        // Colour background mode, with blue as the colour behind the cut-out.
        EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_COLOR;
        EraserController.CURRENT_BACKGROUND = Color.BLUE;
        // The editor's path list holds a single empty string.
        BigCamera.allPaths = new String[]{""};
        ActivityController<EraseEditActivity> controller = Robolectric.buildActivity(EraseEditActivity.class).setup();
        controller.windowFocusChanged(true);
        // Queued work runs after focus, so the editor is fully laid out before any menu is
        // clicked.
        TestSupport.idle();
        editor = controller.get();
    }

    private void click(int type, boolean mainMenu) {
        // Finds the icon whose tag holds this type, in the main menu or the sub-menu. It clicks
        // the icon, then runs queued work so a dialog the click opens is showing.
        editor.getImageViewByTypeInTag(type, mainMenu).performClick();
        TestSupport.idle();
    }

    private CustomDialog dialog() {
        // Fails unless the last click left the editor's dialog on screen.
        assertTrue(editor.dialog.isShowing());
        return editor.dialog;
    }

    private RecyclerView grid() {
        return (RecyclerView) dialog().findViewById(R.id.dialogGridView);
    }

    private View cell(int position) {
        RecyclerView grid = grid();
        // A fixed 320x470 measure and layout makes the RecyclerView bind its cells. Without a
        // layout, findViewHolderForAdapterPosition would find no holder to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 470);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void choose(int position) {
        // Clicking the cell's image is what picks the item.
        cell(position).findViewById(R.id.imgQueue).performClick();
        TestSupport.idle();
        // Picking must close the dialog and clear BigCamera.isDialogUp, or choose fails.
        assertFalse(editor.dialog.isShowing());
        assertFalse(BigCamera.isDialogUp);
    }

    private Bitmap thumbnail(int position) {
        // Reads the thumbnail bitmap straight from the cell's image, which the test expects to be
        // a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) cell(position).findViewById(R.id.imgQueue)).getDrawable()).getBitmap();
    }

    private Bitmap canvas() {
        // Renders the centre container, background and layers together, to a bitmap.
        return editor.loadBitmapFromView(EditorActivity.centerContainer);
    }

    private int drawable(String name) {
        // Resource id for a drawable name in the app package; getIdentifier gives 0 when no such
        // drawable exists.
        return editor.getResources().getIdentifier(name, "drawable", editor.getPackageName());
    }

    @Test
    public void greyFilterOnRedLayerGivesGreyPixels() {
        openEditor();
        // The sub-menu item for the front layer selects the cut-out, so the filter dialog works on
        // it.
        click(BigCamera.ERASER_SECOND, false);
        click(BigCamera.FILTER, false);
        // Position 1 of the filter grid is the grey filter.
        choose(1);
        WorkAreaView.Img cutOut = editor.eraserArea.getLastImage();
        int pixel = cutOut.b.getPixel(75, 50);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        // Equal channels show the pixel is grey; the test expects about 76 in each, within 2, for
        // a pure red input.
        assertEquals(76, Color.red(pixel), 2);
        assertEquals(1, cutOut.filterPosition);
        assertEquals("grey", BigCamera.CURRENT_FILTER);
    }

    @Test
    public void filterThumbnailsShowTheLayersOwnPictureAndMarkItsFilter() {
        openEditor();
        click(BigCamera.ERASER_SECOND, false);
        click(BigCamera.FILTER, false);
        choose(1);
        // Reopens the filter dialog after grey has been applied.
        click(BigCamera.FILTER, false);
        // the thumbnails start from the unfiltered picture: "normal" is red again, "grey" grey
        Bitmap normal = thumbnail(0);
        assertTrue(normal.getWidth() <= 80);
        // Three quarters across and half down falls in the cut-out's red right half, whatever size
        // the thumbnail is scaled to.
        assertEquals(Color.RED, normal.getPixel(normal.getWidth() * 3 / 4, normal.getHeight() / 2));
        Bitmap grey = thumbnail(1);
        assertEquals(76, Color.green(grey.getPixel(grey.getWidth() * 3 / 4, grey.getHeight() / 2)), 2);
        // The check mark follows the layer's current filter, position 1, and not the first cell.
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.imgCheckDialog).getVisibility());
        assertEquals(View.INVISIBLE, cell(0).findViewById(R.id.imgCheckDialog).getVisibility());
    }

    @Test
    public void stickerChosenInTheDialogIsOnTheCanvas() {
        openEditor();
        click(BigCamera.STICKERS, true);
        // Position 0 of the sticker grid is sticker_1, which becomes the canvas's one sticker;
        // type 0 counts stickers here.
        choose(0);
        WorkAreaView.Img sticker = EditorActivity.workArea.getLastImageByType(0);
        assertNotNull(sticker);
        assertEquals("sticker_1", BigCamera.CURRENT_STICKER);
        assertEquals(1, BigCamera.NUM_OF_STICKERS);
        assertEquals(BigCamera.STICKERS, EditorActivity.currentMainType);
        // change: the selected sticker becomes the one chosen, still one sticker
        click(BigCamera.EDIT, false);
        choose(1);
        // Choosing from the edit dialog replaces the selected sticker's picture instead of adding
        // a second sticker.
        assertEquals(1, EditorActivity.workArea.countImagesByType(0));
        assertEquals("sticker_2", EditorActivity.workArea.getLastImageByType(0).characteristic);
    }

    @Test
    public void closingTheStickerDialogWithNoStickerGoesBackToThePhotoTools() {
        openEditor();
        click(BigCamera.STICKERS, true);
        assertEquals(BigCamera.STICKERS, EditorActivity.currentMainType);
        // Cancel with no sticker chosen.
        dialog().findViewById(R.id.cancelButton).performClick();
        TestSupport.idle();
        assertFalse(BigCamera.isDialogUp);
        assertEquals(0, EditorActivity.workArea.countImagesByType(0));
        // The main menu falls back from STICKERS to PHOTO, and the photo tools' filter icon is
        // found again.
        assertEquals(BigCamera.PHOTO, EditorActivity.currentMainType);
        assertNotNull(editor.getImageViewByTypeInTag(BigCamera.FILTER, false));
    }

    @Test
    public void aspectChosenReshapesTheCanvas() {
        openEditor();
        // The editor opens at a 1:1 aspect.
        assertEquals("1:1", BigCamera.CURRENT_ASPECT);
        click(BigCamera.FORMAT, true);
        click(BigCamera.ASPECT, false);
        choose(1);
        View center = EditorActivity.centerContainer;
        assertEquals("3:4", BigCamera.CURRENT_ASPECT);
        // width × 4 must equal height × 3 within 4, a 3:4 shape; a 240 px wide canvas would be 320
        // high (960 on each side).
        assertEquals(center.getWidth() * 4, center.getHeight() * 3, 4);
        assertTrue(center.getWidth() > 0);
        // the format tools show the new aspect
        ImageView aspectTool = editor.getImageViewByTypeInTag(BigCamera.ASPECT, false);
        // The aspect tool's icon is rebuilt from the resource for the new aspect.
        assertEquals(drawable("icon_aspect_3_4"), shadowOf(aspectTool.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backgroundColourFillsBehindTheCutOutThenAPatternReplacesIt() {
        openEditor();
        click(BigCamera.FORMAT, true);
        click(BigCamera.BACKGROUND, false);
        // The bottom container with its colour and pattern tabs shows in the background dialog.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.bottomContainer).getVisibility());
        // Position 2 of the colour grid is #F44336.
        choose(2);
        int colour = Color.parseColor("#F44336");
        Bitmap picture = canvas();
        // A quarter across lies in the cut-out's erased left half, so the colour shows through.
        // Three quarters across is still the cut-out's red.
        assertEquals(colour, picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2));
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2));
        assertEquals(colour, BigCamera.CURRENT_BACKGROUND);
        assertTrue(editor.isBackgroundChanged);

        // the pattern tab reloads the grid with the patterns; one chosen tiles the canvas
        click(BigCamera.BACKGROUND, false);
        // The colour grid holds 8 items.
        assertEquals(8, grid().getAdapter().getItemCount());
        dialog().findViewById(R.id.patternLayout).performClick();
        // The pattern tab reloads the same grid with 2 patterns in 4 columns.
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals(4, CustomDialog.numOfColumns);
        choose(0);
        assertTrue(BigCamera.IS_COLLAGE_TEXTURE_SELECT);
        assertEquals(drawable("pattern_1"), BigCamera.CURRENT_COLLAGE_TEXTURE);
        Bitmap pattern = BitmapFactory.decodeResource(editor.getResources(), drawable("pattern_1"));
        picture = canvas();
        // The container's background is a bitmap as wide as the container, with the pattern tiled
        // across it.
        Bitmap tiled = ((BitmapDrawable) EditorActivity.centerContainer.getBackground()).getBitmap();
        assertEquals(EditorActivity.centerContainer.getWidth(), tiled.getWidth());
        // The canvas's top-left pixel matches the pattern's top-left, so the tiling starts at the
        // origin.
        assertEquals(pattern.getPixel(0, 0), picture.getPixel(0, 0));
        // The earlier colour no longer shows through the erased half.
        assertNotEquals(colour, picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2));

        // the next background dialog opens on the patterns
        click(BigCamera.BACKGROUND, false);
        assertEquals(2, grid().getAdapter().getItemCount());
    }

    @Test
    public void frameCoversTheCanvasFollowsTheAspectAndGoes() {
        openEditor();
        click(BigCamera.FORMAT, true);
        click(BigCamera.FRAME, false);
        // With no frame yet, the check mark sits on the first cell.
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.imgCheckDialog).getVisibility());
        choose(1);
        WorkAreaView.Img frame = EditorActivity.workArea.getLastImageByType(3);
        // On the 1:1 canvas the frame layer is a 320x320 bitmap.
        assertEquals(320, frame.b.getWidth());
        assertEquals(320, frame.b.getHeight());
        // The layer holds the frame art for the aspect, frame_1_1_1, while BigCamera keeps the
        // chosen icon's resource.
        assertEquals(drawable("frame_1_1_1"), ((Frame) frame.characteristic).getResource());
        assertEquals(drawable("icon_frame_1"), BigCamera.CURRENT_FRAME_RESOURCE);

        click(BigCamera.ASPECT, false);
        // Changing to 3:4 swaps the frame for the 3:4 art, sized to the container's new layout
        // width and height, and still keeps a single frame layer.
        choose(1);
        frame = EditorActivity.workArea.getLastImageByType(3);
        assertEquals(1, EditorActivity.workArea.countImagesByType(3));
        assertEquals(EditorActivity.centerContainer.getLayoutParams().width, frame.b.getWidth());
        assertEquals(EditorActivity.centerContainer.getLayoutParams().height, frame.b.getHeight());
        assertEquals(drawable("frame_3_4_1"), ((Frame) frame.characteristic).getResource());

        click(BigCamera.FRAME, false);
        // Reopening marks the frame in use, at position 1.
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.imgCheckDialog).getVisibility());
        // Position 0 removes the frame, and the current frame resource becomes -1.
        choose(0);
        assertEquals(0, EditorActivity.workArea.countImagesByType(3));
        assertEquals(-1, BigCamera.CURRENT_FRAME_RESOURCE);
    }

    @Test
    public void chosenBrushSizeAndColourDrawTheNextStrokeAndTheEraserSizeErasesIt() {
        openEditor();
        click(BigCamera.DRAW, true);
        click(BigCamera.BRUSH, false);
        // Brush grid position 3 gives a 25 px stroke.
        choose(3);
        click(BigCamera.DRAW_COLOR, false);
        // Colour grid position 5 is #2196F3.
        choose(5);
        int blue = Color.parseColor("#2196F3");
        stroke(40, 100, 280, 100);
        // Paints are kept one per stroke, so index 0 is this first stroke.
        Paint paint = EditorActivity.workArea.paints.get(0);
        assertEquals(25f, paint.getStrokeWidth(), 0f);
        assertEquals(blue, paint.getColor());
        // (160, 110) is 10 px below the stroke's line, within half of the 25 px width.
        assertEquals(blue, editor.loadBitmapFromView(EditorActivity.workArea).getPixel(160, 110));

        click(BigCamera.ERASE, false);
        // Eraser size 3 is also 25 px, and the eraser mode flag is set.
        choose(3);
        assertTrue(EditorActivity.workArea.eraser);
        stroke(40, 100, 280, 100);
        paint = EditorActivity.workArea.paints.get(1);
        assertEquals(25f, paint.getStrokeWidth(), 0f);
        assertTrue(paint.getXfermode() instanceof PorterDuffXfermode);
        // The second stroke's Xfermode paint clears the first stroke's pixels on the same line.
        assertEquals(0, Color.alpha(editor.loadBitmapFromView(EditorActivity.workArea).getPixel(160, 110)));
    }

    private void stroke(float x1, float y1, float x2, float y2) {
        // All three events share this down time, with event times 10 ms apart.
        long t = SystemClock.uptimeMillis();
        EditorActivity.workArea.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // A single move to the midpoint, then the up at the end point.
        EditorActivity.workArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        EditorActivity.workArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        // Queued work runs so the drawing is done before pixels are read.
        TestSupport.idle();
    }
}
