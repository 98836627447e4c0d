/*
 * Plain fields filled from parsed music JSON, which toEntity copies into a new MusicEntity on each
 * call. The mm:ss play time is converted to milliseconds on the way.
 */
package com.renvozo.airvid.material.music.model;

import android.text.TextUtils;

import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.utils.UnProguard;

public class MusicJsonModel implements UnProguard {

    public int id;

    public int order;

    public String url;

    public String name;

    public String thumbnail;

    public int style;

    public String singer;

    public String file_md5;

    public String play_time;

    public int is_recommend = 0;

    public MusicEntity toEntity() {
        MusicEntity entity = new MusicEntity();
        entity.setId(id);
        entity.setUrl(url);
        entity.setName(name);
        entity.setThumb(thumbnail);
        entity.setTypeId(style);
        // Only exactly 1 marks the track as recommended; 0, 2 or any other value gives false.
        entity.setIsRecommend(1 == is_recommend);
        entity.setAuthor(singer);
        entity.setOrder(order);
        entity.setMD5(file_md5);
        entity.setDuration(parseDuration(play_time));

        return entity;
    }

    /**
     * 将(mm:ss)格式转换为(ms)
     */
    public static int parseDuration(String duration) {
        if (!TextUtils.isEmpty(duration)) {
            try {
                String[] array = duration.split(":");
                // Any other part count, such as "1:02:03", falls through to 0.
                if (2 == array.length) {
                    int min = Integer.parseInt(array[0]);
                    int sec = Integer.parseInt(array[1]);
                    // For example, "3:05" gives (3 * 60 + 5) * 1000 = 185000.
                    return (min * 60 + sec) * 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null, empty or unparsable input all yield 0.
        return 0;
    }
}
