/*
 * Starts the system screens that act on an installed package by name: uninstall, launch and the
 * app details page. Each one builds an Intent and starts it from the given context.
 */
package com.privorix.sdclip.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system screens for an installed package.
 */
public class Utils {

    public static void uninstall(Context context, String packageName) {
        // The package: URI names the app for the system uninstall screen.
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /**
     * Throws when the package has no launcher activity.
     */
    public static void runApplication(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // Turns a missing launch intent into the same exception type startActivity throws for
            // a missing activity, so callers catch one type.
            throw new ActivityNotFoundException(packageName);
        }
        context.startActivity(intent);
    }

    public static void openAPKManage(Context context, String packageName) {
        // fromParts gives the same package:name form, e.g. package:com.example.camera.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
    }
}
