package com.ZallaVo.components;

import android.app.Dialog;
import android.content.Context;

import com.ZallaVo.EditorActivity;

// SKELETON: to be written
public class CustomDialog extends Dialog {

    public static int numOfColumns = 4;

    public interface DialogInterface {
        boolean onDismiss();
    }

    public CustomDialog(Context context, EditorActivity editorActivity, int type, boolean isBackground, DialogInterface dialogInterface) {
        super(context);
    }
}
