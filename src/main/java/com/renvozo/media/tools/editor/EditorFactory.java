/*
 * Hands out video editors; all three methods return a new VideoFilterEdit on each call, so none is
 * shared or cached.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;

/** Creates the video tools' editors. */
public class EditorFactory {
    public static AbstractVideoEditor createEditor(Context context) {
        return new VideoFilterEdit(context);
    }

    public static AbstractVideoEditor createSimpleEditor(Context context) {
        return new VideoFilterEdit(context);
    }

    public static AbstractVideoEditor getVideoEditor(Context context) {
        return createEditor(context);
    }
}
