package com.renlelin.Interface;

/**
 * Tells the playing screen to switch between landscape (full screen) and portrait.
 */
public interface TVShowInterface {
    public void changeState(boolean isLandScape);
}
