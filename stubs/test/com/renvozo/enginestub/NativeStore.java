package com.renvozo.enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native MTMV engine's object store: each native handle maps to a plain Java
 * object holding the state the engine would keep.
 */
public final class NativeStore {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    public static long put(Object o) {
        long h = next.getAndIncrement();
        objects.put(h, o);
        if (o instanceof Node) {
            ((Node) o).handle = h;
        }
        return h;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long h) {
        return (T) objects.get(h);
    }

    public static void clear() {
        objects.clear();
    }

    public static class Node {
        public long handle;
        public long startPos;
        public float speed = 1f;
        public float volume = 1f;
        public int zOrder;
        public boolean visible = true;
        /** Effects applied to this object (filter, gray, alpha, tune0..7, border.*, transitions, ...). */
        public final Map<String, Object> fx = new HashMap<>();

        int put(String key, Object value) {
            fx.put(key, value);
            return 0;
        }

        int drop(String prefix) {
            fx.keySet().removeIf(k -> k.startsWith(prefix));
            return 0;
        }
    }

    /** A track: media file, its length (ms), placement and geometry. */
    public static class Track extends Node {
        public Class<?> kind;
        public String path;
        public long duration;
        public long fileStartTime;
        public long playDuration = -1;
        public long timeOffset;
        public boolean repeat;
        public float width, height, centerX, centerY, rotate, scaleX = 1f, scaleY = 1f;
        public int flip, scaleType, contentRotate;
        public String text, configDir;
        public long music;
        public Map<String, Object> contents = new HashMap<>();

        public long end() {
            return startPos + duration;
        }
    }

    /** A group: tracks played together; length from creation, setDuration or its tracks, over speed. */
    public static class Group extends Node {
        public final List<Track> tracks = new ArrayList<>();
        public long created;
        public long explicit = -1;
        public int type;

        public long totalTime() {
            if (explicit >= 0) {
                return explicit;
            }
            long d = created;
            for (Track t : tracks) {
                d = Math.max(d, t.end());
            }
            return d;
        }

        public long duration() {
            return (long) (totalTime() / (speed > 0 ? speed : 1f));
        }
    }

    /** A timeline: groups one after another, plus VFX tracks and text-template groups; its length is the sum of its groups. */
    public static class Timeline extends Node {
        public final List<Group> groups = new ArrayList<>();
        public final List<Track> vfx = new ArrayList<>();
        public final List<Group> texts = new ArrayList<>();
        public Track watermark;
        public int bgR, bgG, bgB;

        public long duration() {
            long d = 0;
            for (Group g : groups) {
                d += g.duration();
            }
            return d;
        }
    }
}
