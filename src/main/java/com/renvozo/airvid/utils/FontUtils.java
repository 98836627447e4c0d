package com.renvozo.airvid.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FontEntity;

import java.io.File;

/** Typefaces of the stored fonts. */
public class FontUtils {
    /** The typeface of the stored font of that name, or null when it isn't there or unreadable. */
    public static Typeface getTypeface(Context context, String fontName) {
        FontEntity font = DBHelper.getInstance().getFontByName(fontName);
        if (font == null || TextUtils.isEmpty(font.getPath()) || !new File(font.getPath()).isFile()) {
            return null;
        }
        try {
            return Typeface.createFromFile(font.getPath());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
