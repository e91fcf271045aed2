/*
 * Shows startBitmap with erased pixels see-through, using bmpForCanvas as an erase mask drawn
 * through c and tmpBitmap as the photo with that mask taken out. The public bitmaps and c must be
 * assigned from outside before use; until startBitmap and c are set, touches are ignored. A stroke
 * is drawn piece by piece with drawSegment, and a fill tap builds a region in colorFlood that
 * addRegion stamps onto the mask; after each change compose rebuilds tmpBitmap. Every step is kept
 * as an Operation, and undo or redo of one type rebuilds the whole mask with replay. onStop
 * recycles the owned bitmaps and drops the history.
 */
package com.ZallaVo.helpers.erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The background eraser: shows startBitmap with the erased pixels transparent.
 * bmpForCanvas (drawn through c) is the erase mask, opaque where the photo is erased;
 * tmpBitmap is the photo with the mask applied, what the view draws.
 */
public class EraserView extends View {

    /**
     * Callbacks to the screen holding the view: touchStart gets the stroke start after the OFFSET
     * shift, and the fill callbacks get restore false after a new fill and true after any undo or
     * redo of that kind.
     */
    public interface EraseInterface {
        void touchStart(float x, float y);

        void touchUp();

        void successFlood(boolean restore);

        void successColorFill(boolean restore);
    }

    /**
     * Type tags of an Operation; undo and redo each act on one tag only, so strokes, area fills
     * and colour fills keep separate histories interleaved in one list.
     */
    static final int PATH = 0;
    static final int FLOOD = 1;
    static final int COLOR = 2;

    // one step of the history: a stroke (its path and paint) or an erased region (alpha mask)
    static class Operation {
        int type;
        Path path;
        Paint paint;
        /**
         * An alpha-only copy of colorFlood, set for FLOOD and COLOR steps; it is drawn with
         * regionPaint, so its opaque pixels become black mask pixels.
         */
        Bitmap region;
        long order; // when it was made: a redone step goes back to its place
    }

    // the photo the static EraserController.pixels were taken from
    private static Bitmap pixelsFrom;

    public boolean enableDrawCircles = true;
    /**
     * When either fill flag is set, a touch is only a tap read at ACTION_UP; floodFill wins if
     * both are set.
     */
    public boolean floodFill;
    public boolean colorFill;
    /**
     * A one-shot request: the next onDraw recomposes tmpBitmap and clears the flag.
     */
    public boolean drawAll;
    public boolean eraser;
    /**
     * Subtracted from y for strokes only; fill taps use the raw touch point.
     */
    public int OFFSET;
    public float scale;
    public Bitmap tmpBitmap;
    public Bitmap bmpForCanvas;
    public Canvas c;
    public Bitmap startBitmap;
    public Bitmap colorFlood;

    private EraseInterface eraseInterface;
    private Paint drawPaint;
    private Paint restorePaint;
    private Paint regionPaint;
    private Paint dstOutPaint;
    private Paint circlePaint;
    /**
     * A canvas over tmpBitmap, kept with the bitmap it was made for so it is rebuilt only when
     * tmpBitmap is replaced.
     */
    private Canvas tmpCanvas;
    private Bitmap tmpCanvasBitmap;
    private Path path;
    private boolean touching;
    private float lastX;
    private float lastY;
    /**
     * Done steps in ascending order, the sequence replay draws them in; undone holds steps taken
     * back, newest last, and any new stroke or region empties it.
     */
    private ArrayList<Operation> operations = new ArrayList<>();
    private ArrayList<Operation> undone = new ArrayList<>();
    /**
     * Counter that hands out each Operation's order, so orders only grow.
     */
    private long made;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Widths given in dp become pixels: width 10 at density 2 gives a 20 px stroke.
        scale = getResources().getDisplayMetrics().density;

