/*
 * Holds the editor's shared state, mostly in static fields: selected frames, text, outline, brush
 * and erase settings, navigation flags, bitmaps and integer ids for tools and actions. A lazily
 * created single instance carries the few non-static fields, such as references to the gallery and
 * erase activities. resetToDefaults puts the frame, stroke, outline and counter fields back to
 * their start values and also clears flags on WorkAreaView. clearAllBitmaps and clearBitmap
 * recycle bitmaps.
 */
package com.ZallaVo.helpers.rest;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ZallaVo.BackgroundEraseActivity;
import com.ZallaVo.aGalleries.BEraserGallery;
import com.ZallaVo.aGalleries.BigPhotosGalley;
import com.ZallaVo.aGalleries.GalleryActivity;
import com.ZallaVo.components.WorkAreaView;

public class BigCamera {

	public static final int			COLLAGE_BACKGROUND			= -6;
	public static Frame 			lastSelectedFrame;
	public static String[] 			allPaths;
	public static String 			selectedPath;
	
	/**
	 * Counts the images picked so far; resetToDefaults sets it back to 0 along with the frame,
	 * text and sticker counts.
	 */
	public static int 				NUM_OF_SELECTED_IMAGES = 0;
	/**
	 * -1 means no frame resource is selected; resetToDefaults restores -1 to this field and to
	 * CURRENT_FRAME_RESOURCE.
	 */
	public static int 				SELECTED_FRAME_RESOURCE		= -1;
	public static int 				CURRENT_FRAME_RESOURCE		= -1;
	/**
	 * An instance field, unlike most fields here, so it is reached through getInstance() and is
	 * not touched by the static resetToDefaults.
	 */
	public 		  int				CURRENT_COLLAGE;
	public static int				CURRENT_COLLAGE_TEXTURE;
	public static int				CURRENT_BACKGROUND;
	public static boolean 			IS_COLLAGE_TEXTURE_SELECT	= false;
	public static int 				CHOSEN_ONE					= -1;
	public static boolean 			CHOSEN_ONE_CLICKED			= false;
	
	public static boolean FIRST_ERASER 	   = false;

	public static int 				MAX_PHOTOS					= 10;

	public static int 				CURRENT_FRAME2_RESOURCE		= -1;

	/**
	 * Starts as Color.WHITE, and resetToDefaults restores white.
	 */
	public static int 				CURRENT_FRAME2_COLOR		= Color.WHITE;

	public static int 				CURRENT_FRAME2_TEXTURE_RESOURCE	= -1;

	public static int				NUM_OF_FRAMES				= 0;
	
	public static int				NUM_OF_TEXT					= 0;

	public static int				NUM_OF_STICKERS				= 0;

	// this is local current selected text -- different for each collagePointer
	public static String 			CURRENT_TEXT				= "Sample Text";

	/**
	 * Starts as Color.WHITE, but resetToDefaults sets it to 0, which Color treats as fully
	 * transparent black.
	 */
	public static int 				CURRENT_TEXT_COLOR			= Color.WHITE;

	public static float 			DEFAULT_OUTLINE_WIDTH		= 1.0f;

	public static float 			CURRENT_OUTLINE_WIDTH		= 1.0f;

	public static float 			CURRENT_ERASE_STROKE		= 10f;

	public static float 			CURRENT_BRUSH_STROKE		= 10f;
	
	/**
	 * Background-eraser stroke width; resetToDefaults resets CURRENT_ERASE_STROKE and
	 * CURRENT_BRUSH_STROKE but leaves this one unchanged.
	 */
	public static float 			CURRENT_BGD_ERASE_STROKE	= 10f;

	public static int 				DEFAULT_OUTLINE_COLOR		= 0;

	public static int 				CURRENT_OUTLINE_COLOR		= 0;

	public static String 			CURRENT_STICKER;

	public static String 			DEFAULT_FONT				= "BradBunR.ttf";

	/**
	 * resetToDefaults leaves the font, font position, sticker and text string unchanged, so they
	 * keep whatever was last assigned across resets.
	 */
	public static String 		 	CURRENT_FONT				= "BradBunR.ttf";

	public static int 				CURRENT_FONT_POSITION		= -1;
	
	public BigPhotosGalley			mBigPhotosGallery;
	
