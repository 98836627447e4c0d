/*
 * Status block of a server reply, mapped from the meta object: a numeric code, a message, error
 * text and the requested URI.
 */
package com.renvozo.library.revival.model;

import com.google.gson.annotations.SerializedName;

public class MetaModel extends BaseModel {
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("error")
    public String error;

    @SerializedName("request_uri")
    public String requestUri;

    @Override
    public String toString() {
        return "code: " + code + ", msg:" + msg + ", error:" + error + ", requestUri:" + requestUri;
    }
}
