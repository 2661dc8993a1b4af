package com.dorrara.dorrara.common.event;

import com.dorrara.basiclibrary.bean.recipe.UserPhoto;

/**
 * A user photo of a recipe changed on the photo screen. type 1: the photo at position was deleted;
 * type 2: photo was added at position 0; type 3: the like of the photo at position changed (liked
 * is the state before the change).
 */
public class PhotoChangedEvent {
    public int type;
    public int position;
    public boolean added;
    public boolean liked;
    public UserPhoto photo;
}
