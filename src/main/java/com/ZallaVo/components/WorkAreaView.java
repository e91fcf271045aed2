/*
 * Keeps the editor's layers as Img records in z-order, last on top, plus a transparent stroke
 * bitmap. Each size change recreates that bitmap, and redrawPaths replays it from the parallel
 * paths and paints lists. In DRAW_MODE, touches add strokes through drawTouch. Otherwise the
 * topmost sticker, photo or text under the finger is selected, dragged with one finger, and scaled
 * and turned with two. The static last* fields are shared with the editor: select and every move
 * store the selected layer's place there, and place reuses it while lookAtLastValues is set.
 */
package com.ZallaVo.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ZallaVo.EditorActivity;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.ExifUtil;
import com.ZallaVo.helpers.rest.FontItem;
import com.ZallaVo.helpers.rest.Frame;
import com.ZallaVo.helpers.rest.ImageHelper;
import com.ZallaVo.helpers.text.TextOptions;
import com.ZallaVo.models.Constants;

import java.util.ArrayList;

/**
 * The editor's canvas: images (0 sticker, 1 photo, 2 text, 3 frame, 4 the blinking text cursor)
 * that a touch selects, moves, scales and rotates, and a drawing layer of brush and eraser paths.
 */
public class WorkAreaView extends View {

    /**
     * Static, so it switches touch handling for every instance at once.
     */
    public static boolean DRAW_MODE = false;
    /**
     * Cleared by the first onSizeChanged with a real size.
     */
    public static boolean firstCanvasInit = true;
    // while true, init() loads its photos at once
    public static boolean firstInit = false;
    // the next text makes a new text image instead of redrawing the last one
    public static boolean isFirstText = true;
    /**
     * Static and shared, so it can stay true after this area loses its selection;
     * isImageSelected() also checks the id.
     */
    public static boolean isImageSelected = false;
    // a new image takes the place below instead of the centre
    public static boolean lookAtLastValues = false;
    /**
     * Written by select and by every move of a layer, and read by place.
     */
    public static float lastX;
    public static float lastY;
    public static float lastScaleX = 1f;
    public static float lastScaleY = 1f;
    public static float lastAngle;

    /**
     * In dp: textBitmap multiplies it by density, so 40 becomes 80 px at density 2.
     */
    static final float TEXT_SIZE = 40f;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    public interface OnSelectInterface {
        void onSelectImage(int position);
    }

    /**
     * b gives the size used for hit tests and bounds, while drawable is what is drawn; loadImages
     * also sets path on the photos it adds.
     */
    public static class Img {
        public Bitmap b;
        public Bitmap nativeBitmap;
        public Drawable drawable;
        public Object characteristic;
        public int resourceType;
        public String path;
        public boolean flipX;
        public boolean flipY;
        public int filterPosition;
        // rotation in degrees, clockwise
        public float angle;
        public int id;
        /**
         * The centre is in view pixels and the scales are factors of b's size. Only setPos changes
         * them, and a negative scale still hit-tests by its magnitude.
         */
        private float centerX;
        private float centerY;
        private float scaleX = 1f;
        private float scaleY = 1f;

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public void setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
        }

        public boolean isFlipX() {
            return flipX;
        }

        public boolean isFlipY() {
            return flipY;
        }

        /**
         * The touch is turned by -angle about the centre into the layer's own axes, then checked
         * against half the scaled size. Example: a 100×50 bitmap at (200, 200) with scale 2 and
         * angle 90. A touch at (200, 290) gives rx = 90 and ry = 0; since 90 ≤ 100 and 0 ≤ 50, it
         * hits, because the long side now runs downwards.
         */
        boolean contains(float x, float y) {
            double rad = Math.toRadians(-angle);
            float dx = x - centerX;
            float dy = y - centerY;
            double rx = dx * Math.cos(rad) - dy * Math.sin(rad);
            double ry = dx * Math.sin(rad) + dy * Math.cos(rad);
            return Math.abs(rx) <= b.getWidth() * Math.abs(scaleX) / 2 && Math.abs(ry) <= b.getHeight() * Math.abs(scaleY) / 2;
        }

