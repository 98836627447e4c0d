package com.renvozo.library.gid.base.id;

/** The device id as the gid client hands it on. */
public final class IdSource {
    private IdSource() {
    }

    public interface IdInfo {
        String getId();

        int getStatus();
    }

    public interface IdChangeListener {
        void onIdChanged(IdInfo idResult);
    }
}
