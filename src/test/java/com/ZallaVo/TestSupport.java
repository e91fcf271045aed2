/*
 * resetState runs first in each test's setUp: it resets BigCamera, Constants, EraserController and
 * WorkAreaView statics, rereads the settings and empties FileProvider's static cache.
 * putInMediaStore registers a provider for the media store authority that answers only the
 * external images Uri, with one row per given path. writePhoto writes a two-colour PNG into
 * app-private files, and idle and grantStorage wrap Robolectric shadows.
 */
package com.ZallaVo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ZallaVo.components.WorkAreaView;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.models.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** What the tests share: the app's static state reset, the storage permission, photos made as PNG files. */
public class TestSupport {

    /** The app keeps its state in statics, which outlive a test; this puts them back as after a start. */
    public static void resetState() {
        // The explicit assignments after resetToDefaults cover the fields the tests set or read.
        BigCamera.resetToDefaults();
        BigCamera.counter = 0;
        BigCamera.LOADING_HIDE = false;
        BigCamera.scratchEditor = false;
        BigCamera.isDialogUp = false;
        BigCamera.isCameraOn = false;
        BigCamera.CHOSEN_ONE = -1;
        BigCamera.CHOSEN_ONE_CLICKED = false;
        BigCamera.finishBitmap = null;
        BigCamera.allPaths = null;
        BigCamera.CURRENT_DRAW_COLOR = android.graphics.Color.BLACK;
        BigCamera.CURRENT_BGD_ERASE_STROKE = 10f;
        BigCamera.getInstance().mBEraserGallery = null;
        BigCamera.getInstance().mNewGalleryActivity = null;
        BigCamera.getInstance().mEraseBackgroundActivity = null;
        Constants.resetSettings();
        // read as the start screen reads them before any gallery opens
        Constants.getInstance(RuntimeEnvironment.getApplication());
        EraserController.CURRENT_SELECTED = EraserController.FIRST;
        EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_COLOR;
        EraserController.CLICKED_ON_EDIT = false;
        EraserController.BACK_FROM_EDIT = false;
        EraserController.getMyInstance().erasedImage = null;
        WorkAreaView.lastX = 0;
        WorkAreaView.lastY = 0;
        // FileProvider keeps the first test's folders; each test has its own
        try {
            // The cache is a private static field, so reflection is the only way to clear it.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than leaving stale folders in the cache.
            throw new AssertionError(e);
        }
    }

    public static void grantStorage() {
        // The shadow application then reports the storage permission as granted to every
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle() {
        // Runs every task already due on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo of the given size: its left half one colour, its right half another. */
    public static File writePhoto(String name, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns below width/2 take the left colour: for width 20, columns 0 to 9 are
                // left and 10 to 19 are right; for width 5, columns 0 and 1 are left.
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        // App-private files, so the photos need no storage permission to write.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Mounts external storage and plays the media store: its external images are these paths, newest first. */
    public static void putInMediaStore(final String... paths) {
        // Without a mounted state the app would find no external storage to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each call registers a fresh provider for the authority, which is how a test picks its
        // own rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // MatrixCursor rejects a row whose size differs from the column count, so queries
                // must ask for two columns: the path, then the row index.
                MatrixCursor cursor = new MatrixCursor(columns);
                // Any other Uri gets an empty cursor, and the sort order argument is ignored, so
                // rows keep the order given.
                for (int i = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < paths.length; i++) {
                    cursor.addRow(new Object[]{paths[i], i});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                // The remaining operations do nothing, returning null or zero, since the tests
                // only query.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
