package com.renvozo.airvid.edit.beautify.controller;

import com.renvozo.airvid.entity.TimelineEntity;

import java.util.ArrayList;
import java.util.List;

/** The positions (ms of played time, as BeautifyController counts them) where one clip of a project ends and the next begins. */
public class ClipHelper {
    private final List<TimelineEntity> clips;

    public ClipHelper(List<TimelineEntity> clips) {
        this.clips = clips;
    }

    public List<Long> getClipPoints() {
        List<Long> points = new ArrayList<>();
        long end = 0;
        for (int i = 0; i < clips.size() - 1; i++) {
            end += (long) (clips.get(i).getDuration() / clips.get(i).getSpeed());
            points.add(end);
        }
        return points;
    }
}
