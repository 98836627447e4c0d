package com.renvozo.libmtsns.Twitter.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as stored: id, screen name, name, location, profile image URL. The stored
 * JSON keeps the keys "a" to "e" it was written with.
 */
public class TwitterUser {
    @SerializedName("a")
    public long id;
    @SerializedName("b")
    public String screenName;
    @SerializedName("c")
    public String name;
    @SerializedName("d")
    public String location;
    @SerializedName("e")
    public String profileImageUrl;
}
