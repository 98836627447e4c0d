/*
 * Top-level reply that Gson builds from server JSON: a meta status plus a response whose ad spaces
 * hold the ads.
 */
package com.renvozo.library.revival.model;

import com.google.gson.annotations.SerializedName;

public class RevivalModel extends BaseModel {
    @SerializedName("meta")
    public MetaModel meta;

    @SerializedName("response")
    public RevivalResponse response;

    @Override
    public String toString() {
        return "data from server, meta=" + meta + ", response:" + response;
    }
}
