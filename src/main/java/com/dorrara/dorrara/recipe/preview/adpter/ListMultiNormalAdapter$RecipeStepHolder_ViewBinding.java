/*
 * Looks up each view of a recipe-step row inside a given root view by resource ID, casts it to the
 * expected type and stores it in the matching field of the holder, then clears those fields again
 * on unbind. The constructor fills all seven fields at once. unbind nulls them and also drops its
 * own reference to the holder, so the binding can be cleared only once.
 */
package com.dorrara.dorrara.recipe.preview.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.SampleCoverVideo;
import com.dorrara.dorrara.view.VisibleView;

public class ListMultiNormalAdapter$RecipeStepHolder_ViewBinding<T extends ListMultiNormalAdapter.RecipeStepHolder> implements Unbinder {
    /**
     * Non-null from construction until unbind. Null afterwards, which is how unbind detects a
     * second call.
     */
    protected T target;

    public ListMultiNormalAdapter$RecipeStepHolder_ViewBinding(T target, View source) {
        this.target = target;
        // The quoted description only names the field, so a failed lookup or wrong view type can
        // be traced to the holder member it was meant for.
        target.stepContainer = (VisibleView)Utils.findRequiredViewAsType(source, R.id.ll_preview_step_container, "field 'stepContainer'", VisibleView.class);
        target.stepNumber = (TextView)Utils.findRequiredViewAsType(source, R.id.iv_preview_step_title, "field 'stepNumber'", TextView.class);
        target.stepPhoto = (ImageView)Utils.findRequiredViewAsType(source, R.id.iv_preview_step_image, "field 'stepPhoto'", ImageView.class);
        target.loadingView = (ProgressBar)Utils.findRequiredViewAsType(source, R.id.pb_overview_step_loading, "field 'loadingView'", ProgressBar.class);
        // imageContainer is typed as a plain View, so the untyped lookup is enough and no cast is
        // needed.
        target.imageContainer = Utils.findRequiredView(source, R.id.preview_steps_image_container, "field 'imageContainer'");
        target.stepDescription = (TextView)Utils.findRequiredViewAsType(source, R.id.iv_preview_step_content, "field 'stepDescription'", TextView.class);
        target.standardGSYVideoPlayer = (SampleCoverVideo)Utils.findRequiredViewAsType(source, R.id.player_preview_step_video, "field 'standardGSYVideoPlayer'", SampleCoverVideo.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        else {
            target.stepContainer = null;
            target.stepNumber = null;
            target.stepPhoto = null;
            target.loadingView = null;
            target.imageContainer = null;
            target.stepDescription = null;
            target.standardGSYVideoPlayer = null;
            // Clearing the reference last marks this binding as used up after every holder field
            // is nulled.
            this.target = null;
        }
    }
}
