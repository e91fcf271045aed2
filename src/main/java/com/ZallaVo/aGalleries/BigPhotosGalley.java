/*
 * Follows the same selection flow as the eraser gallery. With no placeholder tiles, a tapped
 * image's path goes to BackgroundEraseActivity through BigCamera.allPaths and the "all_path"
 * extra, and the screen registers itself on the BigCamera singleton. It adds no result handling of
 * its own, so camera captures follow the base class.
 */
package com.ZallaVo.aGalleries;

import android.content.Intent;
import android.os.Bundle;

import com.ZallaVo.BackgroundEraseActivity;
import com.ZallaVo.helpers.rest.BigCamera;

import java.util.ArrayList;

public class BigPhotosGalley extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This is set before super.onCreate because the base grid setup reads it.
        BigCamera.FIRST_ERASER = true;

        super.onCreate(savedInstanceState);

        gridGallery.setPadding(0,0,0,0);
    }

    @Override
    protected void jobDone()
    {
        BigCamera.getInstance().mBigPhotosGallery = this;
        intent = new Intent(getApplicationContext(), BackgroundEraseActivity.class);
        ArrayList<String> paths = getSelectedImage();
        String[] allPaths = new String[paths.size()];
        for (int i = 0;i<allPaths.length;i++)
        {
            allPaths[i] = paths.get(i);
        }
        BigCamera.allPaths = allPaths;
        intent.putExtra("all_path",allPaths);
        setResult(RESULT_OK,intent);
        if(isStartNewActivity())
        {
            startActivity(intent);
            finish();
        }
        edit.putInt("Check", 0);
        edit.apply();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
