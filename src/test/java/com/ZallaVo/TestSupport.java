package com.ZallaVo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ZallaVo.components.WorkAreaView;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.models.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the tests share: the app's static state reset, the storage permission, photos made as PNG files. */
public class TestSupport {

    /** The app keeps its state in statics, which outlive a test; this puts them back as after a start. */
    public static void resetState() {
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
        Constants.resetSettings();
        // read as the start screen reads them before any gallery opens
        Constants.getInstance(RuntimeEnvironment.getApplication());
        EraserController.CURRENT_SELECTED = EraserController.FIRST;
        EraserController.CURRENT_BGD_SELECTED = 0;
        EraserController.CLICKED_ON_EDIT = false;
        EraserController.BACK_FROM_EDIT = false;
        EraserController.getMyInstance().erasedImage = null;
        WorkAreaView.lastX = 0;
        WorkAreaView.lastY = 0;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo of the given size: its left half one colour, its right half another. */
    public static File writePhoto(String name, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
