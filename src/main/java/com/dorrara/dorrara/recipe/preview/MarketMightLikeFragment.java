/*
 * Narrows the inherited suggestions to market recipes by adding "market" = "true" to the request's
 * query. It also adds the formatted price to the author line of every card whose suggestion has a
 * price above zero. The card is filled by the parent first, then changed here.
 */
package com.dorrara.dorrara.recipe.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.RecipeSuggest;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.Map;

/**
 * The suggestions under a locked market recipe: other market (priced) recipes, each card with its
 * price after the author.
 */
public class MarketMightLikeFragment extends MightLikeFragment {

    @Override
    protected Map<String, Object> suggestionParams() {
        Map<String, Object> params = super.suggestionParams();
        params.put("market", "true");
        return params;
    }

    @Override
    protected void bindCard(View card, RecipeSuggest suggestion) {
        super.bindCard(card, suggestion);
        // This runs after super.bindCard, so it replaces the author text already set. With an
        // owner name the line reads "name · price"; with no owner it shows the price alone. Cards
        // without a price keep the parent's author text.
        if (suggestion.getPrice() > 0) {
            TextView author = card.findViewById(R.id.userName);
            String owner = StringUtils.nullToEmpty(suggestion.getOwner_name());
            author.setText((owner.isEmpty() ? "" : owner + " · ") + StringUtils.formatPrice(suggestion.getPrice()));
        }
    }

    public static MarketMightLikeFragment newInstance(Bundle args) {
        MarketMightLikeFragment fragment = new MarketMightLikeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
