package com.renvozo.airvid.material.music.event;

/** Posted when a project's music file is gone; the beautify screen tells the user. */
public class MusicFileMissingEvent {
}
