/*
 * Gallery that leads to EraseEditActivity and also lets the user choose a background mode instead
 * of an image. With FIRST_ERASER false, listImages puts three empty placeholder entries at the top
 * of the list. A tap goes to onCustomComponentClicked when BigCamera.CHOSEN_ONE_CLICKED is set,
 * and to jobDone otherwise. CHOSEN_ONE selects no background, a color dialog or a pattern dialog,
 * and the dialogs come back on request 123. EraserController.CLICKED_ON_EDIT decides whether the
 * editor is started or only a result is returned to the caller.
 */
package com.ZallaVo.aGalleries;

import android.content.Intent;
import android.os.Bundle;

import com.ZallaVo.DialogActivity;
import com.ZallaVo.EraseEditActivity;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;

import java.util.ArrayList;

public class GalleryActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        BigCamera.FIRST_ERASER = false;


        super.onCreate(savedInstanceState);
        if (BigCamera.scratchEditor)
            jobDone();

        gridGallery.setPadding(0,0,0,0);

    }

    @Override
    protected void jobDone() {
        // The chosen-mode handling runs before the path is collected, so for modes 1 and 2 the
        // dialog has already been launched by the time this method goes on to start the editor.
        onCustomComponentClicked();

        BigCamera.getInstance().mNewGalleryActivity = this;
        intent = new Intent(GalleryActivity.this, EraseEditActivity.class);
        ArrayList<String> paths = getSelectedImage();

        String[] allPaths = new String[paths.size()];
        for (int i = 0; i < allPaths.length; i++) {
            allPaths[i] = paths.get(i);
        }
        BigCamera.allPaths = allPaths;
        EraserController.CURRENT_BGD_SELECTED = EraserController.IMAGE;
        intent.putExtra("all_path", allPaths);
        setResult(RESULT_OK, intent);

        if (!EraserController.CLICKED_ON_EDIT)
            startActivity(intent);
        finish();

    }


    @Override
    public void onCustomComponentClicked() {
        edit = sp_image.edit();
        edit.putInt("Check", 0);
        edit.apply();

        // Values other than 0, 1 and 2 leave the background mode unchanged and open nothing.
        switch (BigCamera.CHOSEN_ONE) {
            case 0:
                EraserController.CURRENT_BGD_SELECTED = EraserController.NO_BGD;
                BigCamera.CURRENT_BACKGROUND = EraserController.CURRENT_BACKGROUND;
                if (!EraserController.CLICKED_ON_EDIT)
                    startActivity(new Intent(this, EraseEditActivity.class));
                else
                    setResult(RESULT_OK);
                finish();
                break;
            case 1:
                EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_COLOR;
                openDialog(BigCamera.BACKGROUND);
                break;
            case 2:
                EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_PATTERN;
                // Pattern mode passes the fixed type -6 rather than a BigCamera value.
                openDialog(-6);
                break;
        }
    }

    private void openDialog(int type) {

        Intent intent = new Intent(this,DialogActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("button",false);

        // Request code 123 is matched in onActivityResult, which then opens the editor or returns
        // RESULT_OK.
        startActivityForResult(intent,123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123 && resultCode == RESULT_OK) {

            if (!EraserController.CLICKED_ON_EDIT)
                startActivity(new Intent(GalleryActivity.this, EraseEditActivity.class));
            else
                setResult(RESULT_OK);
            finish();
        }

        if(requestCode == 1313 && resultCode == RESULT_OK){
            intent = new Intent(GalleryActivity.this, EraseEditActivity.class);
            String s[] = {sp_image.getString("pathCam","")};
            BigCamera.allPaths = s;
            EraserController.CURRENT_BGD_SELECTED = EraserController.IMAGE;
            intent.putExtra("all_path",s);
            setResult(RESULT_OK,intent);
            if (!EraserController.CLICKED_ON_EDIT)
                startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base getSelectedImage appends to a list that this class's jobDone never clears, so
        // the list is reset each time the screen comes back.
        deselectAll();
    }
}
