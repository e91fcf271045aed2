/*
 * Bundles a text string with its font, colour, opacity and outline settings as public mutable
 * fields, all set by the constructor, while copy yields an independent instance that callers can
 * change without affecting the original.
 */
package com.ZallaVo.helpers.text;

/**
 * Utility class for storing all of the options in one convenient place.
 */
public class TextOptions {
    public String text;
    public String font;
    public int textColor;
    public int textOpacity;
    public int outlineColor;
    public int outlineOpacity;
    public float outlineWidth;

    public TextOptions(String text, String font, int textColor, int textOpacity, int outlineColor,
            int outlineOpacity, float outlineWidth) {
        this.text = text;
        this.font = font;
        this.textColor = textColor;
        this.textOpacity = textOpacity;
        this.outlineColor = outlineColor;
        this.outlineOpacity = outlineOpacity;
        this.outlineWidth = outlineWidth;
    }

    /**
     * Every field is a primitive or an immutable String, so this field-by-field copy shares no
     * mutable state with the source.
     */
    public TextOptions copy() {
        return new TextOptions(this.text, this.font, this.textColor, this.textOpacity, this.outlineColor, this.outlineOpacity, this.outlineWidth);
    }
}
