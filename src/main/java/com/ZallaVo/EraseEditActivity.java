/*
 * Builds an editing screen where an erased image is layered over a chosen background (a color, a
 * pattern, an empty backdrop or a second picture from the gallery) inside an EraserArea. It also
 * lets the user pick the back or front layer, apply filters and reopen the eraser. Most state
 * lives in static fields of EraserController, BigCamera and EraserArea, so this activity reads
 * choices made on other screens and writes values they read later. The main flow: initView binds
 * the area, and firstInitWindow adds the images, paints the backdrop and opens the photo tool
 * menu. The edit button launches either the gallery or BackgroundEraseActivity; onActivityResult
 * swaps the background and onResume reloads the freshly erased bitmap and reapplies the last
 * filter. Filters are rendered offscreen with GPUImage from an unfiltered copy kept on each image,
 * so repeated filtering does not stack.
 */
package com.ZallaVo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.components.WorkAreaView;
import com.ZallaVo.gpuImage.GPUImage;
import com.ZallaVo.gpuImage.GPUImageFilter;
import com.ZallaVo.helpers.erase.EraserArea;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.GPUImageGLSurfaceView;
import com.ZallaVo.models.Constants;

public class EraseEditActivity extends EditorActivity {
    /**
     * Holds the layered images; firstInitWindow adds the background picture first and the erased
     * image after it, so the erased image is the last entry that getLastImage and selectLastImage
     * act on.
     */
    public EraserArea eraserArea;
    /**
     * Static so it outlives this activity instance; onResume reapplies it after the erased bitmap
     * has been replaced, so a filter chosen earlier is not lost.
     */
    static GPUImageFilter lastFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass call so the layout choice is in place when the base
        // activity sets up its content.
        displayLayout = R.layout.activity_edit_erase;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        super.initView();
        eraserArea = (EraserArea) findViewById(R.id.eraserArea);
        // Gives the view a back reference to this activity.
        eraserArea.setEditorActivity(this);

    }

    @Override
    public void firstInitWindow() {

        super.firstInitWindow();

        // Read after super.firstInitWindow so any container sizes set there are what the eraser
        // area receives; these are layout params, not measured sizes.
        eraserArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
        eraserArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);

        // All three checks test the same value, so at most one of the backdrop assignments runs;
        // NO_BGD and IMAGE both end with the empty backdrop.
        if (EraserController.CURRENT_BGD_SELECTED == EraserController.NO_BGD)
            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));


        if (EraserController.CURRENT_BGD_SELECTED == EraserController.BGD_COLOR) {
            centerContainer.setBackgroundColor(EraserController.CURRENT_BACKGROUND);
            // Copies the color into BigCamera as well, so code that reads BigCamera sees the same
            // backdrop.
            BigCamera.CURRENT_BACKGROUND = EraserController.CURRENT_BACKGROUND;

        } else if (EraserController.CURRENT_BGD_SELECTED == EraserController.BGD_PATTERN) {

            centerContainer.setBackgroundResource(EraserController.CURRENT_ERASER_TEXTURE);

        }
        // The background picture, when a path exists, goes in first and the erased image second.
        // That order is what makes index 0 the background and the last entry the erased image
        // elsewhere in this class.
        if (EraserController.CURRENT_BGD_SELECTED == EraserController.IMAGE) {
            EraserArea.firstInit = true;
            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
            // Cleared before adding images, as is done before every addImage call in this class.
            EraserArea.lookAtLastValues = false;
            if (BigCamera.allPaths[0] != null && !BigCamera.allPaths[0].equals(""))
                eraserArea.addImage(BigCamera.allPaths[0], 1, null);
            eraserArea.addImage(EraserController.getMyInstance().erasedImage, 1, null);

            // If nothing was added, get(0) throws; the empty catch then leaves the selection and
            // the stored last position, scale and angle unchanged.
            try {
                eraserArea.currentImageId = eraserArea.images.get(0).id;

                if (eraserArea.images.get(0).path != null)
                    BigCamera.selectedPath = eraserArea.images.get(0).path;
                // Seeds EraserArea's remembered center, scale and angle from the first image and
                // marks it selected, so later code starts from the background picture's current
                // placement.
                EraserArea.lastX = eraserArea.images.get(0).getCenterX();
                EraserArea.lastY = eraserArea.images.get(0).getCenterY();
                EraserArea.lastScaleX = eraserArea.images.get(0).getScaleX();
                EraserArea.lastScaleY = eraserArea.images.get(0).getScaleY();
                EraserArea.lastAngle = eraserArea.images.get(0).getAngle();
                EraserArea.isImageSelected = true;

            } catch (Exception e) {
            }

        } else if (EraserController.getMyInstance().erasedImage != null) {
            EraserArea.lookAtLastValues = false;
            eraserArea.addImage(EraserController.getMyInstance().erasedImage, 1, null);
        }

        progressBar.setVisibility(View.GONE);

        progressBar.clearAnimation();

        // Opens the photo tool row as the initial state of the screen.
        populatePhotoFooter();
    }

    @Override
    public void initFooters() {
        // footerCount counts the main buttons made visible and becomes the row's weight sum;
        // current is the next free slot index.
        int footerCount;
        int current;

        // Slot 0 is used only for the background eraser button, and never in scratch-editor mode.
        // When it is used, later buttons start at slot 1.
        if (Constants.getInstance(getApplicationContext()).isBackgroundEraser() &&
                !BigCamera.scratchEditor) {
            getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("icon_background_eraser", "drawable",
                    getPackageName()));
            getImageViewByNumber(0, true).setTag(BigCamera.PHOTO);
            getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            footerCount = 1;
            current = 1;
        } else {
            footerCount = 0;
            current = 0;
        }

        // With stickers, text and draw all enabled, format options are folded into one FORMAT
        // button when at least two of background, frame and aspects apply. For example, background
        // plus frame gives footerVal 2 and a single button; only one of them gives footerVal 1,
        // and each format entry then gets its own slot.
        if (Constants.getInstance(getApplicationContext()).isStickers() &&
                Constants.getInstance(getApplicationContext()).isText() &&
                Constants.getInstance(getApplicationContext()).isDraw()) {
            int footerVal = 0;
            if (Constants.getInstance(getApplicationContext()).isBackground()) {
                footerVal++;
            }
            if (Constants.getInstance(getApplicationContext()).isFrame()) {
                footerVal++;
            }
            if (Constants.getInstance(getApplicationContext()).getAspects() != null &&
                    Constants.getInstance(getApplicationContext()).getAspects().size() > 0) {
                footerVal++;
            }
            if (footerVal >= 2) {
                footerCount++;
                getImageViewByNumber(current, true).setImageResource(getResources().getIdentifier("icon_format", "drawable",
                        getPackageName()));
                getImageViewByNumber(current, true).setTag(BigCamera.FORMAT);
                getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                current++;
            } else {
                // Slot n shows formatResIDs entry n-1 and starts at no less than 1, so slot 0 is
                // never filled here. With formatCount 2 and current 0 or 1, slots 1 and 2 are
                // filled and current ends at 3; with formatCount 0 nothing is added.
                for (current = Math.max(current, 1); current <= Constants.getInstance(getApplicationContext()).formatCount; current++) {
                    footerCount++;
                    if (Constants.formatResIDs.get(current - 1).second == BigCamera.ASPECT) {

                        // CURRENT_ASPECT must contain a colon, or arr[1] throws. For "16:9" the
                        // name becomes "16_9", and the small icon "icon_aspect_16_9_small" is
                        // tried before "icon_aspect_16_9".
                        String[] arr = BigCamera.CURRENT_ASPECT.split(":");

                        String imageName = arr[0] + "_" + arr[1];

                        int identifier = getResources().getIdentifier("icon_aspect_" + imageName + "_small", "drawable",
                                getPackageName());
                        // getIdentifier returns 0 when no such drawable exists, which triggers the
                        // fallback to the full-size icon name.
                        if (identifier == 0)
                            identifier = getResources().getIdentifier("icon_aspect_" + imageName, "drawable",
                                    getPackageName());

                        getImageViewByNumber(current, true)
                                .setImageResource(identifier);
                    } else
                        getImageViewByNumber(current, true)
                                .setImageResource(Constants.formatResIDs.get(current - 1).first);
                    getImageViewByNumber(current, true).setTag(Constants.formatResIDs.get(current - 1).second);
                    getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                    getImageViewByNumber(current, true).setAlpha(1f);
                }
            }
        } else {
            // Same per-entry format loop as above, used when stickers, text and draw are not all
            // enabled, so formats are never folded into one button in this branch.
            for (current = Math.max(current, 1); current <= Constants.getInstance(getApplicationContext()).formatCount; current++) {
                footerCount++;
                if (Constants.formatResIDs.get(current - 1).second == BigCamera.ASPECT) {

                    String[] arr = BigCamera.CURRENT_ASPECT.split(":");

                    String imageName = arr[0] + "_" + arr[1];

                    int identifier = getResources().getIdentifier("icon_aspect_" + imageName + "_small", "drawable",
                            getPackageName());
                    if (identifier == 0)
                        identifier = getResources().getIdentifier("icon_aspect_" + imageName, "drawable",
                                getPackageName());

                    getImageViewByNumber(current, true)
                            .setImageResource(identifier);
                } else
                    getImageViewByNumber(current, true)
                            .setImageResource(Constants.formatResIDs.get(current - 1).first);
                getImageViewByNumber(current, true).setTag(Constants.formatResIDs.get(current - 1).second);
                getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                getImageViewByNumber(current, true).setAlpha(1f);
            }
        }
        // Sticker, text and draw buttons follow the formats in that order, each taking the next
        // slot; draw does not advance current because nothing is placed after it.
        if (Constants.getInstance(getApplicationContext()).isStickers()) {
            footerCount++;
            getImageViewByNumber(current, true)
                    .setImageResource(getResources().getIdentifier("icon_sticker", "drawable",
                            getPackageName()));
            getImageViewByNumber(current, true).setTag(BigCamera.STICKERS);
            getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
            current++;
        }
        if (Constants.getInstance(getApplicationContext()).isText()) {
            footerCount++;
            getImageViewByNumber(current, true)
                    .setImageResource(getResources().getIdentifier("icon_text", "drawable",
                            getPackageName()));
            getImageViewByNumber(current, true).setTag(BigCamera.TEXT);
            getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
            current++;
        }
        if (Constants.getInstance(getApplicationContext()).isDraw()) {
            footerCount++;
            getImageViewByNumber(current, true)
                    .setImageResource(getResources().getIdentifier("icon_draw", "drawable",
                            getPackageName()));
            getImageViewByNumber(current, true).setTag(BigCamera.DRAW);
            getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
        }
        // Each visible main button adds one to the weight sum, so with equal weights they share
        // the row evenly.
        mainMenuLayout.setWeightSum(footerCount);
    }

    @Override
    public boolean populatePhotoFooter() {
        // Remembers the previous main type before switching to the photo tools.
        previousMainType = currentMainType;
        closeEditText();
        toolMenuLayout.setVisibility(View.VISIBLE);

        // Slots 1 to 6 are hidden first and only slots 1 to 4 are shown again, so 5 and 6 stay
        // hidden; the weight sum stays at 6 even though four buttons are shown.
        if (selectMainOptionByType(BigCamera.PHOTO)) {
            for (int i = 1; i <= 6; i++) {
                getImageViewByNumber(i, false).setVisibility(View.GONE);
            }
            currentMainType = BigCamera.PHOTO;
            changeMainType(currentMainType);

            toolMenuLayout.setWeightSum(6f);

            // The "_sel" icon variant marks whichever layer, back or front, is currently chosen.
            if (EraserController.CURRENT_SELECTED == EraserController.FIRST) {
                getImageViewByNumber(1, false)
                        .setImageResource(getResources().getIdentifier("icon_eraser_back_sel", "drawable",
                                getPackageName()));


            } else
                getImageViewByNumber(1, false)
                        .setImageResource(getResources().getIdentifier("icon_eraser_back", "drawable",
                                getPackageName()));


            getImageViewByNumber(1, false).setTag(BigCamera.ERASER_FIRST);
            getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
            getImageViewByNumber(1, false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstSelection();
                }
            });

            if (EraserController.CURRENT_SELECTED == EraserController.SECOND) {
                getImageViewByNumber(2, false)
                        .setImageResource(getResources().getIdentifier("icon_eraser_front_sel", "drawable",
                                getPackageName()));


            } else
                getImageViewByNumber(2, false)
                        .setImageResource(getResources().getIdentifier("icon_eraser_front", "drawable",
                                getPackageName()));

            getImageViewByNumber(2, false).setTag(BigCamera.ERASER_SECOND);
            getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
            getImageViewByNumber(2, false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondSelection();
                }
            });

            getImageViewByNumber(3, false)
                    .setImageResource(getResources().getIdentifier("icon_filter", "drawable",
                            getPackageName()));
            getImageViewByNumber(3, false).setTag(BigCamera.FILTER);
            getImageViewByNumber(3, false).setVisibility(View.VISIBLE);

            // Clicks on the filter button are ignored while its alpha is 0.5 or lower, so the
            // alpha set just below doubles as its enabled state.
            getImageViewByNumber(3, false).setOnClickListener(onFilterClickListener);

            // Filters are disabled only when the back layer is chosen and the background is not a
            // picture; a color or pattern backdrop has no image to filter.
            if (EraserController.CURRENT_SELECTED == EraserController.FIRST) {
                if (EraserController.CURRENT_BGD_SELECTED == EraserController.IMAGE) {
                    getImageViewByNumber(3, false).setAlpha(1f);
                } else
                    getImageViewByNumber(3, false).setAlpha(0.5f);
            } else {
                getImageViewByNumber(3, false).setAlpha(1f);
            }

            getImageViewByNumber(4, false)
                    .setImageResource(getResources().getIdentifier("icon_edit", "drawable",
                            getPackageName()));
            getImageViewByNumber(4, false).setTag(BigCamera.EDIT);
            getImageViewByNumber(4, false).setVisibility(View.VISIBLE);
            getImageViewByNumber(4, false).setOnClickListener(onEditClickListener);

            return true;
        }else{
            // On failure all six tool slots are hidden and the row becomes INVISIBLE, which keeps
            // its space in the layout, before returning false.
            for (int i = 1; i <= 6; i++) {
                getImageViewByNumber(i, false).setVisibility(View.GONE);
            }
            toolMenuLayout.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    /**
     * Sets CLICKED_ON_EDIT, which onActivityResult clears. For the back layer it opens the gallery
     * with request code ERASER_FIRST; for the front layer it opens BackgroundEraseActivity with
     * ERASER_SECOND, and the reorder flag brings an existing instance forward.
     */
    View.OnClickListener onEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EraserController.CLICKED_ON_EDIT = true;

            if (EraserController.CURRENT_SELECTED == EraserController.FIRST) {
                Intent intent = new Intent(EraseEditActivity.this, GalleryActivity.class);
                startActivityForResult(intent, BigCamera.ERASER_FIRST);
            } else {
                Intent intent = new Intent(
                        EraseEditActivity.this,
                        BackgroundEraseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivityForResult(intent, BigCamera.ERASER_SECOND);

            }
        }
    };

    View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getAlpha() <= .5f) {
                return;
            }

            // The filter dialog opens only when the area reports a selected image; otherwise the
            // click does nothing.
            if (eraserArea.isImageSelected())
                openDialog(BigCamera.FILTER, false);


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful ERASER_FIRST result means the backdrop was chosen again. With two images
        // the first one, the old background picture, is dropped, leaving only the erased image.
        if (requestCode == BigCamera.ERASER_FIRST) {
            if (resultCode == RESULT_OK) {

                if (eraserArea.images.size() == 2) {
                    eraserArea.removeImage(eraserArea.images.get(0));
                }

                switch (EraserController.CURRENT_BGD_SELECTED) {
                    // The color case leaves isBackgroundChanged untouched, unlike the other cases.
                    // onResume resets the backdrop to empty only for NO_BGD and IMAGE, and only
                    // while that flag is false.
                    case EraserController.BGD_COLOR:

                        centerContainer.setBackgroundColor(EraserController.CURRENT_BACKGROUND);

                        break;
                    case EraserController.BGD_PATTERN:
                        isBackgroundChanged = false;
                        centerContainer.setBackgroundResource(EraserController.CURRENT_ERASER_TEXTURE);


                        break;
                    case EraserController.NO_BGD:
                        isBackgroundChanged = false;
                        centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));

                        break;
                    case EraserController.IMAGE:
                        isBackgroundChanged = false;
                        // The chosen picture's path comes from the "all_path" extra. With no paths
                        // nothing replaces the background picture removed above.
                        String[] selectedPaths = data.getStringArrayExtra("all_path");

                        if (selectedPaths != null && selectedPaths.length > 0) {
                            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
                            EraserArea.lookAtLastValues = false;
                            eraserArea.addImage(selectedPaths[0], 1, null);
                            // move the newly added background image to the end of the list
                            EraserArea.Img img = eraserArea.images.get(0);
                            eraserArea.images.remove(0);
                            eraserArea.images.add(img);
                        }

                        break;
                }

            }
        } else if (requestCode == BigCamera.ERASER_SECOND) {
        }

        // Cleared on every result, whatever the request or outcome, so it is true only while the
        // edit screen is open.
        EraserController.CLICKED_ON_EDIT = false;

    }

    /**
     * Shows the back layer as selected and applies the same filter-alpha rule as
     * populatePhotoFooter, so filtering stays disabled unless the background is a picture.
     */
    public void firstSelection() {
        getImageViewByNumber(1, false)
                .setImageResource(getResources().getIdentifier("icon_eraser_back_sel", "drawable",
                        getPackageName()));


        getImageViewByNumber(2, false)
                .setImageResource(getResources().getIdentifier("icon_eraser_front", "drawable",
                        getPackageName()));

        EraserController.CURRENT_SELECTED = EraserController.FIRST;

        if (EraserController.CURRENT_BGD_SELECTED == EraserController.IMAGE) {
            getImageViewByNumber(3, false).setAlpha(1f);
        } else
            getImageViewByNumber(3, false).setAlpha(0.5f);
    }

    public void secondSelection() {
        getImageViewByNumber(2, false)
                .setImageResource(getResources().getIdentifier("icon_eraser_front_sel", "drawable",
                        getPackageName()));

        getImageViewByNumber(1, false)
                .setImageResource(getResources().getIdentifier("icon_eraser_back", "drawable",
                        getPackageName()));

        // Choosing the front layer always enables filtering and selects the last image, the erased
        // one, so filters act on it.
        EraserController.CURRENT_SELECTED = EraserController.SECOND;

        getImageViewByNumber(3, false).setAlpha(1f);

        eraserArea.selectLastImage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open dialog before the activity is paused.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void setDialogClickListener() {
        // Only the positive button acts, and yesNoChooseMeaning picks the action: 0 resets
        // everything and returns to StartActivity, 1 wipes the drawing layer. The negative button
        // does nothing.
        dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        switch (yesNoChooseMeaning) {
                            case 0:
                                // State is reset and images removed before this activity finishes.
                                // CLEAR_TOP then returns to an existing StartActivity rather than
                                // stacking a new one.
                                BigCamera.isStartedFromEditor = false;
                                BigCamera.resetToDefaults();

                                workArea.removeAllImages();

                                onActivityFinish();

                                if (dialog != null)
                                    dialog.dismiss();

                                Intent intent = new Intent(EraseEditActivity.this,
                                        StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                finish();
                                startActivity(intent);
                                break;
                            case 1:
                                // CLEAR mode wipes the canvas to fully transparent. Emptying the
                                // path and paint lists together with their undo copies is why the
                                // undo and redo buttons are then shown disabled.
                                workArea.mCanvas.drawColor(Color.TRANSPARENT,
                                        PorterDuff.Mode.CLEAR);
                                workArea.paths.clear();
                                workArea.paints.clear();
                                workArea.undonePaints.clear();
                                workArea.undonePaths.clear();

                                toolOption4.setImageResource(getResources()
                                        .getIdentifier("icon_undo_button_disabled", "drawable",
                                                getPackageName()));
                                toolOption5.setImageResource(getResources()
                                        .getIdentifier("icon_redo_button_disabled", "drawable",
                                                getPackageName()));


                                workArea.setDraw();

                                workArea.invalidate();

                                if (workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
                                    // The trash button sits at the slot numbered by the size of
                                    // drawResIDs and is shown disabled once both path lists are
                                    // empty.
                                    getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable",
                                            getPackageName()));
                                }

                                workArea.setDraw();

                                // Highlights slot 1 when the eraser is off and slot 3 when it is
                                // on, clearing the other slot's background.
                                if (!workArea.eraser) {
                                    getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                    getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable",
                                            getPackageName()));
                                } else {
                                    getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                    getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable",
                                            getPackageName()));
                                }
                                break;

                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
    }

    @Override
    public Bitmap makeBitmapFromTexture(Bitmap smallSource, float xFull, float yFull) {

        // Tile counts are floor(size / tile size) + 1, and each tile is then shrunk so that whole
        // tiles fit. For example, with a 1080x1920 target and a 200x300 source, the counts are 6
        // and 7 and tiles become 180x274. Seven rows cover 1918 pixels, leaving a 2-pixel strip
        // with nothing drawn.
        int widthNumbers = (int) xFull / smallSource.getWidth() + 1;
        int heightNumbers = (int) yFull / smallSource.getHeight() + 1;

        // A zero-sized source would make the division above throw, and targets under one pixel
        // fail when the bitmaps are created. The false flag scales without filtering.
        Bitmap smallScaled = Bitmap.createScaledBitmap(smallSource, (int) xFull / widthNumbers, (int) yFull / heightNumbers, false);


        Bitmap bigBitmap = Bitmap.createBitmap((int) xFull, (int) yFull, Bitmap.Config.ARGB_8888);

        // now loop through it.
        Canvas canvas = new Canvas(bigBitmap);
        // Draws every tile at its column and row offset, starting at the top-left corner.
        for (int width = 0; width < widthNumbers; width++) {
            for (int height = 0; height < heightNumbers; height++) {
                canvas.drawBitmap(smallScaled, width * smallScaled.getWidth(), height * smallScaled.getHeight(), null);
            }
        }
        return bigBitmap;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unless a background change is pending, NO_BGD and IMAGE screens get the empty backdrop
        // back when the activity resumes.
        if (!isBackgroundChanged) {
            if (EraserController.CURRENT_BGD_SELECTED == EraserController.NO_BGD || EraserController.CURRENT_BGD_SELECTED == EraserController.IMAGE)
                centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
        }

        // After returning from the eraser (outside scratch mode), the last image takes the new
        // erased bitmap. nativeBitmap is refreshed with a copy so later filtering starts from the
        // unfiltered result.
        if (EraserController.BACK_FROM_EDIT && !BigCamera.scratchEditor) {
            EraserArea.Img lastImage = eraserArea.getLastImage();

            lastImage.b = EraserController.getMyInstance().erasedImage;
            lastImage.nativeBitmap = lastImage.b.copy(lastImage.b.getConfig(), true);
            lastImage.drawable = new BitmapDrawable(getResources(), lastImage.b);

            EraserController.BACK_FROM_EDIT = false;

            // if image already filtered set last filter to image
            if (lastFilter != null) {
                // Selects the last image first because setImageWithFilter works only on the
                // selected image. The stored filter and position are then reapplied to the new
                // bitmap.
                eraserArea.selectLastImage();
                setImageWithFilter(getApplicationContext(), lastFilter, lastPosition);
            }

            // Puts the window back in fullscreen mode after returning from another screen.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getCurrentFocus();
            // Without a focused view there is no window token to hide the keyboard from, so
            // nothing is done.
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Only when a handler exists is the timer callback removed and the work area's last
            // image of type 4 dropped.
            if (customHandler != null) {
                customHandler.removeCallbacks(updateTimerThread);
                workArea.removeLastImageByType(4);
            }
        }


    }

    @Override
    public void setImageWithFilter(Context context, GPUImageFilter gpuImageFilter, final int position) {
        // Works only on a selected image with resourceType 1; any other selection leaves the
        // bitmaps unchanged.
        if (eraserArea.isImageSelected() &&
                eraserArea.getSelectedImage() != null &&
                eraserArea.getSelectedImage().resourceType == 1) {
            EraserArea.Img temp = eraserArea.getSelectedImage();

            Bitmap finalBitmap = null;

            // nativeBitmap keeps the unfiltered pixels; the first filter creates it from b.
            // Filtering always starts from a fresh copy of it, so a new filter replaces the old
            // one instead of stacking on it.
            if (temp.nativeBitmap == null) {
                finalBitmap = temp.b.copy(temp.b.getConfig(), true);
                temp.nativeBitmap = temp.b.copy(temp.b.getConfig(), true);
            } else {
                finalBitmap = temp.nativeBitmap.copy(temp.nativeBitmap.getConfig(), true);
            }

            Matrix matrix = new Matrix();

            // Flips are applied to the working copy, not to nativeBitmap, so they are redone on
            // every filter call.
            if (temp.isFlipX()) {
                matrix.preScale(-1, 1);
                finalBitmap = Bitmap.createBitmap(finalBitmap, 0, 0,
                        finalBitmap.getWidth(), finalBitmap.getHeight(),
                        matrix, true);
            }

            if (temp.isFlipY()) {
                // A new Matrix is used so the vertical flip does not repeat the horizontal one
                // already applied.
                matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);
                finalBitmap = Bitmap.createBitmap(finalBitmap, 0, 0,
                        finalBitmap.getWidth(), finalBitmap.getHeight(),
                        matrix, true);
            }

            WorkAreaView.lookAtLastValues = true;


            // Each call builds its own GPUImage with a new surface view to render the filtered
            // bitmap.
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));

            gpuImage.setImage(finalBitmap);
            gpuImage.setFilter(gpuImageFilter);
            // The filtered bitmap replaces b and the drawable, while nativeBitmap stays
            // unfiltered.
            temp.b = gpuImage.getBitmapWithFilterApplied();
            temp.filterPosition = position;
            temp.drawable = new BitmapDrawable(getResources(), temp.b);
            // Only filters on the last image are remembered, because onResume reapplies lastFilter
            // to that image alone.
            if (temp == eraserArea.getLastImage()) {
                lastFilter = gpuImageFilter;
                lastPosition = position;
            }
            eraserArea.invalidate();
            // The working copy is recycled once the filtered result has been stored on the image.
            finalBitmap.recycle();
            finalBitmap = null;
        }
    }

    /**
     * The filter position paired with lastFilter; onResume passes it back to setImageWithFilter.
     */
    int lastPosition;

    @Override
    protected void stopSelf() {

        // memoryClean ensures the images are removed only once, however many times this runs.
        if (!memoryClean) {
            if (eraserArea != null) {
                eraserArea.removeAllImages();
            }
            memoryClean = true;
        }


    }

}
