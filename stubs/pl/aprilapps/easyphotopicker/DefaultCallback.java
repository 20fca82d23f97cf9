/*
 * Stand-in for the EasyImage 2.x library (pl.aprilapps.easyphotopicker, not served by any
 * registry): the callback EasyImage.handleActivityResult reports to. Written in Java so app
 * overrides may use List or MutableList and nullable or non-null parameter types.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {

    /** The picked or captured images, as files the app may read (copies in the cache dir). */
    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) { }

    public void onCanceled(EasyImage.ImageSource source, int type) { }
}
