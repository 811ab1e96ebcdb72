/*
 * Stand-in for afinal's FinalBitmap, which no registry here serves: shows the loading bitmap, then
 * the picture decoded from the file off the UI thread.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the file at quarter scale on one shared thread, showing it only while the view's tag
 * still matches; unlike afinal, nothing is cached.
 */
public class FinalBitmap {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public void display(final ImageView imageView, final String path, Bitmap loadingBitmap) {
        imageView.setImageBitmap(loadingBitmap);
        imageView.setTag(path);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
