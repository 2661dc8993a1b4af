/*
 * Binds an ArticleActivity to views found under a source view: it fills the target's loading view,
 * like icon (cast to ImageView) and sections RecyclerView, and routes clicks on the like, share
 * and comment icons to the matching target methods through debouncing listeners. unbind() undoes
 * this by nulling the target's fields, detaching each listener and dropping the target, so a
 * second unbind() throws IllegalStateException.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class ArticleActivity_ViewBinding<T extends ArticleActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind() can remove the click listener; the share and comment views below
   * are held for the same reason.
   */
  private View likeView;

  private View shareView;

  private View commentView;

  public ArticleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the layout; the quoted text
    // names the field or method that needed it.
    target.loadingView = Utils.findRequiredView(source, R.id.pbLoadingView, "field 'loadingView'");
    View view;
    view = Utils.findRequiredView(source, R.id.ivLike, "field 'topBarLikeView' and method 'onLikeClicked'");
    // The same ivLike view is both stored on the target as an ImageView and given the like click
    // handler.
    target.topBarLikeView = Utils.castView(view, R.id.ivLike, "field 'topBarLikeView'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLikeClicked();
      }
    });
    target.rvSections = Utils.findRequiredViewAsType(source, R.id.rvArticleSelections, "field 'rvSections'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'onShareClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivComment, "method 'onCommentClicked'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommentClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local first so that the null check guards against a second unbind() after
    // this.target has already been cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingView = null;
    target.topBarLikeView = null;
    target.rvSections = null;

    likeView.setOnClickListener(null);
    likeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    commentView.setOnClickListener(null);
    commentView = null;

    this.target = null;
  }
}
