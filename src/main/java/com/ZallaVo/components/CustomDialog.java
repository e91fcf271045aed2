/*
 * Shows one set of editor options as a scrolling grid in a full-screen translucent dialog. The
 * constructor picks the starting tab, init binds the views, and loadGrid fills a DialogAdapter
 * with the cells Resources gives for the type, pre-rendering previews for filters and frames. A
 * cell click comes back through mCustomDialogInterface, which writes the choice into
 * EditorActivity and the static BigCamera fields, so the editor and the next dialog see the same
 * current values. For backgrounds, a bottom tab pair switches isPallete between colours and
 * patterns and rebuilds the grid. onStop clears the dialog flags and recycles the preview bitmaps
 * before calling the caller's onDismiss.
 */
package com.ZallaVo.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ZallaVo.EditorActivity;
import com.ZallaVo.EraseEditActivity;
import com.ZallaVo.R;
import com.ZallaVo.adapters.DialogAdapter;
import com.ZallaVo.gpuImage.GPUImage;
import com.ZallaVo.gpuImage.GPUImageFilter;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.Frame;
import com.ZallaVo.helpers.rest.PreferencesManager;
import com.ZallaVo.helpers.rest.Resources;

import java.util.ArrayList;

/**
 * The editor's full-screen grid dialog (the same grid DialogActivity shows as an activity): filters,
 * stickers, brush and eraser sizes, draw colours, aspects, background colours or patterns, frames.
 * A choice is applied to the editor and closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Static and rewritten by every loadGrid, so it holds the column count of whichever grid was
     * loaded last, not of this dialog alone.
     */
    public static int numOfColumns = 4;

    public interface DialogInterface {
        /**
         * Called once from onStop, after the preview bitmaps are recycled; the returned boolean is
         * not read here.
         */
        boolean onDismiss();
    }

    Context context;
    EditorActivity editorActivity;
    int type;
    /**
     * Only decides whether the palette/pattern tab bar is shown; the grid content follows type and
     * isPallete.
     */
    boolean isBackground;
    /**
     * True lists colour cells in 6 columns, false lists picture cells in 4. It is passed both to
     * the adapter and to Resources, so both are rebuilt whenever it changes.
     */
    boolean isPallete;
    DialogInterface dialogInterface;
    RecyclerView gridDialog;
    GridLayoutManager gridLayManager;
    DialogAdapter adapter;
    LinearLayout bottom, paletteLay, patternLay;
    ImageView paletteBtn, patternBtn, back, cancel, progressBar;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Back and cancel both just dismiss, which still runs onStop and its clean-up.
            if (view.getId() == R.id.backButton || view.getId() == R.id.cancelButton) {
                dismiss();
            } else if (view.getId() == R.id.palleteLayout) {
                // The chosen tab turns transparent while the other gets the raised tab drawable;
                // init sets the same pair, so both places must change together.
                paletteLay.setBackgroundColor(Color.TRANSPARENT);
                patternLay.setBackgroundResource(context.getResources().getIdentifier("pop_up_btn_right", "drawable", context.getPackageName()));
                isPallete = true;
                loadGrid();
            } else if (view.getId() == R.id.patternLayout) {
                patternLay.setBackgroundColor(Color.TRANSPARENT);
                paletteLay.setBackgroundResource(context.getResources().getIdentifier("pop_up_btn_left", "drawable", context.getPackageName()));
                isPallete = false;
                loadGrid();
            }
        }
    };

    DialogAdapter.CustomDialogInterface mCustomDialogInterface = new DialogAdapter.CustomDialogInterface() {

        @Override
        public boolean onClick(CustomGridInfo info, int position) {
            // Every branch ends in the shared dismiss below, so a type with no branch only closes
            // the dialog.
            if (type == BigCamera.FILTER) {
                editorActivity.setImageWithFilter(context, (GPUImageFilter) info.objectValue, position);
                BigCamera.CURRENT_FILTER = info.value;
            } else if (type == BigCamera.ADD || type == BigCamera.EDIT) {
                // The sticker is decoded at the drawable's own size; the work area scales it when
                // placing it.
                Bitmap sticker = BitmapFactory.decodeResource(context.getResources(), info.resource);
                if (type == BigCamera.ADD) {
                    editorActivity.addSticker(sticker, info.resourceName);
                } else {
                    EditorActivity.changeLastSticker(sticker, info.resourceName);
                }
                BigCamera.CURRENT_STICKER = info.resourceName;
            } else if (type == BigCamera.BRUSH) {
                // The cell's value text is parsed as the stroke width, so a non-numeric value
                // throws NumberFormatException. The eraser flag is set before setDraw because
                // setDraw reads it to choose between the clearing paint with the erase width and
                // the coloured paint with the brush width.
                BigCamera.CURRENT_BRUSH_STROKE = Float.valueOf(info.value);
                EditorActivity.workArea.eraser = false;
                EditorActivity.workArea.setDraw();
            } else if (type == BigCamera.ERASE) {
                BigCamera.CURRENT_ERASE_STROKE = Float.valueOf(info.value);
                EditorActivity.workArea.eraser = true;
                EditorActivity.workArea.setDraw();
            } else if (type == BigCamera.DRAW_COLOR) {
                // Both colour fields get the same value; the drawing paint reads
                // CURRENT_DRAW_COLOR in setDraw.
                BigCamera.CURRENT_DRAW_COLOR = info.color;
                BigCamera.SELECTED_DRAW_COLOR = info.color;
                editorActivity.populateDraw();
            } else if (type == BigCamera.ASPECT) {
                editorActivity.setAspectRation(info.value);
                editorActivity.populateFormat();
            } else if (type == BigCamera.BACKGROUND) {
                if (isPallete) {
                    EditorActivity.centerContainer.setBackgroundColor(info.color);
                    editorActivity.isBackgroundChanged = true;
                    BigCamera.CURRENT_BACKGROUND = info.color;
                    // The colour is saved as the decimal text of its ARGB int, so opaque red
                    // 0xFFFF0000 is stored as "-65536". Clearing IS_COLLAGE_TEXTURE_SELECT makes
                    // the next background dialog open on the palette tab.
                    PreferencesManager.getInstance(context.getApplicationContext()).setStringValue("BackGroundkey", String.valueOf(BigCamera.CURRENT_BACKGROUND));
                    BigCamera.IS_COLLAGE_TEXTURE_SELECT = false;
                } else {
                    // Setting IS_COLLAGE_TEXTURE_SELECT makes the next background dialog open on
                    // the pattern tab; the texture is turned into one bitmap of the container's
                    // layout width and height.
                    BigCamera.CURRENT_COLLAGE_TEXTURE = info.resource;
                    BigCamera.IS_COLLAGE_TEXTURE_SELECT = true;
                    Bitmap texture = BitmapFactory.decodeResource(context.getResources(), info.resource);
                    Bitmap background = editorActivity.makeBitmapFromTexture(texture,
                            EditorActivity.centerContainer.getLayoutParams().width, EditorActivity.centerContainer.getLayoutParams().height);
                    EditorActivity.centerContainer.setBackground(new BitmapDrawable(context.getResources(), background));
                    editorActivity.isBackgroundChanged = true;
                }
            } else if (type == BigCamera.FRAME) {
                // The first frame cell stands for no frame: the topmost frame layer goes, and -1
                // marks no current frame.
                if (position == 0) {
                    EditorActivity.workArea.removeLastImageByType(3);
                    BigCamera.CURRENT_FRAME_RESOURCE = -1;
                } else {
                    Frame frame = (Frame) info.objectValue;
                    // The sizes are set before addFrame, which uses them when positive and the
                    // work area's own size otherwise.
                    frame.setFrameWidth(EditorActivity.centerContainer.getLayoutParams().width);
                    frame.setFrameHeight(EditorActivity.centerContainer.getLayoutParams().height);
                    EditorActivity.workArea.addFrame(frame);
                    BigCamera.CURRENT_FRAME_RESOURCE = info.resource;
                    BigCamera.lastSelectedFrame = frame;
                }
            }
            dismiss();
            return true;
        }
    };

    public CustomDialog(Context context, EditorActivity editorActivity, int type, boolean isBackground, DialogInterface dialogInterface) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.editorActivity = editorActivity;
        this.type = type;
        this.isBackground = isBackground;
        this.dialogInterface = dialogInterface;

        // A draw colour always opens on colours, a background reopens on the tab chosen last, and
        // every other type uses the picture grid. This has to come before init, which reads
        // isPallete.
        if (type == BigCamera.DRAW_COLOR) {
            isPallete = true;
        } else if (type == BigCamera.BACKGROUND) {
            isPallete = !BigCamera.IS_COLLAGE_TEXTURE_SELECT;
        } else {
            isPallete = false;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // Semi-transparent black over the theme's transparent window dims the editor behind the
        // grid.
        findViewById(R.id.root).setBackgroundColor(Color.parseColor("#AA000000"));
        init();
    }

    private void init() {
        progressBar = (ImageView) findViewById(R.id.progressBar);
        // Hidden from the start; nothing in this class shows it again.
        progressBar.setVisibility(View.GONE);
        gridDialog = (RecyclerView) findViewById(R.id.dialogGridView);

        RelativeLayout header = (RelativeLayout) findViewById(R.id.head);
        back = (ImageView) header.findViewById(R.id.backButton);
        back.setOnClickListener(buttonClickListener);
        cancel = (ImageView) header.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(buttonClickListener);

        bottom = (LinearLayout) findViewById(R.id.bottomContainer);
        paletteLay = (LinearLayout) findViewById(R.id.palleteLayout);
        patternLay = (LinearLayout) findViewById(R.id.patternLayout);
        paletteBtn = (ImageView) findViewById(R.id.palleteButton);
        patternBtn = (ImageView) findViewById(R.id.patternButton);

        // The tab icons and the bottom bar exist only for background dialogs; otherwise the bar is
        // gone and isPallete stays as the constructor set it.
        if (isBackground) {
            paletteBtn.setBackgroundResource(context.getResources().getIdentifier("text_color_tab", "drawable", context.getPackageName()));
            patternBtn.setBackgroundResource(context.getResources().getIdentifier("pattern_tab", "drawable", context.getPackageName()));
            if (isPallete) {
                paletteLay.setBackgroundColor(Color.TRANSPARENT);
                patternLay.setBackgroundResource(context.getResources().getIdentifier("pop_up_btn_right", "drawable", context.getPackageName()));
            } else {
                patternLay.setBackgroundColor(Color.TRANSPARENT);
                paletteLay.setBackgroundResource(context.getResources().getIdentifier("pop_up_btn_left", "drawable", context.getPackageName()));
            }
            paletteLay.setOnClickListener(buttonClickListener);
            patternLay.setOnClickListener(buttonClickListener);
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }

        loadGrid();
    }

    // the grid of the current type, 6 columns of colours or 4 of pictures
    private void loadGrid() {
        numOfColumns = isPallete ? 6 : 4;
        // Each call builds a new manager and adapter, so a tab switch replaces the old cells and
        // their selection state entirely.
        gridLayManager = new GridLayoutManager(context, numOfColumns);
        gridDialog.setLayoutManager(gridLayManager);
        adapter = new DialogAdapter(context, type, isPallete, null, mCustomDialogInterface);

        Resources rec = new Resources();
        ArrayList<CustomGridInfo> data = rec.getSourcePhotos(type, context, isPallete);
        GPUImage gpuImage = null;
        if (type == BigCamera.FILTER) {
            // the selected layer's own picture, about a cell in size, under each filter
            WorkAreaView.Img selected = editorActivity instanceof EraseEditActivity
                    ? ((EraseEditActivity) editorActivity).eraserArea.getSelectedImage()
                    : EditorActivity.workArea.getSelectedImage();
            // With no selected layer, gpuImage stays null and filterPosition keeps the adapter's
            // default.
            if (selected != null) {
                Bitmap source = selected.nativeBitmap != null ? selected.nativeBitmap : selected.b;
                // Example: widthPixels 1080 with 4 columns gives 1080 / 4 = 270 (integer
                // division), times 0.92, giving 248 px. A 2000×1000 layer then gets scale min(1,
                // 248 / 2000) = 0.124 and a 248×124 preview. The cap at 1 means small layers are
                // never enlarged, and Math.max keeps each side at least 1 px.
                int cell = (int) ((context.getResources().getDisplayMetrics().widthPixels / numOfColumns) * 0.92f);
                float scale = Math.min(1f, (float) cell / Math.max(source.getWidth(), source.getHeight()));
                gpuImage = new GPUImage(context);
                gpuImage.setImage(Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)), Math.max(1, (int) (source.getHeight() * scale)), true));
                // Lets the adapter mark the filter the layer already uses.
                adapter.filterPosition = selected.filterPosition;
            }
        }
        // Only these two types get pre-rendered bitmaps; onStop recycles whatever this array
        // holds.
        if (type == BigCamera.FILTER || type == BigCamera.FRAME) {
            adapter.bitmapArray = rec.populateBitmapArrayByTypeForAdapter(data, type, gpuImage);
        }
        // The data is set after the bitmaps, so the adapter has both before it is attached.
        adapter.setData(data);
        gridDialog.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        // Cleared first, whichever way the dialog closed, so the editor can open the next one.
        BigCamera.isDialogUp = false;
        BigCamera.isDialogFrameUp = false;

        // Runs only when the sticker tab is the current main type and the sticker counter has
        // reached zero.
        if ((EditorActivity.currentMainType == BigCamera.STICKERS) && (BigCamera.NUM_OF_STICKERS == 0)) {
            editorActivity.solveMissingStickersTextOrPhotos();
        }

        // The adapter is detached before its bitmaps are recycled, so the grid cannot draw a
        // recycled bitmap; each slot is nulled so no later read finds one.
        gridDialog.setAdapter(null);
        if (adapter.bitmapArray != null) {
            for (int i = 0; i < adapter.bitmapArray.size(); i++) {
                if (adapter.bitmapArray.get(i) != null) {
                    adapter.bitmapArray.get(i).recycle();
                    adapter.bitmapArray.set(i, null);
                }
            }
        }
        super.onStop();
        // Called last, after super.onStop, so the caller sees the clean-up already done.
        dialogInterface.onDismiss();
    }
}
