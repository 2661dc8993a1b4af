package com.dorrara.dorrara.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.dorrara.data.market.MarketBundleDetail;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * Binding of layout element_market_recipe_search_result (named by its root's tag): a recipe row
 * of a market bundle (cover, name, price, likes and comments, and the market flag). The variable
 * recipe fills the texts and shows the price only while the recipe is not the user's; the caller
 * loads the cover and sets the flag.
 */
public class RecipeSearchResultBinding extends ViewDataBinding {

    public final View content;
    public final ImageView coverImage;
    public final ImageView flagIv;
    public final View buyInfoView;
    public final TextView nameText;
    public final TextView priceText;
    public final TextView likesText;
    public final TextView commentsText;

    private MarketBundleDetail.BundleDetailRecipe recipe;

    public RecipeSearchResultBinding(View root) {
        super(root);
        content = root.findViewById(R.id.rl_market_recipe_search_result_el_content);
        coverImage = root.findViewById(R.id.iv_market_recipe_search_el_cover);
        flagIv = root.findViewById(R.id.flag_iv);
        buyInfoView = root.findViewById(R.id.buy_info_view);
        nameText = root.findViewById(R.id.tv_market_recipe_search_result_el_name);
        priceText = root.findViewById(R.id.tv_market_recipe_search_result_el_price);
        likesText = root.findViewById(R.id.tv_market_recipe_search_result_el_likes);
        commentsText = root.findViewById(R.id.tv_market_recipe_search_result_el_comments);
    }

    public void setRecipe(MarketBundleDetail.BundleDetailRecipe recipe) {
        this.recipe = recipe;
    }

    @Override
    protected void executeBindings() {
        MarketBundleDetail.BundleDetailRecipe recipe = this.recipe;
        ViewUtils.setText(nameText, recipe == null ? null : recipe.name);
        ViewUtils.setText(priceText, recipe == null ? null : recipe.getPriceText());
        ViewUtils.setText(likesText, recipe == null ? null : recipe.getLikesText());
        ViewUtils.setText(commentsText, recipe == null ? null : recipe.getCommentsText());
        buyInfoView.setVisibility(recipe != null && recipe.hasBuy() ? View.GONE : View.VISIBLE);
    }
}
