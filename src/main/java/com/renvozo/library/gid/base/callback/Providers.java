package com.renvozo.library.gid.base.callback;

import com.renvozo.library.gid.base.id.IdSource;

/** Providers the gid context reads from. */
public final class Providers {
    private Providers() {
    }

    /** The current id and its state, as the main or a sub process sees it. */
    public interface InfoProvider {
        IdSource.IdInfo getIdInfo(boolean mainProcess);
    }
}
