package com.renvozo.library.analytics.sdk.observer.activity;

/** Info of an activity. */
public class ActivityInfo {
}
