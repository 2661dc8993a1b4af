/*
 * Creates the page containers for the pager's RecyclerView. The private constructor means holders
 * come only from the shared FACTORY, and create is what builds each full-size FrameLayout.
 */
package com.drasazo;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

// RecyclerView holder whose item view is a FrameLayout filling the parent.
public final class PagerViewHolder extends RecyclerView.ViewHolder {
  public static final PagerViewHolderFactory FACTORY = new PagerViewHolderFactory();

  private PagerViewHolder(FrameLayout layout) {
    super(layout);
  }

  /**
   * The cast holds because create is the only place that builds holders, and it always passes a
   * FrameLayout.
   */
  public FrameLayout getLayout() {
    return (FrameLayout) itemView;
  }

  public static final class PagerViewHolderFactory {


    public final PagerViewHolder create(ViewGroup parent) {
      var view = new FrameLayout(parent.getContext());
      view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // With saving off, the framework neither saves nor restores this recycled container's view
      // state.
      view.setSaveEnabled(false);
      return new PagerViewHolder(view);
    }

    private PagerViewHolderFactory() {
    }
  }
}
