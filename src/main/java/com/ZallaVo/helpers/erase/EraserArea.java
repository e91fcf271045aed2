package com.ZallaVo.helpers.erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.ZallaVo.components.WorkAreaView;
import com.ZallaVo.helpers.rest.ExifUtil;
import com.ZallaVo.helpers.rest.ImageHelper;

/**
 * The eraser editor's two layers under the work area: image 0 the background photo (when one
 * was chosen), the last image the cut-out. A touch moves and scales the layer chosen in the
 * editor (EraserController.CURRENT_SELECTED).
 */
public class EraserArea extends WorkAreaView {

    public EraserArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean addImage(String path, int resourceType, Object characteristic) {
        // The picture is sampled down to about the work area's size before the EXIF turn is
        // applied.
        Bitmap bitmap = ImageHelper.decodeSampledBitmapFromFile(path, centerContainerWidth, centerContainerHeight);
        if (!addImage(ExifUtil.rotateBitmap(getContext(), path, bitmap), resourceType, characteristic)) {
            return false;
        }
        // The path is set only after a successful add, so getLastImage() is the image just added.
        getLastImage().path = path;
        return true;
    }

    public void selectLastImage() {
        if (!images.isEmpty()) {
            select(getLastImage());
        }
    }

    @Override
    protected Img pickImage(float x, float y) {
        // With the second layer selected, the cut-out is moved wherever the touch lands.
        if (EraserController.CURRENT_SELECTED == EraserController.SECOND) {
            return getLastImage();
        }
        // With a single image there is no background photo, so this touch moves nothing.
        return images.size() > 1 ? images.get(0) : null;
    }
}
