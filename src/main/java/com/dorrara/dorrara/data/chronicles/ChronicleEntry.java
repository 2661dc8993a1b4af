/*
 * Holds one chronicle page's data and binds it into a page layout piece by piece. loadImage shows
 * the cover or a placeholder. loadVideo plays a cached local file, or downloads the video first
 * and caches the file's path so later calls skip the download. loadUserPortrait adds an author
 * header, loadDots replaces the page's markers with one ChronicleDot each, and loadItemClick
 * routes taps on the text area through a ChronicleNotification built from the entry's link fields.
 */
package com.dorrara.dorrara.data.chronicles;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.dorrara.databinding.ChronicleItemBinding;
import com.dorrara.dorrara.chronicle.ChronicleFragment;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.callback.FileCallback;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.utils.RecipeShareUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.FixedTextureVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ChronicleEntry {

    /**
     * Default value of cover_pic_url; loadImage treats it like an empty URL and shows
     * DEFAULT_IMAGE.
     */
    private static final String NO_IMAGE = "NO_IMAGE";
    private static final String NO_VIDEO = "NO_VIDEO";
    /**
     * A user_id equal to this makes loadUserPortrait add nothing.
     */
    private static final int NO_USER_ID = 0;
    private static final int DEFAULT_IMAGE = R.drawable.default_placeholder;
    public int id;

    public String cover_pic_url = NO_IMAGE;

    public String title;

    public int link_type;

    public int link_id;

    public String extra;

    public String video_url;

    /**
     * Filled only after a successful download in loadVideo and then reused in preference to
     * video_url.
     */
    private String videoLocalPath;

    public String profile_pic_url;

    public String owner_name;

    public String article_title;

    public int user_id;

    public int type;

    public List<ChronicleDot> explore_point_list;

    /**
     * True when either the remote URL or the cached local path is non-empty.
     */
    public boolean hasVideo() {
        return !StringUtils.isEmpty(video_url) || !StringUtils.isEmpty(videoLocalPath);
    }


    public void loadImage(ImageView imageView) {
        if (TextUtils.isEmpty(cover_pic_url) || cover_pic_url.equals(NO_IMAGE)) {
            ImageLoader.getInstance().displayImage(DEFAULT_IMAGE, imageView);
            return;
        }
        ImageLoader.getInstance().displayImage(cover_pic_url, imageView);
    }

    /**
     * Does nothing when there is no video, leaving the view's visibility unchanged. If the
     * download callback receives a null file, nothing is set up and the cached path stays empty,
     * so the next call tries the download again.
     */
    public void loadVideo(final FixedTextureVideoView videoView, final int fixWidth, final int fixHeight) {
        if (hasVideo()) {
            if (!StringUtils.isEmpty(videoLocalPath)) {
                setupVideo(videoView, videoLocalPath, fixWidth, fixHeight);
            } else {
                String videoPath = RecipeShareUtils.buildLocalPath(video_url);
                ShareService.getInstance().download(video_url, videoPath, new FileCallback() {
                    @Override
                    public void onReceived(File file) {
                        if (file != null) {
                            videoLocalPath = file.getPath();
                            setupVideo(videoView, videoLocalPath, fixWidth, fixHeight);
                        }
                    }
                });
            }
        }
    }

    /**
     * Makes the view visible and points it at the local path. It starts playback once the player
     * is prepared and starts again on completion, so the video loops. On error it hides the view
     * and returns true to report the error as handled.
     */
    private void setupVideo(final FixedTextureVideoView videoView, String videoLocalPath, final int width,
                            final int height) {

        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(videoLocalPath));
        videoView.setFixedSize(width, height);
        videoView.invalidate();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                videoView.requestFocus();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
                videoView.requestFocus();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * The type label falls back to the link_type text from ElementType when article_title is
     * empty. Both branches below add the inflated view to parent exactly once.
     */
    public void loadUserPortrait(final Context context, final RelativeLayout parent, final LayoutInflater inflater,
                                 final ViewGroup container) {
        if (user_id != NO_USER_ID) {
            final View view = ChronicleItemBinding.inflate(inflater, container, false).getRoot();

            //article_title 作为ChronicleType
            final TextView typeView = view.findViewById(R.id.typeContainer).findViewById(R.id.type);
            String typeTitle = getTypeTitle();
            String chronicleType = StringUtils.isEmpty(article_title) ? typeTitle : article_title;
            Logger.debug("loadUserPortrait :     ---- ChronicleType :" + article_title + ",  title:" + title);
            ViewUtils.setText(typeView, chronicleType);
            final TextView titleView = view.findViewById(R.id.recipeName);
            ViewUtils.setText(titleView, title);

            final ImageView userPortrait = view.findViewById(R.id.authorProfile);
            // With neither a name nor a picture, the portrait is hidden, no click handler is set
            // and the name view keeps its inflated text.
            if (StringUtils.isEmpty(owner_name) && StringUtils.isEmpty(profile_pic_url)) {
                userPortrait.setVisibility(View.GONE);
                parent.addView(view);
                return;
            }

            final TextView profileName = view.findViewById(R.id.authorName);
            profileName.setText(owner_name);
            ImageLoader.getInstance().loadProfilePic(profile_pic_url, userPortrait);
            // Tapping the portrait records analytics and opens the profile screen with the author
            // id and this entry's id.
            userPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().trackChronicleAuthorClick(ChronicleEntry.this.id,
                            ChronicleEntry.this.user_id);
                    NavigationManager.getInstance().openActivity(new WeakReference<Context>(context),
                            "ChroniclesFragment", "ProfileActivity",
                            Integer.valueOf(ChronicleEntry.this.user_id),
                            Integer.valueOf(ChronicleEntry.this.id));
                }
            });
            parent.addView(view);
        }
    }

    public void loadDots(final Context context,
                         final RelativeLayout parent,
                         final LayoutInflater inflater,
                         final ViewGroup container,
                         final ChronicleFragment.ChronicleListener onDotClickListener) {
        // Cleared before the empty check, so an entry without dots still removes markers left from
        // a previously bound entry.
        RelativeLayout dotsView = parent.findViewById(R.id.dotsView);
        dotsView.removeAllViews();

        if (explore_point_list == null || explore_point_list.size() == 0) {
            return;
        }

        long animationDelay = 0;
        for (ChronicleDot chronicleDot : explore_point_list) {
            chronicleDot.load(context, parent, this.id, inflater, container, onDotClickListener, animationDelay);
            // Each dot's pulse starts 500 ms after the one before it.
            animationDelay += 500;
        }
    }

    /**
     * Clears textsView's children and sets a click that records analytics and then dispatches this
     * entry's link_type, link_id and extra.
     */
    public void loadItemClick(final Context context, final RelativeLayout parent) {
        RelativeLayout textsView = parent.findViewById(R.id.textsView);
        textsView.removeAllViews();

        textsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackChronicleClick(ChronicleEntry.this.id);
                ChronicleNotification notification = new ChronicleNotification(ChronicleEntry.this.link_type,
                        ChronicleEntry.this.link_id,
                        ChronicleEntry.this.extra);
                notification.requestNotification(context);
            }
        });
    }

    public String getUserPic() {
        return profile_pic_url;
    }

    public String getUserName() {
        return owner_name;
    }

    /**
     * Returns the title field; article_title is read only in loadUserPortrait.
     */
    public String getArticleTitle() {
        return title;
    }

    /**
     * link_type is read with ElementType's numbering, where 1 is ARTICLE and unknown values give
     * RECIPE; ChronicleNotification reads the same number differently, for example 1 as wiki.
     */
    public String getTypeTitle() {
        return ElementType.getTextByValue(link_type);
    }

}
