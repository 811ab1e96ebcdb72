/*
 * Stand-in for the device that the app runs on under Robolectric: a phone folder and an SD-card
 * folder as storage volumes (optionally a "usb" one), a few installed packages with cache sizes,
 * and the providers of HostProvider with helpers that put contacts, messages and media on it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.SDCardUtil;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

public class Host {
    public static final File ROOT = new File("target/host").getAbsoluteFile();
    public static final File PHONE = new File(ROOT, "phone");
    public static final File SD = new File(ROOT, "sd");
    public static final File USB = new File(ROOT, "usb");
    /** 4096-byte blocks: 4 GiB phone, 2 GiB SD card, 1 GiB usb. */
    private static final int PHONE_BLOCKS = 1 << 20;
    private static final int SD_BLOCKS = 1 << 19;
    private static final int USB_BLOCKS = 1 << 18;

    /** The device as the app finds it at start: phone and SD card, three apps, the providers. */
    public static void setUp(Context context) {
        FileUtil.deleteFile(ROOT);
        volume(context, PHONE, PHONE_BLOCKS, PHONE_BLOCKS / 2);
        volume(context, SD, SD_BLOCKS, SD_BLOCKS / 4);
        ShadowContentResolver.registerProviderInternal(HostProvider.MEDIA, HostProvider.media());
        ShadowContentResolver.registerProviderInternal(HostProvider.CONTACTS, HostProvider.contacts());
        ShadowContentResolver.registerProviderInternal(HostProvider.SMS, HostProvider.sms());
        PackageManager pm = context.getPackageManager();
        try {
            install(pm, pm.getPackageInfo(context.getPackageName(), 0), 4L << 20);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        install(pm, app("com.example.notes", "Notes", 0), 30L << 20);
        install(pm, app("com.example.camera", "Camera", 0), 25L << 20);
        install(pm, app("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM), 1L << 20);
    }

    /** Mounts dir as a storage volume of the given size, free blocks as given. */
    public static void volume(Context context, File dir, int blocks, int free) {
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, blocks, free, free);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder(dir.getName(), dir, dir.getName(),
                UserHandle.SYSTEM, "mounted").build());
    }

    /** Volumes changed after the start: the app reads them again, as it does on a new start. */
    public static void remount(Context context, boolean sd, boolean usb) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).resetStorageVolumeList();
        volume(context, PHONE, PHONE_BLOCKS, PHONE_BLOCKS / 2);
        if (sd) {
            volume(context, SD, SD_BLOCKS, SD_BLOCKS / 4);
        }
        if (usb) {
            volume(context, USB, USB_BLOCKS, USB_BLOCKS / 2);
        }
        MyApplication.paths = SDCardUtil.getVolumePaths(context);
    }

    public static PackageInfo app(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.enabled = true;
        File apk = new File(ROOT, "app/" + packageName + ".apk");
        write(apk, new byte[2048]);
        info.applicationInfo.sourceDir = apk.getPath();
        return info;
    }

    public static void install(PackageManager pm, PackageInfo info, long cacheSize) {
        PackageStats stats = new PackageStats(info.packageName);
        stats.cacheSize = cacheSize;
        shadowOf(pm).addPackage(info, stats);
    }

    public static File write(File file, byte[] bytes) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * Writes a file on the phone and lists it in the media store; mediaType 1 image, 2 audio,
     * 3 video, 0 other.
     */
    public static File media(Context context, String path, int mediaType, String mimeType, int size) {
        File file = write(new File(PHONE, path), new byte[size]);
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", file.length());
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("mime_type", mimeType);
        values.put("media_type", mediaType);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("title_key", name);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return file;
    }

    public static void contact(Context context, String name, String number) {
        Uri raw = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long id = Long.parseLong(raw.getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", id);
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data1", name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", number);
        values.put("data2", 2);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    public static void sms(Context context, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", 1);
        context.getContentResolver().insert(Uri.parse("content://sms/"), values);
    }

    /**
     * Runs the main looper, its clock moving with real time, until done is true or the time is up;
     * returns done's last answer.
     */
    public static boolean waitFor(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return true;
    }
}
