package com.renvozo.meipaimv.sdk.modelbase;

import android.os.Bundle;

/** A request to the Meipai app, carried in the share intent's extras. */
public abstract class BaseRequest {

    /** The share API level the installed Meipai app supports; set before the request is sent. */
    protected int mMeipaiSupportApi;
    public String transaction = String.valueOf(System.currentTimeMillis());

    public void setMeipaiSupportApi(int api) {
        mMeipaiSupportApi = api;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("mp_command_type", getType());
        bundle.putString("mp_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("mp_transaction");
    }

    public abstract boolean checkArgs();

    public abstract int getType();
}
