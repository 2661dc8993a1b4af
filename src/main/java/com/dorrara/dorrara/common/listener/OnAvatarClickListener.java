package com.dorrara.dorrara.common.listener;

/**
 * A tap on a user's avatar in a list, with the user's id.
 */
public abstract class OnAvatarClickListener {

    public abstract void onAvatarClick(int userId);
}
