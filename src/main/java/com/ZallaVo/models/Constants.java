/*
 * Holds the app's settings in one lazily created shared instance plus a set of static fields.
 * getInstance builds the instance on first use, has SettingsParse load the settings, and then
 * sorts the five static resource-ID lists by each pair's second value. If loading or sorting
 * throws, the error is logged, parseSuccess is set false, and the instance is still returned.
 * resetSettings drops the instance so the next getInstance builds it again, and that constructor
 * empties the static lists. Feature switches, prefixes, lock counts, aspects, fonts and colors are
 * plain fields with getters and setters, and putValue/getValue keep free-form string pairs.
 */
package com.ZallaVo.models;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.ZallaVo.parsers.SettingsParse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main construction class for storing settings of application like locked
 * bonus, setting up for visibility of groups
 */
public class Constants {

    /**
     * These five lists are static, so every caller shares them. Each new instance replaces them
     * with empty lists, so a reference taken before resetSettings keeps pointing at the old list.
     */
    public static ArrayList<Pair<Integer, Integer>> mainResIDs;
    public static ArrayList<Pair<Integer, Integer>> formatResIDs;
    public static ArrayList<Pair<Integer, Integer>> photoResIDs;
    public static ArrayList<Pair<Integer, Integer>> drawResIDs;
    public static ArrayList<Pair<Integer, Integer>> stickersResIDs;

    /**
     * Per-instance counters that start at zero and start at zero again whenever a new instance is
     * built.
     */
    public int drawCount = 0;
    public int textCount = 0;
    public int stickersCount = 0;
    public int photoCount = 0;
    public int formatCount = 0;
    public int mainCount = 0;

    public static String defaultFontColor;
    public static String defaultFontStrokeColor;
    public static String defaultBackgroundColor;
    public static String defaultDrawingColor;
    /**
     * getInstance sets this false when loading or sorting throws.
     */
    public static boolean parseSuccess;

    /**
     * Stays null until the first getInstance call and again after resetSettings.
     */
    private static Constants ourInstance = null;

    /**
     * Backs putValue and getValue, and starts empty with each new instance.
     */
    HashMap<String, String> settings;

    String framePrefix, framePrefixResizable, patternPrefix, stickerPrefix;
    int lockedFrames, lockedFramesResizable, lockedPatterns, lockedStickers, dialyUnlock;
    ArrayList<String> aspects = new ArrayList<>();
    ArrayList<Font> fonts = new ArrayList<>();
    ArrayList<String> colors = new ArrayList<>();
    String selectedFontColor;
    public static String fontSelectionSelectedColor;
    public static String fontSelectionSelectedBackgroundColor;
    public static String fontSelectionNotSelectedColor;
    public static String pipLivePreviewEffectsBgd;

    /**
     * A new parser is made each time a new instance is built.
     */
    static SettingsParse settingsParse;

    boolean freeEdit, mirror, pip, faceSwap, splash, collage, backgroundEraser;

    boolean background,frame,photo,stickers,text,draw, blender,singlePhoto, flip, duplicate;

    public static boolean dialogReturn;

    /**
     * Only clears the reference. The static colors keep their values, and the static lists are
     * emptied only when the next getInstance builds a new instance.
     */
    public static void resetSettings() {
        ourInstance = null;
    }

    public static Constants getInstance(Context context){

        if(ourInstance == null) {

            // The instance is assigned before loading, so any getInstance call made during loading
            // returns this same instance instead of building another.
            ourInstance = new Constants(context);

            settingsParse = new SettingsParse(context);
            try {
                // If this throws, the sorts below are skipped. The half-filled instance is kept,
                // so later getInstance calls do not retry the load.
                settingsParse.loadSettings();

                // Each list is sorted ascending by the pair's second value; for example, second
                // values 3, 1, 2 become 1, 2, 3.
                BubbleSort(mainResIDs);
                BubbleSort(formatResIDs);
                BubbleSort(photoResIDs);
                BubbleSort(drawResIDs);
                BubbleSort(stickersResIDs);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Figures", "Exception parse xml :" + e);
                parseSuccess = false;
            }
        }
        return ourInstance;
    }
    /**
     * The context is not used here. Each construction replaces all five static lists with empty
     * ones, so earlier contents are lost.
     */
    private Constants(Context context) {
        mainResIDs = new ArrayList<>();
        formatResIDs = new ArrayList<>();
        photoResIDs = new ArrayList<>();
        drawResIDs = new ArrayList<>();
        stickersResIDs = new ArrayList<>();
        settings = new HashMap<>();
    }

