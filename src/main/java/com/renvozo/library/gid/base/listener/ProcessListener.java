package com.renvozo.library.gid.base.listener;

/** Told of the process that started the gid context; the payload is its pid. */
public interface ProcessListener {
    void receive(TaskWrapper<String> pid);
}
