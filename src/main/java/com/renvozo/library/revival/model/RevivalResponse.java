/*
 * Body of the server reply, holding the AdSpaceModel list read from ad_space_list.
 */
package com.renvozo.library.revival.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RevivalResponse extends BaseModel {
    @SerializedName("ad_space_list")
    public List<AdSpaceModel> adSpaceList;

    @Override
    public String toString() {
        return "ad_space_list:" + adSpaceList;
    }
}
