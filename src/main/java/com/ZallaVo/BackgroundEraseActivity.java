/*
 * Runs a background-eraser screen: it loads a photo, fits it into an EraserView, and wires the
 * tool buttons, sliders and undo/redo buttons to that view. EraserView reports finished strokes
 * and fills through the EraseInterface callbacks, and this activity records only the kind of each
 * operation so that undo and redo can call the matching EraserView method. The image is loaded on
 * the first window focus, once the view has its size. Next captures the view into EraserController
 * and opens the gallery, or returns to EraseEditActivity when the static CLICKED_ON_EDIT flag is
 * set. Banner and interstitial ads, and a rating prompt counted on tool clicks, share static state
 * in BigCamera and the ad manager.
 */
package com.ZallaVo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZallaVo.Manager.WebelinxAdManager;
import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.aGalleries.MainActivity;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.erase.EraserView;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.ExifUtil;
import com.ZallaVo.helpers.rest.ImageHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class BackgroundEraseActivity extends Activity implements EraserView.EraseInterface, WebelinxAdManager.AdManagerListener {

	private EraserView eraserView;
	private ImageView backgroundErase;
	private ImageView back;
	private ImageView next;
	private ImageView widthTV;
	private SeekBar widthSeekBar;
	private ImageView offsetTV;
	private SeekBar offsetSeekBar;
	private ImageView erase;
	private ImageView reverseErase;
	private ImageView floodFill;
	private ImageView colorFill;
	private ImageView undo;
	private ImageView redo;

	private RelativeLayout BannerHolder;
	SharedPreferences.Editor editor;
	public String[] allPath;
	/**
	 * Stays 100 until setScale recomputes it as a tenth of the screen width minus 10, for example
	 * 1080 px gives 98.
	 */
	public static int MARGIN = 100;
	/**
	 * Display density, raised for large screens by setScale, and used to size the decoded photo.
	 */
	public float scale = 0f;
	/**
	 * Makes the image loading in onWindowFocusChanged run only on the first focus change.
	 */
	boolean firstInit = true;
	/**
	 * Holds only operation kinds, most recent last; the pixel data for each step is kept by
	 * EraserView.
	 */
	public ArrayList<UndoRedoComponent> undoComponents = new ArrayList<>();
	/**
	 * Filled by undo and emptied whenever a new stroke or fill is recorded.
	 */
	public ArrayList<UndoRedoComponent> redoComponents = new ArrayList<>();
	/**
	 * Makes stopSelf release the bitmaps only once.
	 */
	protected boolean memoryClean = false;
	private String ratedSP = "RATED_SP";

	/**
	 * Tag for one undoable step; type is PATH, FLOOD or COLOR and picks which EraserView undo or
	 * redo method to call.
	 */
	public class UndoRedoComponent {
		public static final int PATH = 0;
		public static final int FLOOD = 1;
		public static final int COLOR = 2;
		public int type;

		public UndoRedoComponent(int type) {
			this.type = type;
		}
	}

	Bitmap startBitmap;

	SharedPreferences sp_start;

	/**
	 * Handles the back and next buttons.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// When the screen was reached from EraseEditActivity, back brings that activity to
				// the front instead of closing this one.
				if (!EraserController.CLICKED_ON_EDIT) {
					onBackPressed();
				} else {
					// Leaves a reference to this activity in the BigCamera singleton before
					// another screen starts.
					BigCamera.getInstance().mEraseBackgroundActivity = BackgroundEraseActivity.this;
					Intent i = new Intent(BackgroundEraseActivity.this,
							EraseEditActivity.class);
					setResult(RESULT_OK, i);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
					EraserController.BACK_FROM_EDIT = true;
				}
				// Reset on both paths so that a later back press is handled normally.
				EraserController.CLICKED_ON_EDIT = false;
				break;
				
			case R.id.next:
								// The circle flag is cleared before the capture, which redraws the
								// view into its drawing cache.
								eraserView.enableDrawCircles = false;
								eraserView.invalidate();
								 // The captured image is handed on through the EraserController
								 // singleton, not through the intent.
								 EraserController.getMyInstance().erasedImage = getViewBitmap(eraserView);
								MainActivity.CURRENT_MAX_SELECT = 1;
								Intent i = new Intent(
										BackgroundEraseActivity.this,
										GalleryActivity.class);
								if (!EraserController.CLICKED_ON_EDIT) {
									BigCamera.getInstance().mEraseBackgroundActivity = BackgroundEraseActivity.this;
									startActivity(i);
								} else {
									BigCamera.getInstance().mEraseBackgroundActivity = BackgroundEraseActivity.this;
									Intent it = new Intent(BackgroundEraseActivity.this,
											EraseEditActivity.class);
									setResult(RESULT_OK, it);
									it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(it);
									EraserController.BACK_FROM_EDIT = true;
								}
								EraserController.CLICKED_ON_EDIT = false;
							
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Handles the four tool buttons and undo/redo; each tool click highlights its own button,
	 * clears the other three and sets EraserView's mode flags, and every click counts toward the
	 * rating prompt.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.erase:
				eraserView.setDraw();
				erase.setBackgroundResource(getResources().getIdentifier(
						"sub_footer_btn_selected", "drawable", getPackageName()));
				reverseErase.setBackgroundColor(Color.TRANSPARENT);
				floodFill.setBackgroundColor(Color.TRANSPARENT);
				colorFill.setBackgroundColor(Color.TRANSPARENT);
				// Both fill modes are turned off so touches act as brush strokes, and the brush
				// circle is shown.
				eraserView.floodFill = false;
				eraserView.colorFill = false;
				eraserView.enableDrawCircles = true;
				checkCount();
				break;

			case R.id.reverseErase:
				eraserView.setErase();
				reverseErase.setBackgroundResource(getResources().getIdentifier(
						"sub_footer_btn_selected", "drawable", getPackageName()));
				erase.setBackgroundColor(Color.TRANSPARENT);
				floodFill.setBackgroundColor(Color.TRANSPARENT);
				colorFill.setBackgroundColor(Color.TRANSPARENT);
				eraserView.floodFill = false;
				eraserView.colorFill = false;
				eraserView.enableDrawCircles = true;
				checkCount();
				break;

			case R.id.floodFill:
				// Fill modes act on a tap, so the brush circle is hidden.
				eraserView.floodFill = true;
				eraserView.colorFill = false;
				eraserView.enableDrawCircles = false;
				floodFill.setBackgroundResource(getResources().getIdentifier(
						"sub_footer_btn_selected", "drawable", getPackageName()));
				erase.setBackgroundColor(Color.TRANSPARENT);
				reverseErase.setBackgroundColor(Color.TRANSPARENT);
				colorFill.setBackgroundColor(Color.TRANSPARENT);
				checkCount();
				break;

			case R.id.colorFill:
				eraserView.floodFill = false;
				eraserView.colorFill = true;
				eraserView.enableDrawCircles = false;
				colorFill.setBackgroundResource(getResources().getIdentifier(
						"sub_footer_btn_selected", "drawable", getPackageName()));
				erase.setBackgroundColor(Color.TRANSPARENT);
				reverseErase.setBackgroundColor(Color.TRANSPARENT);
				floodFill.setBackgroundColor(Color.TRANSPARENT);
				checkCount();
				break;

			case R.id.undo:

				// Counted even when there is nothing to undo.
				checkCount();
				if (undoComponents.size() > 0) {
					// Example: undo holds [PATH, FLOOD] and redo is empty; the click removes
					// FLOOD, calls requestUndoFloodFill and moves FLOOD to redo, and undo stays at
					// full alpha because PATH remains.
					UndoRedoComponent tempComponent = undoComponents.remove(undoComponents.size() - 1);
					switch (tempComponent.type) {
					case UndoRedoComponent.PATH:
						eraserView.onClickUndo();
						break;
					case UndoRedoComponent.COLOR:
						eraserView.requestUndoColorFill();
						break;
					case UndoRedoComponent.FLOOD:
						eraserView.requestUndoFloodFill();
						break;
					}
					redoComponents.add(tempComponent);
					// Alpha 1 marks a button as usable and 0.5 marks an empty stack.
					redo.setAlpha(1f);
					if (undoComponents.size() == 0) {
						undo.setAlpha(0.5f);
					}
				}
				break;

			case R.id.redo:
				checkCount();
				if (redoComponents.size() > 0) {
					// Mirrors undo: takes the newest redo entry, replays it through EraserView and
					// pushes it back onto undo.
					UndoRedoComponent tempComponent = redoComponents.remove(redoComponents.size() - 1);
					switch (tempComponent.type) {
					case UndoRedoComponent.PATH:
						eraserView.onClickRedo();
						break;
					case UndoRedoComponent.COLOR:
						eraserView.requestRedoColorFill();
						break;
					case UndoRedoComponent.FLOOD:
						eraserView.requestRedoFloodFill();
						break;
					}
					undoComponents.add(tempComponent);
					undo.setAlpha(1f);
					if (redoComponents.size() == 0) {
						redo.setAlpha(0.5f);
					}
				}
				break;
			}
		}
	};

	private void initViews() {

		BannerHolder = (RelativeLayout) findViewById(R.id.adView);
		backgroundErase = (ImageView) findViewById(R.id.eraserBackground);
		eraserView = (EraserView) findViewById(R.id.eraserView);
		back = (ImageView) findViewById(R.id.back);
		next = (ImageView) findViewById(R.id.next);
		widthTV = (ImageView) findViewById(R.id.widthTextView);
		widthSeekBar = (SeekBar) findViewById(R.id.widthSeekBar);
		offsetTV = (ImageView) findViewById(R.id.offsetTextView);
		offsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);
		erase = (ImageView) findViewById(R.id.erase);
		reverseErase = (ImageView) findViewById(R.id.reverseErase);
		floodFill = (ImageView) findViewById(R.id.floodFill);
		colorFill = (ImageView) findViewById(R.id.colorFill);
		undo = (ImageView) findViewById(R.id.undo);
		redo = (ImageView) findViewById(R.id.redo);

		// These preferences hold the rated flag read by checkCount; the editor is kept so the
		// rating dialog can write to it.
		sp_start = getSharedPreferences("Start", MODE_PRIVATE);
		editor = sp_start.edit();
		editor.apply();
	}

	/**
	 * Builds the rating dialog; the counter is reset first, so the next prompt waits again for
	 * countTop counted clicks.
	 */
	private void showRateDialog() {
		BigCamera.counter = 0;
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.dilaog_layout);
		TextView t_text = (TextView) d.findViewById(R.id.dialog_text);
		t_text.setText(getString(R.string.rate_dialog_text));
		Button b_yes = (Button) d.findViewById(R.id.dialog_button_yes);
		b_yes.setBackgroundResource(R.drawable.btn_empty);
		b_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rated flag is saved before the store link is checked, so the prompt stops
				// even if nothing can open the link.
				editor.putBoolean(ratedSP, true);
				editor.apply();
				Uri uri = Uri.parse(getString(R.string.link_to_app));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Starts the link only if some activity can handle the VIEW intent; otherwise the
				// dialog stays open and a toast is shown.
				if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
					d.dismiss();
					startActivityForResult(intent, 1234);
				} else {
					Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button b_no = (Button) d.findViewById(R.id.dialog_button_no);
		b_no.setBackgroundResource(R.drawable.btn_empty);
		b_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	/**
	 * Loads the button icons by resource name and attaches the two listeners; undo and redo start
	 * dimmed because both stacks are empty.
	 */
	private void initDrawables() {
		erase.setImageResource(getResources().getIdentifier("icon_bg_eraser", "drawable", getPackageName()));

		erase.setOnClickListener(mOnClickListener);

		reverseErase.setImageResource(getResources().getIdentifier("icon_undo_eraser", "drawable", getPackageName()));
		reverseErase.setOnClickListener(mOnClickListener);

		floodFill.setImageResource(getResources().getIdentifier("icon_select_area", "drawable", getPackageName()));
		floodFill.setOnClickListener(mOnClickListener);

		colorFill.setImageResource(getResources().getIdentifier("icon_select_color", "drawable", getPackageName()));
		colorFill.setOnClickListener(mOnClickListener);

		undo.setImageResource(getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
		undo.setOnClickListener(mOnClickListener);

		redo.setImageResource(getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
		redo.setOnClickListener(mOnClickListener);

		redo.setAlpha(0.5f);
		undo.setAlpha(0.5f);

		backgroundErase.setImageResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
		widthTV.setImageResource(getResources().getIdentifier("width", "drawable", getPackageName()));
		offsetTV.setImageResource(getResources().getIdentifier("offset", "drawable", getPackageName()));

		back.setImageResource(getResources().getIdentifier("previous_btn", "drawable", getPackageName()));

		next.setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));

		next.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
	}

	@Override
	public void onBackPressed() {
		if (!EraserController.CLICKED_ON_EDIT) {
			if (WebelinxAdManager.getInstance() != null) {
				boolean isAd = WebelinxAdManager.getInstance().showAd(
						getString(R.string.Back));
				if (!isAd) {
					finish();
				}
			}
		} else {
			BigCamera.getInstance().mEraseBackgroundActivity = BackgroundEraseActivity.this;
			Intent i = new Intent(BackgroundEraseActivity.this,
					EraseEditActivity.class);
			setResult(RESULT_OK, i);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			EraserController.BACK_FROM_EDIT = true;
		}
		EraserController.CLICKED_ON_EDIT = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_background_erase);

		if (WebelinxAdManager.getInstance() == null) {
			new WebelinxAdManager(getApplicationContext(), false);
		}

		initViews();
		eraserView.setMyInstance(this);

		initDrawables();
		setSeekBars();

		// The first entry is the path of the photo that onWindowFocusChanged decodes.
		allPath = getIntent().getStringArrayExtra("all_path");

		// In scratch-editor mode the screen skips editing and takes the same path as the next
		// button at once.
		if (BigCamera.scratchEditor) {
			eraserView.enableDrawCircles = false;
			eraserView.invalidate();
			 EraserController.getMyInstance().erasedImage = getViewBitmap(eraserView);
			MainActivity.CURRENT_MAX_SELECT = 1;
			Intent mIntent = new Intent(this, GalleryActivity.class);
			if (!EraserController.CLICKED_ON_EDIT) {
				BigCamera.getInstance().mEraseBackgroundActivity = this;
				startActivity(mIntent);
			} else {
				BigCamera.getInstance().mEraseBackgroundActivity = this;
				Intent i = new Intent(this, EraseEditActivity.class);
				setResult(RESULT_OK, i);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				EraserController.BACK_FROM_EDIT = true;
			}
			EraserController.CLICKED_ON_EDIT = false;
		}

		// Registered after the manager may have been created above.
		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}
		initBannerAM();
	}

	/**
	 * Puts the ad manager's banner into the adView container.
	 */
	private void initBannerAM() {
		if (BannerHolder != null) {
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			} else {
				BannerHolder = (RelativeLayout) findViewById(R.id.adView);
				BannerHolder.removeAllViews();
				if (WebelinxAdManager.getInstance() != null) {
					BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebelinxAdManager.inApp = true;
		// Registered again on each resume, so this screen is the ad listener whenever it comes
		// back to the front.
		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}
		if (BannerHolder == null) {
			BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}
	}

	/**
	 * Example: 1080x1920 px at 420 dpi gives a diagonal of about 2203 px, or 5.2 inches, so scale
	 * stays at the density and MARGIN becomes 98.
	 */
	public void setScale() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int realWidth = dm.widthPixels;
		int realHeight = dm.heightPixels;
		double screenDiagonal = Math.sqrt(realWidth * realWidth + realHeight * realHeight);
		double screenInches = screenDiagonal / dm.densityDpi;
		scale = dm.density;
		if (screenInches > 9) {
			scale *= 2;
		} else if (screenInches > 6) {
			scale *= 1.5;
		}
		MARGIN = dm.widthPixels / 10 - 10;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (firstInit && !BigCamera.scratchEditor) {

			setScale();

			firstInit = false;
			if (allPath == null) {
				allPath = getIntent().getStringArrayExtra("all_path");
			}
			if (!BigCamera.scratchEditor) {
				// Decodes a downsampled bitmap of about 125*scale px per side; the 0.5 rounds, so
				// scale 2.625 gives 328.
				startBitmap = ImageHelper
						.decodeSampledBitmapFromFile(allPath[0],
								(int) (125 * scale + 0.5f),
								(int) (125 * scale + 0.5f));
			}
			if (startBitmap != null) {
				// Applies the file's EXIF rotation; the result can be null, so it is checked
				// again.
				startBitmap = ExifUtil.rotateBitmap(getApplicationContext(),
						allPath[0], startBitmap);

				if (startBitmap != null) {
					int w = startBitmap.getWidth();
					int h = startBitmap.getHeight();
					int hView = eraserView.getHeight();
					int wView = eraserView.getWidth();

					// This local scale hides the field of the same name and holds the fit factor.
					float scale = 0;

					// Fits the image inside the view: a wider aspect ratio is limited by width, a
					// taller one by height. Example: 300x400 in 1080x1500, 0.75 > 0.72, so the
					// factor is 3.6 and the result is 1080x1440.
					if (((float) w / h) > ((float) wView / hView))
						scale = (float) wView / w;
					else
						scale = (float) hView / h;

					startBitmap = Bitmap.createScaledBitmap(startBitmap,
							(int) (w * scale), (int) (h * scale), true);

					// The eraser and the background image get the same size, centered, so they
					// line up.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							(int) (w * scale), (int) (h * scale));
					params.addRule(RelativeLayout.CENTER_IN_PARENT);

					eraserView.setLayoutParams(params);
					backgroundErase.setLayoutParams(params);

					// EraserView's working bitmaps and canvas are sized to the scaled image and
					// must exist before refreshEraser redraws the view.
					eraserView.tmpBitmap = startBitmap.copy(
							startBitmap.getConfig(), true);

					eraserView.bmpForCanvas = Bitmap.createBitmap(
							startBitmap.getWidth(), startBitmap.getHeight(),
							Bitmap.Config.ARGB_4444);
					eraserView.c = new Canvas(eraserView.bmpForCanvas);
					eraserView.startBitmap = startBitmap;

					// The stroke width comes from the static BigCamera value, so it carries over
					// between instances of this screen.
					eraserView.setScratchWidth(BigCamera.CURRENT_BGD_ERASE_STROKE);

					eraserView.colorFlood = Bitmap.createBitmap(startBitmap
							.getWidth(), startBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
					eraserView.colorFlood.eraseColor(Color.TRANSPARENT);

					refreshEraser(null);

					// Erase is highlighted as the starting tool.
					erase.setBackgroundResource(getResources().getIdentifier(
							"sub_footer_btn_selected", "drawable",
							getPackageName()));
					reverseErase.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else {
			// In scratch-editor mode a later focus change restarts StartActivity with CLEAR_TOP
			// and closes this screen.
			if (BigCamera.scratchEditor) {
				Intent mIntent = new Intent(BackgroundEraseActivity.this,
						StartActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(mIntent);
			}
		}
	}

	private void drawOrErase() {
	}

	/**
	 * Sets drawAll and the stroke width, then invalidates so EraserView redraws in full.
	 */
	public void refreshEraser(View v) {
		eraserView.drawAll = true;

		if (!eraserView.eraser) {
			eraserView.setScratchWidth(BigCamera.CURRENT_BGD_ERASE_STROKE);
		} else {
			eraserView.setScratchWidth(BigCamera.CURRENT_BGD_ERASE_STROKE);
		}
		drawOrErase();
		eraserView.invalidate();
	}

	/**
	 * Example: with countTop 5, the counter rises from 0 to 5 over five clicks and the sixth click
	 * shows the dialog, which sets it back to 0. Once rated, clicks only increment it.
	 */
	public void checkCount() {
		if (BigCamera.counter >= BigCamera.countTop && !sp_start.getBoolean(ratedSP, false)) {
			showRateDialog();
		} else {
			BigCamera.counter++;
		}
	}

	/**
	 * Both sliders run from 0 to 100. Offset is centered at 50, and its listener is attached after
	 * setProgress, so setting the start position sends no callback.
	 */
	private void setSeekBars() {
		widthSeekBar.setMax(100);
		offsetSeekBar.setMax(100);
		offsetSeekBar.setProgress(offsetSeekBar.getMax() / 2);

		widthSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(
							SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(
							SeekBar seekBar, int progress,
							boolean fromUser) {
						// The slider value is used directly as the brush width, so 0 is possible.
						BigCamera.CURRENT_BGD_ERASE_STROKE = progress;
						eraserView.setScratchWidth(BigCamera.CURRENT_BGD_ERASE_STROKE);
						eraserView.invalidate();
					}
				});

		offsetSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(
							SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(
							SeekBar seekBar, int progress,
							boolean fromUser) {
						// Centers the slider at zero offset. Example: progress 75 with
						// eraserView.scale 2 gives (75-50)*4*2 = 200, and progress 0 gives -200.
						BigCamera.BGD_ERASER_OFFSET = (int) ((offsetSeekBar
								.getProgress() - (offsetSeekBar.getMax() / 2)) * 4 * eraserView.scale);
						eraserView.OFFSET = BigCamera.BGD_ERASER_OFFSET;
						eraserView.invalidate();
					}
				});
	}

	@Override
	public void touchStart(float x, float y) {
		// Starting a new stroke drops the redo history.
		redoComponents.clear();
	}

	@Override
	public void touchUp() {
		undoComponents.add(new UndoRedoComponent(UndoRedoComponent.PATH));
		undo.setAlpha(1f);
		redoComponents.clear();
		redo.setAlpha(0.5f);
	}

	@Override
	public void successFlood(boolean restore) {
		// A call with restore true records nothing; only calls with restore false add a FLOOD
		// entry.
		if (!restore) {
			undoComponents.add(new UndoRedoComponent(UndoRedoComponent.FLOOD));
			undo.setAlpha(1f);
			redoComponents.clear();
			redo.setAlpha(0.5f);
		}
	}

	@Override
	public void successColorFill(boolean restore) {
		// Same rule as successFlood, recording COLOR entries.
		if (!restore) {
			undoComponents
					.add(new UndoRedoComponent(UndoRedoComponent.COLOR));
			undo.setAlpha(1f);
			redoComponents.clear();
			redo.setAlpha(0.5f);
		}
	}

	@Override
	public void onInterstitialShow(String name) {
		// Sets the BigCamera flag whenever an interstitial appears.
		BigCamera.backFromEraseBg = true;
	}

	@Override
	public void onInterstitialClose(String name) {
		// Completes the back press deferred in onBackPressed; closing other interstitials leaves
		// the screen open.
		if (name.equalsIgnoreCase(getString(R.string.Back))) {
			finish();
		}
	}

	@Override
	public void onBannerClicked() {
		// Destroys the current banner and puts a fresh one from the ad manager in its place; the
		// first child is cast to AdView.
		if(BannerHolder.getChildCount()>0){
			((AdView)BannerHolder.getChildAt(0)).destroy();
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}
	}

	@Override
	public void onNativeClicked() {

	}

	@Override
	public void onNativeLoaded(UnifiedNativeAd nativeAd) {

	}

	@Override
	public void onBannerFailedToLoad() {
		
	}

	@Override
	public void onBannerLoaded() {
		
	}

	/**
	 * Captures the view by turning on its drawing cache with a transparent background and copying
	 * the cached bitmap, then puts back the view's earlier cache settings.
	 */
	private Bitmap getViewBitmap(View view) {
		view.clearFocus();
		view.setPressed(false);
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		// An existing cache with a non-zero background color is dropped, so the rebuild uses the
		// transparent background.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap croppedBitmap = null;
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}
			// A copy is taken because the cache bitmap is released by destroyDrawingCache just
			// below.
			croppedBitmap = Bitmap.createBitmap(cacheBitmap);
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		return croppedBitmap;
	} 

	@Override
	protected void onStop() {
		if (isFinishing()) {
			stopSelf();
		}
		super.onStop();
	}

	protected void stopSelf() {
		// Recycles the loaded photo and asks EraserView to release its own state; memoryClean
		// keeps this from running twice.
		if (!memoryClean) {
			if (startBitmap != null) {
				startBitmap.recycle();
				startBitmap = null;
				startBitmap = null;
			}
			if (eraserView != null) {
				eraserView.onStop();
			}
			memoryClean = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the app as not in front while this screen is paused.
		WebelinxAdManager.inApp = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the banner AdView still held by the container.
		if(BannerHolder.getChildCount()>0){
			((AdView)BannerHolder.getChildAt(0)).destroy();
		}
	}
}
