/*
 * One ad space from the reply: its space_id and the AdModel list that Gson fills from ad_list.
 */
package com.renvozo.library.revival.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdSpaceModel extends BaseModel {
    @SerializedName("space_id")
    public String spaceID;

    @SerializedName("ad_list")
    public List<AdModel> adList;

    @Override
    public String toString() {
        return "space id: " + spaceID + "adList:" + adList;
    }
}
