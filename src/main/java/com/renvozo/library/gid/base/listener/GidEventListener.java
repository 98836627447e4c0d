package com.renvozo.library.gid.base.listener;

/** A process listener of the gid client's own events. */
public interface GidEventListener extends ProcessListener {
}
