package com.dorrara.dorrara.common.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.dorrara.dorrara.common.manager.ShareIntentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Photos from the camera or the gallery. Each create...Intent call prepares a new, empty JPEG file
 * (getPhotoFile) in the app's files ("photos/") and returns the intent to start for a result: the
 * camera writes the picture into that file (handed over as a content URI of the app's file
 * provider); a camera app that leaves it empty and a gallery pick return the picture as the
 * result's data instead, which the caller decodes and writes with saveBitmap. null means no app on
 * the device handles the intent, or the file could not be made.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";
    private static final String PHOTO_DIR = "photos";

    private final WeakReference<Context> contextRef;
    private File photoFile;

    public CameraHelper(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * The file prepared by the last create...Intent call, or null.
     */
    public File getPhotoFile() {
        return photoFile;
    }

    /**
     * An image capture intent writing into a new file named after prefix.
     */
    public Intent createCaptureIntent(String prefix) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.w(TAG, "no camera app");
            return null;
        }
        File file = newPhotoFile(context, prefix);
        if (file == null) {
            return null;
        }
        photoFile = file;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public Intent createCameraIntent(String prefix) {
        return createCaptureIntent(prefix);
    }

    /**
     * A gallery pick of one image; the picked image is to be saved into getPhotoFile().
     */
    public Intent createPickIntent(String prefix) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Log.w(TAG, "no gallery app");
                return null;
            }
        }
        File file = newPhotoFile(context, prefix);
        if (file == null) {
            return null;
        }
        photoFile = file;
        return intent;
    }

    /**
     * Decodes the image behind the uri and closes its stream; null when it is no image.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Writes the bitmap into the file as JPEG; false when there is nothing to write or writing
     * fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File newPhotoFile(Context context, String prefix) {
        File dir = new File(context.getFilesDir(), PHOTO_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot make " + dir);
            return null;
        }
        String name = (prefix == null || prefix.isEmpty() ? "IMG" : prefix) + "_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, name);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            Log.w(TAG, "cannot make " + file + ": " + e);
            return null;
        }
    }

    /**
     * The file as a content URI of the app's file provider; a file URI when no provider is set up
     * for it.
     */
    private static Uri uriFor(Context context, File file) {
        try {
            String authority = ShareIntentFactory.DEFAULT_AUTHORITY;
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                authority = info.metaData.getString(ShareIntentFactory.PROVIDER_META, ShareIntentFactory.DEFAULT_AUTHORITY);
            }
            return FileProvider.getUriForFile(context, authority, file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }
}
