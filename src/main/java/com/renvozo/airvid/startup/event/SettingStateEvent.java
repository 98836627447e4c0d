package com.renvozo.airvid.startup.event;

/** Posted on the EventBus when an update or a notice changes what the settings dot shows. */
public class SettingStateEvent {
}
