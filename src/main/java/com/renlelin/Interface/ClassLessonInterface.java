package com.renlelin.Interface;

/**
 * Calls from the video controls back to the playing screen: leave, or open the homework.
 */
public interface ClassLessonInterface {
    public void gotoBack();

    public void homework();
}
