/*
 * Keeps one User and writes it into the header views every time it is set, because setUser forces
 * executePendingBindings rather than waiting for a later pass. The view references are resolved
 * once in the constructor. executeBindings reads only the stored user, so getUser returns the user
 * last shown. The follow label depends on comparing the user's id with the signed-in id from
 * UserSession.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * Binding of layout activity_profiles (whose root names this binding): the profile header. The
 * user fills the title, the avatar, the bio, the website (hidden when there is none) and the
 * follower and following counts; on another user's profile the main button says whether the
 * viewer follows that user. setUser applies at once.
 */
public class ProfileBinding extends ViewDataBinding {

    public final TextView userName;
    public final ImageView ivProfileAvatar;
    public final TextView tvProfileBio;
    public final TextView tvProfileWebsite;
    public final TextView tvProfileFollowerCount;
    public final TextView tvProfileFollowingCount;
    public final TextView tvProfileEditProfile;

    private User user;

    public ProfileBinding(View root) {
        super(root);
        userName = root.findViewById(R.id.userName);
        ivProfileAvatar = root.findViewById(R.id.iv_profile_avatar);
        tvProfileBio = root.findViewById(R.id.tv_profile_bio);
        tvProfileWebsite = root.findViewById(R.id.tv_profile_website);
        tvProfileFollowerCount = root.findViewById(R.id.tv_profile_follower_count);
        tvProfileFollowingCount = root.findViewById(R.id.tv_profile_following_count);
        tvProfileEditProfile = root.findViewById(R.id.tv_profile_edit_profile);
    }

    public void setUser(User user) {
        this.user = user;
        // Runs the bindings synchronously, so the header already shows the new user when setUser
        // returns.
        executePendingBindings();
    }

    public User getUser() {
        return user;
    }

    @Override
    protected void executeBindings() {
        User user = this.user;
        // A null user leaves every view as it was; setting null does not blank the header.
        if (user == null) {
            return;
        }
        // Takes the first non-empty of full_name, name and user_name in that order; for example,
        // an empty full_name and a name of "cook" shows "cook" even when user_name is set.
        ViewUtils.setText(userName, StringUtils.firstNonEmpty(user.full_name,
                StringUtils.firstNonEmpty(user.name, user.user_name)));
        // Prefers the small photo URL and falls back to the full one; when both are empty the
        // avatar gets the default_profile drawable and no load is started.
        String photo = StringUtils.firstNonEmpty(user.photo_url_small, user.photo_url);
        // The null check covers a layout without the avatar id, since findViewById then returned
        // null.
        if (ivProfileAvatar != null) {
            if (StringUtils.isEmpty(photo)) {
                ivProfileAvatar.setImageResource(R.drawable.default_profile);
            } else {
                ImageLoader.getInstance().loadAvatar(photo, ivProfileAvatar);
            }
        }
        ViewUtils.setText(tvProfileBio, user.personal_sign, true);
        ViewUtils.setText(tvProfileWebsite, user.personal_site, true);
        ViewUtils.setText(tvProfileFollowerCount, String.valueOf(user.follower_count));
        ViewUtils.setText(tvProfileFollowingCount, String.valueOf(user.following_count));
        // The label is written only when the profile belongs to someone else; on the signed-in
        // user's own profile the view keeps whatever text it already had.
        if (user.id != UserSession.getUserId()) {
            ViewUtils.setText(tvProfileEditProfile, ResourceUtils.getString(
                    user.following ? R.string.following : R.string.follow));
        }
    }
}
