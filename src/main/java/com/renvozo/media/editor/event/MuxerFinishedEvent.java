/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.renvozo.media.editor.event;

public class MuxerFinishedEvent {
}
