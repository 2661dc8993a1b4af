/*
 * Fills eight view fields of a PreviewActivity from its layout and clears them again in unbind.
 * Each lookup requires a view with the given id and type, so if any is missing, construction fails
 * with an error naming the field. No click handlers are attached here, so unbinding only nulls the
 * fields and then the target reference.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.ObserveScrollView;

public class PreviewActivity_ViewBinding<T extends PreviewActivity> implements Unbinder {
    protected T target;

    public PreviewActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.addToCookbookButton = Utils.findRequiredViewAsType(view, R.id.bookmark, "field 'addToCookbookButton'", ImageView.class);
        target.favoriteButton = Utils.findRequiredViewAsType(view, R.id.like, "field 'favoriteButton'", ImageView.class);
        target.shareRecipe = Utils.findRequiredViewAsType(view, R.id.share, "field 'shareRecipe'", ImageView.class);
        target.previewImage = Utils.findRequiredViewAsType(view, R.id.previewImage, "field 'previewImage'", ImageView.class);
        target.previewImageShade = Utils.findRequiredViewAsType(view, R.id.previewImageShade, "field 'previewImageShade'", ImageView.class);
        target.cookButton = Utils.findRequiredViewAsType(view, R.id.cookRecipe, "field 'cookButton'", TextView.class);
        target.downloadRecipeProgressBar = Utils.findRequiredViewAsType(view, R.id.downloadRecipeProgressBar, "field 'downloadRecipeProgressBar'", ProgressBar.class);
        // The lookup casts to the app's ObserveScrollView, so the layout must use that class for
        // this id, not a plain ScrollView.
        target.previewScrollView = Utils.findRequiredViewAsType(view, R.id.previewScrollView, "field 'previewScrollView'", ObserveScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.addToCookbookButton = null;
        target.favoriteButton = null;
        target.shareRecipe = null;
        target.previewImage = null;
        target.previewImageShade = null;
        target.cookButton = null;
        target.downloadRecipeProgressBar = null;
        target.previewScrollView = null;

        // Clearing target last is what arms the already-cleared check above.
        this.target = null;
    }
}
