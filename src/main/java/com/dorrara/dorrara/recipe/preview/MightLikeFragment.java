/*
 * Requests recipes suggested beside recipeId and shows each one as an inflated card. onCreateView
 * lets the base build rootView, hides it, and starts the request only when recipeId is non-zero.
 * The answer arrives on the main thread, where showSuggestions rebuilds the container and shows
 * the section only when the list is non-empty. Subclasses change the query through
 * suggestionParams and the card through bindCard. The observer is disposed before a new request
 * starts and when the view is destroyed.
 */
package com.dorrara.dorrara.recipe.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.RecipeSuggest;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "You might also like": recipes the server suggests beside this one (v3/recipes/{id}/
 * suggestions/), a card each; a tap opens that recipe's preview. The section stays hidden until
 * suggestions arrived, and when there are none.
 */
public class MightLikeFragment extends PreviewBaseFragment {

    /**
     * Sent as page_size with page 1, so one page of at most this many suggestions is asked for.
     */
    public static final int SUGGESTION_COUNT = 4;

    /**
     * The running request's observer, kept so a new load or onDestroyView can dispose it.
     */
    private ApiObserver<ListResponse<RecipeSuggest>> observer;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_might_like, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Hidden until showSuggestions has cards to show. With recipeId 0 no request is made, so
        // the section stays hidden.
        rootView.setVisibility(View.GONE);
        if (recipeId != 0) {
            loadSuggestions();
        }
        return rootView;
    }

    /**
     * The query of the suggestions call.
     */
    protected Map<String, Object> suggestionParams() {
        // A new map on each call, so a subclass can add keys to the result it gets from super.
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("page_size", SUGGESTION_COUNT);
        return params;
    }

    private void loadSuggestions() {
        // Disposes an earlier request so its answer does not fill the list a second time.
        if (observer != null) {
            observer.dispose();
        }
        observer = new ApiObserver<ListResponse<RecipeSuggest>>() {
            @Override
            public void onNext(ListResponse<RecipeSuggest> response) {
                // The answer can arrive after the fragment has left its activity; then nothing is
                // drawn. A null response is passed on as null, which hides the section.
                if (getActivity() != null && rootView != null) {
                    showSuggestions(response == null ? null : response.results);
                }
            }
        };
        // The call runs on an io thread and is observed on the main thread, because
        // showSuggestions changes views.
        RxApiFactory.create(RxRecipeAPI.class).getSuggestions(recipeId, suggestionParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void showSuggestions(List<RecipeSuggest> suggestions) {
        LinearLayout list = rootView.findViewById(R.id.ll_might_like_container);
        // Cleared before the empty check, so an empty answer also removes the cards shown before.
        list.removeAllViews();
        if (suggestions == null || suggestions.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (RecipeSuggest suggestion : suggestions) {
            // Null entries in the list are skipped.
            if (suggestion != null) {
                View card = inflater.inflate(R.layout.element_might_like, list, false);
                bindCard(card, suggestion);
                list.addView(card);
            }
        }
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one card: cover, title, author.
     */
    protected void bindCard(View card, final RecipeSuggest suggestion) {
        ImageLoader.getInstance().displayWithProgress(suggestion.getCover_pic_url(),
                (ImageView) card.findViewById(R.id.image), (ProgressBar) card.findViewById(R.id.loadView));
        ImageLoader.getInstance().loadAvatar(suggestion.getOwner_pic_url(), (ImageView) card.findViewById(R.id.profileImage));
        ViewUtils.setText((TextView) card.findViewById(R.id.title), suggestion.getName());
        ViewUtils.setText((TextView) card.findViewById(R.id.userName), suggestion.getOwner_name());
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview of the tapped suggestion, by its id, through the router's
                // navigator.
                getRouter().getNavigator().navigate(new WeakReference<Context>(getActivity()),
                        "PreviewActivity", "PreviewActivity", suggestion.getId());
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (observer != null) {
            observer.dispose();
            // Set to null so a later loadSuggestions starts without an observer to dispose.
            observer = null;
        }
        super.onDestroyView();
    }

    public static MightLikeFragment newInstance(Bundle args) {
        MightLikeFragment fragment = new MightLikeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