        // hard edges: a stroke drawn piece by piece covers the same pixels as its path replayed
        drawPaint = new Paint();
        drawPaint.setAntiAlias(false);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);

        // A copy keeps caps, joins and colour; CLEAR wipes mask pixels under the stroke, so the
        // photo shows there again.
        restorePaint = new Paint(drawPaint);
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        regionPaint = new Paint();
        regionPaint.setColor(Color.BLACK);

        dstOutPaint = new Paint();
        // DST_OUT keeps the destination only where the source is transparent, so photo pixels
        // under opaque mask pixels vanish in compose.
        dstOutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * scale);
    }

    public void setMyInstance(EraseInterface eraseInterface) {
        this.eraseInterface = eraseInterface;
    }

    public void setDraw() {
        eraser = false;
    }

    public void setErase() {
        eraser = true;
    }

    public void setScratchWidth(float width) {
        // Both paints get the same width; until this is called they keep Paint's default width.
        drawPaint.setStrokeWidth(width * scale);
        restorePaint.setStrokeWidth(width * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawAll) {
            compose();
            drawAll = false;
        }
        if (tmpBitmap == null) {
            return;
        }
        canvas.drawBitmap(tmpBitmap, 0, 0, null);
        // The ring marks the brush size around the last stroke point, and only while a stroke is
        // in progress.
        if (enableDrawCircles && touching) {
            canvas.drawCircle(lastX, lastY, drawPaint.getStrokeWidth() / 2, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (startBitmap == null || c == null) {
            // Returning false here means the view does not take the rest of this gesture.
            return false;
        }
        if (floodFill || colorFill) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A tap outside the photo is consumed but does nothing: on a 40x40 photo, x = 40
                // fails x < width.
                if (x >= 0 && y >= 0 && x < startBitmap.getWidth() && y < startBitmap.getHeight()) {
                    if (floodFill) {
                        eraseArea(x, y);
                    } else {
                        eraseColor(x, y);
                    }
                }
            }
            return true;
        }
        float x = event.getX();
        float y = event.getY() - OFFSET;
        // The eraser flag picks the clearing paint, which takes mask away; otherwise the black
        // paint adds mask.
        Paint paint = eraser ? restorePaint : drawPaint;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Starting a stroke drops redo history of all three types, not only strokes.
                undone.clear();
                path = new Path();
                path.moveTo(x, y);
                // A zero-length piece with round caps leaves a dot, so a tap without movement
                // still marks the mask.
                drawSegment(x, y, x, y, paint);
                lastX = x;
                lastY = y;
                if (eraseInterface != null) {
                    eraseInterface.touchStart(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // path is null when no ACTION_DOWN started a stroke in this view, so stray moves
                // and ups are ignored.
                if (path == null) {
                    break;
                }
                path.lineTo(x, y);
                drawSegment(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (path == null) {
                    break;
                }
                path.lineTo(x, y);
                drawSegment(lastX, lastY, x, y, paint);
                Operation op = new Operation();
                op.type = PATH;
                op.order = made++;
                op.path = path;
                // The paint is copied so later width or mode changes do not alter how this stroke
                // replays.
                op.paint = new Paint(paint);
                operations.add(op);
                path = null;
                touching = false;
                if (eraseInterface != null) {
                    eraseInterface.touchUp();
                }
                break;
        }
        invalidate();
        return true;
    }

    // a round-capped piece of the stroke on the mask; the pieces together cover the whole path
    private void drawSegment(float x0, float y0, float x1, float y1, Paint paint) {
        Path segment = new Path();
        segment.moveTo(x0, y0);
        segment.lineTo(x1, y1);
        // Each piece is drawn on the mask at once and the full picture recomposed, so every move
        // event costs a full-bitmap redraw.
        c.drawPath(segment, paint);
        compose();
    }

    // tmpBitmap = startBitmap with the mask's pixels taken out
    private void compose() {
        // Until all three bitmaps exist compose does nothing, and onDraw then shows nothing.
        if (tmpBitmap == null || startBitmap == null || bmpForCanvas == null) {
            return;
        }
        if (tmpCanvasBitmap != tmpBitmap) {
            // Marked as having alpha so the cleared and cut-out pixels stay transparent when
            // drawn.
            tmpBitmap.setHasAlpha(true);
            tmpCanvas = new Canvas(tmpBitmap);
            tmpCanvasBitmap = tmpBitmap;
        }
        // Clearing first makes the result depend only on startBitmap and the mask, even where
        // startBitmap has transparent pixels.
        tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        tmpCanvas.drawBitmap(startBitmap, 0, 0, null);
        tmpCanvas.drawBitmap(bmpForCanvas, 0, 0, dstOutPaint);
    }

    // the flood fillers read EraserController's statics: the size and the photo's own colours
    private void preparePixels() {
        int w = startBitmap.getWidth();
        int h = startBitmap.getHeight();
        EraserController.floodWidth = w;
        EraserController.floodHeight = h;
        // The pixel copy is reused while startBitmap is the same object, and taken again when
        // another photo is set.
        if (EraserController.pixels == null || pixelsFrom != startBitmap) {
            EraserController.pixels = new int[w * h];
            startBitmap.getPixels(EraserController.pixels, 0, w, 0, 0, w, h);
            pixelsFrom = startBitmap;
        }
        EraserController.pixels2 = new int[w * h];
        // colorFlood must be at least as large as startBitmap, since the fill results are written
        // into it with setPixels.
        colorFlood.eraseColor(Color.TRANSPARENT);
    }

    // area erase: the region of similar colour joined to the point
    private void eraseArea(int x, int y) {
        preparePixels();
        EraserController.pixelsChecked = new boolean[startBitmap.getWidth() * startBitmap.getHeight()];
        // Pixels are row-major: on a 40 px wide photo, point (3, 2) reads index 2 * 40 + 3 = 83.
        int colour = EraserController.pixels[y * startBitmap.getWidth() + x];
        new EraserFloodFillThread(null, startBitmap, colorFlood, new Point(x, y), colour, Color.BLACK,
                EraserController.pixels2, false);
        // addRegion turns whatever colorFlood holds at this point into the new step.
        addRegion(FLOOD);
        if (eraseInterface != null) {
            eraseInterface.successFlood(false);
        }
    }

    // colour erase: every pixel of similar colour, by the flood filler's own rule
    private void eraseColor(int x, int y) {
        preparePixels();
        int w = startBitmap.getWidth();
        int h = startBitmap.getHeight();
        int colour = EraserController.pixels[y * w + x];
        EraserQueueLinearFloodFiller filler = new EraserQueueLinearFloodFiller(startBitmap, colorFlood, colour,
                Color.BLACK, EraserController.pixels2);
        filler.setTolerance(20);
        // Every pixel is tested, not just those joined to the tap: a 40x40 photo makes 1600
        // checks, and each pixel that passes is set black in pixels2.
        for (int i = 0; i < w * h; i++) {
            if (filler.CheckPixel(i)) {
                EraserController.pixels2[i] = Color.BLACK;
            }
        }
        colorFlood.setPixels(EraserController.pixels2, 0, w, 0, 0, w, h);
        addRegion(COLOR);
        if (eraseInterface != null) {
            eraseInterface.successColorFill(false);
        }
    }

    private void addRegion(int type) {
        Operation op = new Operation();
        op.type = type;
        op.order = made++;
        // Black pixels written by the fills become opaque in the alpha copy, and the cleared rest
        // stays zero, so only the filled area joins the mask.
        op.region = colorFlood.extractAlpha();
        operations.add(op);
        // A new region drops redo history of every type, as a new stroke does.
        undone.clear();
        c.drawBitmap(op.region, 0, 0, regionPaint);
        compose();
        invalidate();
    }

    // the mask again from nothing: every operation still done, in order
    private void replay() {
        if (c == null) {
            return;
        }
        // The mask is cleared first, then steps are drawn oldest first, so a clearing stroke only
        // removes mask laid down before it.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Operation op : operations) {
            if (op.type == PATH) {
                c.drawPath(op.path, op.paint);
            } else {
                c.drawBitmap(op.region, 0, 0, regionPaint);
            }
        }
        compose();
        invalidate();
    }

    private void undo(int type) {
        // The newest step of the given type is taken even when newer steps of other types exist:
        // [P0, F1, P2] undo of FLOOD leaves [P0, P2]. With no step of that type nothing changes
        // and no replay runs.
        for (int i = operations.size() - 1; i >= 0; i--) {
            if (operations.get(i).type == type) {
                undone.add(operations.remove(i));
                replay();
                return;
            }
        }
    }

    private void redo(int type) {
        // The step goes back where its order puts it, not at the end: redoing F1 into [P0, P2]
        // stops at index 1, since 2 < 1 fails, giving [P0, F1, P2].
        for (int i = undone.size() - 1; i >= 0; i--) {
            if (undone.get(i).type == type) {
                Operation op = undone.remove(i);
                int at = 0;
                while (at < operations.size() && operations.get(at).order < op.order) {
                    at++;
                }
                operations.add(at, op);
                replay();
                return;
            }
        }
    }

    public void onClickUndo() {
        undo(PATH);
    }

    public void onClickRedo() {
        redo(PATH);
    }

    /**
     * The callback fires with restore true even when there was nothing to undo.
     */
    public void requestUndoFloodFill() {
        undo(FLOOD);
        if (eraseInterface != null) {
            eraseInterface.successFlood(true);
        }
    }

    public void requestRedoFloodFill() {
        redo(FLOOD);
        if (eraseInterface != null) {
            eraseInterface.successFlood(true);
        }
    }

    public void requestUndoColorFill() {
        undo(COLOR);
        if (eraseInterface != null) {
            eraseInterface.successColorFill(true);
        }
    }

    public void requestRedoColorFill() {
        redo(COLOR);
        if (eraseInterface != null) {
            eraseInterface.successColorFill(true);
        }
    }

    public void onStop() {
        // Undone steps are folded in first so that their region bitmaps are recycled too.
        operations.addAll(undone);
        for (Operation op : operations) {
            if (op.region != null) {
                op.region.recycle();
            }
        }
        operations.clear();
        undone.clear();
        if (tmpBitmap != null) {
            tmpBitmap.recycle();
            tmpBitmap = null;
        }
        if (bmpForCanvas != null) {
            bmpForCanvas.recycle();
            bmpForCanvas = null;
        }
        if (colorFlood != null) {
            colorFlood.recycle();
            colorFlood = null;
        }
        // The shared pixel cache is dropped only when this view's photo filled it; startBitmap
        // itself is released but not recycled, and touches are ignored until it and c are set
        // again.
        if (pixelsFrom != null && pixelsFrom == startBitmap) {
            EraserController.pixels = null;
            EraserController.pixels2 = null;
            EraserController.pixelsChecked = null;
            pixelsFrom = null;
        }
        c = null;
        tmpCanvas = null;
        tmpCanvasBitmap = null;
        startBitmap = null;
    }
}
