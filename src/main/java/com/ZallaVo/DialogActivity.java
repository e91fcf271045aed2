/*
 * Shows a full-screen grid of background colors or pattern textures and saves the tapped item into
 * static state in BigCamera or EraserController, then finishes with RESULT_OK. onCreate reads the
 * "type" and "button" extras and calls init, which wires the views, the first grid layout and the
 * adapter. The first onWindowFocusChanged starts an InitTask, which loads the items off the UI
 * thread and reattaches the adapter. Tapping the palette or pattern tab flips isPallete and runs
 * InitTask again, but only while no load is running. onStop recycles the adapter's bitmaps and
 * empties its data.
 */
package com.ZallaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ZallaVo.adapters.DialogAdapter;
import com.ZallaVo.components.CustomDialog;
import com.ZallaVo.components.CustomGridInfo;
import com.ZallaVo.gpuImage.GPUImage;
import com.ZallaVo.helpers.erase.EraserController;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.PreferencesManager;
import com.ZallaVo.helpers.rest.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DialogActivity extends Activity {

    /**
     * Set to true once an item is tapped in mCustomDialogInterface.
     */
    public boolean isSelected = false;
    Context cont;
    EditorActivity editorActivity;
    boolean loadFirst;
    GridLayoutManager GridLayManager;
    RecyclerView gridDialog;
    LinearLayout bottom;
    ImageView paletteBtn, patternBtn, back, cancel;
    RelativeLayout header;
    LinearLayout patternLay, paletteLay;
    DialogAdapter adapter;
    public ImageView progressBar;
    /**
     * True from InitTask.onPreExecute until onPostExecute; tab taps are ignored while it is set.
     */
    public boolean inNewThread = false;

    public ArrayList<Integer> resources;
    public ArrayList<String> names ;

    ArrayList<Bitmap> bitmaps;
    int type;
    /**
     * Static, so it keeps the last tapped grid position across instances of this activity.
     */
    static int lastPosition = -1;

    /**
     * True shows colors in 6 columns; false shows patterns in 4 columns, with bitmaps generated
     * for them.
     */
    boolean isPallete;
    /**
     * Comes from the "button" extra and decides whether init sets up the palette/pattern tab bar.
     */
    boolean enableBottom;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Back and cancel finish without calling setResult, so the caller gets Android's
            // default RESULT_CANCELED.
            if(view.getId() == R.id.backButton || view.getId() == R.id.cancelButton){
                finish();
            }else if (view.getId() == R.id.palleteLayout){
                if(!inNewThread){
                    gridDialog.setVisibility(View.GONE);
                    paletteLay.setBackgroundColor(Color.TRANSPARENT);
                    // The tapped tab loses its background and the other tab gets its pop-up
                    // drawable, which marks the active tab.
                    patternLay.setBackgroundResource(cont.getResources().getIdentifier("pop_up_btn_right", "drawable", cont.getPackageName()));
                    isPallete = true;
                    // The grid stays hidden until InitTask.onPostExecute shows it again with the
                    // new items.
                    new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean [])null);
                }
            }else if (view.getId() == R.id.patternLayout){
                if(!inNewThread){

                    gridDialog.setVisibility(View.GONE);
                    patternLay.setBackgroundColor(Color.TRANSPARENT);
                    paletteLay.setBackgroundResource(cont.getResources().getIdentifier("pop_up_btn_left", "drawable", cont.getPackageName()));
                    isPallete = false;
                    new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean [])null);
                }
            }
        }
    };

    DialogAdapter.CustomDialogInterface mCustomDialogInterface = new DialogAdapter.CustomDialogInterface() {

        @Override
        public boolean onClick(CustomGridInfo currentObj, int position) {
            // The target depends on editorActivity: non-null writes to EditorActivity and
            // BigCamera, null writes to EraserController. onCreate sets it to null and nothing in
            // this class reassigns it.
            lastPosition = position;
            isSelected = true;
            if(isPallete){
                if(editorActivity!=null){
                    EditorActivity.centerContainer.setBackgroundColor(currentObj.color);
                    editorActivity.isBackgroundChanged = true;
                    BigCamera.CURRENT_BACKGROUND = currentObj.color;
                    // The color int is stored as a decimal string under "BackGroundkey".
                    PreferencesManager.getInstance(getApplicationContext()).setStringValue("BackGroundkey", String.valueOf(BigCamera.CURRENT_BACKGROUND));
                    BigCamera.IS_COLLAGE_TEXTURE_SELECT = false;
                }else{
                    EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_COLOR;
                    EraserController.CURRENT_BACKGROUND = currentObj.color;
                }
            }else{
                if(editorActivity!=null){
                    BigCamera.CURRENT_COLLAGE_TEXTURE = currentObj.resource;
                    BigCamera.IS_COLLAGE_TEXTURE_SELECT = true;
                }
                else{
                    EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_PATTERN;
                    EraserController.CURRENT_ERASER_TEXTURE = currentObj.resource;
                }
            }
            // RESULT_OK lets the caller tell a pick apart from back or cancel.
            setResult(RESULT_OK);
            finish();
            return true;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.custom_dialog);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        Intent intent = getIntent();
        if(intent!=null){
            type = intent.getIntExtra("type", 0);
            enableBottom = intent.getBooleanExtra("button", false);
        }

        // Cleared again in onStop.
        BigCamera.isDialogUp = true;
        cont = this;
        editorActivity = null;

        loadFirst = true;
        // Opens on the tab that matches EraserController's current background kind: patterns if it
        // is BGD_PATTERN, otherwise the palette.
        isPallete = !(EraserController.CURRENT_BGD_SELECTED == EraserController.BGD_PATTERN);
        init();
        darkSoftKey();
        if(findViewById(R.id.root)!=null){
            // Semi-transparent black behind the dialog content.
            findViewById(R.id.root).setBackgroundColor(Color.parseColor("#AA000000"));
        }
    }

    public void darkSoftKey()
    {
        View decorView = getWindow().getDecorView();
        // Dim the system bars
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // LOW_PROFILE dims the status and navigation bars without hiding them.
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Header and tab heights are only measured once the window has focus, so padding and the
        // first load happen here. Top padding is 9.2% of the header, e.g. 200 px gives 18 (18.4
        // truncated). Bottom padding equals the palette tab height, so the last row stays clear of
        // the tab bar. onStop sets loadFirst back to true, so the grid reloads when the activity
        // returns.
        if(loadFirst){
            int paddingTop = (int)(header.getHeight() * 0.092f);
            gridDialog.setPadding(0, paddingTop, 0, paletteLay.getHeight());
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[])null);
            loadFirst = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void setSpanSize() {
        if(GridLayManager!=null){
            // Native ad rows span the full width of the grid
            GridLayManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Without native ads, every cell spans one column.
                    if((adapter!=null) && (adapter.nativeAds!= null) && adapter.nativeAds.size()>0){
                        if(position == 0){
                            return 1;
                        }
                        // One ad slot follows each three rows of items. With 4 columns unitOnAds
                        // is 12, so positions 12, 25, 38 span the full width.
                        int unitOnAds = (GridLayManager.getSpanCount() * 3);
                        boolean isNative = IsElementNative(position,unitOnAds);
                        if(isNative){
                            Log.i("TAGG", "" + position);
                        }
                        return isNative ? GridLayManager.getSpanCount() : 1;
                    }else{
                        return 1;
                    }
                }
            });
        }
    }

    // Whether the item at this position is a native ad slot.
    private boolean IsElementNative(int position, int numberOfElementFordata) {
        // A slot follows every numberOfElementFordata items. For 18 (6 columns), (p + 1) % 19 == 0
        // holds at 18, 37, 56.
        return ((position + 1) % (numberOfElementFordata + 1)) == 0 ;
    }

    public class InitTask extends AsyncTask<Boolean, Integer, Boolean>{

        /**
         * Built in doInBackground and passed to the adapter there.
         */
        ArrayList<CustomGridInfo> data;
        GPUImage gpuImage;
        /**
         * Recycled and cleared in onPostExecute if it was set.
         */
        Bitmap scaledBitmap;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // The layout manager is rebuilt before loading. setSpanSize must run after each
            // rebuild, because its lookup reads the current GridLayManager for the span count.
            inNewThread = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.rotate_picture);
            // Keeps the spinner turning during the load; onPostExecute clears it.
            rotation.setRepeatCount(200);
            progressBar.startAnimation(rotation);
            if(!isPallete){
                GridLayManager = new GridLayoutManager(getApplicationContext(), 4);
                setSpanSize();
                gridDialog.setLayoutManager(GridLayManager);
                // Keeps the static column count in step with the grid's span count.
                CustomDialog.numOfColumns = 4;
            }
            else{
                GridLayManager = new GridLayoutManager(getApplicationContext(), 6);
                setSpanSize();
                gridDialog.setLayoutManager(GridLayManager);
                CustomDialog.numOfColumns = 6;
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            Resources rec = new Resources();
            data = rec.getSourcePhotos(type, getApplicationContext(), isPallete);
            // Palette items carry colors, so bitmaps are generated only for patterns.
            if(!isPallete)
                bitmaps =  rec.populateBitmapArrayByTypeForAdapter(data, type, gpuImage);

            adapter.myType = type;
            adapter.isPalleteSelected = isPallete;

            // An exception while swapping the adapter contents is only printed. The task still
            // returns true, so onPostExecute shows the grid anyway.
            try {

                adapter.data.clear();
                adapter.clearBitmapArray();
                adapter.bitmapArray = bitmaps;
                adapter.setData(data);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
            if(scaledBitmap!=null){scaledBitmap.recycle();}
            scaledBitmap = null;
            gridDialog.setVisibility(View.VISIBLE);
            inNewThread = false;
            // Setting the adapter again makes the grid rebind to the new data and layout manager.
            gridDialog.setAdapter(adapter);
            gridDialog.invalidate();
        }

        @Override
        protected void onCancelled() {
            // Only the spinner is hidden here.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void init(){
        gridDialog =  (RecyclerView)findViewById(R.id.dialogGridView);
        // The starting column count follows the same 6/4 rule as InitTask.onPreExecute.
        if(isPallete){
            GridLayManager = new GridLayoutManager(getApplicationContext(), 6);
            setSpanSize();
            gridDialog.setLayoutManager(GridLayManager);
            CustomDialog.numOfColumns = 6;
        }else{
            GridLayManager = new GridLayoutManager(getApplicationContext(), 4);
            setSpanSize();
            gridDialog.setLayoutManager(GridLayManager);
            CustomDialog.numOfColumns = 4;
        }
        adapter = new DialogAdapter(cont, type, true, null, mCustomDialogInterface);
        gridDialog.setAdapter(adapter);

        header = (RelativeLayout)findViewById(R.id.head);
        bottom = (LinearLayout)findViewById(R.id.bottomContainer);
        paletteLay = (LinearLayout)findViewById(R.id.palleteLayout);
        paletteLay.setBackgroundResource(cont.getResources().getIdentifier("pop_up_btn_left", "drawable", cont.getPackageName()));
        patternLay = (LinearLayout)findViewById(R.id.patternLayout);
        patternLay.setBackgroundResource(cont.getResources().getIdentifier("pop_up_btn_right", "drawable", cont.getPackageName()));

        paletteBtn = (ImageView)findViewById(R.id.palleteButton);
        paletteBtn.setBackgroundResource(cont.getResources().getIdentifier("text_color_tab", "drawable", cont.getPackageName()));
        paletteLay.setOnClickListener(buttonClickListener);

        patternBtn = (ImageView)findViewById(R.id.patternButton);
        patternBtn.setBackgroundResource(cont.getResources().getIdentifier("pattern_tab", "drawable", cont.getPackageName()));
        patternLay.setOnClickListener(buttonClickListener);

        back = (ImageView)header.findViewById(R.id.backButton);
        back.setOnClickListener(buttonClickListener);

        cancel = (ImageView)header.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(buttonClickListener);

        // The tab bar is set up only when the "button" extra was true. It is hidden when no
        // drawable name starts with "frame_texture_".
        if(enableBottom){
            listRaw("frame_texture_");
            if(resources.size() == 0){
                bottom.setVisibility(View.GONE);
            }else{

                // Clears the background of the tab for the current mode, matching what the click
                // listener does.
                if(isPallete){
                    paletteLay.setBackgroundColor(Color.TRANSPARENT);
                    patternLay.setBackgroundResource(cont.getResources().getIdentifier("pop_up_btn_right", "drawable", cont.getPackageName()));
                }else{
                    patternLay.setBackgroundColor(Color.TRANSPARENT);
                    paletteLay.setBackgroundResource(cont.getResources().getIdentifier("pop_up_btn_left", "drawable", cont.getPackageName()));
                }

                bottom.setVisibility(View.VISIBLE);
                paletteBtn.setVisibility(View.VISIBLE);
                patternBtn.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                enableBottom = false;
            }
            // Cleared in both branches, so the setup runs at most once per onCreate.
            enableBottom = false;
        }
    }


    public void listRaw(String key){
        // Scans every field of R.drawable by reflection. names and resources are filled in
        // parallel, so equal indexes refer to the same drawable.
        Field fields[] = R.drawable.class.getFields();
        resources = new ArrayList<Integer>();
        names = new ArrayList<String>();
        for(Field field: fields){
            if(field.getName().startsWith(key)){
                fields[0].getGenericType().toString();
                // getIdentifier maps the field name back to its drawable id, and returns 0 if no
                // drawable has that name.
                int i = cont.getResources().getIdentifier(field.getName(), "drawable", cont.getPackageName());
                names.add(field.getName());
                resources.add(i);
            }
        }
    }

    @Override
    public void onStop() {
        // Both dialog flags are cleared when the dialog leaves the screen.
        BigCamera.isDialogUp = false;
        BigCamera.isDialogFrameUp = false;

        if(editorActivity!=null){
            if((EditorActivity.currentMainType == BigCamera.STICKERS) && (BigCamera.NUM_OF_STICKERS == 0) && (BigCamera.NUM_OF_STICKERS == 0)){
                editorActivity.solveMissingStickersTextOrPhotos();
            }
        }

        // The adapter is detached before its bitmaps are recycled, so the grid never draws a
        // recycled bitmap.
        gridDialog.setAdapter(null);
        loadFirst = true;

        // Each bitmap is recycled and its slot set to null; the list keeps its size.
        if(adapter.bitmapArray!=null){
            for(int i = 0; i < adapter.bitmapArray.size(); i++){
                if((adapter.bitmapArray.get(i)!=null) ){
                    adapter.bitmapArray.get(i).recycle();
                    adapter.bitmapArray.set(i, null);
                }
            }
        }

        if(adapter.data!=null){
            for(int i = 0; i < adapter.data.size(); i++){
                if(adapter.data.get(i)!=null){
                    // objectValue is released before each item slot is nulled and the list is
                    // cleared.
                    adapter.data.get(i).objectValue = null;
                    adapter.data.set(i, null);
                }
            }
            adapter.data.clear();
        }
        super.onStop();
    }
}
