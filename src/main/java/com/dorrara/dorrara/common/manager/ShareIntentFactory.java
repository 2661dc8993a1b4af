package com.dorrara.dorrara.common.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dorrara.basiclibrary.bean.article.Article;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.data.wiki.Wiki;
import com.dorrara.dorrara.utils.RecipeShareUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.File;

/**
 * Builds the share sheets of recipes, wikis, articles and cooked-recipe photos: a chooser around
 * an ACTION_SEND with the subject, the text (title and link) and, where there is one, the image
 * as a content URI of the app's file provider.
 */
public class ShareIntentFactory {

    /** The meta-data naming the file provider's authority, and its default. */
    public static final String PROVIDER_META = "SC_PROVIDER_AUTH";
    public static final String DEFAULT_AUTHORITY = "com.dorrara.lib.fileprovider";

    private ShareIntentFactory() {
    }

    /**
     * A recipe: its name and short link (the full link when it has no short one), with the cover
     * image saved for sharing (RecipeShareUtils.getShareImagePath) when it was downloaded.
     */
    public static Intent createShareIntent(Context context, Recipe recipe) {
        String link = StringUtils.isEmpty(recipe.short_share_url) ? recipe.getShareUrl() : recipe.short_share_url;
        String name = StringUtils.nullToEmpty(recipe.getRecipeName());
        File image = new File(RecipeShareUtils.getShareImagePath(recipe.getRecipeID()));
        return chooser(build(context, name, join(name, link), image.exists() ? image : null), name);
    }

    /**
     * A photo of a cooked recipe.
     */
    public static Intent createShareIntent(String recipeName, File photo) {
        String name = StringUtils.nullToEmpty(recipeName);
        return chooser(build(DorraRaApplication.getInstance(), name, name, photo), name);
    }

    /**
     * A wiki with its (short) link.
     */
    public static Intent createShareIntent(Wiki wiki, String url) {
        String title = StringUtils.nullToEmpty(wiki.getTitle());
        return chooser(build(null, title, join(title, url), null), title);
    }

    /**
     * An article with its (short) link.
     */
    public static Intent create(Article article, String url) {
        String title = StringUtils.nullToEmpty(article.getTitle());
        return chooser(build(null, title, join(title, url), null), title);
    }

    private static String join(String title, String link) {
        if (StringUtils.isEmpty(link)) {
            return title;
        }
        return StringUtils.isEmpty(title) ? link : title + " " + link;
    }

    private static Intent build(Context context, String subject, String text, File image) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Uri stream = image == null || context == null ? null : contentUri(context, image);
        if (stream != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, stream);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        return send;
    }

    private static Intent chooser(Intent send, String title) {
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chooser;
    }

    /**
     * The file as a content URI of the app's file provider, or null when the provider is not set
     * up for that file.
     */
    private static Uri contentUri(Context context, File file) {
        try {
            String authority = DEFAULT_AUTHORITY;
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                authority = info.metaData.getString(PROVIDER_META, DEFAULT_AUTHORITY);
            }
            return FileProvider.getUriForFile(context, authority, file);
        } catch (Exception e) {
            return null;
        }
    }
}
