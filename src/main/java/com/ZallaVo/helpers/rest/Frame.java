/*
 * Value holder for one frame choice: its drawable id, naming parts, pattern flag, colour and
 * texture, plus a size set after construction.
 */
package com.ZallaVo.helpers.rest;

/**
 * A frame drawn over the whole canvas. Its drawable is named prefix + aspect + "_" + redniBroj
 * (for example frame_3_4_1), one per aspect ratio.
 */
public class Frame {
    private int resource;
    private String name;
    private String prefix;
    private String aspect;
    private int redniBroj;
    private boolean patern;
    private int color;
    private int textureResource;
    /**
     * Zero until setFrameWidth and setFrameHeight are called, since the constructor does not set
     * them.
     */
    private int frameWidth;
    private int frameHeight;

    /**
     * Resources builds each frame with patern false, color 0 and textureResource -1, and resource
     * the id of frame_<aspect>_<i>, which is 0 when that drawable is missing for the aspect.
     */
    public Frame(int resource, String name, String prefix, String aspect, int redniBroj, boolean patern, int color, int textureResource) {
        this.resource = resource;
        this.name = name;
        this.prefix = prefix;
        this.aspect = aspect;
        this.redniBroj = redniBroj;
        this.patern = patern;
        this.color = color;
        this.textureResource = textureResource;
    }

    public int getResource() {
        return resource;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getRedniBroj() {
        return redniBroj;
    }

    public boolean isPatern() {
        return patern;
    }

    public int getColor() {
        return color;
    }

    public int getTextureResource() {
        return textureResource;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }
}
