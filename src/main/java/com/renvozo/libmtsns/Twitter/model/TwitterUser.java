package com.renvozo.libmtsns.Twitter.model;

/** The signed-in user as stored: id, screen name, name, location, profile image URL. */
public class TwitterUser {
    public long a;
    public String b;
    public String c;
    public String d;
    public String e;
}
