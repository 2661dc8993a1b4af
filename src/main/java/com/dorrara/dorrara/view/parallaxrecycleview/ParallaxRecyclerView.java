/*
 * Adds a scroll listener in every constructor that, on each scroll, asks every attached child
 * whose view holder is a ParallaxItem to update its parallax, unless parallax is disabled.
 */
package com.dorrara.dorrara.view.parallaxrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.view.listener.RecyclerScrollListener;

public class ParallaxRecyclerView extends RecyclerView {
    public ParallaxRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerScrollListener's own onScrolled runs before the parallax pass.
                super.onScrolled(recyclerView, dx, dy);
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ParallaxItem) {
                        // The disabled check runs on reaching the first ParallaxItem holder, so
                        // break then leaves the loop without updating any item.
                        if (ResourceUtils.isParallaxDisabled()) {
                            break;
                        }
                        ((ParallaxItem) recyclerView.getChildViewHolder(recyclerView.getChildAt(i))).updateParallax();
                    }
                }
            }
        });
    }
}
