package com.dorrara.dorrara.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.File;

/**
 * The app's image loader: every call hands the image (a URL, a file or a drawable resource) on to
 * Glide, which loads it off the main thread and sets it on the view.
 * <p>
 * Covers get the default placeholder while they load and when they fail; avatars and profile
 * pictures are cropped to a circle and fall back to the default profile picture. A progress or
 * placeholder view passed along is shown while the image loads and hidden (GONE) once it is set or
 * has failed. A load for a view whose activity is finishing is skipped.
 */
public class ImageLoader {

    private static final int COVER_PLACEHOLDER = R.drawable.default_placeholder;
    private static final int AVATAR_PLACEHOLDER = R.drawable.default_profile;
    private static final int THUMBNAIL_SIZE = 200;

    private static volatile ImageLoader instance;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ covers and pictures

    public void loadImage(String url, ImageView imageView) {
        into(url, imageView, coverOptions(), null);
    }

    public void loadImage(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }

    public void loadImage(String url, ImageView imageView, View progressView) {
        into(url, imageView, coverOptions(), progressView);
    }

    public void load(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void load(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }

    public void load(String url, ImageView imageView, View progressView) {
        loadImage(url, imageView, progressView);
    }

    public void display(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void display(File file, ImageView imageView) {
        loadFile(file, imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void displayImage(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }

    public void displayWithProgress(String url, ImageView imageView, View progressView) {
        loadImage(url, imageView, progressView);
    }

    public void loadWithProgress(String url, ImageView imageView, View progressView) {
        loadImage(url, imageView, progressView);
    }

    public void loadImageWithProgress(String url, ImageView imageView, View progressView) {
        loadImage(url, imageView, progressView);
    }

    /**
     * placeholderView is a view over the image (e.g. a frame with a logo) shown until the image is
     * set.
     */
    public void loadImageWithPlaceholder(String url, ImageView imageView, View placeholderView) {
        into(url, imageView, coverOptions(), placeholderView);
    }

    public void loadWithPlaceholder(String url, ImageView imageView, int placeholderResId) {
        into(url, imageView, new RequestOptions().placeholder(placeholderResId).error(placeholderResId), null);
    }

    public void loadCover(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void loadCover(String url, ImageView imageView, View progressView) {
        loadImage(url, imageView, progressView);
    }

    public void loadCoverImage(String url, ImageView imageView, View progressView) {
        loadImage(url, imageView, progressView);
    }

    public void loadArticleImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void loadBannerImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    /**
     * A small, centre-cropped copy (cookbook tiles).
     */
    public void loadThumbnail(String url, ImageView imageView) {
        into(url, imageView, coverOptions().centerCrop().override(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null);
    }

    /**
     * A brand logo: shown whole, nothing while it loads.
     */
    public void loadLogo(String url, ImageView imageView) {
        into(url, imageView, new RequestOptions().fitCenter(), null);
    }

    /**
     * The image in colour (undoes loadGrayscale on the same view).
     */
    public void loadColored(String url, ImageView imageView) {
        if (imageView != null) {
            imageView.clearColorFilter();
        }
        loadImage(url, imageView);
    }

    /**
     * The image in shades of grey (e.g. a locked bundle).
     */
    public void loadGrayscale(String url, ImageView imageView) {
        if (imageView != null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        loadImage(url, imageView);
    }

    /**
     * A local file (a photo just taken or picked); read afresh each time, as the file may change
     * under the same name.
     */
    public void loadFile(File file, ImageView imageView) {
        into(file, imageView, coverOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE), null);
    }

    // ------------------------------------------------------------------ people

    public void loadAvatar(String url, ImageView imageView) {
        into(url, imageView, avatarOptions(), null);
    }

    public void displayAvatar(String url, ImageView imageView) {
        loadAvatar(url, imageView);
    }

    public void loadProfileImage(String url, ImageView imageView) {
        loadAvatar(url, imageView);
    }

    public void loadProfilePic(String url, ImageView imageView) {
        loadAvatar(url, imageView);
    }

    // ------------------------------------------------------------------ resources

    public void loadResource(int resId, ImageView imageView) {
        into(resId, imageView, new RequestOptions(), null);
    }

    public void loadIcon(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }

    // ------------------------------------------------------------------ Glide

    private static RequestOptions coverOptions() {
        return new RequestOptions().placeholder(COVER_PLACEHOLDER).error(COVER_PLACEHOLDER);
    }

    private static RequestOptions avatarOptions() {
        return RequestOptions.circleCropTransform().placeholder(AVATAR_PLACEHOLDER).error(AVATAR_PLACEHOLDER);
    }

    /**
     * Starts the load of model (a URL, a File or a resource id) into imageView. An empty URL loads
     * nothing: the view gets the error image at once.
     */
    private void into(Object model, ImageView imageView, RequestOptions options, final View progressView) {
        if (imageView == null) {
            hide(progressView);
            return;
        }
        if (!canLoad(imageView.getContext())) {
            Logger.log("[ImageLoader] skipped a load for a finished screen: " + model);
            hide(progressView);
            return;
        }
        if (model instanceof String && StringUtils.isEmpty((String) model)) {
            model = null;
        }
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        RequestBuilder<Drawable> request = Glide.with(imageView).load(model).apply(options);
        if (progressView != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    hide(progressView);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    hide(progressView);
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * False for a view of an activity that is finishing or destroyed: Glide refuses those.
     */
    private static boolean canLoad(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
