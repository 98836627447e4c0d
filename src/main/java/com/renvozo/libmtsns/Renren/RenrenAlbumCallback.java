/*
 * Listener for the photos.getAlbums call. On success it builds RenrenAlbum objects from the JSON
 * array, stores them with RenrenAccountStore and reports success with the list. On failure it
 * reports the platform's error for the code.
 */
package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.Renren.account.RenrenAccountStore;
import com.renvozo.libmtsns.Renren.base.RenrenAlbum;
import com.renvozo.libmtsns.framwork.error.SnsError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stores the user's albums from the answer and gives them to the listener. */
class RenrenAlbumCallback implements RenrenRequestClient.Listener {
    private final PlatformRenren platform;
    private final RenrenAlbumRequest request;

    RenrenAlbumCallback(PlatformRenren platform, RenrenAlbumRequest request) {
        this.platform = platform;
        this.request = request;
    }

    @Override
    public void onComplete(Object response) {
        List<RenrenAlbum> albums = new ArrayList<>();
        // A body that is not an array counts as no albums, so an empty list is stored and reported
        // as a success.
        JSONArray list = response instanceof JSONArray ? (JSONArray) response : new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            RenrenAlbum album = new RenrenAlbum();
            // optLong gives 0 when aid is missing.
            album.aid = item.optLong("aid");
            album.name = item.optString("name");
            albums.add(album);
        }
        // The albums are saved before the listener hears of them, and this refreshes the time that
        // needUpdateAlbums checks.
        RenrenAccountStore.saveAlbums(platform.getContext(), albums);
        // The listener gets the same list that was stored.
        platform.callbackAction(request.getActionCode(), SnsError.create(platform.getContext(), 0), request.listener, albums);
    }

    @Override
    public void onError(int code, String message) {
        platform.callbackAction(request.getActionCode(), platform.getError(code), request.listener);
    }
}
