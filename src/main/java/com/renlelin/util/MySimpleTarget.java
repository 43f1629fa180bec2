/*
 * Glide target that shows the loaded bitmap in the given image view, then saves it to the path
 * saveto through BitmapUtil.
 */
package com.renlelin.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public
class MySimpleTarget extends SimpleTarget<Bitmap> {

    private ImageView members_item_face;
    private String saveto;

    public MySimpleTarget(ImageView iv_face,String saveto) {
        members_item_face=iv_face;
        this.saveto=saveto;
    }
    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
        members_item_face.setImageBitmap(bitmap);
        // The image is already on screen, so a failed save only logs the error and deletes any
        // partly written file at saveto.
        try {
            BitmapUtil.getInstance().bitmapToFile(saveto, bitmap);
        }catch (Exception e){
            Log.e("facetag", "onResourceReady falier:"+e.getMessage());
            File file=new File(saveto);
            if (file.exists()){

                file.delete();
            }
        }

    }
}
