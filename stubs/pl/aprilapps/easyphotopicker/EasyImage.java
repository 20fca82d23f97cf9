/*
 * Stand-in for the EasyImage 2.x library (pl.aprilapps.easyphotopicker, not served by any
 * registry), static API only.
 *  - openCameraForImage starts MediaStore.ACTION_IMAGE_CAPTURE with an output target: a new
 *    MediaStore image entry (content Uri, which the camera app may write on API 24+ without a
 *    FileProvider); if that insert is refused, a file:// Uri of a cache file (fine below API 24;
 *    from API 24 the platform rejects it and the caller's try/catch sees the exception).
 *  - openGallery starts ACTION_GET_CONTENT for image/* (multiple selection when configured),
 *    falling back to ACTION_PICK on the media store when nothing handles it.
 *  - handleActivityResult reacts only to its own request codes. It copies each content:// image
 *    to a file under cacheDir/EasyImage (the camera's MediaStore entry is deleted after the copy)
 *    and hands the files to DefaultCallback.onImagesPicked; a cancel goes to onCanceled, a
 *    failure to onImagePickerError. The caller's "type" and the pending camera target are kept in
 *    SharedPreferences so they survive the activity being recreated.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class EasyImage {

    public enum ImageSource { GALLERY, CAMERA }

    private static final int REQUEST_GALLERY = 0x3A71;
    private static final int REQUEST_CAMERA = 0x3A72;

    private static final String PREFS = "pl.aprilapps.easyphotopicker.standin";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CAMERA_FILE = "camera_file";
    private static final String KEY_CAMERA_URI = "camera_uri";
    private static final String KEY_MULTIPLE = "allow_multiple";

    private EasyImage() { }

    public static final class Configuration {
        private final Context context;

        private Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            prefs(context).edit().putBoolean(KEY_MULTIPLE, allow).apply();
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context.getApplicationContext());
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).commit();
        // The gallery is tried with ACTION_GET_CONTENT first and with ACTION_PICK only when
        // nothing handles it. The real EasyImage opens its gallery with ACTION_PICK on the media
        // store.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, prefs(activity).getBoolean(KEY_MULTIPLE, false));
        try {
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            activity.startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    public static void openCameraForImage(Activity activity, int type) {
        File file;
        try {
            file = File.createTempFile("camera_", ".jpg", workDir(activity));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the camera output file", e);
        }
        Uri target = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The capture target is a new MediaStore entry, which takeCameraResult copies into the
            // cache file and then deletes. The real EasyImage instead shares a cache file with the
            // camera app through its own FileProvider.
            target = activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException refused) {
            // e.g. no storage permission below API 29
        }
        if (target == null) {
            target = Uri.fromFile(file);
        }
        prefs(activity).edit()
                .putInt(KEY_TYPE, type)
                .putString(KEY_CAMERA_FILE, file.getAbsolutePath())
                .putString(KEY_CAMERA_URI, target.toString())
                .commit();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        ImageSource source = requestCode == REQUEST_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;

        boolean ok = resultCode == Activity.RESULT_OK;
        List<File> files = new ArrayList<>();
        try {
            if (source == ImageSource.CAMERA) {
                File file = takeCameraResult(activity, ok);
                if (file != null) {
                    files.add(file);
                }
            } else if (ok) {
                for (Uri uri : resultUris(data)) {
                    files.add(toFile(activity, uri));
                }
                if (files.isEmpty()) {
                    throw new IOException("The gallery returned no image");
                }
            }
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        if (!ok) {
            callbacks.onCanceled(source, type);
            return;
        }
        callbacks.onImagesPicked(files, source, type);
    }

    /** Collects the camera output (copied out of its MediaStore entry) and forgets the target. */
    private static File takeCameraResult(Activity activity, boolean ok) throws IOException {
        SharedPreferences prefs = prefs(activity);
        String path = prefs.getString(KEY_CAMERA_FILE, null);
        String uriText = prefs.getString(KEY_CAMERA_URI, null);
        prefs.edit().remove(KEY_CAMERA_FILE).remove(KEY_CAMERA_URI).apply();
        if (path == null || uriText == null) {
            if (!ok) return null;
            throw new IOException("No camera capture is pending");
        }
        File file = new File(path);
        Uri uri = Uri.parse(uriText);
        boolean inMediaStore = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
        try {
            if (ok && inMediaStore) {
                copy(activity, uri, file);
            }
        } finally {
            if (inMediaStore) {
                try {
                    activity.getContentResolver().delete(uri, null, null);
                } catch (RuntimeException ignored) { }
            }
        }
        if (!ok) {
            file.delete();
            return null;
        }
        if (file.length() == 0) {
            file.delete();
            throw new IOException("The camera returned no image");
        }
        return file;
    }

    private static List<Uri> resultUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) uris.add(uri);
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static File toFile(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        String extension = null;
        try {
            extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } catch (RuntimeException unknownType) {
            // the extension only names the copy
        }
        File file = File.createTempFile("picked_", "." + (extension != null ? extension : "jpg"),
                workDir(context));
        copy(context, uri, file);
        return file;
    }

    private static void copy(Context context, Uri uri, File file) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static File workDir(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "EasyImage");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
