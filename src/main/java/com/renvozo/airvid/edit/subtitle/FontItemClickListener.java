package com.renvozo.airvid.edit.subtitle;

import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.widget.toast.ToastUtils;

import java.io.File;

/**
 * A font cell of the subtitle editor: a font whose file is there becomes the subtitle's font;
 * another one is not applied.
 */
class FontItemClickListener implements FontAdapter.OnItemClickListener {
    private final SubtitleEditActivity activity;

    FontItemClickListener(SubtitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(FontEntity fontEntity) {
        if (fontEntity.getPath() == null || !new File(fontEntity.getPath()).isFile()) {
            ToastUtils.show(R.string.material_need_apply);
            return;
        }
        activity.subtitle.setFontName(fontEntity.getName());
        activity.subtitle.setFontPath(fontEntity.getPath());
        activity.setFontTypeface(fontEntity.getName());
        activity.fontAdapter.notifyDataSetChanged();
    }
}
