/*
 * Connects RecipeCommentActivity's title, comment editor, star row, comment area, send button,
 * comment list and loading spinner to views found in the given source view. Every lookup is
 * required, so the screen's layout must define all seven ids or construction throws with the field
 * name in the message. unbind clears the fields and then the target, and a second unbind throws.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class RecipeCommentActivity_ViewBinding<T extends RecipeCommentActivity> implements Unbinder {
    protected T target;

    public RecipeCommentActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.topBarTitle = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'topBarTitle'", TextView.class);
        target.editComment = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'editComment'", EditText.class);
        target.viewStarts = Utils.findRequiredViewAsType(source, R.id.viewStarts, "field 'viewStarts'", LinearLayout.class);
        target.commentArea = Utils.findRequiredViewAsType(source, R.id.commentArea, "field 'commentArea'", RelativeLayout.class);
        // The field is sendButton but the view id is sendsComment; the id must match the layout,
        // not the field name.
        target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendsComment, "field 'sendButton'", ImageView.class);
        target.commentsRecycleView = Utils.findRequiredViewAsType(source, R.id.commentLists, "field 'commentsRecycleView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topBarTitle = null;
        target.editComment = null;
        target.viewStarts = null;
        target.commentArea = null;
        target.sendButton = null;
        target.commentsRecycleView = null;
        target.loadingView = null;

        // Clearing the target last is what makes the check above reject a second unbind.
        this.target = null;
    }
}
