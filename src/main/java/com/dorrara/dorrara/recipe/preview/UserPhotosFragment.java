/*
 * Builds the photos section from the cached recipe: a title with the photo count, an empty label
 * when there are none, a row of square thumbnails made in code, and a link to all photos. One
 * click listener serves every thumbnail and the link, so any of them opens the photo screen for
 * recipeId. Without a cached recipe the section is hidden and nothing is clickable.
 */
package com.dorrara.dorrara.recipe.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.UserPhoto;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The preview's photos that users took of the recipe: how many, the top ones in a row, and "View
 * all photos", which (like a tap on a photo) opens the photo screen (route "UserPhotoActivity") for
 * the recipe.
 */
public class UserPhotosFragment extends PreviewBaseFragment {

    /** Edge of a photo in the row, in dp. */
    public static final float PHOTO_SIZE_DP = 88f;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_photos, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (recipe == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        List<UserPhoto> photos = recipe.getTop_photos();
        // Takes the larger of the stored total and the photos in hand: num_photos 0 with 3 top
        // photos reads "(3)", and the empty label below shows only when both are 0.
        int count = Math.max(recipe.num_photos, photos == null ? 0 : photos.size());
        ViewUtils.setText((TextView) rootView.findViewById(R.id.tv_user_photos_title),
                getString(R.string.preview_photos) + " (" + count + ")");
        rootView.findViewById(R.id.tv_user_photos_empty).setVisibility(count == 0 ? View.VISIBLE : View.GONE);

        View.OnClickListener openAll = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAllPhotos();
            }
        };
        LinearLayout row = rootView.findViewById(R.id.ll_user_photos_container);
        // Clears whatever the row already holds, so each call adds each thumbnail once.
        row.removeAllViews();
        if (photos != null) {
            // Both sizes are converted once, outside the loop; each thumbnail is a square
            // PHOTO_SIZE_DP on a side with a 6 dp gap on its right, the last one included.
            int size = ResourceUtils.dpToPx(PHOTO_SIZE_DP);
            int gap = ResourceUtils.dpToPx(6f);
            for (UserPhoto photo : photos) {
                if (photo == null) {
                    // A null entry is skipped and leaves no gap in the row.
                    continue;
                }
                ImageView image = new ImageView(getContext());
                // CENTER_CROP fills the whole square and cuts off what sticks out, so photos of
                // any shape line up at the same size.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = gap;
                row.addView(image, params);
                ImageLoader.getInstance().loadThumbnail(photo.getPhoto_url(), image);
                // Every thumbnail opens the full photo screen, not the photo tapped.
                image.setOnClickListener(openAll);
            }
        }
        rootView.findViewById(R.id.tv_user_photos_all).setOnClickListener(openAll);
        return rootView;
    }

    /**
     * Opens every photo of the recipe.
     */
    public void openAllPhotos() {
        getRouter().getNavigator().navigate(new WeakReference<Context>(getActivity()),
                "PreviewActivity", "UserPhotoActivity", recipeId);
    }

    public static UserPhotosFragment newInstance(Bundle args) {
        UserPhotosFragment fragment = new UserPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
