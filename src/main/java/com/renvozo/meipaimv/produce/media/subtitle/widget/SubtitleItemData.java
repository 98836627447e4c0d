package com.renvozo.meipaimv.produce.media.subtitle.widget;

/** One subtitle bar on the text timeline: its row, start and duration, tied to a SubtitleEntity by id and hash. */
public class SubtitleItemData {
    /** The entity's hash, the key of its line on the frame strip. */
    public int id;
    private final String subtitleId;
    public int line;
    public long start;
    public long duration;
    public String subtitleText;
    public boolean isSelected;

    public SubtitleItemData(int entityHash, String id, int line, long start, long duration, String subtitleText) {
        this.id = entityHash;
        this.subtitleId = id;
        this.line = line;
        this.start = start;
        this.duration = duration;
        this.subtitleText = subtitleText;
    }

    public String id() {
        return subtitleId;
    }

    public int entityHash() {
        return id;
    }

    public long start() {
        return start;
    }

    public long duration() {
        return duration;
    }

    public long order() {
        return line;
    }

    public String debugInfo() {
        return "SubtitleItemData(id=" + subtitleId + ", line=" + line + ", start=" + start + ", duration=" + duration + ", text=" + subtitleText + ")";
    }
}
