/*
 * Holds a response with an integer status, a message and a nested data object that carries one URL
 * string.
 */
package com.renvozo.airvid.material.music.kuwo;

import com.renvozo.airvid.utils.UnProguard;

public class KWMusicURLModel implements UnProguard {

    public int status;
    public String msg;
    public DataBean data;

    public static class DataBean implements UnProguard{

        public String url;

    }
}
