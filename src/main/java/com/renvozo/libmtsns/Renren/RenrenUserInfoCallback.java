/*
 * Listener for the users.getInfo call. It takes the name from the first object of the answer
 * array, stores it with RenrenAccountStore and reports success with that name. Any other answer
 * ends as an error through platform.getError.
 */
package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.Renren.account.RenrenAccountStore;
import com.renvozo.libmtsns.framwork.error.SnsError;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stores the user's name from the answer and gives it to the listener. */
class RenrenUserInfoCallback implements RenrenRequestClient.Listener {
    private final PlatformRenren platform;
    private final RenrenUserInfoRequest request;

    RenrenUserInfoCallback(PlatformRenren platform, RenrenUserInfoRequest request) {
        this.platform = platform;
        this.request = request;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject first = response instanceof JSONArray ? ((JSONArray) response).optJSONObject(0) : null;
        String name = first != null ? first.optString("name", null) : null;
        // A non-array body, an empty array or a first entry without a name all end here as code
        // -1, through onError below.
        if (name == null) {
            onError(-1, "no user");
            return;
        }
        RenrenAccountStore.saveUserName(platform.getContext(), name);
        platform.callbackAction(request.getActionCode(), SnsError.create(platform.getContext(), 0), request.listener, name);
    }

    @Override
    public void onError(int code, String message) {
        platform.callbackAction(request.getActionCode(), platform.getError(code), request.listener);
    }
}
