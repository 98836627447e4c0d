package com.renvozo.airvid.analytics;

public class EventLogger {
}
