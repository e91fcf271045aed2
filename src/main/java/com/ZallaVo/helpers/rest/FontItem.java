package com.ZallaVo.helpers.rest;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A row of the font list: "normal", "bold" and "italic" are the platform typefaces, any other
 * font is a file under assets.
 */
public class FontItem {
    public String font;
    public Typeface typeface;

    public FontItem(int position, String name, String font, Context context) {
        this.font = font;
        if (font.equals("normal")) {
            typeface = Typeface.DEFAULT;
        } else if (font.equals("bold")) {
            typeface = Typeface.DEFAULT_BOLD;
        } else if (font.equals("italic")) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
        }
    }
}
