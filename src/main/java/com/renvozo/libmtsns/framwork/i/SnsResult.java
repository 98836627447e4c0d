package com.renvozo.libmtsns.framwork.i;

import com.renvozo.libmtsns.framwork.error.SnsError;

/** Hears a platform's results: the status of a login or an action, and a finished login. */
public abstract class SnsResult {

    /** code is the login/logout code (65537, 65538) or the action's code; args carry its data. */
    public abstract void onStatus(int code, SnsError error, Object... args);

    public void onSuccess() {
    }
}
