/*
 * Wires a ProfileUsersActivity's user list, title, empty-result tip and invite row to views found
 * in a source view, and clears them again on unbind. The constructor looks up each view by id,
 * failing if one is missing, and hooks the invite row's clicks to onInviteClick. unbind undoes all
 * of it and may run only once.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class ProfileUsersActivity_ViewBinding<T extends ProfileUsersActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the invite row so unbind can remove its click listener after the target's fields are
     * nulled.
     */
    private View cantFindFriendsView;

    public ProfileUsersActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.userListView = Utils.findRequiredViewAsType(source, R.id.userList, "field 'userListView'", RecyclerView.class);
        target.topBarTitle = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'topBarTitle'", TextView.class);
        target.noResultTip = Utils.findRequiredViewAsType(source, R.id.noResultTip, "field 'noResultTip'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.cantFindFriends, "field 'cantFindFriends' and method 'onInviteClick'");
        target.cantFindFriends = Utils.castView(view, R.id.cantFindFriends, "field 'cantFindFriends'", LinearLayout.class);
        cantFindFriendsView = view;
        // Butter Knife's debouncing listener ignores a second click arriving in quick succession,
        // so one tap triggers one invite.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInviteClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userListView = null;
        target.topBarTitle = null;
        target.noResultTip = null;
        target.cantFindFriends = null;

        cantFindFriendsView.setOnClickListener(null);
        cantFindFriendsView = null;

        this.target = null;
    }
}
