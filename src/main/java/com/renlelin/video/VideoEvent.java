package com.renlelin.video;

/**
 * A playing screen that closes itself when its video has ended.
 */
public interface VideoEvent {
    void finishEvent();
}
