/*
 * Lists users as rows, either those matching the keyword or, with no keyword, the unfiltered user
 * list. requestPage picks the API overload by whether a keyword is set and maps each HTTP response
 * to a Page, failing the Observable on an unsuccessful or empty response. Rows show the avatar,
 * the full name and a subtitle chosen by showRecipeCount, fixed at construction.
 */
package com.dorrara.dorrara.search;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.user.UserItem;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.databinding.UserItemBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.view.base.BaseSearchAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The users whose name matches a keyword (v3/users/?name=), or every user without one (the search
 * hub's user page), as user rows (element_search_user): a tap on a row reports ("user", user id,
 * UserItem). The subtitle is the number of recipes (showRecipeCount) or the latest recipe's name.
 */
public class UserSearchAdapter extends BaseSearchAdapter<UserItem> {

    /**
     * True shows a recipe-count subtitle, false shows the most recent recipe's name.
     */
    private final boolean showRecipeCount;

    public UserSearchAdapter(boolean showRecipeCount) {
        this(null, showRecipeCount);
    }

    public UserSearchAdapter(String keyword, boolean showRecipeCount) {
        super(keyword);
        this.showRecipeCount = showRecipeCount;
    }

    @Override
    protected Observable<Page<UserItem>> requestPage(int page, int pageSize) {
        RxUsersAPI api = RxApiFactory.create(RxUsersAPI.class);
        // An empty or null keyword uses the overload without a name, giving the full list.
        Observable<Response<ListResponse<UserItem>>> request = StringUtils.isEmpty(keyword)
                ? api.getUsersBySearch(page, pageSize) : api.getUsersBySearch(keyword, page, pageSize);
        return request.map(new Function<Response<ListResponse<UserItem>>, Page<UserItem>>() {
            @Override
            public Page<UserItem> apply(Response<ListResponse<UserItem>> response) {
                // An exception thrown inside map ends the returned Observable with an error, so a
                // failed request never yields a Page.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new HttpException(response);
                }
                ListResponse<UserItem> body = response.body();
                // More pages remain exactly when the body carries a non-empty next address.
                return new Page<>(body.results, !StringUtils.isEmpty(body.next));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.element_search_user, parent, false);
        return new UserHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserItem user = getItem(position);
        // The cast holds because onCreateViewHolder only creates UserHolder instances.
        UserItemBinding binding = ((UserHolder) holder).binding;
        if (!StringUtils.isEmpty(user.photo_url)) {
            ImageLoader.getInstance().loadProfileImage(user.photo_url, binding.avatarImageView);
        } else {
            // With no photo the drawable is cleared, so a recycled row drops the previous user's
            // picture, and the default profile background is shown instead.
            binding.avatarImageView.setImageDrawable(null);
            binding.avatarImageView.setBackgroundResource(R.drawable.default_profile);
        }
        binding.nameText.setText(user.full_name);
        if (showRecipeCount) {
            // A zero count hides the subtitle; otherwise the count selects the plural form and is
            // also passed as the format argument.
            if (user.recipe_count == 0) {
                binding.subtitleText.setVisibility(View.GONE);
            } else {
                binding.subtitleText.setVisibility(View.VISIBLE);
                binding.subtitleText.setText(ResourceUtils.getResources()
                        .getQuantityString(R.plurals.recipes, user.recipe_count, user.recipe_count));
            }
        } else {
            // Visibility is set again here because a recycled row may have been hidden by the
            // count branch.
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(user.most_recent_recipe_name);
        }
        binding.executePendingBindings();
        bindItemClick(holder.itemView, "user", user.id, user);
    }

    private static class UserHolder extends RecyclerView.ViewHolder {
        final UserItemBinding binding;

        UserHolder(UserItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
