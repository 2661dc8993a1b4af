package com.dorrara.basiclibrary.image;

import android.view.View;
import android.widget.ImageView;

import com.dorrara.dorrara.common.image.ImageLoader;

/**
 * The images of a recipe (cover, step photos), loaded through the app's ImageLoader.
 */
public class RecipeImageLoader {

    private static final RecipeImageLoader instance = new RecipeImageLoader();

    public static RecipeImageLoader getInstance() {
        return instance;
    }

    private RecipeImageLoader() {
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().loadImage(url, imageView);
    }

    public void displaySmallImage(String url, ImageView imageView) {
        ImageLoader.getInstance().loadThumbnail(url, imageView);
    }

    /**
     * A step's photo; placeholder is shown until the photo is set.
     */
    public void displayStepImage(String url, ImageView imageView, View placeholder) {
        ImageLoader.getInstance().loadImageWithPlaceholder(url, imageView, placeholder);
    }

    public void displayStepsImage(String url, ImageView imageView, View placeholder) {
        displayStepImage(url, imageView, placeholder);
    }
}
