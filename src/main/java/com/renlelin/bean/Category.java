package com.renlelin.bean;

import java.util.ArrayList;

/**
 * A group of the old contact list (TopActivity.listData); each item is one channel with its type.
 */
public class Category {
    public ArrayList<Item> mCategoryItem = new ArrayList<Item>();

    public static class Item {
        public int channel_type;
    }
}