        void draw(Canvas canvas) {
            // Translating, rotating, then scaling in this order turns and scales the layer about
            // its centre. The bounds are centred on the origin, with the far edge at size minus
            // half, so an odd size keeps every pixel: width 101 gives -50 to 51. Flip flags are
            // not read here, so a flip has to live in b itself.
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(angle);
            canvas.scale(scaleX, scaleY);
            drawable.setBounds(-b.getWidth() / 2, -b.getHeight() / 2, b.getWidth() - b.getWidth() / 2, b.getHeight() - b.getHeight() / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * List order is the drawing order and, reversed, the hit-test order.
     */
    public ArrayList<Img> images = new ArrayList<>();
    /**
     * Parallel to paints: path i is drawn with paint i, and undo, redo and drawTouch always move
     * both together.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    public ArrayList<Path> undonePaths = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();
    public ArrayList<Paint> undonePaints = new ArrayList<>();
    // the drawing tool erases paths instead of drawing them
    public boolean eraser = false;
    /**
     * Draws into the stroke bitmap; it stays null until the first onSizeChanged with a real size.
     */
    public Canvas mCanvas;
    /**
     * Holds an Img id, not an index, so removing or reordering other layers leaves the selection
     * intact; -1 means none.
     */
    public int currentImageId = -1;

    protected EditorActivity editorActivity;
    // the area's size: as the editor gives it before a layout, as laid out after
    protected int centerContainerWidth;
    protected int centerContainerHeight;
    private OnSelectInterface listener;
    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Increases with every added layer and is never reused, even after removals.
     */
    private int nextId = 0;
    private ArrayList<String> imagePaths;
    /**
     * Read as columns, then rows, by loadImages.
     */
    private int[] grid;

    /**
     * Gesture state: the start values are taken when the second finger lands, and the last touch
     * point is updated at each move.
     */
    private int mode = NONE;
    private float touchX;
    private float touchY;
    private float startDistance;
    private float startTouchAngle;
    private float startScaleX;
    private float startScaleY;
    private float startAngle;

    public WorkAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSelectInterface listener) {
        this.listener = listener;
    }

    public void setEditorActivity(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    public void setCenterContainerWidth(int width) {
        centerContainerWidth = width;
    }

    public void setCenterContainerHeight(int height) {
        centerContainerHeight = height;
    }

    public boolean addImage(Bitmap bitmap, int resourceType, Object characteristic) {
        // A null bitmap, such as from a failed decode, adds nothing and returns false.
        if (bitmap == null) {
            return false;
        }
        Img img = new Img();
        img.b = bitmap;
        img.drawable = new BitmapDrawable(getResources(), bitmap);
        img.resourceType = resourceType;
        img.characteristic = characteristic;
        // The layer is placed before it joins the list. Only photos and stickers are counted here;
        // text is counted by makeBitmapByText.
        img.id = nextId++;
        place(img);
        images.add(img);
        if (resourceType == 1) {
            BigCamera.NUM_OF_SELECTED_IMAGES++;
        } else if (resourceType == 0) {
            BigCamera.NUM_OF_STICKERS++;
        }
        invalidate();
        return true;
    }

    // at the last values, else in the centre: a photo fitted in, a sticker at a third of the area
    private void place(Img img) {
        if (lookAtLastValues) {
            img.setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
            return;
        }
        // Example in a 1080×1080 area: a 4000×3000 photo gets min(0.27, 0.36) = 0.27 and shows as
        // 1080×810. A 500×250 sticker gets 360 / 500 = 0.72 and shows as 360×180. Text and frames
        // keep scale 1.
        float scale = 1f;
        if (img.resourceType == 1) {
            scale = Math.min((float) centerContainerWidth / img.b.getWidth(), (float) centerContainerHeight / img.b.getHeight());
        } else if (img.resourceType == 0) {
            scale = Math.min(centerContainerWidth, centerContainerHeight) / 3f / Math.max(img.b.getWidth(), img.b.getHeight());
        }
        img.setPos(centerContainerWidth / 2f, centerContainerHeight / 2f, scale, scale, 0f);
    }

    // replaces the frame; a frame without art leaves none
    public void addFrame(Frame frame) {
        while (removeLastImageByType(3) != null) ;
        Bitmap source = BitmapFactory.decodeResource(getResources(), frame.getResource());
        if (source == null) {
            return;
        }
        // A size of zero or less falls back to the area's own size.
        int width = frame.getFrameWidth() > 0 ? frame.getFrameWidth() : centerContainerWidth;
        int height = frame.getFrameHeight() > 0 ? frame.getFrameHeight() : centerContainerHeight;
        addImage(Bitmap.createScaledBitmap(source, width, height, true), 3, frame);
        // Overrides place: the bitmap is already the frame's full size, so scale 1 centred at half
        // that size puts its top-left at the area's corner.
        getLastImage().setPos(width / 2f, height / 2f, 1f, 1f, 0f);
    }

    public void makeBitmapByText(String text, int opacity, int color, String font, int outlineOpacity, int outlineColor, float outlineWidth, boolean lastValueValid) {
        // While dontDrawText is set, no text is made or changed, and CURRENT_TEXT is kept.
        if (BigCamera.dontDrawText) {
            return;
        }
        TextOptions options = new TextOptions(text, font, color, opacity, outlineColor, outlineOpacity, outlineWidth);
        Bitmap bitmap = textBitmap(options);
        // Empty text still makes a layer, one pixel wide, but does not overwrite CURRENT_TEXT.
        if (!text.equals("")) {
            BigCamera.CURRENT_TEXT = text;
        }
        Img last = getLastImageByType(2);
        // Once isFirstText is cleared, later calls redraw the topmost text layer instead of adding
        // another.
        if (isFirstText || last == null) {
            addImage(bitmap, 2, options);
            BigCamera.NUM_OF_TEXT++;
            isFirstText = false;
        } else {
            // Flips are baked into the layer's bitmap, since Img.draw ignores them, so the new
            // text is mirrored the same way before it replaces the old one.
            if (last.flipX || last.flipY) {
                Matrix matrix = new Matrix();
                matrix.preScale(last.flipX ? -1f : 1f, last.flipY ? -1f : 1f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            last.b = bitmap;
            // Dropped so that a filter preview built from this layer uses the new text bitmap.
            last.nativeBitmap = null;
            last.drawable = new BitmapDrawable(getResources(), bitmap);
            last.characteristic = options;
            // False re-places the layer at the centre or at the last values; true keeps its
            // current place and scale.
            if (!lastValueValid) {
                place(last);
            }
            invalidate();
        }
    }

    // the text's lines in its font, colour and opacity, over its outline
    private Bitmap textBitmap(TextOptions options) {
        float density = getResources().getDisplayMetrics().density;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // If the font cannot be loaded, the paint keeps the default typeface.
        try {
            fill.setTypeface(new FontItem(0, options.font, options.font, getContext()).typeface);
        } catch (RuntimeException e) {
            fill.setTypeface(null);
        }
        fill.setTextSize(TEXT_SIZE * density);
        fill.setColor(options.textColor);
        fill.setAlpha(options.textOpacity);
        // The outline copies the fill's font and size, changing only style, width, colour and
        // alpha.
        Paint outline = new Paint(fill);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(options.outlineWidth * density);
        outline.setColor(options.outlineColor);
        outline.setAlpha(options.outlineOpacity);

        // split drops trailing empty strings, so a final newline adds no row, while empty text
        // still gives one empty row.
        String[] lines = options.text.split("\n");
        Paint.FontMetrics metrics = fill.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // Example at density 2 with outline width 3: a 6 px stroke and 8 px of padding on each
        // side, so the bitmap is the widest line plus 16 px wide.
        float padding = options.outlineWidth * density + 2;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, fill.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width + 2 * padding)), (int) (lines.length * lineHeight + 2 * padding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // ascent is negative, so this baseline puts the top of row i at padding plus i line
            // heights.
            float y = padding - metrics.ascent + i * lineHeight;
            // The outline is drawn first so the fill covers its inner half.
            if (options.outlineWidth > 0) {
                canvas.drawText(lines[i], padding, y, outline);
            }
            canvas.drawText(lines[i], padding, y, fill);
        }
        return bitmap;
    }

    public int getNumOfImages() {
        return images.size();
    }

    public Img getImage(int position) {
        return images.get(position);
    }

    public void changeImageAt(int position, Img img) {
        // Keeps the layer's place in the z-order and leaves the counters unchanged.
        images.set(position, img);
        invalidate();
    }

    public int countImagesByType(int type) {
        int count = 0;
        for (Img img : images) {
            if (img.resourceType == type) {
                count++;
            }
        }
        return count;
    }

    public Img getLastImage() {
        return images.isEmpty() ? null : images.get(images.size() - 1);
    }

    public Img getLastImageByType(int type) {
        // Searches from the top down, so the topmost layer of the type is returned.
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).resourceType == type) {
                return images.get(i);
            }
        }
        return null;
    }

    public Img selectLastImageByType(int type) {
        Img img = getLastImageByType(type);
        if (img != null) {
            select(img);
        }
        return img;
    }

    // the selected image gives the last values, which duplicates, flips and filters start from
    protected void select(Img img) {
        // The listener gets the index in images, which is also the layer's z-position.
        currentImageId = img.id;
        isImageSelected = true;
        rememberPlace(img);
        if (listener != null) {
            listener.onSelectImage(images.indexOf(img));
        }
        invalidate();
    }

    private void rememberPlace(Img img) {
        lastX = img.getCenterX();
        lastY = img.getCenterY();
        lastScaleX = img.getScaleX();
        lastScaleY = img.getScaleY();
        lastAngle = img.getAngle();
    }

    public Img getSelectedImage() {
        // Found by id; null when nothing is selected or the selected layer was removed.
        for (Img img : images) {
            if (img.id == currentImageId) {
                return img;
            }
        }
        return null;
    }

    public boolean isImageSelected() {
        // Both conditions are needed because the static flag is shared and may be left set by
        // another area.
        return isImageSelected && getSelectedImage() != null;
    }

    public void removeSelected() {
        Img selected = getSelectedImage();
        if (selected == null) {
            return;
        }
        // Only photos, stickers and text have counters; frames and the cursor change none.
        if (selected.resourceType == 1) {
            BigCamera.NUM_OF_SELECTED_IMAGES--;
        } else if (selected.resourceType == 0) {
            BigCamera.NUM_OF_STICKERS--;
        } else if (selected.resourceType == 2) {
            BigCamera.NUM_OF_TEXT--;
        }
        removeImage(selected);
    }

    // the static isImageSelected is left alone: the other area's selection shares it
    public void removeImage(Img img) {
        // A null argument removes nothing but still asks for a redraw.
        images.remove(img);
        if (img != null && img.id == currentImageId) {
            currentImageId = -1;
        }
        invalidate();
    }

    public void removeLastImage() {
        removeImage(getLastImage());
    }

    /**
     * Returns the removed layer or null, which lets addFrame loop until no frame is left.
     */
    public Img removeLastImageByType(int type) {
        Img img = getLastImageByType(type);
        if (img != null) {
            removeImage(img);
        }
        return img;
    }

    public void removeAllImages() {
        // Unlike removeImage, this also clears the shared selection flag; the counters are not
        // changed.
        images.clear();
        currentImageId = -1;
        isImageSelected = false;
        invalidate();
    }

    public void clearWorkArea() {
        // Drops the stroke history too, so undo cannot bring cleared strokes back; redrawPaths
        // then empties the stroke bitmap.
        removeAllImages();
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        redrawPaths();
    }

    public void init(ArrayList<String> paths, int[] grid) {
        // Photos load here only while firstInit is set; otherwise loadImages has to be called
        // later, and it reads the stored paths and grid.
        imagePaths = paths;
        this.grid = grid;
        if (firstInit) {
            loadImages(grid);
        }
    }

    // the photos of init(), each fitted in its cell of the grid (columns, rows), else in the centre
    public void loadImages(int[] grid) {
        // Example: grid {2, 2} in a 1080×1080 area gives 540×540 cells. Photo 3 goes to column 3 %
        // 2 = 1, row 3 / 2 = 1, centred at (810, 810). A photo that fails to decode is skipped but
        // still uses its index, so its cell stays empty.
        if (grid == null) {
            grid = this.grid;
        }
        for (int i = 0; imagePaths != null && i < imagePaths.size(); i++) {
            String path = imagePaths.get(i);
            // Decoded with sampling to the area's size, then turned by its EXIF orientation.
            Bitmap bitmap = ExifUtil.rotateBitmap(getContext(), path, ImageHelper.decodeSampledBitmapFromFile(path, centerContainerWidth, centerContainerHeight));
            if (addImage(bitmap, 1, null)) {
                Img img = getLastImage();
                img.path = path;
                if (grid != null) {
                    float cellWidth = (float) centerContainerWidth / grid[0];
                    float cellHeight = (float) centerContainerHeight / grid[1];
                    float scale = Math.min(cellWidth / bitmap.getWidth(), cellHeight / bitmap.getHeight());
                    img.setPos((i % grid[0] + 0.5f) * cellWidth, (i / grid[0] + 0.5f) * cellHeight, scale, scale, 0f);
                }
            }
        }
    }

    // the paint of the next path: the brush in its colour and size, or the eraser in its size
    public void setDraw() {
        // A new paint on every call, so strokes already made keep the copies taken in drawTouch.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        if (eraser) {
            // CLEAR only wipes pixels of the stroke bitmap; layers are drawn straight onto the
            // view's canvas, so the eraser never removes photo or sticker pixels.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setStrokeWidth(BigCamera.CURRENT_ERASE_STROKE);
        } else {
            mPaint.setColor(BigCamera.CURRENT_DRAW_COLOR);
            mPaint.setStrokeWidth(BigCamera.CURRENT_BRUSH_STROKE);
        }
    }

    public void onClickUndo() {
        // Moves the newest stroke and its paint to the undone lists, and redo moves them back
        // newest first; empty lists do nothing.
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            pathsChanged();
        }
    }

    public void onClickRedo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            pathsChanged();
        }
    }

    // the undo, redo and clear icons follow
    private void pathsChanged() {
        // Buttons get their drawables by resource name. The trash button is the image at position
        // Constants.drawResIDs.size() and is enabled while any stroke exists, drawn or undone.
        redrawPaths();
        if (editorActivity != null) {
            String pkg = getContext().getPackageName();
            editorActivity.toolOption4.setImageResource(getResources().getIdentifier(paths.isEmpty() ? "icon_undo_button_disabled" : "icon_undo_button", "drawable", pkg));
            editorActivity.toolOption5.setImageResource(getResources().getIdentifier(undonePaths.isEmpty() ? "icon_redo_button_disabled" : "icon_redo_button", "drawable", pkg));
            editorActivity.getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(getResources().getIdentifier(
                    paths.isEmpty() && undonePaths.isEmpty() ? "icon_trash_disabled" : "icon_trash", "drawable", pkg));
        }
        invalidate();
    }

    private void redrawPaths() {
        if (mCanvas == null) {
            return;
        }
        // The whole bitmap is wiped and every stroke replayed, so undo, redo and eraser strokes
        // all come out of the current list.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < paths.size(); i++) {
            mCanvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes, as before layout, are ignored. A real size replaces the editor's values and
        // makes a new bitmap, and the strokes are replayed at their old coordinates.
        if (w > 0 && h > 0) {
            centerContainerWidth = w;
            centerContainerHeight = h;
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            firstCanvasInit = false;
            redrawPaths();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers come first, then strokes above them, then frames, then the cursor on top,
        // whatever their list order.
        for (Img img : images) {
            if (img.resourceType != 3 && img.resourceType != 4) {
                img.draw(canvas);
            }
        }
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        for (int type = 3; type <= 4; type++) {
            for (Img img : images) {
                if (img.resourceType == type) {
                    img.draw(canvas);
                }
            }
        }
    }

    // the image a touch at (x, y) takes: the topmost sticker, photo or text under it
    protected Img pickImage(float x, float y) {
        for (int i = images.size() - 1; i >= 0; i--) {
            Img img = images.get(i);
            // Frames and the cursor are never picked, so touches reach the layers under them.
            if (img.resourceType != 3 && img.resourceType != 4 && img.contains(x, y)) {
                return img;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DRAW_MODE) {
            return drawTouch(event);
        }
        Img img = getSelectedImage();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                img = pickImage(event.getX(), event.getY());
                // Returning false on a down over no layer means this view receives none of the
                // rest of that gesture.
                if (img == null) {
                    return false;
                }
                select(img);
                mode = DRAG;
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom starts only when the second finger lands. The start values let each move
                // scale and turn from the start instead of compounding.
                if (img != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    startTouchAngle = touchAngle(event);
                    startScaleX = img.getScaleX();
                    startScaleY = img.getScaleY();
                    startAngle = img.getAngle();
                    touchX = (event.getX(0) + event.getX(1)) / 2;
                    touchY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (img == null) {
                    break;
                }
                if (mode == DRAG) {
                    // Moves by the change since the last event, not since the down.
                    img.setPos(img.getCenterX() + event.getX() - touchX, img.getCenterY() + event.getY() - touchY, img.getScaleX(), img.getScaleY(), img.getAngle());
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (mode == ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // Example: fingers 200 px apart at the start and 300 px now give factor 1.5,
                    // so scale 0.5 becomes 0.75. If their line turned from 0° to 30°, 30° is added
                    // to the start angle. The midpoint's movement also pans the layer.
                    float factor = distance(event) / startDistance;
                    img.setPos(img.getCenterX() + midX - touchX, img.getCenterY() + midY - touchY, startScaleX * factor, startScaleY * factor,
                            startAngle + touchAngle(event) - startTouchAngle);
                    touchX = midX;
                    touchY = midY;
                }
                // Keeps the last values on the moving layer, so a layer placed with
                // lookAtLastValues lands where this one now is.
                rememberPlace(img);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom, and the remaining finger does not drag
                // until a new down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float touchAngle(MotionEvent event) {
        // atan2 works on screen coordinates with y pointing down, so clockwise turns are positive,
        // matching canvas.rotate in Img.draw.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    // a new path on the drawing layer; a new path drops the undone ones
    private boolean drawTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Builds the paint on first use if setDraw was never called.
                if (mPaint == null) {
                    setDraw();
                }
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                // A copy, so a later setDraw does not change strokes already made.
                paints.add(new Paint(mPaint));
                undonePaths.clear();
                undonePaints.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!paths.isEmpty()) {
                    // Each move replays every stroke, so the cost grows with the number of
                    // strokes.
                    paths.get(paths.size() - 1).lineTo(x, y);
                    redrawPaths();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!paths.isEmpty()) {
                    // The icons are refreshed only when the finger lifts; a cancel or a second
                    // finger leaves the stroke as it is.
                    paths.get(paths.size() - 1).lineTo(x, y);
                    pathsChanged();
                }
                break;
        }
        return true;
    }
}
