package com.renvozo.airvid.edit.beautify.controller;

import com.renvozo.airvid.entity.TimelineEntity;

import java.util.ArrayList;
import java.util.List;

/** The positions (ms) where one clip of a project ends and the next begins. */
public class ClipHelper {
    private final List<TimelineEntity> clips;

    public ClipHelper(List<TimelineEntity> clips) {
        this.clips = clips;
    }

    public List<Long> getClipPoints() {
        List<Long> points = new ArrayList<>();
        long end = 0;
        for (int i = 0; i < clips.size() - 1; i++) {
            end += clips.get(i).getDuration();
            points.add(end);
        }
        return points;
    }
}
