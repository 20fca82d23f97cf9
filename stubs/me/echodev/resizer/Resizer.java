/*
 * Stand-in for the echodev Resizer library (not served by any registry): scales an image file so
 * its longest side is at most the target length (never enlarged), applies the EXIF rotation, and
 * writes it as a JPEG of the given quality into a new file under the app's cache dir ("resized").
 */
package me.echodev.resizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Resizer {

    private final Context context;
    private int targetLength = 1080;
    private int quality = 80;
    private File sourceImage;

    public Resizer(Context context) {
        this.context = context;
    }

    public Resizer setTargetLength(int targetLength) {
        this.targetLength = targetLength;
        return this;
    }

    public Resizer setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Resizer setSourceImage(File sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    /** Decodes, scales and writes the image; throws IOException when the source is no image. */
    public File getResizedFile() throws IOException {
        if (sourceImage == null) {
            throw new IOException("No source image set");
        }
        String path = sourceImage.getAbsolutePath();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0) {
            throw new IOException("Cannot decode image " + path);
        }

        // Subsample by powers of two while the result stays at least the target length.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= targetLength) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }

        Matrix matrix = new Matrix();
        int current = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (current > targetLength) {
            float scale = (float) targetLength / current;
            matrix.postScale(scale, scale);
        }
        int rotation = exifRotation(path);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File dir = new File(context.getCacheDir(), "resized");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = sourceImage.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String prefix = (base.length() > 40 ? base.substring(0, 40) : base) + "_resized_";
        // Every call makes a new file: up to 40 characters of the source name, then "_resized_",
        // then a random part. Repeated resizes of one source therefore never overwrite each other.
        // The real Resizer instead writes to the name and folder set through its setOutputFilename
        // and setOutputDirPath.
        File out = File.createTempFile(prefix, ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
                throw new IOException("Cannot encode " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
