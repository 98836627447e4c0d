package com.renvozo.airvid.statistics;

import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.analytics.EventLogger;

import java.util.List;

/** Logs what the old album's confirm hands on: the picked media and their total duration. */
public class ExportStatistics {
    public static void record(List<MediaModel> media, long totalDuration) {
        int videos = 0;
        for (MediaModel model : media) {
            if (model.getType() == MediaModel.MEDIA_TYPE_VIDEO) {
                videos++;
            }
        }
        EventLogger.logEvent("album_complete", "media", media.size() + " (" + videos + " videos), " + totalDuration + " ms");
    }
}
