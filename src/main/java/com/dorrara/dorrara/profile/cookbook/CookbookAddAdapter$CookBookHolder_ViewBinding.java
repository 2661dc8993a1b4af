/*
 * Binds the seven view fields of CookbookAddAdapter.CookBookHolder from one cookbook row: three
 * preview images, the name and count texts and two containers. Each lookup throws with the quoted
 * field name if the id is absent or the view is of another class. unbind nulls every field and
 * then the target, so it can run only once; a second call throws IllegalStateException.
 */
package com.dorrara.dorrara.profile.cookbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CookbookAddAdapter$CookBookHolder_ViewBinding<T extends CookbookAddAdapter.CookBookHolder> implements Unbinder {
    protected T target;

    public CookbookAddAdapter$CookBookHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.topImage = Utils.findRequiredViewAsType(source, R.id.topImage, "field 'topImage'", ImageView.class);
        target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
        target.rightImage = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImage'", ImageView.class);
        target.cookbookName = Utils.findRequiredViewAsType(source, R.id.cookbookName, "field 'cookbookName'", TextView.class);
        target.cookbookCounts = Utils.findRequiredViewAsType(source, R.id.cookbookCounts, "field 'cookbookCounts'", TextView.class);
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
        // belowImage must be a LinearLayout here; bindCookBook hides it when a cookbook has a
        // single picture.
        target.belowImage = Utils.findRequiredViewAsType(source, R.id.belowImage, "field 'belowImage'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topImage = null;
        target.leftImage = null;
        target.rightImage = null;
        target.cookbookName = null;
        target.cookbookCounts = null;
        target.mainContainer = null;
        target.belowImage = null;

        this.target = null;
    }
}
