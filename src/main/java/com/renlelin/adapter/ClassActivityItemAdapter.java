/*
 * Feeds a photo grid of up to nine thumbnails and sizes both the grid and its cells from the
 * screen width and the thumbnail count. setItemAdapter must run before the adapter is used: it
 * stores the lists and the listener, and it sets the MyGridView's layout, its column count and the
 * cell params that getView applies to each newly inflated cell. getView takes each thumbnail from
 * the cache directory under ClassSpaceActivity when the file exists. Otherwise it downloads the
 * thumbnail and writes it there, so later binds read it from disk. Taps pass the whole pictures
 * list and the tapped position to the ClassSpaceInterface.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.ClassSpaceInterface;
import com.renlelin.animation.MyGridView;
import com.renlelin.util.BitmapUtil;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.TopActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

public class ClassActivityItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Thumbnail names serve both as file names in the cache directory and as resource ids in the
     * download URL; the size of this list picks the grid layout.
     */
    private List<String> thumbs;
    /**
     * Never displayed; returned by getItem and handed whole to the click listener with the tapped
     * position.
     */
    private List<String> pictures;
    private Context context;
    private int itemPosition;
    /**
     * Cell size computed in setItemAdapter; it stays null until that method runs.
     */
    private AbsListView.LayoutParams params = null;
    private MyGridView myGridView;
    private int gridviewWidth;

    private ClassSpaceInterface itemListener;

    /**
     * Leaves every field unset; setItemAdapter has to run before the list asks for a count or a
     * view, or thumbs is still null.
     */
    public ClassActivityItemAdapter() {

    }

    public void setItemAdapter(Context context, List<String> thumbs,
                               List<String> pictures, int itemPosition, MyGridView myGridView, ClassSpaceInterface itemListener) {
        inflater = LayoutInflater.from(context);
        this.thumbs = thumbs;
        this.pictures = pictures;
        this.context = context;
        this.itemPosition = itemPosition;
        this.myGridView = myGridView;
        this.itemListener = itemListener;

        gridviewWidth = 0;
        // Usable width is the screen width held by TopActivity minus 40dp, and padding is 3dp,
        // both converted to pixels by dip2px.
        gridviewWidth = TopActivity.topActivity.dm_width - BitmapUtil.getInstance().dip2px(context, 40);
        int padding = BitmapUtil.getInstance().dip2px(context, 3);
        // Example with gridviewWidth 1000 and padding 9: one picture gives a 991x991 grid with one
        // column and a 400x600 cell; two pictures give a 660x330 grid and four a 660x660 grid,
        // both with two columns of 330x330 cells; any other count, including three or more than
        // nine, gives a 991x991 grid with three columns of 327x333 cells.
        switch (thumbs.size()) {//九宫格适配
            case 1:
                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                        gridviewWidth - padding, gridviewWidth - padding);
                myGridView.setLayoutParams(para);
                myGridView.setNumColumns(1);
                params = new AbsListView.LayoutParams((int) (gridviewWidth * 0.4),
                        (int) (gridviewWidth * 0.6));
                break;
            case 2:
                RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(
                        ((gridviewWidth - padding) * 2 / 3), ((gridviewWidth - padding) / 3));
                myGridView.setLayoutParams(para1);
                myGridView.setNumColumns(2);
                params = new AbsListView.LayoutParams((gridviewWidth - padding) / 3,
                        (gridviewWidth - padding) / 3);
                break;
            case 4:
                RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(
                        ((gridviewWidth - padding) * 2 / 3), ((gridviewWidth - padding) * 2 / 3));
                myGridView.setLayoutParams(para2);
                myGridView.setNumColumns(2);

                params = new AbsListView.LayoutParams((gridviewWidth - padding) / 3,
                        (gridviewWidth - padding) / 3);
                break;
            default:
                RelativeLayout.LayoutParams para3 = new RelativeLayout.LayoutParams(
                        gridviewWidth - padding, gridviewWidth - padding);
                myGridView.setLayoutParams(para3);
                myGridView.setNumColumns(3);
                params = new AbsListView.LayoutParams(
                        (gridviewWidth - padding * 2) / 3, gridviewWidth / 3);
                break;
        }
    }

    @Override
    public int getCount() {
        // At most nine cells are shown; thumbnails past the ninth are never bound.
        return thumbs.size()>9?9:thumbs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the picture entry, not the thumbnail this cell displays.
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.album_cover_item, null);
            // Cell size is applied only at inflation, because a recycled convertView already
            // carries it.
            convertView.setLayoutParams(params);

            holder.members_item_face = (ImageView) convertView
                    .findViewById(R.id.members_item_face);
            holder.rl_item = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item);
            holder.rl_item.setBackgroundColor(context.getResources().getColor(R.color.font_color_white));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        File file = new File(ClassSpaceActivity.classSpaceActivity.PICTURES_PATH + "/" + thumbs.get(position));
        if (file.exists()) {
            loadImage(holder.members_item_face, "file://" + ClassSpaceActivity.classSpaceActivity.PICTURES_PATH + "/" + thumbs.get(position));
        } else {
            // The download URL is the web API template with its [resourceid] placeholder replaced
            // by the thumbnail name.
            String url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
            url = url.replace("[resourceid]", thumbs.get(position));
            // The URL is stored as the view tag so that callbacks from a load started for an
            // earlier position of this recycled view can be recognised and ignored.
            holder.members_item_face.setTag(url);
            ImageLoader.getInstance().loadImage(url,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (imageUri.equals(holder.members_item_face.getTag())) {
                                holder.members_item_face.setImageBitmap(loadedImage);
                            }

                            // Caching runs even if the view has moved on to another position, so
                            // the file is ready for the next bind; what is saved is the result of
                            // fitBitmap with 200, not the downloaded bitmap itself.
                            Bitmap bitmap = BitmapUtil.getInstance().fitBitmap(loadedImage, 200);
                            try {
                                try {
                                    String picPath = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH + "/" + thumbs.get(position);
                                    File f = new File(picPath);
                                    // An existing cached file is left untouched, so the first
                                    // write under a name is the one kept; failures are only
                                    // logged.
                                    if (!f.exists()) {
                                        BitmapUtil.getInstance().bitmapToFile(picPath, bitmap);
                                    }
                                } catch (Exception e) {
                                    Log.e("yang", "onResourceReady falier:" + e.getMessage());
                                }
                            } catch (Throwable e) {
                                throw e;
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // default_img is shown only while the view still waits for this URL,
                            // so a failure cannot replace a newer picture.
                            if (!imageUri.equals(holder.members_item_face.getTag())) {
                                return;
                            }
                            holder.members_item_face.setImageResource(R.drawable.default_img);
                        }
                    });
        }

        // The listener is replaced on each bind so that a recycled view reports its current
        // position, not the one it was created for.
        holder.members_item_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemListener.itemPicListenner(pictures, position);
            }
        });

        return convertView;
    }

    /**
     * Loads a cached file into the view if the cell still waits for it. On failure it shows
     * default_img.
     */
    private void loadImage(final ImageView iv_face, final String path) {
        // The tag is set before the load starts, so a callback for an earlier path fails the
        // equality checks below.
        iv_face.setTag(path);
        ImageLoader.getInstance().loadImage(path,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (path.equals(iv_face.getTag())) {
                            iv_face.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (!path.equals(iv_face.getTag())) {
                            return;
                        }
                        iv_face.setImageResource(R.drawable.default_img);
                    }
                });
    }

    /**
     * Glide target that shows a loaded bitmap and saves it unchanged to the cache directory under
     * the thumbnail's name.
     */
    class MySimpleTarget extends SimpleTarget<Bitmap> {
        private ImageView members_item_face;
        private int position;

        public MySimpleTarget(ImageView iv_face, int position) {
            this.members_item_face = iv_face;
            this.position = position;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            // With a single picture, tall or square bitmaps use FIT_START and wide ones
            // CENTER_CROP (300x400 gives FIT_START, 400x300 CENTER_CROP); with several pictures
            // the view keeps its current scale type.
            if (thumbs.size() == 1) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (h >= w) {
                    members_item_face.setScaleType(ImageView.ScaleType.FIT_START);
                } else {
                    members_item_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                members_item_face.setImageBitmap(bitmap);
            } else {
                members_item_face.setImageBitmap(bitmap);
            }
            try {
                String picPath = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH + "/" + thumbs.get(position);
                File f = new File(picPath);
                // As on the ImageLoader path, an existing file is not overwritten, and write
                // failures are only logged.
                if (!f.exists()) {
                    BitmapUtil.getInstance().bitmapToFile(picPath, bitmap);
                }
            } catch (Exception e) {
                Log.e("yang", "onResourceReady falier:" + e.getMessage());
            }
        }
    }

    /**
     * Per-cell view references, stored as the convertView tag.
     */
    class Holder {
        private ImageView members_item_face;
        private RelativeLayout rl_item;
    }
}
