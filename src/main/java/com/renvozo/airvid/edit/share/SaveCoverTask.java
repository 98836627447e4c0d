/*
 * Saves a cover bitmap off the main thread as a quality-90 JPEG in the cover directory, named
 * after the project id, for example project_12.jpg. After a good write, the project's thumb path
 * is set and the project is updated in the database. onPostExecute hides the activity's progress
 * whether or not the write succeeded.
 */
package com.renvozo.airvid.edit.share;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.widget.cover.cache.CoverPathProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the pre-share screen's cover as the project's cover image and stores its path. */
class SaveCoverTask extends AsyncTask<Void, Void, Boolean> {
    private final PreShareActivity activity;
    private final Bitmap bitmap;

    SaveCoverTask(PreShareActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(CoverPathProvider.getCoverDir(activity), "project_" + activity.project.getId() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write returns before the project is touched, so its thumb path keeps its
            // old value.
            return false;
        }
        activity.project.setThumbPath(file.getPath());
        DBHelper.getInstance().updateProject(activity.project);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        activity.hideProgress();
    }
}
