/*
 * Stand-in for the nabinbhandari Android-Permissions library (not served by any registry).
 * Checks each permission with the platform (ContextCompat.checkSelfPermission): when all are
 * granted it calls onGranted, otherwise it calls onDenied with the ones that are not granted.
 * Unlike the real library it never asks the user (no runtime request dialog, no rationale, no
 * helper Activity): a permission not granted yet is simply reported as denied. The rationale and
 * options arguments are accepted and ignored.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class Permissions {

    private Permissions() { }

    /** Options of a check; the stand-in has none to set. */
    public static final class Options { }

    public static void check(Context context, String permission, String rationale,
                             PermissionHandler handler) {
        check(context, new String[]{permission}, rationale, null, handler);
    }

    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
