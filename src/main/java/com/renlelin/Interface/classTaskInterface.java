package com.renlelin.Interface;

import com.renlelin.bean.TastModel;

/**
 * Choices on the class test screen: a class or subject button, and the chosen knowledge point.
 */
public interface classTaskInterface {
    public void classClick(TastModel task);

    public void sbjClick(TastModel task);

    public void questionResult(String name, int id);
}
