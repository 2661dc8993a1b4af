package com.dorrara.dorrara.view.parallaxrecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a ParallaxRecyclerView whose cover image moves with the scroll. The cover is the
 * ParallaxImageView with the id getCoverViewId(), else the first ParallaxImageView in the row; a
 * row without one (a header, a footer) just does nothing. ParallaxRecyclerView calls
 * updateParallax() on every scroll, and the cover asks getParallaxBounds() where the row is.
 */
public abstract class ParallaxItem extends RecyclerView.ViewHolder implements ParallaxImageView.ParallaxListener {

    private ParallaxImageView parallaxImage;
    private boolean imageLooked;

    public ParallaxItem(View itemView) {
        super(itemView);
        // The cover's listener is set now, so its first layout already places the image.
        getParallaxImage();
    }

    /**
     * The id of the row's cover view.
     */
    public abstract int getCoverViewId();

    /**
     * The row's cover, or null when the row has none.
     */
    public ParallaxImageView getParallaxImage() {
        if (!imageLooked) {
            imageLooked = true;
            View cover = itemView.findViewById(getCoverViewId());
            parallaxImage = cover instanceof ParallaxImageView ? (ParallaxImageView) cover : findParallaxImage(itemView);
            if (parallaxImage != null) {
                parallaxImage.setListener(this);
            }
        }
        return parallaxImage;
    }

    /**
     * Moves the cover to the row's place in the list now.
     */
    public void updateParallax() {
        ParallaxImageView image = getParallaxImage();
        if (image != null) {
            image.refreshParallax();
        }
    }

    /**
     * {cover height, the row's centre, the list's bottom, the list's top}, in the list's
     * coordinates; null while the row is not in a list or not laid out.
     */
    @Override
    public int[] getParallaxBounds() {
        ParallaxImageView image = getParallaxImage();
        if (image == null || !(itemView.getParent() instanceof View)) {
            return null;
        }
        View list = (View) itemView.getParent();
        if (image.getHeight() == 0 || list.getHeight() == 0) {
            return null;
        }
        int center = itemView.getTop() + itemView.getHeight() / 2;
        return new int[]{image.getHeight(), center, list.getHeight(), 0};
    }

    private static ParallaxImageView findParallaxImage(View view) {
        if (view instanceof ParallaxImageView) {
            return (ParallaxImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ParallaxImageView found = findParallaxImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