	public BackgroundEraseActivity	mEraseBackgroundActivity;
	
	public GalleryActivity     		mNewGalleryActivity;
	
	public BEraserGallery			mBEraserGallery;
	
	public static String 			CURRENT_ASPECT;

	public static String 			CURRENT_FILTER;

	public static String 			CURRENT_BLENDER;

	public static String 			PREVIOUS_BLENDER;

	/**
	 * The only bitmap that clearAllBitmaps recycles; finishBitmap is not touched there.
	 */
	public static Bitmap            myBitmap;
	
	public static boolean 			IS_TEXTURE_SELECT			= false;
	
	public static boolean			WANT_TO_ADD_NEW_IMAGES		= false;
	
	public static boolean 			changeAspect				= false;
	
	public static boolean           backFromEditor              = false;
	
	public static boolean           backFromEraseBg             = false;
	
	public static boolean           backFromFinish              = false;
	
	public static boolean           scratchEditor               = false;
	
	public static boolean           backFromMain                = false;
	
	public static int               counter                     = 0;
	
	public static int               countTop                    = 0;
	
	public static Bitmap            finishBitmap;
	
	public static boolean           isDialogUp                  = false;
	
	public static boolean           isDialogFrameUp             = false;
	
	public static boolean           dontDrawText                = false;
	
	public static boolean           LOADING_HIDE                = false;
	
	public static boolean           isCameraOn                  = false;
	
	public static int               CURRENT_KEYBOARD_TOP        = 0;
	
	public static int 				CURRENT_MIRROR				= 1;
	public static int 				PREVIOUS_MIRROR				= 1;
	
	public static int 				CURRENT_PIP					= 1;
	
	// id for each action or set of actions - like MIRROR contains MIRROR_CHOSE, and so on
	public static int 				COLLAGE						= -5;

	public static int 				SPLASH						= -4;
	
	public static int 				PIP							= -3;

	public static int 				MIRROR						= -2;
	
	public static int 				BGD_ERASER					=-6;
	
	public static int 				BGD_ERASER_OFFSET			= 0;
	
	public static int 				BLENDER;

	public static int 				FACE_SWAP_IMG				= 99;
	
	public static boolean 			IS_IMG_FROM_SWAP			= false;
	
	public static boolean 			isBackFromFaceSelect;
	
	public static boolean 			DISPLAY_BLENDER_TUTORIAL		= true;
	
	public static boolean 			DISPLAY_COLOR_SPLASH_TUTORIAL	= true;

	/**
	 * The sub-action ids from here down take the values 1 to 52, each used once, while the group
	 * ids above are negative.
	 */
	public static int 				SPLASH_UNDO					= 49;
	
	public static int 				SPLASH_REDO					= 50;
	
	public static int 				ERASER_FIRST				= 51;

	public static int 				ERASER_SECOND				= 52;
	
	public static int 				SPLASH_DRAW					= 46;

	public static int 				SPLASH_ERASE				= 47;

	public static int 				SPLASH_FILTER				= 48;
	
	public static int 				PIP_PIP						= 42;

	public static int 				PIP_CHANGE_PIP				= 43;
	
	public static int 				PIP_CHANGE_BACKGROUND		= 41;

	public static int 				PIP_BACKGROUND				= 40;

	public static int 				PIP_CHOSE					= 39;

	public static int 				MIRROR_FILTER				= 38;
	
	public static int 				MIRROR_CHOSE				= 35;
	
	public static int 				MIRROR_PREVIOUS				= 36;

	public static int 				MIRROR_NEXT					= 37;

	public static int 				PIP_PREVIOUS				= 44;

	public static int 				PIP_NEXT					= 45;

	public static int 				FORMAT						= 1;

	public static int 				PHOTO						= 2;

	public static int 				STICKERS					= 3;

	public static int 				TEXT						= 4;

	public static int 				DRAW 						= 5;

	public static int 				ASPECT						= 6;

	public static int 				BACKGROUND					= 7;

	public static int 				FRAME						= 8;

	public static int 				FRAME2						= 27;

	public static int 				ADD 						= 9;
	
	public static int 				BLENDER_CHOSE				= 28;
	
	public static int 				BLENDER_SELECT_FIRST_IMAGE	= 29;
	
