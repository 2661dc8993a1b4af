/*
 * Binds the five view fields of UserAdapter.UserHolder from an inflated row and clears them again.
 * The constructor looks up each id in the source view and casts it to the field's type. unbind
 * nulls every field and then drops the target, so a second unbind call throws.
 */
package com.dorrara.dorrara.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class UserAdapter$UserHolder_ViewBinding<T extends UserAdapter.UserHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is missing or the view has another type, and the quoted field
     * name goes into that error. The followButton id fills the field named editProfile.
     */
    public UserAdapter$UserHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.userProfile = Utils.findRequiredViewAsType(source, R.id.userProfile, "field 'userProfile'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.recipeSize = Utils.findRequiredViewAsType(source, R.id.recipeSize, "field 'recipeSize'", TextView.class);
        target.editProfile = Utils.findRequiredViewAsType(source, R.id.followButton, "field 'editProfile'", Button.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userProfile = null;
        target.userName = null;
        target.recipeSize = null;
        target.editProfile = null;
        target.container = null;

        this.target = null;
    }
}
