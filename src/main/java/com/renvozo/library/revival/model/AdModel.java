/*
 * Gson-mapped entry for one ad inside an ad space, with each field filled from the JSON key named
 * in its annotation. toString lists every field for logging.
 */
package com.renvozo.library.revival.model;

import com.google.gson.annotations.SerializedName;

public class AdModel extends BaseModel {
    @SerializedName("id")
    public String id;

    @SerializedName("scheme")
    public String scheme;

    /**
     * 该字段作废，定为deprecated
     */
    @SerializedName("download_url")
    @Deprecated
    public String downloadUrl;

    /**
     * The JSON key img_url fills the capitalized field ImgUrl.
     */
    @SerializedName("img_url")
    public String ImgUrl;

    @SerializedName("remove_after_active")
    public String removeAfterActive;

    @Override
    public String toString() {
        return "id:" + id + ",scheme:" + scheme + ",downloadUrl:" + downloadUrl + ",imgurl:" + ImgUrl + ", removeAfterActive:" + removeAfterActive;
    }
}
