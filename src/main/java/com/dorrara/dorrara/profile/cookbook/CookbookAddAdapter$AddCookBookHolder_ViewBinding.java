/*
 * Binds the createCookbook button of CookbookAddAdapter.AddCookBookHolder from its row view and
 * clears it on unbind. The lookup throws if the id is missing or not a Button, and a second unbind
 * throws because the target has been dropped.
 */
package com.dorrara.dorrara.profile.cookbook;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CookbookAddAdapter$AddCookBookHolder_ViewBinding<T extends CookbookAddAdapter.AddCookBookHolder> implements Unbinder {
    protected T target;

    public CookbookAddAdapter$AddCookBookHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.createCookbook = Utils.findRequiredViewAsType(source, R.id.createCookbook, "field 'createCookbook'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.createCookbook = null;

        this.target = null;
    }
}
