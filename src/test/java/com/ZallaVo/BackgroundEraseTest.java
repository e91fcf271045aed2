/*
 * Robolectric tests that open the background eraser on PNGs written to the app's files directory,
 * drive its eraser view with clicks and synthetic touches, and check the result by rendering the
 * view into a bitmap and reading its pixels. Every test calls open first, which builds the
 * activity from the photo path and sets the activity and view fields. The click, touch, tap,
 * stroke and shown helpers all use those fields. Native graphics mode makes the bitmap reads real
 * pixels, so exact colours and alpha can be compared.
 */
package com.ZallaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.erase.EraserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The background eraser: BackgroundEraseActivity driving EraserView, on real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundEraseTest {

    // within the flood filler's tolerance (20) of red
    static final int NEAR_RED = 0xFFEC0A0A;

    /**
     * Set by open; every helper below reads it, so none of them may run before open.
     */
    BackgroundEraseActivity activity;
    /**
     * The eraser view looked up by open: touches are dispatched straight to it, and shown renders
     * it.
     */
    EraserView view;

    @Before
    public void setUp() {
        // Runs before each test and before any activity is built, so each test opens its photo
        // after the same two calls.
        TestSupport.resetState();
        TestSupport.grantStorage();
    }

    @Test
    public void strokeErasesAndRestoreBringsBack() throws Exception {
        // 320x200 fits the 320 px wide view at scale 1: photo pixels are view pixels
        open(TestSupport.writePhoto("halves.png", 320, 200, Color.RED, Color.BLUE));
        // The stroke along y = 100 from x 20 to 300 crosses both halves, so the red side at x 80
        // and the blue side at x 240 must both turn clear. The test expects the default brush not
        // to reach 10 px below the line.
        click(R.id.erase);
        stroke(20, 100, 300, 100);
        Bitmap shown = shown();
        assertEquals(0, Color.alpha(shown.getPixel(80, 100)));
        assertEquals(0, Color.alpha(shown.getPixel(240, 100)));
        assertEquals(Color.RED, shown.getPixel(80, 110));

        // Restore mode over x 20 to 160 brings back the photo's red at (80, 100). The blue side
        // stays clear because this stroke stops at the middle.
        click(R.id.reverseErase);
        stroke(20, 100, 160, 100);
        shown = shown();
        assertEquals(Color.RED, shown.getPixel(80, 100));
        assertEquals(0, Color.alpha(shown.getPixel(240, 100)));
    }

    @Test
    public void areaEraseClearsTheTouchedRegionOnly() throws Exception {
        // Area erase from inside the red stripe must clear all of it, corners included, but stop
        // at the blue stripe. The near-red stripe is within tolerance yet untouched, because blue
        // separates it from the tap.
        open(stripes(Color.RED, Color.BLUE, NEAR_RED));
        click(R.id.floodFill);
        tap(50, 100);
        Bitmap shown = shown();
        assertEquals(0, Color.alpha(shown.getPixel(5, 5)));
        assertEquals(0, Color.alpha(shown.getPixel(100, 195)));
        assertEquals(Color.BLUE, shown.getPixel(160, 100));
        assertEquals(NEAR_RED, shown.getPixel(280, 100));

        // taps off the photo do nothing
        tap(-5, 100);
        // 320 and 200 are one past the last column and row of the 320x200 photo, so these taps
        // fall just outside it, as the tap at x = -5 does.
        tap(320, 100);
        tap(160, 200);
        // The earlier bitmap is a snapshot taken before the taps, so pixel equality means none of
        // them changed anything.
        assertTrue(shown.sameAs(shown()));
    }

    @Test
    public void colourEraseClearsTheColourEverywhere() throws Exception {
        open(stripes(Color.RED, Color.BLUE, NEAR_RED));
        click(R.id.colorFill);
        // Unlike area erase, colour erase also clears the near-red stripe, which blue keeps apart
        // from the tap. The blue stripe stays.
        tap(50, 100);
        Bitmap shown = shown();
        assertEquals(0, Color.alpha(shown.getPixel(50, 100)));
        assertEquals(0, Color.alpha(shown.getPixel(280, 100)));
        assertEquals(Color.BLUE, shown.getPixel(160, 100));
    }

    @Test
    public void undoAndRedoOfEachKind() throws Exception {
        open(stripes(Color.RED, Color.BLUE, NEAR_RED));
        // s0 to s3 are snapshots after each action. The undo and redo clicks below must bring each
        // back exactly, first in reverse order and then forward.
        Bitmap s0 = shown();
        click(R.id.floodFill);
        tap(50, 100);
        Bitmap s1 = shown();
        click(R.id.reverseErase);
        // Restore across all three stripes brings back the red that the area erase cleared at (50,
        // 100), as asserted on s2.
        stroke(10, 100, 300, 100);
        Bitmap s2 = shown();
        click(R.id.colorFill);
        // (160, 50) lies in the blue stripe, so this colour erase clears the blue.
        tap(160, 50);
        Bitmap s3 = shown();
        assertEquals(Color.RED, s2.getPixel(50, 100));
        assertEquals(0, Color.alpha(s3.getPixel(160, 50)));

        click(R.id.undo);
        assertTrue(s2.sameAs(shown()));
        click(R.id.undo);
        assertTrue(s1.sameAs(shown()));
        click(R.id.undo);
        assertTrue(s0.sameAs(shown()));
        click(R.id.redo);
        assertTrue(s1.sameAs(shown()));
        click(R.id.redo);
        assertTrue(s2.sameAs(shown()));
        click(R.id.redo);
        assertTrue(s3.sameAs(shown()));
        // redone colour and area erases can be undone again
        click(R.id.undo);
        assertTrue(s2.sameAs(shown()));
        // Two more undos step back over the restore stroke and the area erase, to the photo as
        // first opened.
        click(R.id.undo);
        click(R.id.undo);
        assertTrue(s0.sameAs(shown()));
    }

    @Test
    public void nextHandsOnTheErasedPhoto() throws Exception {
        open(TestSupport.writePhoto("halves.png", 320, 200, Color.RED, Color.BLUE));
        stroke(20, 100, 300, 100);
        // After a stroke the next button carries an image; the test checks this before clicking
        // it.
        assertNotNull(((ImageView) activity.findViewById(R.id.next)).getDrawable());
        click(R.id.next);
        // Next leaves the erased photo in the EraserController singleton at the photo's own
        // 320x200 size, keeping unerased pixels, then starts the gallery.
        Bitmap erased = EraserController.getMyInstance().erasedImage;
        assertEquals(320, erased.getWidth());
        assertEquals(200, erased.getHeight());
        assertEquals(0, Color.alpha(erased.getPixel(80, 100)));
        assertEquals(Color.RED, erased.getPixel(80, 150));
        assertEquals(Color.BLUE, erased.getPixel(240, 50));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seekBarsMoveTheBrushAboveTheFingerAndWidenIt() throws Exception {
        open(TestSupport.writePhoto("halves.png", 320, 200, Color.RED, Color.BLUE));
        // three quarters: 25 steps of 4 px above the finger; width 40
        ((SeekBar) activity.findViewById(R.id.offsetSeekBar)).setProgress(75);
        ((SeekBar) activity.findViewById(R.id.widthSeekBar)).setProgress(40);
        // With the offset at 100 px (25 × 4), a finger at y = 150 puts the brush point at (240,
        // 50).
        touch(MotionEvent.ACTION_DOWN, 240, 150);
        // while the finger is down a red circle of the brush size shows the brush point
        int ring = shown().getPixel(260, 50);
        // (260, 50) is 20 px right of the brush point, where the test expects the circle's ring:
        // red high and blue low over the blue half.
        assertTrue(Color.red(ring) > 200 && Color.blue(ring) < 50);
        touch(MotionEvent.ACTION_MOVE, 300, 150);
        touch(MotionEvent.ACTION_UP, 300, 150);
        Bitmap shown = shown();
        // Moving the finger from x 240 to 300 erases at the raised height, at y = 50 and also at y
        // = 65, inside the 40 px width. The finger's own row at y = 150 keeps its blue.
        assertEquals(0, Color.alpha(shown.getPixel(240, 50)));
        assertEquals(0, Color.alpha(shown.getPixel(240, 65)));
        assertEquals(Color.BLUE, shown.getPixel(240, 150));
    }

    @Test
    public void aSecondPhotoOfTheSameSizeFloodsByItsOwnColours() throws Exception {
        open(TestSupport.writePhoto("halves.png", 320, 200, Color.RED, Color.BLUE));
        click(R.id.floodFill);
        tap(50, 100);
        // Same size, but green throughout. A flood from (50, 100) must therefore reach x = 240,
        // since the whole photo is one region of its own colour.
        open(TestSupport.writePhoto("green.png", 320, 200, Color.GREEN, Color.GREEN));
        click(R.id.floodFill);
        tap(50, 100);
        assertEquals(0, Color.alpha(shown().getPixel(240, 100)));
    }

    void open(File photo) {
        // The photo path goes in as the only entry of the "all_path" string array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundEraseActivity.class);
        intent.putExtra("all_path", new String[]{photo.getPath()});
        activity = Robolectric.buildActivity(BackgroundEraseActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        // Window focus is given and queued work is run before the view is looked up and measured.
        TestSupport.idle();
        view = (EraserView) activity.findViewById(R.id.eraserView);
        // All pixel coordinates in these tests assume the view is exactly 320x200, the photo's
        // size at scale 1.
        assertEquals(320, view.getWidth());
        assertEquals(200, view.getHeight());
    }

    /** A 320x200 PNG of equal vertical stripes, left to right. */
    static File stripes(int... colours) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                // x * n / 320 maps columns to n equal stripes. With three colours, x = 106 gives
                // 0, 107 gives 1, 213 gives 1 and 214 gives 2.
                bitmap.setPixel(x, y, colours[x * colours.length / 320]);
            }
        }
        // Always the same file name, so a later call overwrites an earlier photo.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stripes.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG keeps the exact colours the tests compare against; the quality argument does not
        // apply to it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** What the view draws. */
    Bitmap shown() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a fresh bitmap makes each call an independent snapshot, which later changes
        // to the view cannot alter.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void touch(int action, float x, float y) {
        // Down time and event time are both 0, and x and y are in view coordinates, since the
        // event goes straight to the view.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void stroke(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            // Ten moves split the segment into equal steps. For x from 20 to 300 each step is 28
            // px, so the moves land at 48, 76, ... 300.
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        // The up repeats the last move's point, so the stroke ends where the last move did.
        touch(MotionEvent.ACTION_UP, x1, y1);
    }
}
