/*
 * The start of the app under Robolectric (mvn test -Dtest=StartApp): HostApplication sets up the
 * device before MyApplication.onCreate; this puts a few contacts, messages and media files on the
 * phone, launches the launcher activity, waits for the cache ball's scan, prints the texts that
 * the home screen shows and writes a screenshot to target/home.png.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privorix.sdclip.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Host.contact(context, "Ann Lee", "5550100");
        Host.contact(context, "Bo Chen", "5550101");
        Host.sms(context, "5550100", "See you at six", 1700000000000L);
        Host.media(context, "DCIM/Camera/beach.jpg", 1, "image/jpeg", 40000);
        Host.media(context, "Music/song.mp3", 2, "audio/mpeg", 80000);
        Host.media(context, "Movies/clip.mp4", 3, "video/mp4", 120000);
        Host.media(context, "Documents/notes.txt", 0, "text/plain", 3000);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(8000, () -> false);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Home screen shows:" + texts);

        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
