package com.dorrara.dorrara.utils;

import android.content.Context;

import com.dorrara.dorrara.DorraRaApplication;

import java.io.File;

/**
 * Where the app keeps files it downloads to share or play: the "share" folder of the app's
 * external files (the app's cache when there is no external storage), with the shared recipe
 * images, downloaded chronicle videos and the step-video cache inside. SplashActivity empties it
 * after an app update.
 */
public class RecipeShareUtils {

    private static final String SHARE_DIR = "share";
    private static final String VIDEO_DIR = "video";

    /**
     * The share folder's path, made if missing.
     */
    public static String getStorageDir() {
        Context context = DorraRaApplication.getInstance();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, SHARE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file a recipe's cover image is saved to for sharing, one per recipe.
     */
    public static String getShareImagePath(int recipeId) {
        return new File(getStorageDir(), "recipe_" + recipeId + ".jpg").getAbsolutePath();
    }

    /**
     * The file a downloaded media URL is kept in, named by the URL's last path segment (without
     * its query).
     */
    public static String buildLocalPath(String url) {
        String name = StringUtils.isEmpty(url) ? "" : url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (StringUtils.isEmpty(name)) {
            name = "media_" + (url == null ? 0 : url.hashCode());
        }
        return new File(getStorageDir(), name).getAbsolutePath();
    }

    /**
     * The cache folder of the step videos, made if missing.
     */
    public static File getVideoCacheDir() {
        File dir = new File(getStorageDir(), VIDEO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes the file, or the folder with everything in it. A missing path is ignored.
     */
    public static void deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            com.dorrara.dorrara.common.Logger.log("RecipeShareUtils : could not delete " + file);
        }
    }
}
