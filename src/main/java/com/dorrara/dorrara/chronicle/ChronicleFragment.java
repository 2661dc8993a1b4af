package com.dorrara.dorrara.chronicle;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrara.dorrara.data.chronicles.ChronicleEntry;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.FixedTextureVideoView;

/**
 * One page of the chronicles header. The page shows the entry ChronicleStorage keeps at the
 * "chroniclesIndex" argument: its cover (or looping video), the author badge, the dots with their
 * tips, and the tap on the text area that opens the entry's link.
 */
public class ChronicleFragment extends Fragment {

    private static final String CHRONICLES_INDEX = "chroniclesIndex";

    private ChronicleListener listener;
    private int chroniclesIndex;
    private ChronicleEntry entry;
    private RelativeLayout pageView;
    private FixedTextureVideoView videoView;

    public static ChronicleFragment newInstance(Bundle args) {
        ChronicleFragment fragment = new ChronicleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by the pager adapter before the page is shown. A page the FragmentManager restores by
     * itself has none, and its dots then only show their tips.
     */
    public void setListener(ChronicleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        chroniclesIndex = args != null ? args.getInt(CHRONICLES_INDEX, 0) : 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        pageView = (RelativeLayout) inflater.inflate(R.layout.fragment_chronicle_page, container, false);
        videoView = pageView.findViewById(R.id.chronicleVideo);
        entry = getEntry();
        final Context context = getActivity();

        entry.loadImage((ImageView) pageView.findViewById(R.id.chronicleCover));
        entry.loadItemClick(context, pageView);
        // Touching the text area counts as an interaction; the entry's own click still runs.
        pageView.findViewById(R.id.textsView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onInteraction();
                }
                return false;
            }
        });
        entry.loadUserPortrait(context, pageView, inflater, pageView);
        // Dots are placed from the root view's size, so they are added once the page is laid out.
        pageView.post(new Runnable() {
            @Override
            public void run() {
                if (pageView != null && isAdded()) {
                    entry.loadDots(getActivity(), pageView, inflater, pageView, listener);
                    bringTipToFront();
                }
            }
        });
        bringTipToFront();
        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entry != null && entry.hasVideo() && videoView != null && pageView != null) {
            pageView.post(new Runnable() {
                @Override
                public void run() {
                    if (pageView != null && videoView != null) {
                        entry.loadVideo(videoView, pageView.getWidth(), pageView.getHeight());
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageView = null;
        videoView = null;
    }

    /**
     * The stored entry of this page; an index outside the storage gives the empty entry of slot 0.
     */
    private ChronicleEntry getEntry() {
        int index = chroniclesIndex;
        if (index < 0 || index >= ChronicleStorage.INSTANCE.getCount()) {
            index = 0;
        }
        return ChronicleStorage.INSTANCE.getEntry(index);
    }

    /**
     * The author badge is added after the layout's views, so the shade and tip are moved back on
     * top of it.
     */
    private void bringTipToFront() {
        pageView.findViewById(R.id.blackShade).bringToFront();
        pageView.findViewById(R.id.tipContainer).bringToFront();
    }

    /**
     * Told when the user acts on a page (touches its text area or taps a dot), so the header can
     * stop turning pages by itself.
     */
    public abstract static class ChronicleListener {

        public abstract void onInteraction();

        /**
         * A tapped dot is an interaction too.
         */
        public void onDotClick() {
            onInteraction();
        }
    }
}