    /**
     * Sorts the list in place by repeating passes until a pass makes no swap. An empty or
     * one-element list ends after one pass with no work done. Example: seconds [3,1,2] give
     * [1,3,2] and then [1,2,3] in the first pass, and the second pass makes no swap and stops.
     */
    public static void BubbleSort(ArrayList<Pair<Integer, Integer>> pairs){
        int j;
        boolean flag = true;   // set flag to true to begin first pass
        Pair<Integer, Integer> temp;   //holding variable

        while ( flag )
        {
            flag= false;    //set flag to false awaiting a possible swap
            // After each pass, the largest remaining value has moved to the end. This loop still
            // scans the whole list every time.
            for(j=0;j<pairs.size() -1; j++ )
            {
                // The strict greater-than keeps pairs with equal second values in their original
                // order, and the Integer values are unboxed for the comparison.
                if (pairs.get(j).second > pairs.get(j+1).second)   // ascending by second value
                {
                    temp = pairs.get(j);                //swap elements
                    pairs.set(j,pairs.get(j+1));
                    pairs.set(j+1,temp);
                    flag = true;              //shows a swap occurred
                }
            }
        }
    }

    /**
     * This and the feature switches below are plain fields that stay false until a setter or the
     * loader sets them.
     */
    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isFrame() {
        return frame;
    }

    public void setFrame(boolean frame) {
        this.frame = frame;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public boolean isStickers() {
        return stickers;
    }

    public void setStickers(boolean stickers) {
        this.stickers = stickers;
    }

    public boolean isText() {
        return text;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    public void setSinglePhoto(boolean singlePhoto) {
        this.singlePhoto = singlePhoto;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public String getFramePrefix() {
        return framePrefix;
    }

    public void setFramePrefix(String framePrefix) {
        this.framePrefix = framePrefix;
    }

    public String getFramePrefixResizable() {
        return framePrefixResizable;
    }

    public void setFramePrefixResizable(String framePrefixResizable) {
        this.framePrefixResizable = framePrefixResizable;
    }

    public String getPatternPrefix() {
        return patternPrefix;
    }

    public void setPatternPrefix(String patternPrefix) {
        this.patternPrefix = patternPrefix;
    }

    public String getStickerPrefix() {
        return stickerPrefix;
    }

    public void setStickerPrefix(String stickerPrefix) {
        this.stickerPrefix = stickerPrefix;
    }

    public int getLockedFrames() {
        return lockedFrames;
    }

    public void setLockedFrames(int lockedFrames) {
        this.lockedFrames = lockedFrames;
    }

    public int getLockedFramesResizable() {
        return lockedFramesResizable;
    }

    public void setLockedFramesResizable(int lockedFramesResizable) {
        this.lockedFramesResizable = lockedFramesResizable;
    }

    public int getLockedPatterns() {
        return lockedPatterns;
    }

    public void setLockedPatterns(int lockedPatterns) {
        this.lockedPatterns = lockedPatterns;
    }

    public int getLockedStickers() {
        return lockedStickers;
    }

    public void setLockedStickers(int lockedStickers) {
        this.lockedStickers = lockedStickers;
    }

    public int getDialyUnlock() {
        return dialyUnlock;
    }

    public void setDialyUnlock(int dialyUnlock) {
        this.dialyUnlock = dialyUnlock;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change the settings.
     */
    public ArrayList<String> getAspects() {
        return aspects;
    }

    /**
     * Stores the given reference as it is, so later changes by the caller show up here.
     */
    public void setAspects(ArrayList<String> aspects) {
        this.aspects = aspects;
    }

    public ArrayList<Font> getFonts() {
        return fonts;
    }

    public void setFonts(ArrayList<Font> fonts) {
        this.fonts = fonts;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    public boolean isBlender() {
        return blender;
    }

    public void setBlender(boolean blender) {
        this.blender = blender;
    }

    public boolean isFreeEdit() {
        return freeEdit;
    }

    public void setFreeEdit(boolean freeEdit) {
        this.freeEdit = freeEdit;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isPip() {
        return pip;
    }

    public void setPip(boolean pip) {
        this.pip = pip;
    }

    public boolean isFaceSwap() {
        return faceSwap;
    }

    public void setFaceSwap(boolean faceSwap) {
        this.faceSwap = faceSwap;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public boolean isCollage() {
        return collage;
    }

    public void setCollage(boolean collage) {
        this.collage = collage;
    }

    public boolean isBackgroundEraser() {
        return backgroundEraser;
    }

    public void setBackgroundEraser(boolean backgroundEraser) {
        this.backgroundEraser = backgroundEraser;
    }

    public String getSelectedFontColor() {
        return selectedFontColor;
    }

    public void setSelectedFontColor(String selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

    /**
     * Returns true unless the put throws. A duplicate key replaces the earlier value, and HashMap
     * accepts null keys and values.
     */
    public boolean putValue(String key, String value){
        boolean result = true;
        try{
            settings.put(key,value);
        } catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns null both for a key that was never put and for a key stored with a null value.
     */
    public String getValue(String key){

        return settings.get(key);
    }
}
