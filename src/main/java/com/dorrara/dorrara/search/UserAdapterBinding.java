/*
 * Fills UserItemBinding rows with UserItem search results: an avatar loaded by URL or replaced by
 * a default profile background, the full name, and a subtitle. Depending on showRecipeCount, the
 * subtitle is either the user's recipe count or their most recent recipe name. bindItem and
 * convert both route to bindUser, which finishes by applying the pending bindings at once.
 */
package com.dorrara.dorrara.search;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.basiclibrary.bean.user.UserItem;
import com.dorrara.dorrara.databinding.UserItemBinding;
import com.dorrara.dorrara.adapter.BaseBindingQuickAdapter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;

public class UserAdapterBinding extends BaseBindingQuickAdapter<UserItem> {

    /**
     * Starts out false, so by default the subtitle shows the most recent recipe name.
     */
    private boolean showRecipeCount;

    public UserAdapterBinding(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void bindItem(BaseBindingResultViewHolder holder, UserItem item) {
        bindUser(holder, (UserItem) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserItem item) {
        bindUser((BaseBindingResultViewHolder) helper, (UserItem) item);
    }

    protected void bindUser(BaseBindingResultViewHolder helper, UserItem userItem) {
        UserItemBinding binding = (UserItemBinding) helper.getBinding();
        String imageUrl = userItem.photo_url;
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadProfileImage(imageUrl, binding.avatarImageView);
        } else {
            // Without a photo URL the old avatar is cleared and the default profile drawable is
            // shown as the background.
            binding.avatarImageView.setImageDrawable(null);
            binding.avatarImageView.setBackgroundResource(R.drawable.default_profile);
        }

        binding.nameText.setText(userItem.full_name);
        String movieName = userItem.most_recent_recipe_name;
        if (showRecipeCount) {
            int count = userItem.recipe_count;
            // A count of zero hides the subtitle instead of showing a zero-recipes label.
            if (count == 0) {
                binding.subtitleText.setVisibility(View.GONE);
            } else {
                // The plural form is chosen by count, and the same number is formatted in. For
                // example, a count of 3 picks the form for 3 and shows "3".
                String existCount = ResourceUtils.getResources().getQuantityString(R.plurals.recipes, count, count);
                binding.subtitleText.setText(existCount);
            }
        } else {
            // In this branch the subtitle is the most recent recipe name, whatever the recipe
            // count.
            binding.subtitleText.setText(movieName);
        }
        binding.executePendingBindings();
    }
}