	public static int 				BLENDER_SELECT_SECOND_IMAGE	= 30;
	
	public static int 				BLENDER_SELECT_BLENDER		= 31;
	
	public static int 				BLENDER_CHANGE_IMAGES		= 32;
	
	public static int 				BLENDER_PREVIOUS			= 33;
	
	public static int 				BLENDER_NEXT				= 34;

	public static int 				FILTER 						= 10;

	public static int 				EDIT 						= 11;

	public static int 				FLIPX 						= 12;

	public static int 				FLIPY 						= 13;

	public static int 				DUPLICATE 					= 14;

	public static int 				TRASH 						= 15;

	public static int 				EDIT_TEXT 					= 16;

	public static int 				FONT 						= 17;

	public static int 				COLOR 						= 18;

	public static int 				OUTLINE 					= 19;
	
	public static int 				DOWN_BUTTON 				= 20;
	
	public static int 				BRUSH 						= 21;
	
	public static int 				DRAW_COLOR 					= 22;
	
	public static int 				ERASE 						= 23;
	
	public static int 				UNDO 						= 24;
	
	public static int 				REDO 						= 25;
	
	public static int 				CLEAR 						= 26;

	public static int 				KEYBOARD_MAX				= 100;
	
	public static int 				SELECTED_DRAW_COLOR 			= Color.BLACK;
	
	public static boolean 	 		isStartedFromEditor 			= false;
	
	public static int 				CURRENT_DRAW_COLOR				= Color.BLACK;
	
	public int                      numberOfNativeAds;
	
	private static BigCamera      ourInstance = null;
		
	/**
	 * Creates the instance on the first call and returns that same object on each later call; the
	 * private constructor leaves this as the only way to obtain one.
	 */
	public static BigCamera getInstance() {
	    if (ourInstance == null)
	    	ourInstance = new BigCamera();
	    return ourInstance;
	}
	
	private BigCamera() {
	}
	
	/**
	 * It is static, so it resets only class-level fields. Instance fields and many statics, such
	 * as the mirror, PIP, blender and navigation flags, keep their values.
	 */
	public static void resetToDefaults() {
		
		CURRENT_FRAME2_TEXTURE_RESOURCE =  -1;
		CURRENT_FRAME2_COLOR 			= Color.WHITE;
		CURRENT_FRAME2_RESOURCE 	 	= -1;
		SELECTED_FRAME_RESOURCE 		= -1;
		CURRENT_FRAME_RESOURCE 			= -1;
		
		DEFAULT_OUTLINE_WIDTH			= 1.0f;
		CURRENT_OUTLINE_WIDTH			= 1.0f;
		CURRENT_ERASE_STROKE			= 10f;
		CURRENT_BRUSH_STROKE			= 10f;
		DEFAULT_OUTLINE_COLOR			= 0;
		CURRENT_OUTLINE_COLOR			= 0;
		CURRENT_TEXT_COLOR				= 0;
		
		NUM_OF_TEXT						= 0;
		NUM_OF_FRAMES					= 0; 
		NUM_OF_STICKERS					= 0;
		NUM_OF_SELECTED_IMAGES			= 0;
		IS_TEXTURE_SELECT				= false;
		isStartedFromEditor 			= false;
		
		// Also writes four WorkAreaView static flags, so a reset here affects that class too:
		// firstCanvasInit goes back to true, and the draw, selection and last-value flags go to
		// false.
		WorkAreaView.firstCanvasInit    = true; 
		WorkAreaView.DRAW_MODE          = false;
		WorkAreaView.isImageSelected    = false;
		WorkAreaView.lookAtLastValues   = false;
		//just be sure that isFirstText is TRUE here
		WorkAreaView.isFirstText        = true;
	}
	
	/**
	 * Recycles myBitmap but leaves the field set, so it still refers to the recycled bitmap until
	 * something assigns a new one.
	 */
	public void clearAllBitmaps() {
		clearBitmap(myBitmap);
	}
		
	/**
	 * Null is ignored. Otherwise recycle frees the pixel memory, after which the bitmap can no
	 * longer be drawn or read, so callers must not reuse it.
	 */
	public void clearBitmap(Bitmap image) {
		if (image != null)
			image.recycle();	
	}
}
