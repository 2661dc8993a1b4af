/*
 * Lists wikis as cards, either those whose title matches the keyword or all wikis when there is
 * none. requestPage sends the keyword as the title (null when empty) with the page numbers, maps
 * each HTTP response to a Page and fails the Observable on an unsuccessful or empty response.
 * onBindViewHolder picks the smaller image when present and fills the type and title text.
 */
package com.dorrara.dorrara.search;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.wiki.Wiki;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxWikiAPI;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.databinding.RelatedWikiBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.view.base.BaseSearchAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The wikis whose title matches a keyword (v3/wikis/?title=), or every wiki without one (the
 * search hub's explore page), as wiki cards (element_home_wiki): a tap on a card reports
 * ("wiki", wiki id, Wiki).
 */
public class WikiSearchAdapter extends BaseSearchAdapter<Wiki> {

    public WikiSearchAdapter() {
        this(null);
    }

    public WikiSearchAdapter(String keyword) {
        super(keyword);
    }

    @Override
    protected Observable<Page<Wiki>> requestPage(int page, int pageSize) {
        // Empty strings become null, so an empty keyword and a missing one make the same request.
        String title = StringUtils.isEmpty(keyword) ? null : keyword;
        return RxApiFactory.create(RxWikiAPI.class).getWikiSearch(title, page, pageSize)
                .map(new Function<Response<ListResponse<Wiki>>, Page<Wiki>>() {
                    @Override
                    public Page<Wiki> apply(Response<ListResponse<Wiki>> response) {
                        // Throwing inside map turns a failed response into an error on the
                        // returned Observable instead of a Page.
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new HttpException(response);
                        }
                        ListResponse<Wiki> body = response.body();
                        // Another page exists exactly when next is non-empty.
                        return new Page<>(body.results, !StringUtils.isEmpty(body.next));
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelatedWikiBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.element_home_wiki, parent, false);
        return new WikiHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Wiki wiki = getItem(position);
        RelatedWikiBinding binding = ((WikiHolder) holder).binding;
        // The small image is preferred; the full image is used only when the small URL is empty.
        String image = StringUtils.isEmpty(wiki.getImage_small_url()) ? wiki.getImage_url() : wiki.getImage_small_url();
        if (!StringUtils.isEmpty(image)) {
            ImageLoader.getInstance().loadImage(image, binding.imageView);
        } else {
            // Clearing the drawable keeps a recycled card from showing another wiki's image when
            // this one has none.
            binding.imageView.setImageDrawable(null);
        }
        // Every card in this list gets the same wiki type label.
        binding.typeText.setText(ResourceUtils.getString(R.string.wiki));
        binding.titleText.setText(wiki.getTitle());
        binding.executePendingBindings();
        bindItemClick(holder.itemView, "wiki", wiki.getId(), wiki);
    }

    private static class WikiHolder extends RecyclerView.ViewHolder {
        final RelatedWikiBinding binding;

        WikiHolder(RelatedWikiBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
