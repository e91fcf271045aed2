/*
 * Runs the photo editor screen: it fills a main menu row and a tool row of image buttons from
 * Constants and BigCamera according to the editing mode, and turns each tap into work on the
 * shared WorkAreaView canvas, such as adding, duplicating, flipping, filtering or deleting photos,
 * stickers and text, drawing, or changing aspect and frame. Most editor state sits in static
 * fields here and in BigCamera, so initStaticValues resets it on every onCreate before the layout
 * is built, and onDestroy resets BigCamera again. Text is typed into a hidden EditText whose
 * TextWatcher re-renders the last text image. Meanwhile a self-reposting Runnable blinks a cursor
 * image, and a global layout listener infers the keyboard height from the root view size. The
 * first window focus sizes the center container to the chosen aspect and loads the photos; Finish
 * captures that container into BigCamera.finishBitmap and opens FinishActivity, while the ad
 * manager and a tap counter drive ads and a rate prompt.
 */
package com.ZallaVo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZallaVo.Manager.WebelinxAdManager;
import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.aGalleries.MainActivity;
import com.ZallaVo.adapters.FontAdapter;
import com.ZallaVo.adapters.TextColorAdapter;
import com.ZallaVo.components.CustomDialog;
import com.ZallaVo.components.WorkAreaView;
import com.ZallaVo.gpuImage.GPUImage;
import com.ZallaVo.gpuImage.GPUImageFilter;
import com.ZallaVo.gpuImage.GPUImageView;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.ExifUtil;
import com.ZallaVo.helpers.rest.FontItem;
import com.ZallaVo.helpers.rest.Frame;
import com.ZallaVo.helpers.rest.GPUImageGLSurfaceView;
import com.ZallaVo.helpers.rest.PreferencesManager;
import com.ZallaVo.helpers.text.TextOptions;
import com.ZallaVo.models.Constants;
import com.ZallaVo.models.Font;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the WorkAreaView selection callback, the GPUImageView picture-saved callback and the
 * ad manager listener; the selection and picture callbacks have empty bodies in this class. Many
 * members are public static, so their values outlive any one activity instance and are shared with
 * every class that reads them, which is why initStaticValues and onDestroy reset them.
 */
public class EditorActivity extends Activity implements WorkAreaView.OnSelectInterface, GPUImageView.OnPictureSavedListener, WebelinxAdManager.AdManagerListener {
    /**
     * Alpha for text outlines in the 0–255 range that matches the opacity slider's maximum; the
     * opacity slider writes here only while outlineSettings is true, and onNewText and
     * initStaticValues put it back to 255.
     */
    public static int CURRENT_OUTLINE_OPACITY = 255;
    /**
     * The single canvas view looked up in onCreate. Being static, it is reachable from
     * changeLastSticker and from every anonymous listener without an instance, and it keeps
     * pointing at the last activity's view until the next onCreate assigns it again.
     */
    public static WorkAreaView workArea;
    /**
     * Tag value of the main-menu category now open, or -1 right after onCreate.
     * mainButtonClickListener copies it into previousMainType before changing it, and equality of
     * the two means the user tapped the same category twice, which opens the gallery, the sticker
     * dialog or the keyboard.
     */
    public static int currentMainType;
    /**
     * When true, the cursor runnable places the blinking cursor over the last text image at double
     * its scale instead of at the container center.
     */
    public static boolean cursorLookAtLastPlace;
    /**
     * Set when the keyboard is opened or detected, cleared by closeKeyboard and closeEditText;
     * textOption1 only rebuilds the editing layout when it is false, and closeKeyboard does
     * nothing unless it is true.
     */
    public static boolean isKeyboardVisible;
    public static boolean isSticker;
    /**
     * Gate for the cursor blink runnable: the runnable returns without reposting once this is
     * false, so stopping the blink takes both clearing the flag and removing the callbacks.
     * onPause only removes callbacks and keeps the flag, which lets onResume repost the runnable
     * after 500 ms.
     */
    public static boolean isupdateTimerThreadRun;
    /**
     * Becomes true when the layout listener sees the keyboard height grow, and closeEditText
     * clears it; closeEditText and onTextSelected act only while it is true, and onBackPressed
     * uses it to leave text editing before anything else.
     */
    public static boolean isTextOptionsUp;
    LinearLayout toolMenuLayout;
    RelativeLayout textManipulateLayout;
    ImageView mainOption0, mainOption1, mainOption2, mainOption3, mainOption4, mainOption5, mainOption6;
    public ImageView toolOption1, toolOption2, toolOption3, toolOption4, toolOption5, toolOption6;
    ImageView textOption1, textOption2, textOption3, textOption4, textOption5;
    /**
     * Passed as the last argument of every makeBitmapByText call from the TextWatcher; it is false
     * for the first render of a new text and becomes true once a non-empty text has been rendered
     * or the last text was restyled.
     */
    public static boolean lastValueValid;
    public static int CURRENT_OPACITY = 255;
    /**
     * Selects the TextWatcher branch that restyles the existing last text image with its own
     * stored TextOptions, rather than with the current BigCamera defaults;
     * openKeyboardAndAllTextOptions clears it for a fresh text, and the text option taps and the
     * edit action set it.
     */
    public static boolean startFromEditText;
    /**
     * True while the outline panel is open (textOption4) and false for the color panel
     * (textOption3); the color grid callback and the opacity slider read it to decide whether they
     * change the outline or the text itself.
     */
    public static boolean outlineSettings;
    /**
     * The layout listener closes text editing when the keyboard shrinks only if this is true.
     * Font, color and outline taps clear it before hiding the keyboard, so the option panel stays
     * up; it becomes true again when the keyboard grows or the measured height returns to the
     * navigation-bar baseline.
     */
    public static boolean permissionToCloseTextOptions;
    public static int WHAT_IS_SELECTED = BigCamera.BLENDER_SELECT_BLENDER;
    public Bitmap image;
    /**
     * Set to the running activity in onCreate and returned by getInstance.
     */
    private static EditorActivity ourInstance;
    /**
     * Main-thread handler that runs updateTimerThread for the cursor blink.
     */
    public Handler customHandler;
    public Runnable updateTimerThread;
    /**
     * Invisible input field that receives keystrokes; its TextWatcher turns every change into a
     * re-render of the last text image.
     */
    public EditText hidenEdit;
    EditorChanges editorChanges;
    public ImageView progressBar;
    /**
     * Read by the Finish button: when false in background-eraser mode with no background or an
     * image background selected, the container background is removed before capture.
     */
    public boolean isBackgroundChanged;
    /**
     * Aspect string kept for color splash mode: the single configured aspect, "1:1" when none is
     * configured, or the best-matching configured aspect when several exist.
     */
    public static String realAspectForColorSplash;
    /**
     * Paths passed in the "all_path" intent extra, read on first focus; null means no photos,
     * which orderImages turns into a 0×0 grid.
     */
    public String[] allPath;
    /**
     * Raised by initStaticValues and cleared after the one-time setup in onWindowFocusChanged, so
     * that setup runs only on the first focus after onCreate; setAspectRation also skips its final
     * requestLayout while it is still true.
     */
    static boolean firstIn;
    /**
     * The tool button last tapped in the tool-option branch; the trash handler changes its icon
     * and the dialog dismiss callback reads its tag.
     */
    public static ImageView currentImage;
    /**
     * Guards stopSelf so the work area and bitmaps are released at most once.
     */
    protected boolean memoryClean;
    /**
     * True from onNewText until the first character is typed, or until onTextSelected loads an
     * existing text; the color, font, opacity and outline handlers skip re-rendering while it is
     * true, so they never restyle an older text image while a new one is being started.
     */
    boolean textNotAddedYet;
    /**
     * Display density, raised by setScale on large diagonals; the duplicate action offsets copies
     * by 20 × scale pixels.
     */
    public float scale;
    /**
     * Lets the "delete last photo" warning show once; a successful photo removal turns it back on.
     */
    boolean toastPhoto;
    CustomDialog dialog;
    Bitmap bitmapForSize;
    /**
     * Key under which the "Start" preferences record that the user accepted the rate prompt.
     */
    private String ratedSP;
    String currentText;
    /**
     * Layout passed to setContentView in onCreate; as an instance field set in the constructor, a
     * subclass can replace it before onCreate runs.
     */
    public int displayLayout;
    int numOfChanges;
    private boolean isInterstitialShow;
    private boolean backClicked;

