/*
 * Shows recipe search results as recipe cards. requestPage builds the query options (the
 * parameters from buildParams, the page parameters, then the keyword as "q"), calls the home
 * search and turns each SearchResponse into a Page whose second argument says whether matches
 * remain past it, computed from numFound. onLoadStarted and onLoadFinished forward to the
 * SearchListener when one was given. onCreateViewHolder and onBindViewHolder fill each card from
 * its HomeData, loading the cover and author images.
 */
package com.dorrara.dorrara.search;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.homedata.SearchResponse;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxSearchAPI;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.databinding.HomeItemBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.view.base.BaseSearchAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recipes matching a keyword (v3/search/query), as recipe cards (element_home_recipe): a tap
 * on a card reports ("recipe", recipe id, HomeData), a tap on the author's picture the author's id.
 * The SearchListener shows progress while a page loads.
 */
public class RecipeSearchAdapter extends BaseSearchAdapter<HomeData> {

    /**
     * The screen showing the results: told when a page starts and stops loading.
     */
    public interface SearchListener {
        void showLoading();

        void hideLoading();
    }

    /**
     * May be null; both loading hooks check for that before calling it.
     */
    private final SearchListener searchListener;

    public RecipeSearchAdapter(String keyword, SearchListener searchListener) {
        super(keyword);
        this.searchListener = searchListener;
    }

    @Override
    protected Observable<Page<HomeData>> requestPage(final int page, final int pageSize) {
        // Page parameters are merged over the buildParams map, and "q" is put last, so it wins
        // over any "q" already in the map.
        Map<String, Object> options = StringUtils.buildParams(null);
        options.putAll(StringUtils.buildPageParams(page, pageSize));
        // A null keyword is sent as an empty "q" rather than left out.
        options.put("q", keyword == null ? "" : keyword);
        return RxApiFactory.create(RxSearchAPI.class).getHomeSearch(options)
                .map(new Function<SearchResponse, Page<HomeData>>() {
                    @Override
                    public Page<HomeData> apply(SearchResponse response) {
                        // A response without its response section counts as zero matches and an
                        // empty list, so that page reports nothing further to load.
                        int found = response.response == null ? 0 : response.response.numFound;
                        List<HomeData> docs = response.response == null || response.response.docs == null
                                ? new ArrayList<HomeData>() : response.response.docs;
                        // The matches shown so far are every earlier full page plus this page's
                        // docs, counting pages from 1 as this formula does; e.g. page 2, pageSize
                        // 20, 20 docs, numFound 45 gives 20 + 20 = 40 < 45, so more remain, while
                        // page 3 with 5 docs gives 45 < 45, false.
                        return new Page<>(docs, (page - 1) * pageSize + docs.size() < found);
                    }
                });
    }

    @Override
    protected void onLoadStarted() {
        if (searchListener != null) {
            searchListener.showLoading();
        }
    }

    @Override
    protected void onLoadFinished() {
        if (searchListener != null) {
            searchListener.hideLoading();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.element_home_recipe, parent, false);
        return new RecipeHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeData homeData = getItem(position);
        // The cast holds because onCreateViewHolder only ever makes RecipeHolder instances.
        HomeItemBinding binding = ((RecipeHolder) holder).binding;
        binding.setHomeData(homeData);
        // Applies the new HomeData immediately instead of on the next frame, so a recycled card
        // does not briefly show the previous recipe.
        binding.executePendingBindings();
        String cover = homeData.getCover_pic_url();
        // Without a cover URL the image is cleared; otherwise a recycled card would keep the
        // earlier recipe's cover.
        if (!StringUtils.isEmpty(cover) && binding.coverImageView != null) {
            ImageLoader.getInstance().loadImageWithProgress(cover, binding.coverImageView, binding.coverLoadingView);
        } else if (binding.coverImageView != null) {
            binding.coverImageView.setImageDrawable(null);
        }
        // The author picture is looked up by id and null-checked, so cards whose layout lacks that
        // view still bind.
        ImageView author = holder.itemView.findViewById(R.id.authorProfile);
        if (author != null && !StringUtils.isEmpty(homeData.getUser_photo_url())) {
            ImageLoader.getInstance().loadProfileImage(homeData.getUser_photo_url(), author);
        } else if (author != null) {
            author.setImageDrawable(null);
        }
        bindItemClick(holder.itemView, "recipe", homeData.getId(), homeData);
        bindAvatarClick(author, homeData.getUser_id());
    }

    private static class RecipeHolder extends RecyclerView.ViewHolder {
        final HomeItemBinding binding;

        RecipeHolder(HomeItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
