package com.renvozo.library.gid.base;

/**
 * One activity event as ActivityTaskProvider counted it: the task count and the task's state
 * before and after the event.
 */
final class ActivityRecord {
    final int prevSize;
    final int nowSize;
    final int fromState;
    final int toState;

    ActivityRecord(int prevSize, int nowSize, int fromState, int toState) {
        this.prevSize = prevSize;
        this.nowSize = nowSize;
        this.fromState = fromState;
        this.toState = toState;
    }

    @Override
    public String toString() {
        return "size " + prevSize + "->" + nowSize + ", state " + fromState + "->" + toState;
    }
}
