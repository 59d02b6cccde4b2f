/*
 * Holds the permission list requested before reading songs from storage; the private constructor
 * keeps the class static-only.
 */
package app.util;

import android.Manifest;

/**
 * Permission groups the app asks for.
 */
public final class PermissionUtils {

    /**
     * Reading the songs the user picks from the device's storage.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionUtils() {
    }
}
