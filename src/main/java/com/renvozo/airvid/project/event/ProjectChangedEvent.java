package com.renvozo.airvid.project.event;

/**
 * Posted on the EventBus after a project row is saved (DBHelper); the editor refreshes its buttons
 * on it.
 */
public class ProjectChangedEvent {
    private final boolean isNew;

    public ProjectChangedEvent(boolean isNew) {
        this.isNew = isNew;
    }
}
