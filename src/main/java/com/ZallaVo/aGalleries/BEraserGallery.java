/*
 * Lets the user pick one device image, or take a camera shot, and hands its path to
 * BackgroundEraseActivity. Setting FIRST_ERASER before the base setup keeps placeholder tiles out
 * of the grid and sends every tap to jobDone. jobDone publishes the pick through
 * BigCamera.allPaths and the "all_path" extra, registers this screen on the BigCamera singleton
 * and sets it as the result. onActivityResult handles a finished dialog (123) and a camera capture
 * (1313).
 */
package com.ZallaVo.aGalleries;

import android.content.Intent;
import android.os.Bundle;

import com.ZallaVo.BackgroundEraseActivity;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;

import java.util.ArrayList;

public class BEraserGallery extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be set before super.onCreate, because listImages and the tile click listener
        // read it while the base class builds the grid.
        BigCamera.FIRST_ERASER = true;

        super.onCreate(savedInstanceState);

        gridGallery.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void jobDone()
    {
        BigCamera.getInstance().mBEraserGallery = this;
        intent = new Intent(this, BackgroundEraseActivity.class);
        ArrayList<String> paths = getSelectedImage();
        String[] allPaths = new String[paths.size()];
        for (int i = 0;i<allPaths.length;i++)
        {
            allPaths[i] = paths.get(i);
        }
        BigCamera.allPaths = allPaths;
        intent.putExtra("all_path",allPaths);
        setResult(RESULT_OK,intent);
        // If the caller passed startNewActivity=false, the intent is only returned as the result
        // and this screen stays open.
        if(isStartNewActivity())
        {
            startActivity(intent);
            finish();
        }
        edit.putInt("Check", 0);
        edit.apply();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123 && resultCode == RESULT_OK) {

            if (!EraserController.CLICKED_ON_EDIT)
                startActivity(new Intent(BEraserGallery.this, BackgroundEraseActivity.class));
            else
                setResult(RESULT_OK);
            finish();
        }

        if(requestCode == 1313 && resultCode == RESULT_OK){
            intent = new Intent(BEraserGallery.this, BackgroundEraseActivity.class);
            // The base onActivityResult runs first and has already stored the captured photo path
            // under "pathCam", so it can be read back here as the single path.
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
    }

}
