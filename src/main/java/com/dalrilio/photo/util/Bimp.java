package com.dalrilio.photo.util;

import java.util.ArrayList;

/**
 * The pictures chosen for an upload: the last photo taken (selectBitmap) and the pictures picked
 * so far (tempSelectBitmap).
 */
public class Bimp {
    public static ImageItem selectBitmap = new ImageItem();
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    public static class ImageItem {
        public String imagePath;
    }
}
