/*
 * Stand-in for the nabinbhandari Android-Permissions library (not served by any registry): the
 * callback of Permissions.check. Written in Java so that app overrides may declare onDenied's
 * parameters either nullable or non-null (platform types).
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Called when every requested permission is granted. */
    public abstract void onGranted();

    /** Called with the permissions that are not granted. Does nothing unless overridden. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) { }
}
