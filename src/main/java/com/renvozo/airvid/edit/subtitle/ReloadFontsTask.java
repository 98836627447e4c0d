package com.renvozo.airvid.edit.subtitle;

/** Reads the fonts again (after one changed) and redraws the list. */
class ReloadFontsTask extends LoadFontsTask {
    ReloadFontsTask(SubtitleEditActivity activity) {
        super(activity);
    }
}
