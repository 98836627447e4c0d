package com.renvozo.libmtsns.Renren.base;

/** One of the user's Renren albums. */
public class RenrenAlbum {
    public long aid;
    public String name;
}
