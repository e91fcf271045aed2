package com.ZallaVo.helpers.erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written
public class EraserView extends View {

    public interface EraseInterface {
        void touchStart(float x, float y);

        void touchUp();

        void successFlood(boolean restore);

        void successColorFill(boolean restore);
    }

    public boolean enableDrawCircles = true;
    public boolean floodFill;
    public boolean colorFill;
    public boolean drawAll;
    public boolean eraser;
    public int OFFSET;
    public float scale;
    public Bitmap tmpBitmap;
    public Bitmap bmpForCanvas;
    public Canvas c;
    public Bitmap startBitmap;
    public Bitmap colorFlood;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyInstance(EraseInterface eraseInterface) {
    }

    public void setDraw() {
    }

    public void setErase() {
    }

    public void setScratchWidth(float width) {
    }

    public void onClickUndo() {
    }

    public void onClickRedo() {
    }

    public void requestUndoFloodFill() {
    }

    public void requestRedoFloodFill() {
    }

    public void requestUndoColorFill() {
    }

    public void requestRedoColorFill() {
    }

    public void onStop() {
    }
}
