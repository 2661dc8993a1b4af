/*
 * Fills a comment row holder's fields from its item view: the action button container and label,
 * the time, text, avatar and user name, the star row and its five star icons. Each lookup fails
 * with the quoted field name if the layout lacks that id, so the row layout must contain all
 * twelve ids. unbind nulls every field and then the target, after which a second call throws.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class RecipeCommentActivity$CommentQuickAdapter$RecipeCommentHolder_ViewBinding<T extends RecipeCommentActivity.CommentQuickAdapter.RecipeCommentHolder> implements Unbinder {
    protected T target;

    public RecipeCommentActivity$CommentQuickAdapter$RecipeCommentHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.actionContainerLL = Utils.findRequiredViewAsType(source, R.id.container_recipe_comments_action, "field 'actionContainerLL'", LinearLayout.class);
        target.actionTv = Utils.findRequiredViewAsType(source, R.id.tv_recipe_comments_action, "field 'actionTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_recipe_comments_time, "field 'timeTv'", TextView.class);
        target.comments = Utils.findRequiredViewAsType(source, R.id.tv_recipe_comments_content, "field 'comments'", TextView.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.iv_recipe_comments_profile, "field 'profileImage'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.tv_recipe_comments_username, "field 'userName'", TextView.class);
        target.starsView = Utils.findRequiredViewAsType(source, R.id.ll_recipe_comments_stars, "field 'starsView'", LinearLayout.class);
        // The five stars map in order, star1 to star5, onto starO to starFi; bindComment relies on
        // that order to show the first N stars for an N-star rating.
        target.starO = Utils.findRequiredViewAsType(source, R.id.star1, "field 'starO'", ImageView.class);
        target.starT = Utils.findRequiredViewAsType(source, R.id.star2, "field 'starT'", ImageView.class);
        target.starTh = Utils.findRequiredViewAsType(source, R.id.star3, "field 'starTh'", ImageView.class);
        target.starF = Utils.findRequiredViewAsType(source, R.id.star4, "field 'starF'", ImageView.class);
        target.starFi = Utils.findRequiredViewAsType(source, R.id.star5, "field 'starFi'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks a binder that was already unbound, so a repeat call fails loudly
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.actionContainerLL = null;
        target.actionTv = null;
        target.timeTv = null;
        target.comments = null;
        target.profileImage = null;
        target.userName = null;
        target.starsView = null;
        target.starO = null;
        target.starT = null;
        target.starTh = null;
        target.starF = null;
        target.starFi = null;

        // Dropping the target last lets the check above catch any later unbind.
        this.target = null;
    }
}
