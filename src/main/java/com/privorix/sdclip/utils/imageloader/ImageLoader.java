/*
 * Loads row icons on one background thread and puts them into image views on the main thread. Each
 * request first tags the view with its path. When the image is ready, it is set only if the view
 * still carries that tag, so a recycled row shows the image it last asked for. The single shared
 * instance keeps one queue, so requests run one at a time, in order.
 */
package com.privorix.sdclip.utils.imageloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.privorix.sdclip.base.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads row icons off the UI thread: kind 1 a picture, 2 a video thumbnail, 3 an installed app's
 * icon, 4 an apk file's icon. The view is tagged with the path, so a row recycled in the meantime
 * keeps its new image.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Lazily makes the shared instance; synchronized so there is only one queue.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * isScrolling is true while the list flings; nothing is loaded then.
     */
    public void loadImage(final String path, final ImageView imageView, boolean isScrolling, final int kind,
                          final PackageInfo packageInfo) {
        // Tagging even when nothing is loaded makes any earlier pending load for this view stale,
        // so that load will not overwrite the row.
        imageView.setTag(path);
        // A row skipped while scrolling keeps its current image until loadImage is called for it
        // again.
        if (isScrolling || path == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so decoding files and reading package icons stays off
                // the UI thread.
                final Drawable drawable = load(path, kind, packageInfo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the main thread, hence the post; a null
                        // drawable leaves the old image in place.
                        if (drawable != null && path.equals(imageView.getTag())) {
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }

    private Drawable load(String path, int kind, PackageInfo packageInfo) {
        PackageManager pm = MyApplication.getContext().getPackageManager();
        Bitmap bitmap = null;
        switch (kind) {
            case 1:
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height: a 4000 by 3000 photo becomes 1000
                // by 750, using a sixteenth of the memory.
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeFile(path, options);
                break;
            case 2:
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                break;
            case 3:
                // Here the path serves only as the tag; the icon comes from the given package
                // info.
                return packageInfo == null ? null : packageInfo.applicationInfo.loadIcon(pm);
            case 4:
                // Reads package data from an apk file that need not be installed; the result is
                // null when the file cannot be parsed.
                PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
                if (archive == null) {
                    return null;
                }
                ApplicationInfo info = archive.applicationInfo;
                // Pointing both source paths at the archive lets loadIcon read the icon from that
                // file.
                info.sourceDir = path;
                info.publicSourceDir = path;
                return info.loadIcon(pm);
        }
        // Unknown kinds and failed decodes end here as null.
        return bitmap == null ? null : new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);
    }
}