    /**
     * Only assigns defaults; all views and static state are prepared later in onCreate, because
     * views cannot be looked up before setContentView.
     */
    public EditorActivity() {
        this.scale = 0.0F;
        this.currentText = "";
        this.toastPhoto = true;
        this.displayLayout = R.layout.activity_editor;
        this.numOfChanges = 0;
        this.memoryClean = false;
        this.ratedSP = "RATED_SP";
        this.backClicked = false;
        // DST_IN keeps the destination only where the source is opaque; both makeFrame variants
        // use it for their last draw.
        this.mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * predhodnaVisinaTastature keeps the height difference from the previous layout pass and
     * trenutnaVisinaTastature the current one; the layout listener compares the two to tell
     * keyboard opening from closing.
     */
    static int predhodnaVisinaTastature;
    static int trenutnaVisinaTastature;
    /**
     * Height of the tool menu, recorded in openKeyboardAndAllTextOptions while the menu is still
     * visible and subtracted from the container height to compute BigCamera.CURRENT_KEYBOARD_TOP.
     */
    static int toolMenuHeight;

    /**
     * Baseline height difference taken from getNavBarHeight in onCreate; when the measured
     * difference returns to it, the layout listener grants permission to close text options.
     */
    public static int pomerajTastature;
    private PorterDuffXfermode mPorterDuffXferMode;
    /**
     * Static so both listeners and static helpers reach them; centerContainer is the aspect-sized
     * area that gets captured on Finish, container is its parent whose size bounds it.
     */
    public static RelativeLayout container, centerContainer;
    /**
     * Recomputed by setScale as one tenth of the screen width minus 10, e.g. 1080 px gives 98.
     */
    public static int MARGIN = 100;

    SharedPreferences sp_start;
    SharedPreferences.Editor editor;
    LinearLayout mainMenuLayout;
    ListView fontListView;
    int previousTimeInSeconds;
    boolean blink;
    Bitmap cursor;
    RelativeLayout textLayout;
    /**
     * Tells dialogClickListener what a positive answer means: 0 leaves the editor, 1 erases the
     * drawing.
     */
    int yesNoChooseMeaning;
    FontAdapter fontAdapter;
    /**
     * Background for the selected font row, parsed from Constants in initStaticValues.
     */
    int fontListColor;
    DialogInterface.OnClickListener dialogClickListener;
    TextColorAdapter gridAdapter;
    RecyclerView gridTextColor;
    RelativeLayout gridContainer;
    SeekBar opacitySeekBar;
    SeekBar outlineSeekBar;
    ImageButton buttonBack;
    ImageButton buttonFinish;
    LinearLayout opacitySlider;
    LinearLayout outlineSlider;
    RelativeLayout rootLayout;
    Bitmap frame;
    Bitmap frameImage;
    /**
     * Container center computed on each cursor runnable pass; a new text cursor is placed here.
     */
    float cursorX;
    float cursorY;
    private RelativeLayout BannerHolder;
    public ArrayList<NativeAd> nativeAd;
    /**
     * Category open before the latest tap, compared with currentMainType to detect a repeated tap.
     */
    int previousMainType;
    private boolean isBannerClicked;

    /**
     * Color grid callback: applies the tapped color to the last text image unless no text exists
     * or a new text has no characters yet. It returns false only when an exception is thrown, so
     * it also returns true when nothing changed.
     */
    TextColorAdapter.CustomDialogInterface gridInterface = new TextColorAdapter.CustomDialogInterface() {
        public boolean onClick(int color) {
            try {
                WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                if (lastText != null && !EditorActivity.this.textNotAddedYet) {
                    TextOptions options = (TextOptions) lastText.characteristic;
                    String text = options.text;
                    WorkAreaView.isFirstText = false;
                    // In outline mode only the outline color changes; the text color, font, width
                    // and the current opacities are carried over from the stored options.
                    if (EditorActivity.outlineSettings) {
                        EditorActivity.workArea.makeBitmapByText(text, EditorActivity.CURRENT_OPACITY, options.textColor, options.font, EditorActivity.CURRENT_OUTLINE_OPACITY, color, options.outlineWidth, true);
                        BigCamera.CURRENT_OUTLINE_COLOR = color;
                        return true;
                    }
                    // Text color path: re-renders with the new fill color, stores it as the
                    // default for later texts and tints the cursor so the cursor matches.
                    EditorActivity.workArea.makeBitmapByText(text, EditorActivity.CURRENT_OPACITY, color, options.font, EditorActivity.CURRENT_OUTLINE_OPACITY, options.outlineColor, options.outlineWidth, true);
                    BigCamera.CURRENT_TEXT_COLOR = color;
                    EditorActivity.this.changeCursorColor(color);
                    return true;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    /**
     * Called on every main and text option tap. BigCamera.counter rises by one per tap until it
     * reaches BigCamera.countTop; that tap shows the rate dialog, which resets the counter to 0,
     * so with a countTop of 10 the prompt appears on every eleventh tap until the user accepts.
     * Once the rated flag is stored the counter just keeps counting.
     */
    public void checkCount() {
        if (BigCamera.counter >= BigCamera.countTop && !this.sp_start.getBoolean(this.ratedSP, false)) {
            this.showRateDialog();
        } else {
            BigCamera.counter++;
        }
    }

    /**
     * The counter resets as the dialog opens, so dismissing with the No button restarts the count.
     */
    private void showRateDialog() {
        BigCamera.counter = 0;
        final Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dilaog_layout);
        ((TextView) rateDialog.findViewById(R.id.dialog_text)).setText(this.getString(R.string.rate_dialog_text));
        Button yesButton = (Button) rateDialog.findViewById(R.id.dialog_button_yes);
        yesButton.setBackgroundResource(R.drawable.btn_empty);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The rated flag is written before checking whether any activity can open the
                // link, so it is stored even when the "Rate not available." toast is shown and the
                // dialog stays open.
                EditorActivity.this.editor.putBoolean(EditorActivity.this.ratedSP, true);
                EditorActivity.this.editor.apply();
                Uri uri = Uri.parse(EditorActivity.this.getString(R.string.link_to_app));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (EditorActivity.this.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    rateDialog.dismiss();
                    // Request code 1234 gets no handling, since onActivityResult acts only on
                    // request code 1.
                    EditorActivity.this.startActivityForResult(intent, 1234);
                } else {
                    Toast.makeText(EditorActivity.this.getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button noButton = (Button) rateDialog.findViewById(R.id.dialog_button_no);
        noButton.setBackgroundResource(R.drawable.btn_empty);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }

    /**
     * Order matters: the permission check and ad manager come first, initStaticValues resets
     * shared state before setContentView, the navigation-bar height seeds the keyboard baseline
     * before the layout listener is registered in initView, and initFooters needs the views from
     * initView. Sizes and photos are not handled here because the views have no size yet; that
     * waits for onWindowFocusChanged.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ourInstance = this;
        // Without storage write permission the activity finishes at once; onResume and
        // initStaticValues repeat this check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.finish();
            return;
        }
        // Creates the ad manager only if none exists yet, so getInstance calls later in this class
        // and in onResume find one.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this.getApplicationContext(), false);
        }
        this.sp_start = this.getSharedPreferences("Start", MODE_PRIVATE);
        this.editor = this.sp_start.edit();
        this.editor.apply();
        this.initStaticValues();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(this.displayLayout);
        this.darkSoftKey();
        // Clears forced non-fullscreen and sets fullscreen; text editing flips these flags back so
        // the keyboard can resize the window.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.darkSoftKey();
        pomerajTastature = this.getNavBarHeight(this);
        // Previous and current keyboard heights start equal to the navigation-bar height, so the
        // first layout pass registers neither an opening nor a closing keyboard.
        predhodnaVisinaTastature = trenutnaVisinaTastature = pomerajTastature;
        this.initView();
        this.initFooters();
        currentMainType = -1;
        this.previousMainType = -1;
        // Notifies the EditorChanges listener, if one was set, that no category is open.
        this.changeMainType(currentMainType);
        // Photo modes open the photo footer through solveMissingStickersTextOrPhotos; other modes
        // with four main entries open the format footer, and open the sticker footer only when the
        // format footer has nothing to show and stickers are enabled.
        if (Constants.getInstance(this.getApplicationContext()).isPhoto()) {
            this.solveMissingStickersTextOrPhotos();
        } else if (Constants.getInstance(this.getApplicationContext()).mainCount == 4 && !this.populateFormat() && Constants.getInstance(this.getApplicationContext()).isStickers()) {
            this.populateStickerFooter();
        }
        BigCamera.isStartedFromEditor = true;
        workArea = (WorkAreaView) this.findViewById(R.id.workArea);
        if (workArea != null) {
            workArea.setBackgroundColor(Color.TRANSPARENT);
        }
        this.setDialogClickListener();
        this.nativeAd = new ArrayList<>();
        // When the ad manager exists the activity registers as its listener and nativeAd is left
        // null; the list only survives when no manager exists.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            this.nativeAd = null;
        }
        this.isBannerClicked = true;
        this.isInterstitialShow = false;
        this.initBannerAM();
    }

    /**
     * Decodes BigCamera's current collage resource into frame, scaled to the center container's
     * layout size, and makes frameImage a bitmap of the same size filled with the current
     * background color. It relies on centerContainer's layout params already holding the aspect
     * size.
     */
    public void makeFrame() {
        this.frame = BitmapFactory.decodeResource(getResources(), BigCamera.getInstance().CURRENT_COLLAGE);
        if (this.frame != null) {
            this.frame = Bitmap.createScaledBitmap(this.frame, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height, true);
        }
        this.frameImage = Bitmap.createBitmap(centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height, Bitmap.Config.ARGB_4444);
        this.frameImage.eraseColor(BigCamera.CURRENT_BACKGROUND);
        Canvas canvas = new Canvas(this.frameImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setXfermode(this.mPorterDuffXferMode);
        canvas.drawBitmap(this.frameImage, 0.0F, 0.0F, paint);
    }

    /**
     * Same as makeFrame() for frame, but frameImage comes from the given drawable; it is copied to
     * a mutable ARGB_8888 bitmap because a Canvas cannot draw into the immutable result of
     * decodeResource, and a further copy becomes the container background.
     */
    public void makeFrame(int resourceId) {
        this.frame = BitmapFactory.decodeResource(this.getResources(), BigCamera.getInstance().CURRENT_COLLAGE);
        if (this.frame != null) {
            this.frame = Bitmap.createScaledBitmap(this.frame, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height, true);
        }

        this.frameImage = BitmapFactory.decodeResource(this.getResources(), resourceId);
        this.frameImage = this.frameImage.copy(Bitmap.Config.ARGB_8888, true);
        centerContainer.setBackground(new BitmapDrawable(this.frameImage.copy(this.frameImage.getConfig(), true)));
        Canvas canvas = new Canvas(this.frameImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setXfermode(this.mPorterDuffXferMode);
        canvas.drawBitmap(this.frameImage, 0.0F, 0.0F, paint);
    }

    /**
     * Tiles a texture over a width × height bitmap. The tile count is the number of whole textures
     * that fit plus one, and each tile is scaled down to width / columns, e.g. width 1000 with a
     * 300-px texture gives 1000/300 + 1 = 4 columns of 250-px tiles. A texture larger than the
     * area gives 1 column, so the single tile is the area's size.
     */
    public Bitmap makeBitmapFromTexture(Bitmap texture, float width, float height) {
        int columns = (int) width / texture.getWidth() + 1;
        int rows = (int) height / texture.getHeight() + 1;
        Bitmap tile = Bitmap.createScaledBitmap(texture, (int) width / columns, (int) height / rows, false);
        Bitmap result = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // Tiles are drawn at multiples of the scaled tile size, with a null paint and no filtering
        // since createScaledBitmap was asked not to filter either.
        for (int column = 0; column < columns; ++column) {
            for (int row = 0; row < rows; ++row) {
                canvas.drawBitmap(tile, (float) (tile.getWidth() * column), (float) (tile.getHeight() * row), null);
            }
        }

        return result;
    }

    /**
     * Adds a banner from the ad manager to the holder found in initView; when the holder is
     * missing nothing is added, and onResume looks up a holder of its own in that case.
     */
    private void initBannerAM() {
        if (this.BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                this.BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                this.BannerHolder = (RelativeLayout) this.findViewById(R.id.adView);
                this.BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    this.BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Layout sizes exist only after the first layout pass, so the one-time setup runs on the first
     * focus callback, guarded by firstIn: sizing the center container to the aspect, computing
     * scale, building the photo grid and loading photos into the work area.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstIn) {
            // Resizes centerContainer first; the grid and work area sizes below read its layout
            // params, so this must come before them.
            this.setAspectRation(BigCamera.CURRENT_ASPECT);

            setScale();

            this.allPath = this.getIntent().getStringArrayExtra("all_path");
            if (BigCamera.CURRENT_ASPECT == null) {
                BigCamera.CURRENT_ASPECT = "";
            }

            // With no aspect string the container's own layout size supplies the ratio; otherwise
            // "4:3" yields 4 and 3.
            int aspectWidth = BigCamera.CURRENT_ASPECT.equals("") ? centerContainer.getLayoutParams().width : Integer.parseInt(BigCamera.CURRENT_ASPECT.split(":")[0]);
            int aspectHeight = BigCamera.CURRENT_ASPECT.equals("") ? centerContainer.getLayoutParams().height : Integer.parseInt(BigCamera.CURRENT_ASPECT.split(":")[1]);
            // The grid is computed for the number of incoming paths at the aspect ratio, e.g. 4
            // paths at ratio 1.0 give a 2 × 2 grid.
            int[] grid = this.orderImages(this.allPath == null ? 0 : this.allPath.length, (double) aspectWidth / (double) aspectHeight);
            workArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
            workArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);
            this.startAnimationForProgress();
            // WorkAreaView.firstInit stays true only around the init call so the work area can
            // tell first loading apart from later additions.
            WorkAreaView.firstInit = true;
            workArea.setListener(this);
            ArrayList paths = new ArrayList();
            if (this.allPath != null) {
                Collections.addAll(paths, this.allPath);
            }

            // Only free-edit mode loads the incoming photos here; NUM_OF_SELECTED_IMAGES counts
            // them, or is 1 when no paths came in.
            if (Constants.getInstance(this.getApplicationContext()).isFreeEdit()) {
                if (this.allPath != null) {
                    BigCamera.NUM_OF_SELECTED_IMAGES = this.allPath.length;
                } else {
                    BigCamera.NUM_OF_SELECTED_IMAGES = 1;
                }
                workArea.init(paths, grid);
            }
            WorkAreaView.firstInit = false;
            workArea.setEditorActivity(this);
            firstIn = false;
            centerContainer.requestLayout();
            this.firstInitWindow();
            // Splash and background-eraser modes keep their own container background; every other
            // mode paints the current background color.
            if (!Constants.getInstance(this.getApplicationContext()).isSplash() && !Constants.getInstance(this.getApplicationContext()).isBackgroundEraser()) {
                centerContainer.setBackgroundColor(BigCamera.CURRENT_BACKGROUND);
            }
        }

    }

    /**
     * Computes a grid (columns, rows) large enough to hold {@code count} images for the given aspect ratio.
     */
    public int[] orderImages(int count, double ratio) {
        // The returned pair holds num[0] and num[1]. Square ratio with 2 images gives 2 × 1.
        // Square ratio with more images gives a square grid with side equal to the square root
        // rounded up, e.g. 5 images → 3 × 3 and 4 images → 2 × 2. A single image gives 1 × 1.
        int[] num = new int[2];
        if (ratio == 1.0D && count == 2) {
            num[0] = 2;
            num[1] = 1;
        } else if (ratio == 1.0D && count > 1) {
            num[0] = num[1] = (int) Math.sqrt(count) + (Math.sqrt(count) - (int) Math.sqrt(count) == 0.0D ? 0 : 1);
        } else if (count == 1) {
            num[0] = 1;
            num[1] = 1;
        } else {
            // General case: num[1] is count / (1 + ratio) rounded, num[0] is count / num[1]
            // rounded, e.g. 6 images at 4:3 give num[1] = round(2.57) = 3 and num[0] = round(2.0)
            // = 2. A count of 0 gives 0 and 0, and the guard on num[1] avoids dividing by zero.
            num[1] = (int) ((double) count / (1.0D + ratio) + 0.5D);
            num[0] = (int) ((double) count / (double) (num[1] > 0 ? num[1] : 1) + 0.5D);
        }

        // Rounding can leave too few cells; one more is added along num[0] for portrait ratios and
        // along num[1] otherwise, e.g. 5 images at ratio 0.25 give 1 × 4 = 4 cells, so num[0]
        // becomes 2.
        if (num[0] * num[1] < count) {
            if (ratio < 1.0D) {
                ++num[0];
            } else {
                ++num[1];
            }
        }
        return num;
    }

    /**
     * Binds every view, attaches all listeners, prepares the cursor bitmap, the blink runnable,
     * the hidden EditText watcher, the font list, the color grid and the two sliders. Drawables
     * are resolved by name through getIdentifier, so a missing drawable yields id 0 and the view
     * gets no image rather than an error.
     */
    public void initView() {
        this.findViewById(R.id.rootLayout).setBackgroundResource(this.getResources().getIdentifier("bg", "drawable", this.getPackageName()));
        this.findViewById(R.id.textLayout).setBackgroundResource(this.getResources().getIdentifier("text_editor_bg", "drawable", this.getPackageName()));
        ((ImageView) this.findViewById(R.id.iconOpacityView)).setImageResource(this.getResources().getIdentifier("icon_opacity", "drawable", this.getPackageName()));
        ((ImageView) this.findViewById(R.id.iconOutlineView)).setImageResource(this.getResources().getIdentifier("icon_outline", "drawable", this.getPackageName()));
        this.BannerHolder = (RelativeLayout) this.findViewById(R.id.adView);
        this.progressBar = (ImageView) this.findViewById(R.id.progressBar);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        // Keyboard visibility is derived from the difference between the root view and the layout height.
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The previous measurement is saved before taking the new one, so the comparisons
                // below see the change caused by this layout pass only.
                EditorActivity.predhodnaVisinaTastature = EditorActivity.trenutnaVisinaTastature;
                // Keyboard top is the container height minus the tool menu height recorded when
                // text editing opened; closeKeyboard places the text panels from this value.
                BigCamera.CURRENT_KEYBOARD_TOP = EditorActivity.container.getHeight() - EditorActivity.toolMenuHeight;
                int heightDifference = EditorActivity.this.rootLayout.getRootView().getHeight() - EditorActivity.this.rootLayout.getHeight();
                EditorActivity.trenutnaVisinaTastature = heightDifference;
                // KEYBOARD_MAX only grows, so it keeps the tallest keyboard seen; closeKeyboard
                // uses it as the height of the option panel that takes the keyboard's place.
                if (heightDifference >= BigCamera.KEYBOARD_MAX) {
                    BigCamera.KEYBOARD_MAX = heightDifference;
                    EditorActivity.this.refreshColorSplashIfExist(null);
                }
                // A shrinking difference means the keyboard went away; text editing closes only
                // when permission is granted, so taps that hide the keyboard on purpose (font,
                // color, outline) keep their panel open. If no text image remains,
                // checkWhatToSelect switches to another category.
                if (EditorActivity.trenutnaVisinaTastature < EditorActivity.predhodnaVisinaTastature) {
                    if (EditorActivity.permissionToCloseTextOptions && EditorActivity.isTextOptionsUp) {
                        EditorActivity.this.closeEditText();
                        if (EditorActivity.workArea.selectLastImageByType(2) == null) {
                            EditorActivity.this.checkWhatToSelect(2);
                        }
                    }
                } else if (EditorActivity.trenutnaVisinaTastature > EditorActivity.predhodnaVisinaTastature) {
                    EditorActivity.isKeyboardVisible = true;
                    EditorActivity.isTextOptionsUp = true;
                    EditorActivity.permissionToCloseTextOptions = true;
                }
                // Returning to the navigation-bar baseline means no keyboard is shown, so a later
                // shrink is again allowed to close text editing.
                if (EditorActivity.trenutnaVisinaTastature == EditorActivity.pomerajTastature) {
                    EditorActivity.permissionToCloseTextOptions = true;
                }
            }
        });
        this.mainMenuLayout = (LinearLayout) this.findViewById(R.id.mainManuLayout);
        this.toolMenuLayout = (LinearLayout) this.findViewById(R.id.toolMenuLayout);
        this.textManipulateLayout = (RelativeLayout) this.findViewById(R.id.textManipulateLayout);
        this.textLayout = (RelativeLayout) this.findViewById(R.id.textLayout);
        this.textLayout.setBackgroundResource(this.getResources().getIdentifier("text_editor_bg", "drawable", this.getPackageName()));
        container = (RelativeLayout) this.findViewById(R.id.Container);
        centerContainer = (RelativeLayout) this.findViewById(R.id.centerContainer);
        this.buttonBack = (ImageButton) this.findViewById(R.id.buttonBack);
        this.buttonBack.setOnClickListener(this.buttonClickListener);
        this.buttonFinish = (ImageButton) this.findViewById(R.id.buttonFinish);
        this.buttonFinish.setOnClickListener(this.buttonClickListener);
        this.opacitySlider = (LinearLayout) this.findViewById(R.id.opacitySlider);
        this.outlineSlider = (LinearLayout) this.findViewById(R.id.outlineSlider);
        this.mainOption0 = (ImageView) this.findViewById(R.id.mainOption0);
        this.mainOption1 = (ImageView) this.findViewById(R.id.mainOption1);
        this.mainOption2 = (ImageView) this.findViewById(R.id.mainOption2);
        this.mainOption3 = (ImageView) this.findViewById(R.id.mainOption3);
        this.mainOption4 = (ImageView) this.findViewById(R.id.mainOption4);
        this.mainOption5 = (ImageView) this.findViewById(R.id.mainOption5);
        this.mainOption6 = (ImageView) this.findViewById(R.id.mainOption6);
        // Main slots 0–6 all share mainButtonClickListener, which tells options apart by the
        // view's tag set in initFooters.
        for (int index = 0; index <= 6; index++) {
            this.getImageViewByNumber(index, true).setOnClickListener(this.mainButtonClickListener);
        }
        this.toolOption1 = (ImageView) this.findViewById(R.id.toolOption1);
        this.toolOption2 = (ImageView) this.findViewById(R.id.toolOption2);
        this.toolOption3 = (ImageView) this.findViewById(R.id.toolOption3);
        this.toolOption4 = (ImageView) this.findViewById(R.id.toolOption4);
        this.toolOption5 = (ImageView) this.findViewById(R.id.toolOption5);
        this.toolOption6 = (ImageView) this.findViewById(R.id.toolOption6);
        // Tool slots 1–6 use the same listener as the main row; tags set by the populate methods
        // decide what a tap does.
        for (int index = 1; index <= 6; index++) {
            this.getImageViewByNumber(index, false).setOnClickListener(this.mainButtonClickListener);
        }
        this.textOption1 = (ImageView) this.findViewById(R.id.textOption1);
        this.textOption1.setImageResource(this.getResources().getIdentifier("icon_edit", "drawable", this.getPackageName()));
        this.textOption2 = (ImageView) this.findViewById(R.id.textOption2);
        this.textOption2.setImageResource(this.getResources().getIdentifier("icon_font", "drawable", this.getPackageName()));
        this.textOption3 = (ImageView) this.findViewById(R.id.textOption3);
        this.textOption3.setImageResource(this.getResources().getIdentifier("icon_text_color", "drawable", this.getPackageName()));
        this.textOption4 = (ImageView) this.findViewById(R.id.textOption4);
        this.textOption4.setImageResource(this.getResources().getIdentifier("icon_text_outline", "drawable", this.getPackageName()));
        // The textOption5 field is bound to the view with id textOption6, which
        // textOptionClickListener handles as the close action.
        this.textOption5 = (ImageView) this.findViewById(R.id.textOption6);
        this.textOption5.setImageResource(this.getResources().getIdentifier("icon_drop_down", "drawable", this.getPackageName()));
        this.textOption1.setOnClickListener(this.textOptionClickListener);
        this.textOption2.setOnClickListener(this.textOptionClickListener);
        this.textOption3.setOnClickListener(this.textOptionClickListener);
        this.textOption4.setOnClickListener(this.textOptionClickListener);
        this.textOption5.setOnClickListener(this.textOptionClickListener);
        this.customHandler = new Handler();
        this.previousTimeInSeconds = 0;
        this.blink = true;
        this.cursor = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("cursor", "drawable", this.getPackageName()));
        if (this.cursor != null) {
            // The cursor is scaled to a fixed 30 × 120 px and then tinted with the current text
            // color; changeCursorColor replaces this bitmap whenever the text color changes.
            this.cursor = Bitmap.createScaledBitmap(this.cursor, 30, 120, false);
        }
        this.changeCursorColor(BigCamera.CURRENT_TEXT_COLOR);
        // Blinks the text cursor every half second while it is running.
        this.updateTimerThread = new Runnable() {
            public void run() {
                if (!EditorActivity.isupdateTimerThreadRun) {
                    return;
                }
                // Recomputed every pass so the cursor follows the center container after a resize.
                EditorActivity.this.cursorX = EditorActivity.centerContainer.getWidth() / 2;
                EditorActivity.this.cursorY = EditorActivity.centerContainer.getHeight() / 2;
                // Uptime divided by 500 changes once per half second, so the toggle below fires at
                // most twice a second however often the runnable runs.
                int halfSeconds = (int) (SystemClock.uptimeMillis() / 500L);
                if (EditorActivity.this.previousTimeInSeconds != halfSeconds) {
                    // On the visible half the cursor is added as a resource type 4 image at the
                    // last text's center and angle with double scale, or at the container center
                    // with scale 1 and angle 0 for a new text; on the hidden half the last type 4
                    // image is removed.
                    if (EditorActivity.this.blink) {
                        WorkAreaView.lookAtLastValues = true;
                        if (EditorActivity.cursorLookAtLastPlace && !EditorActivity.this.textNotAddedYet) {
                            WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                            if (lastText != null) {
                                WorkAreaView.lastX = lastText.getCenterX();
                                WorkAreaView.lastY = lastText.getCenterY();
                                WorkAreaView.lastScaleX = lastText.getScaleX() * 2.0F;
                                WorkAreaView.lastScaleY = lastText.getScaleY() * 2.0F;
                                WorkAreaView.lastAngle = lastText.getAngle();
                            }
                        } else {
                            WorkAreaView.lastX = EditorActivity.this.cursorX;
                            WorkAreaView.lastY = EditorActivity.this.cursorY;
                            WorkAreaView.lastScaleY = 1.0F;
                            WorkAreaView.lastScaleX = 1.0F;
                            WorkAreaView.lastAngle = 0.0F;
                        }
                        EditorActivity.workArea.addImage(EditorActivity.this.cursor, 4, null);
                        EditorActivity.workArea.invalidate();
                    } else {
                        EditorActivity.workArea.removeLastImageByType(4);
                    }
                    EditorActivity.this.blink = !EditorActivity.this.blink;
                    EditorActivity.this.previousTimeInSeconds = halfSeconds;
                }
                // Reposting with no delay queues the runnable again behind other main-thread
                // messages; the half-second check above limits how often anything changes, and the
                // flag check at the top ends the cycle.
                EditorActivity.this.customHandler.postDelayed(this, 0L);
                EditorActivity.isupdateTimerThreadRun = true;
            }
        };
        this.hidenEdit = (EditText) this.findViewById(R.id.hidenEdit);
        this.hidenEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.hidenEdit.addTextChangedListener(new TextWatcher() {
            // Fires after every edit of the hidden field and re-renders the last text image from
            // the whole current string.
            public void afterTextChanged(Editable editable) {
                String text = EditorActivity.this.hidenEdit.getText().toString();
                EditorActivity.this.currentText = text;
                // Typing stops the blink and removes the cursor, and the first character ends the
                // new-text state; clearing the field restarts the blink.
                if (text.length() > 0) {
                    if (EditorActivity.isupdateTimerThreadRun) {
                        EditorActivity.isupdateTimerThreadRun = false;
                        EditorActivity.this.customHandler.removeCallbacks(EditorActivity.this.updateTimerThread);
                        EditorActivity.workArea.removeLastImageByType(4);
                    }
                    EditorActivity.this.textNotAddedYet = false;
                } else if (!EditorActivity.isupdateTimerThreadRun) {
                    EditorActivity.isupdateTimerThreadRun = true;
                    EditorActivity.this.customHandler.post(EditorActivity.this.updateTimerThread);
                }
                // When restyling an existing text its stored opacity, colors, font and outline
                // width are kept, so typing never resets the style of a text being edited.
                if (EditorActivity.startFromEditText) {
                    WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                    if (lastText != null) {
                        TextOptions options = (TextOptions) lastText.characteristic;
                        WorkAreaView.isFirstText = false;
                        EditorActivity.workArea.makeBitmapByText(text, options.textOpacity, options.textColor, options.font, options.outlineOpacity, options.outlineColor, options.outlineWidth, EditorActivity.lastValueValid);
                        EditorActivity.lastValueValid = true;
                        EditorActivity.cursorLookAtLastPlace = true;
                        EditorActivity.workArea.removeLastImageByType(4);
                        // Empty text sets BigCamera.CURRENT_TEXT to "Sample text" before the font
                        // adapter is refreshed.
                        if (text.equals("")) {
                            BigCamera.CURRENT_TEXT = "Sample text";
                        }
                        EditorActivity.this.fontAdapter.setTextForAdapter();
                    } else {
                        // No text image exists yet, so a new one is rendered with the current
                        // defaults; the cursor is added and removed at once, which leaves the
                        // image list ending with the new text.
                        EditorActivity.workArea.makeBitmapByText(text, EditorActivity.CURRENT_OPACITY, BigCamera.CURRENT_TEXT_COLOR, BigCamera.CURRENT_FONT, EditorActivity.CURRENT_OUTLINE_OPACITY, BigCamera.CURRENT_OUTLINE_COLOR, BigCamera.CURRENT_OUTLINE_WIDTH, EditorActivity.lastValueValid);
                        if (!text.equals("")) {
                            EditorActivity.lastValueValid = true;
                            EditorActivity.cursorLookAtLastPlace = true;
                        } else {
                            BigCamera.CURRENT_TEXT = "Sample text";
                        }
                        EditorActivity.this.fontAdapter.setTextForAdapter();
                        EditorActivity.workArea.addImage(EditorActivity.this.cursor, 4, null);
                        EditorActivity.workArea.removeLastImageByType(4);
                    }
                } else {
                    // Plain typing into a new text always uses the current BigCamera style values
                    // and this activity's opacities.
                    EditorActivity.workArea.makeBitmapByText(text, EditorActivity.CURRENT_OPACITY, BigCamera.CURRENT_TEXT_COLOR, BigCamera.CURRENT_FONT, EditorActivity.CURRENT_OUTLINE_OPACITY, BigCamera.CURRENT_OUTLINE_COLOR, BigCamera.CURRENT_OUTLINE_WIDTH, EditorActivity.lastValueValid);
                    if (!text.equals("")) {
                        EditorActivity.lastValueValid = true;
                        EditorActivity.cursorLookAtLastPlace = true;
                    } else {
                        BigCamera.CURRENT_TEXT = "Sample text";
                    }
                    EditorActivity.this.fontAdapter.setTextForAdapter();
                }
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        this.fontListView = (ListView) this.findViewById(R.id.fontListView);
        this.fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Highlights the tapped row and resets every other attached child to the unselected
            // look; the font name is read from the row's tag, applied to the last text image if
            // one exists, stored as the default font and saved under "Fontkey" so the next editor
            // session starts with it.
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                itemView.setSelected(true);
                TextView fontTextView = (TextView) itemView.findViewById(R.id.fontTextView);
                itemView.setBackgroundColor(EditorActivity.this.fontListColor);
                int childCount = parent.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    if (index != position) {
                        View child = parent.getChildAt(index);
                        child.setBackgroundColor(Color.TRANSPARENT);
                        ((TextView) child.findViewById(R.id.fontTextView)).setTextColor(Color.parseColor("#" + Constants.fontSelectionNotSelectedColor));
                    }
                }
                BigCamera.CURRENT_FONT_POSITION = position;
                String font = String.valueOf(fontTextView.getTag());
                WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                if (lastText != null && !EditorActivity.this.textNotAddedYet) {
                    TextOptions options = (TextOptions) lastText.characteristic;
                    WorkAreaView.isFirstText = false;
                    EditorActivity.workArea.makeBitmapByText(options.text, EditorActivity.CURRENT_OPACITY, options.textColor, font, EditorActivity.CURRENT_OUTLINE_OPACITY, options.outlineColor, options.outlineWidth, true);
                }
                BigCamera.CURRENT_FONT = font;
                PreferencesManager.getInstance(EditorActivity.this.getApplicationContext()).setStringValue("Fontkey", font);
                EditorActivity.this.fontAdapter.notifyDataSetChanged();
                EditorActivity.this.fontAdapter.notifyDataSetInvalidated();
            }
        });
        try {
            // Items 0–2 are the built-in normal, bold and italic styles with id -1; configured
            // fonts follow from position 3, e.g. two fonts occupy positions 3 and 4 of a five-item
            // array. Any exception while building the list is printed and leaves the font list
            // without an adapter.
            int size = Constants.getInstance(this.getApplicationContext()).getFonts().size();
            int index = 3;
            FontItem[] items = new FontItem[size + 3];
            items[0] = new FontItem(-1, "normal", "normal", this.getApplicationContext());
            items[1] = new FontItem(-1, "bold", "bold", this.getApplicationContext());
            items[2] = new FontItem(-1, "italic", "italic", this.getApplicationContext());
            for (Font font : Constants.getInstance(this.getApplicationContext()).getFonts()) {
                items[index] = new FontItem(index, font.getName(), font.getFile(), this.getApplicationContext());
                index++;
            }
            this.fontAdapter = new FontAdapter(this, R.layout.item_font, items);
            new ListView(this).setAdapter(this.fontAdapter);
            this.fontListView.setAdapter(this.fontAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.gridContainer = (RelativeLayout) this.findViewById(R.id.gridContainer);
        this.gridTextColor = (RecyclerView) this.findViewById(R.id.gridTextColor);
        // Six color swatches per row; the colors come from the helper Resources class for
        // BigCamera.COLOR, and taps go to gridInterface.
        this.gridTextColor.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 6));
        com.ZallaVo.helpers.rest.Resources resources = new com.ZallaVo.helpers.rest.Resources();
        this.gridAdapter = new TextColorAdapter(this.getApplicationContext(), resources.getSourcePhotos(BigCamera.COLOR, this.getApplicationContext(), true), this.gridInterface);
        this.gridTextColor.setAdapter(this.gridAdapter);
        this.opacitySeekBar = (SeekBar) this.findViewById(R.id.opacitySeekBar);
        // Range 0–255 so progress can be used directly as an alpha value.
        this.opacitySeekBar.setMax(255);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Writes the new value into either the outline or the text opacity, both in the static
            // default and in the last text's options, then re-renders; outline width comes from
            // BigCamera.CURRENT_OUTLINE_WIDTH rather than the stored options.
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (EditorActivity.outlineSettings) {
                    EditorActivity.CURRENT_OUTLINE_OPACITY = progress;
                } else {
                    EditorActivity.CURRENT_OPACITY = progress;
                }
                WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                if (lastText != null && !EditorActivity.this.textNotAddedYet) {
                    TextOptions options = (TextOptions) lastText.characteristic;
                    String text = options.text;
                    if (EditorActivity.outlineSettings) {
                        options.outlineOpacity = progress;
                    } else {
                        options.textOpacity = progress;
                    }
                    WorkAreaView.isFirstText = false;
                    EditorActivity.workArea.makeBitmapByText(text, EditorActivity.CURRENT_OPACITY, options.textColor, options.font, options.outlineOpacity, options.outlineColor, BigCamera.CURRENT_OUTLINE_WIDTH, true);
                }
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        this.outlineSeekBar = (SeekBar) this.findViewById(R.id.outlineSeekBar);
        // Range 0–1000 mapped to width by integer division by 50, so widths run 0–20; the start
        // value 100 means width 2, and progress 149 still gives 2.
        this.outlineSeekBar.setMax(1000);
        this.outlineSeekBar.setProgress(100);
        this.outlineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Every move updates the default outline width and, when a text exists and is not new,
            // re-renders the last text with it.
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                BigCamera.CURRENT_OUTLINE_WIDTH = progress / 50;
                WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                if (lastText != null && !EditorActivity.this.textNotAddedYet) {
                    TextOptions options = (TextOptions) lastText.characteristic;
                    String text = options.text;
                    WorkAreaView.isFirstText = false;
                    EditorActivity.workArea.makeBitmapByText(text, EditorActivity.CURRENT_OPACITY, options.textColor, options.font, EditorActivity.CURRENT_OUTLINE_OPACITY, options.outlineColor, BigCamera.CURRENT_OUTLINE_WIDTH, true);
                }
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ((ImageView) this.findViewById(R.id.iconOpacityView)).setBackgroundResource(this.getResources().getIdentifier("icon_opacity", "drawable", this.getPackageName()));
        ((ImageView) this.findViewById(R.id.iconOutlineView)).setBackgroundResource(this.getResources().getIdentifier("icon_text_outline_size", "drawable", this.getPackageName()));
    }

    /**
     * Resets the static editor state that would otherwise carry over from a previous session, then
     * derives colors, stroke sizes, the aspect and the font from Constants, the first photo and
     * saved preferences. It is called in onCreate before setContentView.
     */
    public void initStaticValues() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.finish();
            return;
        }
        this.isBackgroundChanged = false;
        firstIn = true;
        startFromEditText = false;
        isKeyboardVisible = false;
        CURRENT_OPACITY = 255;
        CURRENT_OUTLINE_OPACITY = 255;
        lastValueValid = false;
        outlineSettings = false;
        isTextOptionsUp = false;
        permissionToCloseTextOptions = false;
        try {
            // A missing or malformed background color falls back to 0, a fully transparent color.
            BigCamera.CURRENT_BACKGROUND = Color.parseColor("#" + Constants.defaultBackgroundColor);
        } catch (Exception e) {
            BigCamera.CURRENT_BACKGROUND = 0;
        }
        if (Constants.defaultFontColor != null) {
            BigCamera.CURRENT_TEXT_COLOR = Color.parseColor("#" + Constants.defaultFontColor);
        }
        if (Constants.defaultFontStrokeColor != null) {
            BigCamera.CURRENT_OUTLINE_COLOR = Color.parseColor("#" + Constants.defaultFontStrokeColor);
        }
        if (Constants.defaultFontStrokeColor != null) {
            BigCamera.DEFAULT_OUTLINE_COLOR = Color.parseColor("#" + Constants.defaultFontStrokeColor);
        }
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Brush and eraser strokes are one fiftieth of the screen width, e.g. 1080 px gives 21 px.
        BigCamera.CURRENT_BRUSH_STROKE = (int) (displayMetrics.widthPixels / 50.0F);
        BigCamera.CURRENT_ERASE_STROKE = (int) (displayMetrics.widthPixels / 50.0F);
        // Everything below runs inside one try with an empty catch, so any exception skips the
        // remaining aspect and font setup and leaves those static values as they were.
        try {
            this.fontListColor = Color.parseColor("#" + Constants.fontSelectionSelectedBackgroundColor);
            // With exactly one photo (outside mirror mode) the aspect is chosen to match the
            // photo: it is decoded, rotated by its EXIF data, measured and then released at once,
            // since only its ratio is needed.
            if (BigCamera.allPaths.length == 1 && !Constants.getInstance(this.getApplicationContext()).isMirror()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                this.bitmapForSize = BitmapFactory.decodeFile(BigCamera.allPaths[0], options);
                this.bitmapForSize = ExifUtil.rotateBitmap(this.getApplicationContext(), BigCamera.allPaths[0], this.bitmapForSize);
                double ratio = 1.0;
                if (this.bitmapForSize != null) {
                    // A photo that fails to decode keeps the ratio at 1.0, which favors a square
                    // aspect.
                    ratio = (double) this.bitmapForSize.getWidth() / this.bitmapForSize.getHeight();
                }
                if (this.bitmapForSize != null) {
                    this.bitmapForSize.recycle();
                    this.bitmapForSize = null;
                }
                String bestAspect;
                if (Constants.getInstance(this.getApplicationContext()).isSplash()) {
                    ArrayList<String> aspects = new ArrayList<>();
                    // Color splash with zero or one configured aspects still chooses among five
                    // standard aspects, while realAspectForColorSplash records the configured one
                    // or "1:1".
                    if (Constants.getInstance(this.getApplicationContext()).getAspects().size() <= 1) {
                        if (Constants.getInstance(this.getApplicationContext()).getAspects().size() == 0) {
                            realAspectForColorSplash = "1:1";
                        } else {
                            realAspectForColorSplash = Constants.getInstance(this.getApplicationContext()).getAspects().get(0);
                        }
                        aspects.add("1:1");
                        aspects.add("3:4");
                        aspects.add("9:16");
                        aspects.add("4:3");
                        aspects.add("16:9");
                        bestAspect = this.getBestAspect(ratio, aspects);
                    } else {
                        bestAspect = this.getBestAspect(ratio, Constants.getInstance(this.getApplicationContext()).getAspects());
                        realAspectForColorSplash = bestAspect;
                    }
                } else {
                    bestAspect = this.getBestAspect(ratio, Constants.getInstance(this.getApplicationContext()).getAspects());
                }
                // getBestAspect returns "" for an empty list; then the first configured aspect is
                // used, or "1:1" when that lookup throws.
                if (bestAspect.equals("")) {
                    try {
                        bestAspect = Constants.getInstance(this.getApplicationContext()).getAspects().get(0);
                    } catch (Exception e) {
                        bestAspect = "1:1";
                        e.printStackTrace();
                    }
                }
                PreferencesManager.getInstance(this.getApplicationContext()).setStringValue("AspectKey", bestAspect);
                BigCamera.CURRENT_ASPECT = bestAspect;
            } else if (PreferencesManager.getInstance(this.getApplicationContext()).isContain("AspectKey")) {
                BigCamera.CURRENT_ASPECT = PreferencesManager.getInstance(this.getApplicationContext()).getStringValue("AspectKey", "");
            } else {
                try {
                    PreferencesManager.getInstance(this.getApplicationContext()).setStringValue("AspectKey", Constants.getInstance(this.getApplicationContext()).getAspects().get(0));
                    BigCamera.CURRENT_ASPECT = Constants.getInstance(this.getApplicationContext()).getAspects().get(0);
                } catch (Exception e) {
                    PreferencesManager.getInstance(this.getApplicationContext()).setStringValue("AspectKey", "1:1");
                    BigCamera.CURRENT_ASPECT = "1:1";
                    e.printStackTrace();
                }
            }
            // The saved font is reused; without one the last configured font becomes both current
            // and default and is saved. With no fonts configured and none saved, both stay
            // unchanged.
            if (PreferencesManager.getInstance(this.getApplicationContext()).isContain("Fontkey")) {
                BigCamera.CURRENT_FONT = PreferencesManager.getInstance(this.getApplicationContext()).getStringValue("Fontkey", "");
                BigCamera.DEFAULT_FONT = PreferencesManager.getInstance(this.getApplicationContext()).getStringValue("Fontkey", "");
            } else if (Constants.getInstance(this.getApplicationContext()).getFonts().size() != 0) {
                PreferencesManager.getInstance(this.getApplicationContext()).setStringValue("Fontkey", Constants.getInstance(this.getApplicationContext()).getFonts().get(Constants.getInstance(this.getApplicationContext()).getFonts().size() - 1).getFile());
                BigCamera.CURRENT_FONT = Constants.getInstance(this.getApplicationContext()).getFonts().get(Constants.getInstance(this.getApplicationContext()).getFonts().size() - 1).getFile();
                BigCamera.DEFAULT_FONT = Constants.getInstance(this.getApplicationContext()).getFonts().get(Constants.getInstance(this.getApplicationContext()).getFonts().size() - 1).getFile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the aspect string whose width / height ratio is closest to ratio, e.g. 1.5 against
     * "1:1", "3:4", "4:3" and "16:9" gives distances 0.5, 0.75, 0.17 and 0.28, so "4:3". A strict
     * comparison keeps the earlier entry on ties, and an empty list returns "".
     */
    public String getBestAspect(double ratio, ArrayList<String> aspects) {
        String best = "";
        double smallestDifference = 100.0;
        for (String aspect : aspects) {
            double difference = ratio - Double.parseDouble(aspect.split(":")[0]) / Double.parseDouble(aspect.split(":")[1]);
            if (Math.abs(difference) < smallestDifference) {
                smallestDifference = Math.abs(difference);
                best = aspect;
            }
        }
        return best;
    }

    /**
     * Fills the main menu from left to right using index as the next free slot: a mode button
     * (picture-in-picture, blender, mirror or color splash, checked in that order), then aspect
     * and format buttons, then a photo or filter button, then the configured main entries.
     * visibleCount counts the shown buttons and becomes the row's weight sum, so they share the
     * width evenly.
     */
    public void initFooters() {
        int index;
        int visibleCount;
        if (Constants.getInstance(this.getApplicationContext()).isPip()) {
            this.getImageViewByNumber(0, true).setImageResource(this.getResources().getIdentifier("picture_in_picture", "drawable", this.getPackageName()));
            this.getImageViewByNumber(0, true).setTag(Integer.valueOf(BigCamera.PIP));
            this.getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            index = 1;
            visibleCount = 1;
        } else if (Constants.getInstance(this.getApplicationContext()).isBlender()) {
            this.getImageViewByNumber(0, true).setImageResource(this.getResources().getIdentifier("icon_blender", "drawable", this.getPackageName()));
            this.getImageViewByNumber(0, true).setTag(Integer.valueOf(BigCamera.BLENDER));
            this.getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            index = 1;
            visibleCount = 1;
        } else if (Constants.getInstance(this.getApplicationContext()).isMirror()) {
            this.getImageViewByNumber(0, true).setImageResource(this.getResources().getIdentifier("icon_mirror", "drawable", this.getPackageName()));
            this.getImageViewByNumber(0, true).setTag(Integer.valueOf(BigCamera.MIRROR));
            this.getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            index = 1;
            visibleCount = 1;
        } else if (!Constants.getInstance(this.getApplicationContext()).isSplash()) {
            index = 0;
            visibleCount = 0;
        } else {
            this.getImageViewByNumber(0, true).setImageResource(this.getResources().getIdentifier("color_splash", "drawable", this.getPackageName()));
            this.getImageViewByNumber(0, true).setTag(Integer.valueOf(BigCamera.SPLASH));
            this.getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            index = 1;
            visibleCount = 1;
        }
        // Several format entries either get one slot each (free edit without four main entries, or
        // picture-in-picture) or collapse into one format button that opens populateFormat.
        if (Constants.formatResIDs.size() > 1) {
            if (Constants.getInstance(this.getApplicationContext()).mainCount != 4 && Constants.getInstance(this.getApplicationContext()).isFreeEdit() || Constants.getInstance(this.getApplicationContext()).isPip()) {
                if (index == 0) {
                    index++;
                }
                try {
                    if (Constants.getInstance(this.getApplicationContext()).getAspects().size() > 1) {
                        try {
                            // The aspect button shows the current aspect, e.g. "4:3" looks for
                            // icon_aspect_4_3_small and falls back to icon_aspect_4_3.
                            String[] aspectParts = BigCamera.CURRENT_ASPECT.split(":");
                            int identifier = this.getResources().getIdentifier("icon_aspect_" + aspectParts[0] + "_" + aspectParts[1] + "_small", "drawable", this.getPackageName());
                            int iconId = identifier == 0 ? this.getResources().getIdentifier("icon_aspect_" + aspectParts[0] + "_" + aspectParts[1], "drawable", this.getPackageName()) : identifier;
                            visibleCount++;
                            // index serves both as slot number and, minus one, as position in
                            // formatResIDs, so the aspect button takes its tag from the format
                            // entry at the same position.
                            this.getImageViewByNumber(index, true).setTag(Constants.formatResIDs.get(index - 1).second);
                            this.getImageViewByNumber(index, true).setImageResource(iconId);
                            this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
                            index++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (Constants.getInstance(this.getApplicationContext()).getAspects().size() == 1 && Constants.formatResIDs.size() > 0 && Constants.formatResIDs.get(index - 1).second.intValue() == BigCamera.ASPECT) {
                        index++;
                    }
                    // Remaining format entries go into slots up to formatCount; any exception ends
                    // the loop and is printed.
                    for (; index <= Constants.getInstance(this.getApplicationContext()).formatCount; index++) {
                        visibleCount++;
                        this.getImageViewByNumber(index, true).setImageResource(Constants.formatResIDs.get(index - 1).first.intValue());
                        this.getImageViewByNumber(index, true).setTag(Constants.formatResIDs.get(index - 1).second);
                        this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                visibleCount++;
                this.getImageViewByNumber(index, true).setImageResource(this.getResources().getIdentifier("icon_format", "drawable", this.getPackageName()));
                this.getImageViewByNumber(index, true).setTag(Integer.valueOf(BigCamera.FORMAT));
                this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
                index++;
            }
        } else {
            // With at most one format entry, the same aspect logic runs without the collapsed
            // format button; slot 0 is skipped when no mode button took it.
            if (index == 0) {
                index++;
            }
            if (Constants.getInstance(this.getApplicationContext()).getAspects().size() > 1) {
                try {
                    String[] aspectParts = BigCamera.CURRENT_ASPECT.split(":");
                    int identifier = this.getResources().getIdentifier("icon_aspect_" + aspectParts[0] + "_" + aspectParts[1] + "_small", "drawable", this.getPackageName());
                    int iconId = identifier == 0 ? this.getResources().getIdentifier("icon_aspect_" + aspectParts[0] + "_" + aspectParts[1], "drawable", this.getPackageName()) : identifier;
                    visibleCount++;
                    this.getImageViewByNumber(index, true).setTag(Constants.formatResIDs.get(index - 1).second);
                    this.getImageViewByNumber(index, true).setImageResource(iconId);
                    this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
                    index++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constants.getInstance(this.getApplicationContext()).getAspects().size() == 1 && Constants.formatResIDs.size() > 0 && Constants.formatResIDs.get(index - 1).second.intValue() == BigCamera.ASPECT) {
                index++;
            }
            for (; index <= Constants.getInstance(this.getApplicationContext()).formatCount; index++) {
                visibleCount++;
                this.getImageViewByNumber(index, true).setImageResource(Constants.formatResIDs.get(index - 1).first.intValue());
                this.getImageViewByNumber(index, true).setTag(Constants.formatResIDs.get(index - 1).second);
                this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
            }
        }
        int mainOffset;
        // Plain photo modes add one photo-related button: a photo button when several photos are
        // allowed or a single photo is not forced, a filter button for a single forced photo, and
        // none when photoCount is 0. mainOffset then skips that many entries at the front of
        // mainResIDs.
        if (Constants.getInstance(this.getApplicationContext()).isPhoto() && !Constants.getInstance(this.getApplicationContext()).isBlender() && !Constants.getInstance(this.getApplicationContext()).isPip() && !Constants.getInstance(this.getApplicationContext()).isMirror() && !Constants.getInstance(this.getApplicationContext()).isSplash()) {
            if (Constants.getInstance(this.getApplicationContext()).photoCount <= 1 && (Constants.getInstance(this.getApplicationContext()).photoCount != 1 || Constants.getInstance(this.getApplicationContext()).isSinglePhoto())) {
                if (Constants.getInstance(this.getApplicationContext()).photoCount != 1 || !Constants.getInstance(this.getApplicationContext()).isSinglePhoto()) {
                    mainOffset = 0;
                } else {
                    visibleCount++;
                    this.getImageViewByNumber(index, true).setImageResource(this.getResources().getIdentifier("icon_filter", "drawable", this.getPackageName()));
                    this.getImageViewByNumber(index, true).setTag(Integer.valueOf(BigCamera.FILTER));
                    this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
                    index++;
                    mainOffset = 1;
                }
            } else {
                visibleCount++;
                this.getImageViewByNumber(index, true).setImageResource(this.getResources().getIdentifier("icon_photo", "drawable", this.getPackageName()));
                this.getImageViewByNumber(index, true).setTag(Integer.valueOf(BigCamera.PHOTO));
                this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
                index++;
                mainOffset = 1;
            }
        } else {
            mainOffset = 0;
        }
        // Special modes with photos skip one more entry of mainResIDs, so the mode button replaces
        // that entry.
        if (Constants.getInstance(this.getApplicationContext()).isPhoto() && (Constants.getInstance(this.getApplicationContext()).isBlender() || Constants.getInstance(this.getApplicationContext()).isPip() || Constants.getInstance(this.getApplicationContext()).isMirror() || Constants.getInstance(this.getApplicationContext()).isSplash())) {
            mainOffset++;
        }
        this.getImageViewByNumber(index, true).setVisibility(View.VISIBLE);
        // Main entries take the slots after index; getImageViewByNumber returns null past slot 6
        // and a short mainResIDs throws, and both failures are swallowed, so extra entries are
        // simply not shown.
        for (int mainIndex = 0; mainIndex < Constants.getInstance(this.getApplicationContext()).mainCount; mainIndex++) {
            int viewNumber = mainIndex + index;
            try {
                int resIndex = mainIndex + mainOffset;
                this.getImageViewByNumber(viewNumber, true).setImageResource(Constants.mainResIDs.get(resIndex).first.intValue());
                this.getImageViewByNumber(viewNumber, true).setTag(Constants.mainResIDs.get(resIndex).second);
                this.getImageViewByNumber(viewNumber, true).setVisibility(View.VISIBLE);
                visibleCount++;
            } catch (Exception e) {
            }
        }
        this.mainMenuLayout.setWeightSum(visibleCount);
    }

    /**
     * Returns the last activity created by onCreate; when none exists it creates a plain instance
     * with the constructor, which the system has never started and which has no views.
     */
    public static EditorActivity getInstance() {
        if (ourInstance == null) {
            ourInstance = new EditorActivity();
        }
        return ourInstance;
    }

    /**
     * Renders a laid-out view into a new ARGB_8888 bitmap of its current size; a view with zero
     * width or height yields null, which the Finish button checks before copying.
     */
    public Bitmap loadBitmapFromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getWidth(), view.getHeight());
            view.draw(canvas);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public void setDialogClickListener() {
        // A negative answer falls through and does nothing; positive answers act on
        // yesNoChooseMeaning.
        this.dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    switch (EditorActivity.this.yesNoChooseMeaning) {
                        case 0:
                            // Leaving the editor: shared state and images are cleared, backClicked
                            // is raised and onBackPressed is called, which then goes to the
                            // ad-or-finish branch instead of asking again.
                            BigCamera.isStartedFromEditor = false;
                            BigCamera.resetToDefaults();
                            EditorActivity.workArea.removeAllImages();
                            EditorActivity.this.onActivityFinish();
                            EditorActivity.this.backClicked = true;
                            EditorActivity.this.onBackPressed();
                            break;
                        case 1:
                            // Erasing the drawing clears the drawing canvas and all four path and
                            // paint lists, so neither undo nor redo can bring strokes back, and
                            // both icons show as disabled.
                            EditorActivity.workArea.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            EditorActivity.workArea.paths.clear();
                            EditorActivity.workArea.paints.clear();
                            EditorActivity.workArea.undonePaints.clear();
                            EditorActivity.workArea.undonePaths.clear();
                            EditorActivity.this.toolOption4.setImageResource(EditorActivity.this.getResources().getIdentifier("icon_undo_button_disabled", "drawable", EditorActivity.this.getPackageName()));
                            EditorActivity.this.toolOption5.setImageResource(EditorActivity.this.getResources().getIdentifier("icon_redo_button_disabled", "drawable", EditorActivity.this.getPackageName()));
                            EditorActivity.workArea.setDraw();
                            EditorActivity.workArea.invalidate();
                            if (EditorActivity.workArea.undonePaths.size() == 0 && EditorActivity.workArea.paths.size() == 0) {
                                EditorActivity.this.getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(EditorActivity.this.getResources().getIdentifier("icon_trash_disabled", "drawable", EditorActivity.this.getPackageName()));
                            }
                            EditorActivity.workArea.setDraw();
                            // The highlight returns to the brush slot (1) or the eraser slot (3)
                            // depending on which tool is active.
                            if (!EditorActivity.workArea.eraser) {
                                EditorActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                EditorActivity.this.getImageViewByNumber(1, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                break;
                            }
                            EditorActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                            EditorActivity.this.getImageViewByNumber(3, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Forwards category changes to the EditorChanges listener registered through setListener, if
     * any.
     */
    public void changeMainType(int mainType) {
        if (this.editorChanges != null) {
            this.editorChanges.onCurrentMainTypeChange(mainType);
        }
    }

    /**
     * Shows the format entries in the tool row, using the current aspect's icon for the aspect
     * entry, and returns true; with one format entry or none it returns false after
     * refreshAlloptions has hidden every tool button.
     */
    public boolean populateFormat() {
        this.refreshAlloptions(BigCamera.FORMAT);
        this.toolMenuLayout.setVisibility(View.VISIBLE);
        if (Constants.formatResIDs.size() > 1) {
            this.previousMainType = currentMainType;
            for (int index = 1; index <= Constants.getInstance(this.getApplicationContext()).formatCount; index++) {
                if (Constants.formatResIDs.get(index - 1).second.intValue() == BigCamera.ASPECT) {
                    String[] aspectParts = BigCamera.CURRENT_ASPECT.split(":");
                    String aspectName = aspectParts[0] + "_" + aspectParts[1];
                    int identifier = this.getResources().getIdentifier("icon_aspect_" + aspectName + "_small", "drawable", this.getPackageName());
                    if (identifier == 0) {
                        identifier = this.getResources().getIdentifier("icon_aspect_" + aspectName, "drawable", this.getPackageName());
                    }
                    this.getImageViewByNumber(index, false).setImageResource(identifier);
                } else {
                    this.getImageViewByNumber(index, false).setImageResource(Constants.formatResIDs.get(index - 1).first.intValue());
                }
                this.getImageViewByNumber(index, false).setTag(Constants.formatResIDs.get(index - 1).second);
                this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                this.getImageViewByNumber(index, false).setAlpha(1.0F);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false and hides the tool row when no main button is tagged PHOTO. Otherwise the row
     * shows the photo entries; when no photo is loaded and the first entry is not ADD, an ADD
     * button is put in slot 1 and the entries shift right, e.g. five entries fill slots 2–6, and
     * only slots up to 6 are filled.
     */
    public boolean populatePhotoFooter() {
        this.previousMainType = currentMainType;
        this.closeEditText();
        this.toolMenuLayout.setVisibility(View.VISIBLE);
        if (this.selectMainOptionByType(BigCamera.PHOTO)) {
            for (int index = 1; index <= 6; index++) {
                this.getImageViewByNumber(index, false).setVisibility(View.GONE);
            }
            currentMainType = BigCamera.PHOTO;
            this.changeMainType(currentMainType);
            this.toolMenuLayout.setWeightSum(6.0F);
            int photoCount = Constants.getInstance(this.getApplicationContext()).photoCount;
            if (BigCamera.NUM_OF_SELECTED_IMAGES == 0 && Constants.photoResIDs.get(0).second.intValue() != BigCamera.ADD) {
                this.getImageViewByNumber(1, false).setImageResource(this.getResources().getIdentifier("icon_add", "drawable", this.getPackageName()));
                this.getImageViewByNumber(1, false).setTag(Integer.valueOf(BigCamera.ADD));
                this.getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
                int lastIndex = photoCount + 1;
                isSticker = false;
                for (int index = 2; index <= lastIndex && index <= 6; index++) {
                    this.getImageViewByNumber(index, false).setImageResource(Constants.photoResIDs.get(index - 2).first.intValue());
                    this.getImageViewByNumber(index, false).setTag(Constants.photoResIDs.get(index - 2).second);
                    this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                }
            } else {
                isSticker = false;
                for (int index = 1; index <= photoCount; index++) {
                    this.getImageViewByNumber(index, false).setImageResource(Constants.photoResIDs.get(index - 1).first.intValue());
                    this.getImageViewByNumber(index, false).setTag(Constants.photoResIDs.get(index - 1).second);
                    this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                }
                // With one photo or none the trash button shows as disabled, matching the trash
                // handler that refuses to delete the last photo.
                if (BigCamera.NUM_OF_SELECTED_IMAGES <= 1 && this.getImageViewByTypeInTag(BigCamera.TRASH, false) != null) {
                    this.getImageViewByTypeInTag(BigCamera.TRASH, false).setImageResource(this.getResources().getIdentifier("icon_trash_disabled", "drawable", this.getPackageName()));
                }
            }
            return true;
        }
        for (int index = 1; index <= 6; index++) {
            this.getImageViewByNumber(index, false).setVisibility(View.GONE);
        }
        this.toolMenuLayout.setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Opens the sticker category when a main button carries the STICKERS tag; otherwise hides the
     * tool row. clearSpecificLayout is called first so mode-specific panels close before the row
     * changes.
     */
    public void populateStickerFooter() {
        this.previousMainType = currentMainType;
        this.closeEditText();
        this.clearSpecificLayout();
        this.toolMenuLayout.setVisibility(View.VISIBLE);
        if (this.selectMainOptionByType(BigCamera.STICKERS)) {
            currentMainType = BigCamera.STICKERS;
            this.changeMainType(currentMainType);
            this.refreshAlloptions(currentMainType);
            this.toolMenuLayout.setWeightSum(6.0F);
            isSticker = true;
            for (int index = 1; index <= Constants.stickersResIDs.size(); index++) {
                this.getImageViewByNumber(index, false).setImageResource(Constants.stickersResIDs.get(index - 1).first.intValue());
                this.getImageViewByNumber(index, false).setTag(Constants.stickersResIDs.get(index - 1).second);
                this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                this.getImageViewByNumber(index, false).setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            for (int index = 1; index <= 6; index++) {
                this.getImageViewByNumber(index, false).setVisibility(View.GONE);
            }
            this.toolMenuLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches the work area into drawing and shows the draw tools with the brush slot
     * highlighted; the clear button is disabled while there are no strokes, and the undo and redo
     * icons on toolOption4 and toolOption5 follow the path and undone-path stacks.
     */
    public void populateDraw() {
        this.toolMenuLayout.setVisibility(View.VISIBLE);
        this.selectMainOptionByType(BigCamera.DRAW);
        WorkAreaView.DRAW_MODE = true;
        workArea.setDraw();
        this.getImageViewByNumber(1, false).setBackgroundResource(this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", this.getPackageName()));
        for (int index = 1; index <= Constants.drawResIDs.size(); index++) {
            this.getImageViewByNumber(index, false).setImageResource(Constants.drawResIDs.get(index - 1).first.intValue());
            this.getImageViewByNumber(index, false).setTag(Constants.drawResIDs.get(index - 1).second);
            this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
        }
        if (((Integer) this.getImageViewByNumber(Constants.drawResIDs.size(), false).getTag()).intValue() == BigCamera.CLEAR && workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
            this.getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(this.getResources().getIdentifier("icon_trash_disabled", "drawable", this.getPackageName()));
        }
        String undoIcon = workArea.paths.size() == 0 ? "icon_undo_button_disabled" : "icon_undo_button";
        this.toolOption4.setImageResource(this.getResources().getIdentifier(undoIcon, "drawable", this.getPackageName()));
        String redoIcon = workArea.undonePaths.size() == 0 ? "icon_redo_button_disabled" : "icon_redo_button";
        this.toolOption5.setImageResource(this.getResources().getIdentifier(redoIcon, "drawable", this.getPackageName()));
        // Builds the color-picker icon: the mask is drawn, the 120 × 120 solid color is scaled
        // onto it with SRC_IN so the color shows only where the mask is opaque, and the frame icon
        // is drawn behind with DST_OVER. A copy goes to slot 2 so the four working bitmaps can be
        // recycled right away.
        Bitmap colorBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        colorBitmap.eraseColor(BigCamera.CURRENT_DRAW_COLOR);
        Bitmap maskBitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("icon_pick_color_mask", "drawable", this.getPackageName()));
        Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        canvas.drawBitmap(maskBitmap, new Matrix(), paint);
        Matrix matrix = new Matrix();
        matrix.postScale((float) maskBitmap.getWidth() / colorBitmap.getWidth(), (float) maskBitmap.getHeight() / colorBitmap.getHeight());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(colorBitmap, matrix, paint);
        Matrix frameMatrix = new Matrix();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        Bitmap frameBitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("icon_pick_color", "drawable", this.getPackageName()));
        canvas.drawBitmap(frameBitmap, frameMatrix, paint);
        this.getImageViewByNumber(2, false).setImageBitmap(resultBitmap.copy(resultBitmap.getConfig(), true));
        colorBitmap.recycle();
        maskBitmap.recycle();
        resultBitmap.recycle();
        frameBitmap.recycle();
    }

    /**
     * Opens the text category when a main button carries the TEXT tag; its tool buttons are filled
     * from Constants.stickersResIDs, the list the sticker footer uses, and the text behavior of
     * ADD and EDIT depends on currentMainType.
     */
    public void populateTextFooter() {
        this.previousMainType = currentMainType;
        this.toolMenuLayout.setVisibility(View.VISIBLE);
        this.clearSpecificLayout();
        if (this.selectMainOptionByType(BigCamera.TEXT)) {
            currentMainType = BigCamera.TEXT;
            this.changeMainType(currentMainType);
            this.refreshAlloptions(currentMainType);
            this.toolMenuLayout.setWeightSum(6.0F);
            for (int index = 1; index <= Constants.stickersResIDs.size(); index++) {
                this.getImageViewByNumber(index, false).setImageResource(Constants.stickersResIDs.get(index - 1).first.intValue());
                this.getImageViewByNumber(index, false).setTag(Constants.stickersResIDs.get(index - 1).second);
                this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                this.getImageViewByNumber(index, false).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Resets both rows for a new category: clears every main highlight, hides and un-fades every
     * tool button, highlights the main button whose tag equals selectedType and reattaches the
     * tool listeners. Slot 0 of the tool row maps to the same view as slot 1.
     */
    public void refreshAlloptions(int selectedType) {
        for (int index = 0; index <= 6; index++) {
            this.getImageViewByNumber(index, true).setBackgroundColor(Color.TRANSPARENT);
            this.getImageViewByNumber(index, false).setVisibility(View.GONE);
            this.getImageViewByNumber(index, false).setAlpha(1.0F);
            if (this.getImageViewByNumber(index, true) != null && this.getImageViewByNumber(index, true).getTag() != null && selectedType == ((Integer) this.getImageViewByNumber(index, true).getTag()).intValue()) {
                this.getImageViewByNumber(index, true).setBackgroundResource(this.getResources().getIdentifier("footer_btn_selected", "drawable", this.getPackageName()));
            }
            this.getImageViewByNumber(index, false).setOnClickListener(this.mainButtonClickListener);
        }
    }

    @Override
    public void onInterstitialShow(String placement) {
        // Marks BigCamera.backFromEditor while an interstitial is showing.
        BigCamera.backFromEditor = true;
    }

    @Override
    public void onInterstitialClose(String placement) {
        // When a "Back" interstitial closes the editor finishes; if BigCamera.backFromFinish was
        // set the close is ignored and the flag is consumed.
        if (!BigCamera.backFromFinish) {
            if (placement.equalsIgnoreCase(this.getString(R.string.Back))) {
                this.finish();
            }
        } else {
            BigCamera.backFromFinish = false;
        }
    }

    @Override
    public void onBannerClicked() {
        // Swaps the clicked banner for a fresh one from the ad manager, destroying the old AdView
        // first; nothing happens when the holder is empty.
        if (this.BannerHolder.getChildCount() > 0) {
            ((AdView) this.BannerHolder.getChildAt(0)).destroy();
            this.BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                this.BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerFailedToLoad() {
    }

    @Override
    public void onBannerLoaded() {
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
    }

    @Override
    public void onPictureSaved(Uri uri) {
    }

    @Override
    public void onSelectImage(int position) {
    }

    public void setListener(EditorChanges editorChanges) {
        this.editorChanges = editorChanges;
    }

    /**
     * Handles every main and tool button. Tags between -2 and 5 are treated as main categories
     * that rebuild the tool row; any other tag is a tool action applied to the selected or last
     * image. After either branch, clickedOnSomethingElse receives the view and the option.
     */
    View.OnClickListener mainButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            EditorActivity.this.checkCount();
            EditorActivity.this.previousMainType = EditorActivity.currentMainType;
            // The tapped view is fetched again by id and its tag parsed as an integer, so every
            // button with this listener needs an integer tag.
            ImageView clickedView = (ImageView) EditorActivity.this.findViewById(view.getId());
            int option = Integer.parseInt(clickedView.getTag().toString());
            // Drawing input is on only for options from BigCamera.BRUSH to BigCamera.CLEAR, so any
            // other tap turns drawing off.
            WorkAreaView.DRAW_MODE = option >= BigCamera.BRUSH && option <= BigCamera.CLEAR;
            EditorActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
            EditorActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
            if (option >= -2 && option <= 5) {
                EditorActivity.this.refreshAlloptions(option);
                EditorActivity.this.visibilityToGone();
                EditorActivity.this.toolMenuLayout.setWeightSum(6.0F);
                clickedView.setBackgroundResource(EditorActivity.this.getResources().getIdentifier("footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                EditorActivity.currentMainType = option;
                EditorActivity.this.changeMainType(EditorActivity.currentMainType);
                if (option == BigCamera.FORMAT) {
                    EditorActivity.this.populateFormat();
                } else if (option == BigCamera.PHOTO) {
                    // A second tap on the photo category opens the gallery when more than one
                    // photo is allowed and the maximum is not reached.
                    if (EditorActivity.this.previousMainType == EditorActivity.currentMainType && !Constants.getInstance(EditorActivity.this.getApplication()).isSinglePhoto() && BigCamera.NUM_OF_SELECTED_IMAGES < BigCamera.MAX_PHOTOS) {
                        EditorActivity.this.openActivityToAddNewImage();
                    }
                    EditorActivity.this.populatePhotoFooter();
                    EditorActivity.workArea.selectLastImageByType(1);
                } else if (option == BigCamera.STICKERS) {
                    EditorActivity.this.toolMenuLayout.setVisibility(View.VISIBLE);
                    EditorActivity.isSticker = true;

                    for (int index = 1; index <= Constants.stickersResIDs.size(); ++index) {
                        EditorActivity.this.getImageViewByNumber(index, false).setImageResource(Constants.stickersResIDs.get(index - 1).first.intValue());
                        EditorActivity.this.getImageViewByNumber(index, false).setTag(Constants.stickersResIDs.get(index - 1).second);
                        EditorActivity.this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                    }

                    // The sticker dialog opens when no sticker exists yet or the category was
                    // tapped twice, provided the maximum is not reached; at the maximum a toast
                    // explains why.
                    if (BigCamera.NUM_OF_STICKERS != 0 && EditorActivity.this.previousMainType != EditorActivity.currentMainType || BigCamera.NUM_OF_STICKERS >= BigCamera.MAX_PHOTOS) {
                        if (BigCamera.NUM_OF_STICKERS >= BigCamera.MAX_PHOTOS) {
                            Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        EditorActivity.this.openDialog(BigCamera.ADD, false);
                    }

                    EditorActivity.workArea.selectLastImageByType(0);
                } else if (option == BigCamera.TEXT) {
                    for (int index = 1; index <= Constants.stickersResIDs.size(); ++index) {
                        EditorActivity.this.getImageViewByNumber(index, false).setImageResource(Constants.stickersResIDs.get(index - 1).first.intValue());
                        EditorActivity.this.getImageViewByNumber(index, false).setTag(Constants.stickersResIDs.get(index - 1).second);
                        EditorActivity.this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                    }

                    // The keyboard opens for the first text or on a repeated tap, only below the
                    // text limit.
                    if ((BigCamera.NUM_OF_TEXT == 0 || EditorActivity.this.previousMainType == EditorActivity.currentMainType) && BigCamera.NUM_OF_TEXT < BigCamera.MAX_PHOTOS) {
                        EditorActivity.this.openKeyboardAndAllTextOptions();
                    }

                    EditorActivity.workArea.selectLastImageByType(2);
                } else if (option == BigCamera.DRAW) {
                    EditorActivity.this.toolMenuLayout.setVisibility(View.VISIBLE);
                    WorkAreaView.DRAW_MODE = true;
                    EditorActivity.workArea.setDraw();
                    EditorActivity.this.getImageViewByNumber(1, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));

                    for (int index = 1; index <= Constants.drawResIDs.size(); ++index) {
                        EditorActivity.this.getImageViewByNumber(index, false).setImageResource(Constants.drawResIDs.get(index - 1).first.intValue());
                        EditorActivity.this.getImageViewByNumber(index, false).setTag(Constants.drawResIDs.get(index - 1).second);
                        EditorActivity.this.getImageViewByNumber(index, false).setVisibility(View.VISIBLE);
                    }

                    if (((Integer) EditorActivity.this.getImageViewByNumber(Constants.drawResIDs.size(), false).getTag()).intValue() == BigCamera.CLEAR && EditorActivity.workArea.undonePaths.size() == 0 && EditorActivity.workArea.paths.size() == 0) {
                        EditorActivity.this.getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(EditorActivity.this.getResources().getIdentifier("icon_trash_disabled", "drawable", EditorActivity.this.getPackageName()));
                    }

                    String undoIcon = EditorActivity.workArea.paths.size() == 0 ? "icon_undo_button_disabled" : "icon_undo_button";
                    EditorActivity.this.toolOption4.setImageResource(EditorActivity.this.getResources().getIdentifier(undoIcon, "drawable", EditorActivity.this.getPackageName()));
                    String redoIcon = EditorActivity.workArea.undonePaths.size() == 0 ? "icon_redo_button_disabled" : "icon_redo_button";
                    EditorActivity.this.toolOption5.setImageResource(EditorActivity.this.getResources().getIdentifier(redoIcon, "drawable", EditorActivity.this.getPackageName()));

                    Bitmap colorBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                    colorBitmap.eraseColor(BigCamera.CURRENT_DRAW_COLOR);
                    Bitmap maskBitmap = BitmapFactory.decodeResource(EditorActivity.this.getResources(), EditorActivity.this.getResources().getIdentifier("icon_pick_color_mask", "drawable", EditorActivity.this.getPackageName()));
                    Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(resultBitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(false);
                    canvas.drawBitmap(maskBitmap, new Matrix(), paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) maskBitmap.getWidth() / (float) colorBitmap.getWidth(), (float) maskBitmap.getHeight() / (float) colorBitmap.getHeight());
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(colorBitmap, matrix, paint);
                    matrix = new Matrix();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    Bitmap frameBitmap = BitmapFactory.decodeResource(EditorActivity.this.getResources(), EditorActivity.this.getResources().getIdentifier("icon_pick_color", "drawable", EditorActivity.this.getPackageName()));
                    canvas.drawBitmap(frameBitmap, matrix, paint);
                    EditorActivity.this.getImageViewByNumber(2, false).setImageBitmap(resultBitmap.copy(resultBitmap.getConfig(), true));
                    colorBitmap.recycle();
                    maskBitmap.recycle();
                    resultBitmap.recycle();
                    frameBitmap.recycle();
                }
            } else {
                EditorActivity.currentImage = (ImageView) EditorActivity.this.findViewById(view.getId());
                option = Integer.parseInt(EditorActivity.currentImage.getTag().toString());
                // Aspect, frame and sticker-category tags open their dialog directly; background
                // opens the dialog in background mode.
                if (option != BigCamera.ASPECT && option != BigCamera.FRAME && option != BigCamera.STICKERS) {
                    if (option == BigCamera.BACKGROUND) {
                        EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), true);
                    } else if (option == BigCamera.FILTER) {
                        // Blender and picture-in-picture modes open the filter dialog without a
                        // selection; other modes need a photo (resource type 1), selecting the
                        // last one if nothing is selected. In face-swap mode a photo whose
                        // characteristic equals FACE_SWAP_IMG raises BigCamera.IS_IMG_FROM_SWAP
                        // first.
                        if (Constants.getInstance(EditorActivity.this.getApplicationContext()).isBlender()) {
                            EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                        } else if (Constants.getInstance(EditorActivity.this.getApplicationContext()).isPip()) {
                            EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                        } else {
                            if (EditorActivity.workArea.isImageSelected()) {
                                if (EditorActivity.workArea.getSelectedImage().resourceType == 1) {
                                    if (Constants.getInstance(EditorActivity.this.getApplicationContext()).isFaceSwap() && ((Integer) EditorActivity.workArea.getSelectedImage().characteristic).intValue() == BigCamera.FACE_SWAP_IMG) {
                                        BigCamera.IS_IMG_FROM_SWAP = true;
                                    }

                                    EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                                }
                            } else {
                                try {
                                    EditorActivity.workArea.selectLastImageByType(1);
                                    if (EditorActivity.workArea.getSelectedImage().resourceType == 1) {
                                        if (Constants.getInstance(EditorActivity.this.getApplicationContext()).isFaceSwap() && ((Integer) EditorActivity.workArea.getSelectedImage().characteristic).intValue() == BigCamera.FACE_SWAP_IMG) {
                                            BigCamera.IS_IMG_FROM_SWAP = true;
                                        }

                                        EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        WorkAreaView.Img selectedImage;
                        if (option == BigCamera.DUPLICATE) {
                            if (EditorActivity.workArea.isImageSelected()) {
                                WorkAreaView.lookAtLastValues = true;
                                // Each copy is shifted by 20 × scale pixels on both axes and wraps
                                // around the work area size, e.g. with scale 3 a last x of 1050 in
                                // a 1080-px area becomes 1110 % 1080 = 30.
                                WorkAreaView.lastX = (WorkAreaView.lastX + EditorActivity.this.scale * 20.0F) % (float) EditorActivity.workArea.getWidth();
                                WorkAreaView.lastY = (WorkAreaView.lastY + EditorActivity.this.scale * 20.0F) % (float) EditorActivity.workArea.getHeight();
                                selectedImage = EditorActivity.workArea.getSelectedImage();
                                if (selectedImage.b == null) {
                                    return;
                                }

                                // Duplicating text stops at the text limit with a toast; other
                                // types have no limit check here.
                                if (selectedImage.resourceType == 2 && BigCamera.NUM_OF_TEXT == BigCamera.MAX_PHOTOS) {
                                    Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.TooManyTextMessage), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Bitmap copy = selectedImage.b.copy(selectedImage.b.getConfig(), true);
                                String path = selectedImage.path;
                                // The new image gets copies of the source's bitmap, unfiltered
                                // original, flips, filter position and path, so later filters and
                                // flips on the copy work as on the original.
                                boolean added = EditorActivity.workArea.addImage(copy.copy(copy.getConfig(), true), selectedImage.resourceType, selectedImage.characteristic);
                                if (selectedImage.nativeBitmap != null) {
                                    EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).nativeBitmap = selectedImage.nativeBitmap.copy(selectedImage.nativeBitmap.getConfig(), true);
                                } else {
                                    EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).nativeBitmap = selectedImage.b.copy(selectedImage.b.getConfig(), true);
                                }

                                EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).flipX = selectedImage.flipX;
                                EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).flipY = selectedImage.flipY;
                                EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).filterPosition = selectedImage.filterPosition;
                                EditorActivity.workArea.selectLastImageByType(selectedImage.resourceType);
                                EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).path = path;
                                if (EditorActivity.this.getImageViewByTypeInTag(BigCamera.TRASH, false) != null) {
                                    ImageView trashView = EditorActivity.this.getImageViewByTypeInTag(BigCamera.TRASH, false);
                                    trashView.setImageResource(EditorActivity.this.getResources().getIdentifier("icon_trash", "drawable", EditorActivity.this.getPackageName()));
                                }

                                // The text counter rises only when addImage reports success and
                                // the new image is text.
                                if (EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).resourceType == 2 && added) {
                                    ++BigCamera.NUM_OF_TEXT;
                                }

                                if (copy != null) {
                                    copy.recycle();
                                }
                            }
                        } else if (option == BigCamera.TRASH) {
                            // Deletion follows the type of the last image. Photos: the count of
                            // type 1 images decides, at least two are needed, and the icon
                            // disables when two remain. Stickers and text use their counters: one
                            // left means delete, disable the icon and let checkWhatToSelect move
                            // to another category.
                            if (EditorActivity.workArea.getLastImage() != null) {
                                int resourceType = EditorActivity.workArea.getLastImage().resourceType;
                                if (resourceType == 1) {
                                    int imageCount = EditorActivity.workArea.countImagesByType(1);
                                    BigCamera.NUM_OF_SELECTED_IMAGES = imageCount;
                                    if (imageCount > 1) {
                                        if (imageCount == 2) {
                                            EditorActivity.currentImage.setImageResource(EditorActivity.this.getResources().getIdentifier("icon_trash_disabled", "drawable", EditorActivity.this.getPackageName()));
                                        }

                                        EditorActivity.this.toastPhoto = true;
                                        EditorActivity.workArea.removeSelected();
                                        EditorActivity.workArea.selectLastImageByType(resourceType);
                                    } else {
                                        // The last photo cannot be deleted; the warning shows once
                                        // until a photo is removed again.
                                        if (EditorActivity.this.toastPhoto) {
                                            EditorActivity.this.toastPhoto = false;
                                            Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.delete_last_photo), Toast.LENGTH_SHORT).show();
                                        }
                                        return;
                                    }
                                } else if (resourceType == 0) {
                                    if (BigCamera.NUM_OF_STICKERS == 0) {
                                        Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.delete_sticker), Toast.LENGTH_SHORT).show();
                                    } else if (BigCamera.NUM_OF_STICKERS == 1) {
                                        EditorActivity.workArea.removeSelected();
                                        EditorActivity.workArea.selectLastImageByType(resourceType);
                                        EditorActivity.currentImage.setImageResource(EditorActivity.this.getResources().getIdentifier("icon_trash_disabled", "drawable", EditorActivity.this.getPackageName()));
                                        EditorActivity.this.checkWhatToSelect(0);
                                    } else {
                                        EditorActivity.workArea.removeSelected();
                                        EditorActivity.workArea.selectLastImageByType(resourceType);
                                    }
                                } else if (resourceType == 2) {
                                    if (BigCamera.NUM_OF_TEXT == 0) {
                                        Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.delete_text), Toast.LENGTH_SHORT).show();
                                    } else if (BigCamera.NUM_OF_TEXT == 1) {
                                        EditorActivity.workArea.removeSelected();
                                        EditorActivity.workArea.selectLastImageByType(resourceType);
                                        EditorActivity.currentImage.setImageResource(EditorActivity.this.getResources().getIdentifier("icon_trash_disabled", "drawable", EditorActivity.this.getPackageName()));
                                        EditorActivity.this.checkWhatToSelect(2);
                                    } else {
                                        EditorActivity.workArea.removeSelected();
                                        EditorActivity.workArea.selectLastImageByType(resourceType);
                                    }
                                }
                            } else {
                                EditorActivity.currentImage.setImageResource(EditorActivity.this.getResources().getIdentifier("icon_trash_disabled", "drawable", EditorActivity.this.getPackageName()));
                                EditorActivity.this.checkWhatToSelect(2);
                            }
                        } else if (option == BigCamera.ADD && EditorActivity.currentMainType == BigCamera.PHOTO) {
                            if (BigCamera.NUM_OF_SELECTED_IMAGES >= BigCamera.MAX_PHOTOS) {
                                Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.too_many_photos), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            EditorActivity.this.openActivityToAddNewImage();
                        } else if (option == BigCamera.ADD && EditorActivity.currentMainType == BigCamera.STICKERS) {
                            if (BigCamera.NUM_OF_STICKERS < BigCamera.MAX_PHOTOS) {
                                int position = Integer.parseInt(EditorActivity.currentImage.getTag().toString());
                                EditorActivity.this.openDialog(position, false);
                            } else {
                                Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();
                            }
                        } else if (option == BigCamera.EDIT && EditorActivity.currentMainType == BigCamera.STICKERS) {
                            if (EditorActivity.workArea.isImageSelected()) {
                                if (EditorActivity.workArea.getSelectedImage().resourceType == 0) {
                                    int position = Integer.parseInt(EditorActivity.currentImage.getTag().toString());
                                    EditorActivity.this.openDialog(position, false);
                                }
                            }
                        } else if (option == BigCamera.ADD && EditorActivity.currentMainType == BigCamera.TEXT) {
                            // New text is only offered below the text limit, with no message at
                            // the limit.
                            if (BigCamera.NUM_OF_TEXT < BigCamera.MAX_PHOTOS) {
                                EditorActivity.this.openKeyboardAndAllTextOptions();
                            }
                        } else if (option == BigCamera.EDIT && EditorActivity.currentMainType == BigCamera.TEXT) {
                            // Editing reselects the last text, loads its stored options into the
                            // current defaults and sliders, puts its text into the hidden field
                            // with the caret at the end and opens the keyboard.
                            EditorActivity.workArea.selectLastImageByType(2);
                            if (EditorActivity.workArea.getSelectedImage() != null) {
                                if (EditorActivity.workArea.getSelectedImage().resourceType == 2) {
                                    if (EditorActivity.workArea.getSelectedImage().characteristic == null) {
                                        return;
                                    }

                                    EditorActivity.this.changeVisibilityToUpperButtons(false);
                                    EditorActivity.this.selectOnlyOneTextOption(EditorActivity.this.textOption1);
                                    TextOptions options = (TextOptions) EditorActivity.workArea.getSelectedImage().characteristic;
                                    EditorActivity.this.onTextSelected();
                                    BigCamera.CURRENT_TEXT = options.text;
                                    BigCamera.CURRENT_FONT = options.font;
                                    BigCamera.CURRENT_TEXT_COLOR = options.textColor;
                                    BigCamera.CURRENT_OUTLINE_COLOR = options.outlineColor;
                                    BigCamera.CURRENT_OUTLINE_WIDTH = options.outlineWidth;
                                    if (EditorActivity.outlineSettings) {
                                        EditorActivity.this.opacitySeekBar.setProgress(options.outlineOpacity);
                                    } else {
                                        EditorActivity.this.opacitySeekBar.setProgress(options.textOpacity);
                                    }

                                    // Inverse of the outline slider mapping, e.g. width 2 sets
                                    // progress 100.
                                    EditorActivity.this.outlineSeekBar.setProgress((int) (50.0F * options.outlineWidth));
                                    String text = options.text;
                                    WorkAreaView.isFirstText = false;
                                    EditorActivity.this.hidenEdit.setText(text);
                                    EditorActivity.this.hidenEdit.setSelection(text.length());
                                    WorkAreaView.lookAtLastValues = true;
                                    EditorActivity.startFromEditText = true;
                                    EditorActivity.cursorLookAtLastPlace = true;
                                    // Leaving fullscreen and using ADJUST_RESIZE lets the window
                                    // shrink for the keyboard, which is the change the layout
                                    // listener measures.
                                    EditorActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    EditorActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    EditorActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                    EditorActivity.this.textManipulateLayout.setVisibility(View.VISIBLE);
                                    EditorActivity.this.mainMenuLayout.setVisibility(View.GONE);
                                    EditorActivity.this.toolMenuLayout.setVisibility(View.GONE);
                                    EditorActivity.this.hidenEdit.requestFocus();
                                    InputMethodManager inputManager = (InputMethodManager) EditorActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(EditorActivity.this.hidenEdit, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        } else if (option != BigCamera.FLIPX && option != BigCamera.FLIPY) {
                            // Brush and eraser mark their slot as selected and open the tool's
                            // dialog; the color option opens its dialog without changing
                            // highlights.
                            if (option == BigCamera.BRUSH) {
                                WorkAreaView.DRAW_MODE = true;
                                EditorActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                EditorActivity.currentImage.setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                            } else if (option == BigCamera.DRAW_COLOR) {
                                EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                            } else if (option == BigCamera.ERASE) {
                                EditorActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                EditorActivity.currentImage.setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                            } else if (option == BigCamera.CLEAR) {
                                // With no strokes and nothing to redo, clearing only restores the
                                // tool highlight; otherwise it asks for confirmation with
                                // yesNoChooseMeaning set to 1.
                                if (EditorActivity.workArea.paths.size() == 0 && EditorActivity.workArea.undonePaths.size() == 0) {
                                    if (EditorActivity.workArea.eraser) {
                                        EditorActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                        EditorActivity.this.getImageViewByNumber(3, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                    } else {
                                        EditorActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                        EditorActivity.this.getImageViewByNumber(1, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                    }
                                } else {
                                    EditorActivity.this.yesNoChooseMeaning = 1;
                                    (new AlertDialog.Builder(EditorActivity.this)).setMessage(EditorActivity.this.getString(R.string.EraseDrawingMessage)).setPositiveButton(EditorActivity.this.getString(R.string.GoBackFromEditorYes), EditorActivity.this.dialogClickListener).setNegativeButton(EditorActivity.this.getString(R.string.GoBackFromEditorNo), EditorActivity.this.dialogClickListener).show();
                                }
                            } else if (option == BigCamera.UNDO) {
                                // After undo or redo the highlight is redrawn for whichever tool,
                                // brush or eraser, is active.
                                EditorActivity.workArea.onClickUndo();
                                if (EditorActivity.workArea.eraser) {
                                    EditorActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                    EditorActivity.this.getImageViewByNumber(3, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                } else {
                                    EditorActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                    EditorActivity.this.getImageViewByNumber(1, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                }
                            } else if (option == BigCamera.REDO) {
                                EditorActivity.workArea.onClickRedo();
                                if (EditorActivity.workArea.eraser) {
                                    EditorActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                    EditorActivity.this.getImageViewByNumber(3, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                } else {
                                    EditorActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                    EditorActivity.this.getImageViewByNumber(1, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                                }
                            }
                        } else {
                            try {
                                // A flip replaces the selected image with a flipped copy: the flag
                                // is toggled, the unflipped original is kept in nativeBitmap, and
                                // WorkAreaView.lastAngle and lookAtLastValues are primed before
                                // addImage, as the cursor runnable does.
                                if (EditorActivity.workArea.isImageSelected()) {
                                    selectedImage = EditorActivity.workArea.getSelectedImage();
                                    String path = selectedImage.path;
                                    Matrix flipMatrix = new Matrix();
                                    if (option == BigCamera.FLIPX) {
                                        flipMatrix.preScale(-1.0F, 1.0F);
                                        if (selectedImage.flipX) {
                                            selectedImage.flipX = false;
                                        } else {
                                            selectedImage.flipX = true;
                                        }
                                    } else {
                                        flipMatrix.preScale(1.0F, -1.0F);
                                        if (selectedImage.flipY) {
                                            selectedImage.flipY = false;
                                        } else {
                                            selectedImage.flipY = true;
                                        }
                                    }

                                    int resourceType = selectedImage.resourceType;
                                    WorkAreaView.lastAngle = -selectedImage.angle;
                                    WorkAreaView.lookAtLastValues = true;
                                    if (selectedImage.nativeBitmap == null) {
                                        selectedImage.nativeBitmap = selectedImage.b.copy(selectedImage.b.getConfig(), true);
                                    }

                                    selectedImage.b = Bitmap.createBitmap(selectedImage.b.copy(selectedImage.b.getConfig(), true), 0, 0, selectedImage.b.getWidth(), selectedImage.b.getHeight(), flipMatrix, true);
                                    // The type counter is lowered before addImage; for text it is
                                    // raised again after the old image is removed.
                                    if (selectedImage.resourceType == 1) {
                                        --BigCamera.NUM_OF_SELECTED_IMAGES;
                                    } else if (selectedImage.resourceType == 0) {
                                        --BigCamera.NUM_OF_STICKERS;
                                    } else if (selectedImage.resourceType == 2) {
                                        --BigCamera.NUM_OF_TEXT;
                                    }

                                    EditorActivity.workArea.addImage(selectedImage.b.copy(selectedImage.b.getConfig(), true), selectedImage.resourceType, selectedImage.characteristic);
                                    EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).nativeBitmap = selectedImage.nativeBitmap.copy(selectedImage.nativeBitmap.getConfig(), true);
                                    EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).flipX = selectedImage.flipX;
                                    EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).flipY = selectedImage.flipY;
                                    EditorActivity.workArea.getImage(EditorActivity.workArea.getNumOfImages() - 1).path = path;
                                    EditorActivity.workArea.removeImage(selectedImage);
                                    EditorActivity.workArea.invalidate();
                                    EditorActivity.workArea.selectLastImageByType(resourceType);
                                    if (selectedImage.resourceType == 2) {
                                        ++BigCamera.NUM_OF_TEXT;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    EditorActivity.this.openDialog(Integer.parseInt(EditorActivity.currentImage.getTag().toString()), false);
                }
            }

            EditorActivity.this.clickedOnSomethingElse(view, option);
        }
    };

    /**
     * Handles the five text panel buttons. Editing shows the keyboard, while font, color and
     * outline revoke close permission, stop the blink and hide the keyboard so their panel
     * replaces it, and the drop-down button ends text editing. Every tap ends with
     * refreshColorSplashIfExist.
     */
    View.OnClickListener textOptionClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            EditorActivity.this.checkCount();
            int viewId = view.getId();
            switch (viewId) {
                case R.id.textOption1:
                    if (!EditorActivity.isTextOptionsUp) {
                        EditorActivity.permissionToCloseTextOptions = true;
                    }

                    // An empty text restarts the blinking cursor.
                    if (EditorActivity.this.currentText.equals("")) {
                        EditorActivity.isupdateTimerThreadRun = true;
                        EditorActivity.this.customHandler.postDelayed(EditorActivity.this.updateTimerThread, 0L);
                    }

                    EditorActivity.this.selectOnlyOneTextOption(EditorActivity.this.textOption1);
                    EditorActivity.startFromEditText = !EditorActivity.this.textNotAddedYet;
                    EditorActivity.cursorLookAtLastPlace = true;
                    // When the keyboard is down, the panels swap back to keyboard mode and the
                    // container fills the screen before the keyboard is requested.
                    if (!EditorActivity.isKeyboardVisible) {
                        EditorActivity.this.textManipulateLayout.setVisibility(View.VISIBLE);
                        EditorActivity.this.textLayout.setVisibility(View.GONE);
                        EditorActivity.this.mainMenuLayout.setVisibility(View.GONE);
                        EditorActivity.this.toolMenuLayout.setVisibility(View.GONE);
                        EditorActivity.this.hidenEdit.requestFocus();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        EditorActivity.container.setLayoutParams(params);
                        EditorActivity.container.requestLayout();
                        InputMethodManager inputManager = (InputMethodManager) EditorActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(EditorActivity.this.hidenEdit, InputMethodManager.SHOW_IMPLICIT);
                        EditorActivity.isKeyboardVisible = true;
                        BigCamera.dontDrawText = false;
                    }

                    EditorActivity.startFromEditText = true;
                    break;
                case R.id.textOption2:
                    EditorActivity.this.hidenEdit.setFocusable(true);
                    EditorActivity.this.hidenEdit.setFocusableInTouchMode(true);
                    EditorActivity.this.hidenEdit.requestFocus();
                    // Revoked before closeKeyboard, so the shrink that follows does not close text
                    // editing.
                    EditorActivity.permissionToCloseTextOptions = false;
                    if (EditorActivity.isupdateTimerThreadRun) {
                        EditorActivity.isupdateTimerThreadRun = false;
                        EditorActivity.this.customHandler.removeCallbacks(EditorActivity.this.updateTimerThread);
                    }
                    EditorActivity.workArea.removeLastImageByType(4);

                    EditorActivity.startFromEditText = true;
                    EditorActivity.cursorLookAtLastPlace = true;
                    EditorActivity.this.closeKeyboard();
                    EditorActivity.this.fontListView.setVisibility(View.VISIBLE);
                    EditorActivity.this.gridContainer.setVisibility(View.GONE);
                    EditorActivity.this.outlineSlider.setVisibility(View.GONE);
                    EditorActivity.this.opacitySlider.setVisibility(View.GONE);
                    EditorActivity.this.selectOnlyOneTextOption(EditorActivity.this.textOption2);
                    EditorActivity.this.textLayout.requestLayout();
                    break;
                case R.id.textOption3: {
                    EditorActivity.permissionToCloseTextOptions = false;
                    if (EditorActivity.isupdateTimerThreadRun) {
                        EditorActivity.isupdateTimerThreadRun = false;
                        EditorActivity.this.customHandler.removeCallbacks(EditorActivity.this.updateTimerThread);
                    }
                    EditorActivity.workArea.removeLastImageByType(4);

                    EditorActivity.outlineSettings = false;
                    EditorActivity.startFromEditText = true;
                    EditorActivity.cursorLookAtLastPlace = true;
                    EditorActivity.this.closeKeyboard();
                    EditorActivity.this.gridContainer.setVisibility(View.VISIBLE);
                    EditorActivity.this.fontListView.setVisibility(View.GONE);
                    EditorActivity.this.outlineSlider.setVisibility(View.GONE);
                    EditorActivity.this.opacitySeekBar.setVisibility(View.VISIBLE);
                    EditorActivity.this.opacitySlider.setVisibility(View.VISIBLE);
                    EditorActivity.this.opacitySlider.requestLayout();
                    EditorActivity.this.selectOnlyOneTextOption(EditorActivity.this.textOption3);
                    EditorActivity.this.textLayout.requestLayout();
                    com.ZallaVo.helpers.rest.Resources resources = new com.ZallaVo.helpers.rest.Resources();
                    EditorActivity.this.gridAdapter = new TextColorAdapter(EditorActivity.this, resources.getSourcePhotos(BigCamera.COLOR, EditorActivity.this.getApplicationContext(), true), EditorActivity.this.gridInterface);
                    EditorActivity.this.gridTextColor.setAdapter(EditorActivity.this.gridAdapter);
                    // Bottom padding of one main-menu height keeps the last color row above that
                    // area; the outline panel uses two heights because it adds a second slider.
                    EditorActivity.this.gridTextColor.setPadding(0, 0, 0, EditorActivity.this.mainMenuLayout.getHeight());

                    try {
                        WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                        // Shows the text opacity of the last text; with no text the exception is
                        // printed and the slider keeps its value.
                        TextOptions options = (TextOptions) lastText.characteristic;
                        EditorActivity.this.opacitySeekBar.setProgress(options.textOpacity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.textOption4: {
                    EditorActivity.permissionToCloseTextOptions = false;
                    if (EditorActivity.isupdateTimerThreadRun) {
                        EditorActivity.isupdateTimerThreadRun = false;
                        EditorActivity.this.customHandler.removeCallbacks(EditorActivity.this.updateTimerThread);
                    }
                    EditorActivity.workArea.removeLastImageByType(4);

                    EditorActivity.outlineSettings = true;
                    EditorActivity.startFromEditText = true;
                    EditorActivity.cursorLookAtLastPlace = true;
                    EditorActivity.this.closeKeyboard();
                    EditorActivity.this.outlineSlider.setVisibility(View.VISIBLE);
                    EditorActivity.this.gridContainer.setVisibility(View.VISIBLE);
                    EditorActivity.this.opacitySlider.setVisibility(View.VISIBLE);
                    EditorActivity.this.fontListView.setVisibility(View.GONE);
                    EditorActivity.this.outlineSeekBar.setVisibility(View.VISIBLE);
                    EditorActivity.this.opacitySeekBar.setVisibility(View.VISIBLE);
                    EditorActivity.this.selectOnlyOneTextOption(EditorActivity.this.textOption4);
                    EditorActivity.this.textLayout.requestLayout();
                    com.ZallaVo.helpers.rest.Resources resources = new com.ZallaVo.helpers.rest.Resources();
                    EditorActivity.this.gridAdapter = new TextColorAdapter(EditorActivity.this, resources.getSourcePhotos(BigCamera.COLOR, EditorActivity.this.getApplicationContext(), true), EditorActivity.this.gridInterface);
                    EditorActivity.this.gridTextColor.setAdapter(EditorActivity.this.gridAdapter);
                    EditorActivity.this.gridTextColor.setPadding(0, 0, 0, 2 * EditorActivity.this.mainMenuLayout.getHeight());

                    try {
                        WorkAreaView.Img lastText = EditorActivity.workArea.getLastImageByType(2);
                        TextOptions options = (TextOptions) lastText.characteristic;
                        // The shared opacity slider now shows the outline opacity, since
                        // outlineSettings is true.
                        EditorActivity.this.opacitySeekBar.setProgress(options.outlineOpacity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.textOption6:
                    if (EditorActivity.isupdateTimerThreadRun) {
                        EditorActivity.isupdateTimerThreadRun = false;
                        EditorActivity.this.customHandler.removeCallbacks(EditorActivity.this.updateTimerThread);
                        EditorActivity.workArea.removeLastImageByType(4);
                    }

                    // Closing restores the back and finish buttons and grants permission before
                    // closeEditText; if no text image remains selectable, another category is
                    // chosen.
                    EditorActivity.this.changeVisibilityToUpperButtons(true);
                    EditorActivity.permissionToCloseTextOptions = true;
                    EditorActivity.this.closeEditText();
                    if (EditorActivity.workArea.selectLastImageByType(2) == null) {
                        EditorActivity.this.checkWhatToSelect(2);
                    }
                    break;
                default:
                    break;
            }

            EditorActivity.this.refreshColorSplashIfExist(view);
        }
    };

    /**
     * Releases the work area, cursor, image and size bitmap once; onStop calls it only while
     * finishing, and memoryClean prevents a second release.
     */
    protected void stopSelf() {
        if (!this.memoryClean) {
            if (workArea != null) {
                workArea.clearWorkArea();
            }

            if (this.cursor != null) {
                this.cursor.recycle();
                this.cursor = null;
            }

            if (this.image != null) {
                this.image.recycle();
                this.image = null;
            }

            if (this.bitmapForSize != null) {
                this.bitmapForSize.recycle();
                this.bitmapForSize = null;
            }

            this.memoryClean = true;
        }
    }

    /**
     * These hooks have empty bodies or return false in this class, so calling them has no effect
     * unless a subclass overrides them.
     */
    public void changesInAspectRatio() {
    }

    public void clickedOnSomethingElse(View v, int clickedOption) {
    }

    public void clearSpecificLayout() {
    }

    protected void refreshPipIfExist(int currentImage) {
    }

    public boolean checkIfSpecificTypeIsSelect() {
        return false;
    }

    public void firstInitWindow() {
    }

    public void refreshColorSplashIfExist(View v) {

    }

    /**
     * Back asks for confirmation with meaning 0; Finish captures the center container and opens
     * FinishActivity.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.buttonBack) {
                EditorActivity.this.yesNoChooseMeaning = 0;
                (new AlertDialog.Builder(EditorActivity.this)).setMessage(EditorActivity.this.getString(R.string.GoBackFromEditorMessage)).setPositiveButton(EditorActivity.this.getString(R.string.GoBackFromEditorYes), EditorActivity.this.dialogClickListener).setNegativeButton(EditorActivity.this.getString(R.string.GoBackFromEditorNo), EditorActivity.this.dialogClickListener).show();
            } else if (view.getId() == R.id.buttonFinish) {
                // In background-eraser mode with an untouched background of type NO_BGD or IMAGE,
                // the container background is removed so the capture leaves the background
                // transparent.
                if (Constants.getInstance(EditorActivity.this.getApplicationContext()).isBackgroundEraser() && !EditorActivity.this.isBackgroundChanged && (EraserController.CURRENT_BGD_SELECTED == EraserController.NO_BGD || EraserController.CURRENT_BGD_SELECTED == EraserController.IMAGE)) {
                    EditorActivity.centerContainer.setBackgroundResource(0);
                }

                Bitmap bitmap = EditorActivity.this.loadBitmapFromView(EditorActivity.centerContainer);
                if (bitmap != null) {
                    // The previous finish bitmap is recycled before a copy of the new capture
                    // replaces it, and the capture itself is recycled after copying.
                    if (BigCamera.finishBitmap != null) {
                        BigCamera.finishBitmap.recycle();
                        BigCamera.finishBitmap = null;
                    }

                    BigCamera.finishBitmap = bitmap.copy(bitmap.getConfig(), true);
                    bitmap.recycle();
                }

                Intent intent = new Intent(EditorActivity.this, FinishActivity.class);
                // FinishActivity receives this activity through a static setter before it starts.
                FinishActivity.setEditor(EditorActivity.this);
                EditorActivity.this.startActivity(intent);
            }
        }
    };

    public void onActivityFinish() {
    }

    /**
     * Opens the gallery for a single extra photo; the result arrives in onActivityResult with
     * request code 1.
     */
    public void openActivityToAddNewImage() {
        BigCamera.WANT_TO_ADD_NEW_IMAGES = true;
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("startNewActivity", false);
        MainActivity.CURRENT_MAX_SELECT = 1;
        startActivityForResult(intent, 1);
    }

    /**
     * Chooses a category after something was removed, based on the last image's type, skipping
     * skipType so a just-emptied category is not reopened. A frame (type 3) at the end makes the
     * image before it count; an empty list, or a frame alone, throws and falls back to
     * selectSpecificType.
     */
    public void checkWhatToSelect(int skipType) {
        try {
            int resourceType = workArea.images.get(workArea.getNumOfImages() - 1).resourceType;
            if (resourceType == 3) {
                try {
                    resourceType = workArea.images.get(workArea.getNumOfImages() - 2).resourceType;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.selectSpecificType();
                    return;
                }
            }

            if (this.checkIfSpecificTypeIsSelect()) {
                return;
            }

            // Draw mode keeps the draw tools regardless of the last image's type.
            if (currentMainType == BigCamera.DRAW) {
                this.populateDraw();
            } else if (resourceType == 2 && skipType != 2) {
                workArea.selectLastImageByType(2);
                this.populateTextFooter();
            } else if (resourceType == 1 && skipType != 1) {
                workArea.selectLastImageByType(1);
                this.solveMissingStickersTextOrPhotos();
            } else if (resourceType == 0 && skipType != 0) {
                workArea.selectLastImageByType(0);
                this.populateStickerFooter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.selectSpecificType();
        }
    }

    /**
     * Starts a new text: resets styles through onNewText, records the tool menu height while it is
     * still visible, leaves fullscreen with ADJUST_RESIZE so the keyboard resizes the window,
     * clears the hidden field, lets the container fill the screen and starts the cursor blink.
     */
    public void openKeyboardAndAllTextOptions() {
        this.changeVisibilityToUpperButtons(false);
        isKeyboardVisible = true;
        startFromEditText = false;
        cursorLookAtLastPlace = false;
        lastValueValid = false;
        this.onNewText();
        this.selectOnlyOneTextOption(this.textOption1);
        toolMenuHeight = this.toolMenuLayout.getHeight();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.textManipulateLayout.setVisibility(View.VISIBLE);
        this.mainMenuLayout.setVisibility(View.GONE);
        this.toolMenuLayout.setVisibility(View.GONE);
        this.hidenEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(this.hidenEdit, InputMethodManager.SHOW_IMPLICIT);
        // dontDrawText is true only while the field is cleared, so the TextWatcher call triggered
        // by setText runs with the flag raised.
        BigCamera.dontDrawText = true;
        this.hidenEdit.setText("");
        BigCamera.dontDrawText = false;
        WorkAreaView.isFirstText = true;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        container.setLayoutParams(params);
        container.requestLayout();
        isupdateTimerThreadRun = true;
        this.customHandler.postDelayed(this.updateTimerThread, 0L);
    }

    /**
     * Runs only while the keyboard is shown. The manipulate bar is placed at the recorded keyboard
     * top and the option panel just below it with height KEYBOARD_MAX, e.g. with top 1200 and a
     * 120-px bar the panel starts at 1320; the container gets a bottom margin of KEYBOARD_MAX so
     * the canvas stays above both.
     */
    public void closeKeyboard() {
        if (isKeyboardVisible) {
            if (isupdateTimerThreadRun) {
                isupdateTimerThreadRun = false;
                this.customHandler.removeCallbacks(this.updateTimerThread);
                workArea.removeLastImageByType(4);
            }

            int keyboardTop = BigCamera.CURRENT_KEYBOARD_TOP;
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(this.textManipulateLayout.getWidth(), BigCamera.KEYBOARD_MAX);
            textParams.setMargins(0, keyboardTop + this.textManipulateLayout.getHeight(), 0, 0);
            this.textLayout.setLayoutParams(textParams);
            RelativeLayout.LayoutParams manipulateParams = new RelativeLayout.LayoutParams(this.textManipulateLayout.getWidth(), this.textManipulateLayout.getHeight());
            manipulateParams.setMargins(0, keyboardTop, 0, 0);
            this.textManipulateLayout.setLayoutParams(manipulateParams);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerParams.setMargins(0, 0, 0, BigCamera.KEYBOARD_MAX);
            container.setLayoutParams(containerParams);
            container.requestLayout();
            this.textManipulateLayout.setVisibility(View.VISIBLE);
            this.textLayout.setVisibility(View.VISIBLE);
            this.mainMenuLayout.setVisibility(View.INVISIBLE);
            this.toolMenuLayout.setVisibility(View.INVISIBLE);
            View currentFocus = this.getCurrentFocus();
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            isKeyboardVisible = false;
        }
    }

    /**
     * Ends text editing only when it is up: restores fullscreen, hides the keyboard, lays the
     * container above the tool menu (rules 2, 11 and 10 are RelativeLayout ABOVE,
     * ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP), shows both menus and clears the hidden field.
     */
    public void closeEditText() {
        if (isTextOptionsUp) {
            this.changeVisibilityToUpperButtons(true);
            isTextOptionsUp = false;
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View currentFocus = this.getCurrentFocus();
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (currentFocus != null) {
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }

            isKeyboardVisible = false;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(2, R.id.toolMenuLayout);
            params.addRule(11);
            params.addRule(10);
            container.setLayoutParams(params);
            container.requestLayout();
            this.textManipulateLayout.setVisibility(View.GONE);
            this.textLayout.setVisibility(View.GONE);
            this.mainMenuLayout.setVisibility(View.VISIBLE);
            this.toolMenuLayout.setVisibility(View.VISIBLE);
            BigCamera.dontDrawText = true;
            this.hidenEdit.setText("");
            WorkAreaView.Img lastText = workArea.getLastImageByType(2);
            if (lastText != null) {
                TextOptions options = (TextOptions) lastText.characteristic;
                // A text image left empty is removed and the text counter lowered, so abandoned
                // new texts do not count against the limit.
                if (options.text.equals("")) {
                    workArea.removeLastImageByType(2);
                    --BigCamera.NUM_OF_TEXT;
                }
            }

            if (isupdateTimerThreadRun) {
                isupdateTimerThreadRun = false;
                this.customHandler.removeCallbacks(this.updateTimerThread);
                workArea.removeLastImageByType(4);
            }

            BigCamera.dontDrawText = false;
            WorkAreaView.isFirstText = true;
        }
    }

    /**
     * Prepares defaults for a new text: outline color and width return to their defaults, both
     * opacities and the sliders return to 255 and progress 100 (width 2), and textNotAddedYet
     * blocks restyling until the first character is typed.
     */
    public void onNewText() {
        this.textNotAddedYet = true;
        this.changeVisibilityToUpperButtons(false);
        BigCamera.CURRENT_OUTLINE_COLOR = BigCamera.DEFAULT_OUTLINE_COLOR;
        BigCamera.CURRENT_OUTLINE_WIDTH = BigCamera.DEFAULT_OUTLINE_WIDTH;
        CURRENT_OPACITY = 255;
        CURRENT_OUTLINE_OPACITY = 255;
        this.opacitySeekBar.setProgress(255);
        this.outlineSeekBar.setProgress(100);
        startFromEditText = false;
        cursorLookAtLastPlace = false;
        WorkAreaView.isFirstText = true;
    }

    /**
     * Loads the last text image's options into the current defaults and sliders and ends the
     * new-text state; it acts only while text editing is up.
     */
    public void onTextSelected() {
        if (isTextOptionsUp) {
            WorkAreaView.Img lastText = workArea.getLastImageByType(2);
            TextOptions options = (TextOptions) lastText.characteristic;
            BigCamera.CURRENT_TEXT = options.text;
            BigCamera.CURRENT_FONT = options.font;
            BigCamera.CURRENT_TEXT_COLOR = options.textColor;
            BigCamera.CURRENT_OUTLINE_COLOR = options.outlineColor;
            BigCamera.CURRENT_OUTLINE_WIDTH = options.outlineWidth;
            if (outlineSettings) {
                this.opacitySeekBar.setProgress(options.outlineOpacity);
            } else {
                this.opacitySeekBar.setProgress(options.textOpacity);
            }

            this.outlineSeekBar.setProgress((int) (50.0F * options.outlineWidth));
            this.gridTextColor.setAdapter(this.gridAdapter);
            this.fontAdapter.notifyDataSetInvalidated();
            this.fontAdapter.notifyDataSetChanged();
            startFromEditText = true;
            cursorLookAtLastPlace = true;
            this.textNotAddedYet = false;
        }
    }

    /**
     * Opens one CustomDialog at a time, guarded by BigCamera.isDialogUp; the window is made full
     * size and fullscreen, and the navigation keys are dimmed again on dismiss.
     */
    public void openDialog(int type, boolean isBackground) {
        if (!BigCamera.isDialogUp) {
            BigCamera.isDialogUp = true;
            this.dialog = new CustomDialog(this, this, type, isBackground, new CustomDialog.DialogInterface() {
                public boolean onDismiss() {
                    EditorActivity.this.refreshColorSplashIfExist((View) null);
                    if (EditorActivity.currentImage != null && EditorActivity.currentImage.getTag() != null) {
                        EditorActivity.this.refreshPipIfExist((Integer) EditorActivity.currentImage.getTag());
                    }

                    // After a draw color dialog in the listed modes, drawing is turned back on and
                    // the active tool slot, brush or eraser, is highlighted again.
                    if ((Constants.getInstance(EditorActivity.this.getApplicationContext()).isFreeEdit() || Constants.getInstance(EditorActivity.this.getApplicationContext()).isSplash() || Constants.getInstance(EditorActivity.this.getApplicationContext()).isBlender() || Constants.getInstance(EditorActivity.this.getApplicationContext()).isMirror() || Constants.getInstance(EditorActivity.this.getApplicationContext()).isBackgroundEraser() || Constants.getInstance(EditorActivity.this.getApplicationContext()).isCollage()) && EditorActivity.currentImage != null && EditorActivity.currentImage.getTag() != null && ((Integer) EditorActivity.currentImage.getTag()).intValue() == BigCamera.DRAW_COLOR) {
                        WorkAreaView.DRAW_MODE = true;
                        if (!EditorActivity.workArea.eraser) {
                            EditorActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                            EditorActivity.this.getImageViewByNumber(1, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                        } else {
                            EditorActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                            EditorActivity.this.getImageViewByNumber(3, false).setBackgroundResource(EditorActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorActivity.this.getPackageName()));
                        }
                    }

                    return false;
                }
            });
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    EditorActivity.this.darkSoftKey();
                }
            });
            this.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.darkSoftKey();
        }
    }

    /**
     * Shows or hides the back and finish buttons together.
     */
    public void changeVisibilityToUpperButtons(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        this.buttonBack.setVisibility(visibility);
        this.buttonFinish.setVisibility(visibility);
    }

    public void visibilityToGone() {
    }

    /**
     * Only gallery results (request code 1) are handled. The add-new-image flag is cleared even
     * when the user cancels; on success single-photo modes outside face swap replace the last
     * image, other modes raise the photo count, then the photos are loaded and the photo footer is
     * rebuilt.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            BigCamera.WANT_TO_ADD_NEW_IMAGES = false;
            if (resultCode == RESULT_OK) {
                String[] paths = data.getStringArrayExtra("all_path");
                ArrayList pathList = new ArrayList();
                if (Constants.getInstance(this.getApplicationContext()).isSinglePhoto() && !Constants.getInstance(this.getApplicationContext()).isFaceSwap()) {
                    workArea.removeLastImage();
                } else {
                    ++BigCamera.NUM_OF_SELECTED_IMAGES;
                }

                this.startAnimationForProgress();
                Collections.addAll(pathList, paths);
                workArea.init(pathList, (int[]) null);
                workArea.loadImages(null);
                workArea.invalidate();

                for (int index = 1; index <= 6; ++index) {
                    this.getImageViewByNumber(index, false).setVisibility(View.GONE);
                }

                this.solveMissingStickersTextOrPhotos();
                workArea.selectLastImageByType(1);
            }
        }
    }

    public void startAnimationForProgress() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        // The rotating progress animation repeats 200 times.
        animation.setRepeatCount(200);
        this.progressBar.startAnimation(animation);
    }

    /**
     * Resizes centerContainer to the aspect inside container and moves the images so their offsets
     * from the center stay the same. A null or empty aspect returns at once. The new aspect is
     * stored in BigCamera and in preferences under "AspectKey".
     */
    public void setAspectRation(String aspect) {
        if (aspect == null) {
            return;
        }

        if (aspect.equals("")) {
            return;
        }

        String[] aspectParts = aspect.split(":");
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        int aspectWidth = Integer.parseInt(aspectParts[0]);
        int aspectHeight = Integer.parseInt(aspectParts[1]);
        float oldWidth = centerContainer.getWidth();
        float oldHeight = centerContainer.getHeight();
        // Landscape uses the full width, e.g. "16:9" in a 1080-px-wide container gives height 9 ×
        // 1080 / 16 = 607.
        if (aspectWidth > aspectHeight) {
            centerContainer.getLayoutParams().width = containerWidth;
            centerContainer.getLayoutParams().height = aspectHeight * containerWidth / aspectWidth;
        } else if (aspectWidth < aspectHeight) {
            float factor = 1.0F;

            float newWidth;
            // Shrink until the portrait frame fits the container width.
            while (true) {
                // Starting at full height, the factor drops by 0.05 each pass, e.g. 3:4 in a 1000
                // × 2000 container starts at width 1500 and stops near factor 0.65, giving about
                // 975 × 1300.
                newWidth = factor * (float) (aspectWidth * containerHeight / aspectHeight);
                if (!(newWidth > (float) containerWidth)) {
                    break;
                }

                factor = (float) ((double) factor - 0.05D);
            }

            centerContainer.getLayoutParams().height = (int) ((float) containerHeight * factor);
            centerContainer.getLayoutParams().width = (int) newWidth;
        } else {
            // Square aspects use the container width for both sides.
            ViewGroup.LayoutParams layoutParams = centerContainer.getLayoutParams();
            centerContainer.getLayoutParams().width = containerWidth;
            layoutParams.height = containerWidth;
        }

        this.changesInAspectRatio();
        centerContainer.requestLayout();
        // Images are moved only when the aspect really changes; BigCamera.changeAspect is true
        // during the move.
        if (workArea.getNumOfImages() > 0 && !aspect.equals(BigCamera.CURRENT_ASPECT)) {
            BigCamera.changeAspect = true;

            for (int index = 0; index < workArea.getNumOfImages(); ++index) {
                WorkAreaView.Img image = workArea.getImage(index);
                if (image.resourceType == 3) {
                    Frame oldFrame = (Frame) image.characteristic;
                    // Frames are reloaded for the new aspect: the drawable name is the old prefix,
                    // the aspect as width_height, an underscore and getRedniBroj(), e.g. aspect
                    // 4:3 puts "4_3" in the middle.
                    String frameName = oldFrame.getPrefix() + aspect.split(":")[0] + "_" + aspect.split(":")[1] + "_" + oldFrame.getRedniBroj();
                    int identifier = this.getResources().getIdentifier(frameName, "drawable", this.getPackageName());
                    Frame newFrame = new Frame(identifier, frameName, oldFrame.getPrefix(), aspect, oldFrame.getRedniBroj(), oldFrame.isPatern(), oldFrame.getColor(), oldFrame.getTextureResource());
                    newFrame.setFrameWidth(centerContainer.getLayoutParams().width);
                    newFrame.setFrameHeight(centerContainer.getLayoutParams().height);
                    workArea.addFrame(newFrame);
                    String iconName = oldFrame.getPrefix() + oldFrame.getRedniBroj();
                    BigCamera.CURRENT_FRAME_RESOURCE = this.getResources().getIdentifier("icon_" + iconName, "drawable", this.getPackageName());
                } else {
                    // The new center is the new container center minus the old offset, e.g. an
                    // image 100 px right of center in a 1000-px container stays 100 px right of
                    // center in an 800-px one, at x = 500.
                    image.setPos((float) (centerContainer.getLayoutParams().width / 2) - (oldWidth / 2.0F - image.getCenterX()), (float) (centerContainer.getLayoutParams().height / 2) - (oldHeight / 2.0F - image.getCenterY()), image.getScaleX(), image.getScaleY(), image.getAngle());
                    workArea.changeImageAt(index, image);
                }
            }

            BigCamera.changeAspect = false;
        }

        workArea.invalidate();
        BigCamera.CURRENT_ASPECT = aspect;
        if (!firstIn) {
            centerContainer.requestLayout();
        }

        PreferencesManager.getInstance(this.getApplicationContext()).setStringValue("AspectKey", aspect);
    }

    /**
     * Only the pending cursor callbacks are removed; isupdateTimerThreadRun stays set so onResume
     * can restart the blink.
     */
    public void onPause() {
        if (isupdateTimerThreadRun) {
            this.customHandler.removeCallbacks(this.updateTimerThread);
        }

        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    public void selectSpecificType() {
        this.solveMissingStickersTextOrPhotos();
    }

    /**
     * Repeats the permission check, restarts the cursor blink after 500 ms if it was running,
     * re-registers with the ad manager and looks up a banner holder when initView found none.
     */
    public void onResume() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.finish();
            return;
        }

        if (isupdateTimerThreadRun) {
            this.customHandler.postDelayed(this.updateTimerThread, 500L);
        }

        if (centerContainer != null) {
            centerContainer.requestLayout();
        }

        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        if (this.BannerHolder == null) {
            this.BannerHolder = (RelativeLayout) this.findViewById(R.id.adsdkContent);
            this.BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                this.BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }

        super.onResume();
    }

    /**
     * Falls back through categories: the photo footer when a photo button exists, else with four
     * main entries the format footer, and when that has nothing, stickers, text or drawing,
     * whichever the configuration enables first.
     */
    public void solveMissingStickersTextOrPhotos() {
        if (!this.populatePhotoFooter() && Constants.getInstance(this.getApplicationContext()).mainCount == 4 && !this.populateFormat()) {
            if (Constants.getInstance(this.getApplicationContext()).isStickers()) {
                this.populateStickerFooter();
            } else if (Constants.getInstance(this.getApplicationContext()).isText()) {
                this.populateTextFooter();
            } else if (Constants.getInstance(this.getApplicationContext()).isDraw()) {
                this.populateDraw();
            }
        }
    }

    /**
     * Applies a GPU filter to the selected photo only. The filter source is the unfiltered
     * original (nativeBitmap, stored on first use) with the photo's current flips applied again,
     * so filters never stack and flips are kept. The result replaces the selected image, keeping
     * path, flips, filter position and, in face swap, its characteristic.
     */
    public void setImageWithFilter(Context context, GPUImageFilter gpuImageFilter, int filterPosition) {
        Bitmap vBitmapForFilter;
        if (workArea.isImageSelected() && workArea.getSelectedImage() != null && workArea.getSelectedImage().resourceType == 1) {
            WorkAreaView.Img sImg = workArea.getSelectedImage();
            if (sImg.nativeBitmap == null) {
                vBitmapForFilter = sImg.b.copy(sImg.b.getConfig(), true);

                sImg.nativeBitmap = sImg.b.copy(sImg.b.getConfig(), true);
            } else {
                vBitmapForFilter = sImg.nativeBitmap.copy(sImg.nativeBitmap.getConfig(), true);
            }

            boolean flipX = false;
            boolean flippedY = false;
            Matrix flip = new Matrix();
            if (sImg.isFlipX()) {
                flipX = true;
                flip.preScale(-1.0f, 1.0f);
                vBitmapForFilter = Bitmap.createBitmap(vBitmapForFilter, 0, 0, vBitmapForFilter.getWidth(), vBitmapForFilter.getHeight(), flip, true);
            }
            if (sImg.isFlipY()) {
                flippedY = true;
                flip = new Matrix();
                flip.preScale(1.0f, -1.0f);
                vBitmapForFilter = Bitmap.createBitmap(vBitmapForFilter, 0, 0, vBitmapForFilter.getWidth(), vBitmapForFilter.getHeight(), flip, true);
            }
            String path = sImg.path;
            Object characteristic = sImg.characteristic;

            WorkAreaView.lookAtLastValues = true;
            GPUImage mGPUImage = new GPUImage(context);
            mGPUImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
            mGPUImage.setImage(vBitmapForFilter);
            mGPUImage.setFilter(gpuImageFilter);
            mGPUImage.getBitmapWithFilterApplied();
            // The photo counter is lowered before addImage and raised after the old image is
            // removed, so it ends where it started.
            BigCamera.NUM_OF_SELECTED_IMAGES--;
            workArea.addImage(mGPUImage.getBitmapWithFilterApplied(), 1, path);
            if (sImg.nativeBitmap != null) {
                workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = sImg.nativeBitmap.copy(sImg.nativeBitmap.getConfig(), true);
            }
            workArea.getImage(workArea.getNumOfImages() - 1).path = path;
            workArea.getImage(workArea.getNumOfImages() - 1).flipX = flipX;
            workArea.getImage(workArea.getNumOfImages() - 1).flipY = flippedY;
            workArea.getImage(workArea.getNumOfImages() - 1).filterPosition = filterPosition;
            if (Constants.getInstance(getApplicationContext()).isFaceSwap()) {
                workArea.getImage(workArea.getNumOfImages() - 1).characteristic = characteristic;
            }
            workArea.removeSelected();
            BigCamera.NUM_OF_SELECTED_IMAGES++;
            workArea.invalidate();
            vBitmapForFilter.recycle();
        }

    }

    /**
     * Adds a sticker with lookAtLastValues false, selects it and enables the trash button.
     */
    public void addSticker(Bitmap bitmap, String path) {
        WorkAreaView.lookAtLastValues = false;
        workArea.addImage(bitmap, 0, path);
        workArea.selectLastImageByType(0);
        if (this.getImageViewByTypeInTag(BigCamera.TRASH, false) != null) {
            ImageView trashView = this.getImageViewByTypeInTag(BigCamera.TRASH, false);
            trashView.setImageResource(this.getResources().getIdentifier("icon_trash", "drawable", this.getPackageName()));
        }

    }

    /**
     * Replaces the selected sticker with a new bitmap carrying the same flips, so a sticker edit
     * keeps its mirroring. Nothing is replaced when the selection is not a sticker, and any
     * exception (for example with no selection) is printed and ignored.
     */
    public static void changeLastSticker(Bitmap bitmap, String path) {
        try {
            WorkAreaView.Img selectedImage = workArea.getSelectedImage();
            Matrix matrix = new Matrix();
            Bitmap flipped;
            if (selectedImage.flipX) {
                matrix.preScale(-1.0F, 1.0F);
                flipped = Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true), 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                flipped = bitmap;
            }

            if (selectedImage.flipY) {
                Matrix flipYMatrix = new Matrix();
                flipYMatrix.preScale(1.0F, -1.0F);
                flipped = Bitmap.createBitmap(flipped.copy(flipped.getConfig(), true), 0, 0, flipped.getWidth(), flipped.getHeight(), flipYMatrix, true);
            }

            if (selectedImage.resourceType == 0) {
                boolean flipX = selectedImage.flipX;
                boolean flipY = selectedImage.flipY;
                WorkAreaView.lookAtLastValues = true;
                workArea.removeSelected();
                workArea.addImage(flipped, 0, path);
                workArea.getImage(workArea.getNumOfImages() - 1).flipX = flipX;
                workArea.getImage(workArea.getNumOfImages() - 1).flipY = flipY;
                workArea.selectLastImageByType(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps slot numbers 0–6 to the main or tool row; the tool row has no slot 0, so 0 and 1 both
     * give toolOption1, and any other number gives null.
     */
    public ImageView getImageViewByNumber(int number, boolean mainMenu) {
        switch (number) {
            case 0:
                return mainMenu ? this.mainOption0 : this.toolOption1;
            case 1:
                return mainMenu ? this.mainOption1 : this.toolOption1;
            case 2:
                return mainMenu ? this.mainOption2 : this.toolOption2;
            case 3:
                return mainMenu ? this.mainOption3 : this.toolOption3;
            case 4:
                return mainMenu ? this.mainOption4 : this.toolOption4;
            case 5:
                return mainMenu ? this.mainOption5 : this.toolOption5;
            case 6:
                return mainMenu ? this.mainOption6 : this.toolOption6;
            default:
                return null;
        }
    }

    /**
     * Gives the selected text button the selected background and makes the other four transparent,
     * comparing view ids.
     */
    public void selectOnlyOneTextOption(ImageView selected) {
        if (this.textOption1.getId() != selected.getId()) {
            this.textOption1.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.textOption1.setBackgroundResource(this.getResources().getIdentifier("text_btn_selected", "drawable", this.getPackageName()));
        }

        if (this.textOption2.getId() != selected.getId()) {
            this.textOption2.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.textOption2.setBackgroundResource(this.getResources().getIdentifier("text_btn_selected", "drawable", this.getPackageName()));
        }

        if (this.textOption3.getId() != selected.getId()) {
            this.textOption3.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.textOption3.setBackgroundResource(this.getResources().getIdentifier("text_btn_selected", "drawable", this.getPackageName()));
        }

        if (this.textOption4.getId() != selected.getId()) {
            this.textOption4.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.textOption4.setBackgroundResource(this.getResources().getIdentifier("text_btn_selected", "drawable", this.getPackageName()));
        }

        if (this.textOption5.getId() != selected.getId()) {
            this.textOption5.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.textOption5.setBackgroundResource(this.getResources().getIdentifier("text_btn_selected", "drawable", this.getPackageName()));
        }

    }

    /**
     * Returns the first slot from 0 to 6 in the chosen row whose integer tag equals type, or null
     * when none matches.
     */
    public ImageView getImageViewByTypeInTag(int type, boolean mainMenu) {
        for (int index = 0; index <= 6; ++index) {
            if (this.getImageViewByNumber(index, mainMenu).getTag() != null && (Integer) this.getImageViewByNumber(index, mainMenu).getTag() == type) {
                return this.getImageViewByNumber(index, mainMenu);
            }
        }

        return null;
    }

    /**
     * Highlights the main button tagged with type and clears the others; untagged buttons are left
     * alone. The populate methods use the boolean result to decide whether their category exists
     * in this mode.
     */
    public boolean selectMainOptionByType(int type) {
        boolean found = false;

        int backgroundId;
        for (int index = 0; index <= 6; ++index) {
            if (this.getImageViewByNumber(index, true).getTag() != null) {
                if (type == (Integer) this.getImageViewByNumber(index, true).getTag()) {
                    backgroundId = this.getResources().getIdentifier("footer_btn_selected", "drawable", this.getPackageName());
                    this.getImageViewByNumber(index, true).setBackgroundResource(backgroundId);
                    found = true;
                } else {
                    backgroundId = android.R.color.transparent;
                    this.getImageViewByNumber(index, true).setBackgroundResource(backgroundId);
                }
            }
        }

        return found;
    }

    /**
     * Recolors the cursor: a 120 × 120 solid color is scaled over the cursor with SRC_IN, so only
     * the cursor's opaque pixels take the color, and the cursor field is replaced by a copy of the
     * result.
     */
    public void changeCursorColor(int color) {
        if (this.cursor != null) {
            Bitmap colorBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            colorBitmap.eraseColor(color);
            Bitmap tinted = Bitmap.createBitmap(this.cursor.getWidth(), this.cursor.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(tinted);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(false);
            Matrix matrix = new Matrix();
            canvas.drawBitmap(this.cursor, matrix, paint);
            matrix = new Matrix();
            matrix.postScale((float) this.cursor.getWidth() / (float) colorBitmap.getWidth(), (float) this.cursor.getHeight() / (float) colorBitmap.getHeight());
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(colorBitmap, matrix, paint);
            this.cursor = tinted.copy(tinted.getConfig(), true);
            colorBitmap.recycle();
            tinted.recycle();
        }

    }

    /**
     * Clears the shared work area, resets BigCamera to defaults, releases the cursor and destroys
     * the banner AdView before the superclass teardown.
     */
    protected void onDestroy() {
        BigCamera.isStartedFromEditor = false;
        if (workArea != null) {
            workArea.clearWorkArea();
        }

        BigCamera.resetToDefaults();
        if (this.cursor != null) {
            this.cursor.recycle();
            this.cursor = null;
        }

        if (this.BannerHolder != null && this.BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        super.onDestroy();
    }

    /**
     * Back first leaves text editing and puts the container above the tool menu again. With a
     * dialog up or after confirmed leaving it shows the "Back" interstitial and finishes if none
     * is shown; with no ad manager nothing happens. Otherwise it asks for confirmation.
     */
    public void onBackPressed() {
        if (isTextOptionsUp) {
            permissionToCloseTextOptions = true;
            this.closeEditText();
            if (workArea.selectLastImageByType(2) == null) {
                this.checkWhatToSelect(2);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            this.toolMenuLayout.setVisibility(View.VISIBLE);
            params.addRule(2, R.id.toolMenuLayout);
            params.addRule(11);
            params.addRule(10);
            container.setLayoutParams(params);
            container.requestLayout();
        } else if (BigCamera.isDialogUp || this.backClicked) {
            if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                    EditorActivity.this.finish();
                }
            }
        } else {
            this.yesNoChooseMeaning = 0;
            (new AlertDialog.Builder(this)).setMessage(this.getString(R.string.GoBackFromEditorMessage)).setPositiveButton(this.getString(R.string.GoBackFromEditorYes), this.dialogClickListener).setNegativeButton(this.getString(R.string.GoBackFromEditorNo), this.dialogClickListener).show();
        }

    }

    /**
     * Returns the navigation bar size in pixels from the platform "android" dimen resources, or 0
     * when the device has a permanent menu key or a back key (key code 4) or the resource is not
     * found. Phones in landscape use navigation_bar_width and tablets
     * navigation_bar_height_landscape.
     */
    public int getNavBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
        if (!hasMenuKey) {
            if (!hasBackKey) {
                Resources resources = this.getResources();
                int orientation = this.getResources().getConfiguration().orientation;
                int identifier;
                if (this.isTablet(context)) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    } else {
                        identifier = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
                    }
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                } else {
                    identifier = resources.getIdentifier("navigation_bar_width", "dimen", "android");
                }

                if (identifier > 0) {
                    return this.getResources().getDimensionPixelSize(identifier);
                }
            }
        }

        return 0;
    }

    /**
     * Large and extra-large screen layouts count as tablets.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * From API 14 the low-profile flag dims the navigation buttons; it is reapplied after layout
     * changes and dialogs because the system can reset it.
     */
    public void darkSoftKey() {
        if (Build.VERSION.SDK_INT > 13) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

    }

    /**
     * scale starts at display density and grows for big diagonals: diagonal pixels over densityDpi
     * estimates inches, above 9 doubles it and above 6 multiplies by 1.5, e.g. 1080 × 1920 at 480
     * dpi gives 4.6, so scale stays at density.
     */
    public void setScale() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        double width = displayMetrics.widthPixels;
        double height = displayMetrics.heightPixels;
        double diagonal = Math.sqrt(width * width + height * height);
        this.scale = displayMetrics.density;
        double densityDpi = displayMetrics.densityDpi;
        if (diagonal / densityDpi > 9.0D) {
            this.scale *= 2.0F;
        } else if (diagonal / densityDpi > 6.0D) {
            this.scale = (float) ((double) this.scale * 1.5D);
        }

        MARGIN = displayMetrics.widthPixels / 10 - 10;
    }

    /**
     * Memory is released only when the activity is finishing, so returning from another activity
     * keeps the editor's bitmaps.
     */
    protected void onStop() {
        if (this.isFinishing()) {
            this.stopSelf();
        }

        super.onStop();
    }

    /**
     * Receives the category tag each time changeMainType runs, including -1 from onCreate.
     */
    public interface EditorChanges {
        void onCurrentMainTypeChange(int mainType);
    }
}
