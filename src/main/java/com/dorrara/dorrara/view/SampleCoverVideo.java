package com.dorrara.dorrara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorrara.dorrara.common.image.ImageLoader;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The step video player of the preview: a StandardGSYVideoPlayer with a cover picture shown until
 * the video plays.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView coverImage;

    public SampleCoverVideo(Context context) {
        super(context);
        init(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    /**
     * Shows the picture at url as the cover, with the placeholder drawable until it loaded.
     */
    public void loadCoverImage(String url, int placeholderResId) {
        coverImage.setImageResource(placeholderResId);
        ImageLoader.getInstance().display(url, coverImage);
    }

    public ImageView getCoverImage() {
        return coverImage;
    }
}
