package com.ZallaVo;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeTest {
    @Before
    public void setUp() {
        TestSupport.resetState();
        TestSupport.grantStorage();
    }

    @Test
    public void starts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UIApplication);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadingContainerR).getVisibility());
    }

    @Test
    public void editorOpens() throws Exception {
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        EraserController.getMyInstance().erasedImage = cut;
        EraserController.CURRENT_BGD_SELECTED = 0;
        EraserController.CURRENT_BACKGROUND = Color.BLUE;
        BigCamera.allPaths = new String[]{TestSupport.writePhoto("p.png", 40, 40, Color.RED, Color.RED).getPath()};
        System.out.println("fsc " + com.ZallaVo.models.Constants.fontSelectionSelectedBackgroundColor + " aspects " + com.ZallaVo.models.Constants.getInstance(RuntimeEnvironment.getApplication()).getAspects() + " parse " + com.ZallaVo.models.Constants.parseSuccess);
        ActivityController<EraseEditActivity> c = Robolectric.buildActivity(EraseEditActivity.class).setup();
        c.windowFocusChanged(true);
        EraseEditActivity a = c.get();
        View center = a.findViewById(R.id.centerContainer);
        System.out.println("center " + center.getWidth() + "x" + center.getHeight() + " lp " + center.getLayoutParams().width + "x" + center.getLayoutParams().height + " images " + a.eraserArea.images.size() + " aspect " + BigCamera.CURRENT_ASPECT);
        TestSupport.idle();
        System.out.println("center " + center.getWidth() + "x" + center.getHeight());
        Bitmap b = a.loadBitmapFromView(center);
        System.out.println("px " + Integer.toHexString(b.getPixel(b.getWidth()/2, b.getHeight()/2)) + " corner " + Integer.toHexString(b.getPixel(1, 1)));
    }
}
