package com.renlelin.Interface;

import java.util.List;

/**
 * Reports a tap on one of the pictures of a class-space entry, by its position.
 */
public interface ClassSpaceInterface {
    public void itemPicListenner(List<String> pictures, int position);
}
