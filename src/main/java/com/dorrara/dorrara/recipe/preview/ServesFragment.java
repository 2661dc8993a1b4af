/*
 * Fills the serves page of a recipe preview: the description, the like and cookbook counts, the
 * serving size, and either a cost block or an author block with website and brand. The plus and
 * minus buttons step the size through Meal into setServingSize. That method writes the size to the
 * recipe and cache, refreshes the label, posts an event bus refresh, records analytics and sends
 * the "UPDATE_SERVING_SIZE_MESSAGE" local broadcast that the step pages listen for. A
 * CountChangedEvent rebinds the like or cookbook count.
 */
package com.dorrara.dorrara.recipe.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.databinding.FragmentServesBinding;
import com.dorrara.dorrara.common.event.CountChangedEvent;
import com.dorrara.dorrara.common.event.RefreshEvent2;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.data.mealplan.Meal;
import com.dorrara.dorrara.data.mealplan.MealType;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.recipe.RecipeHelper;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RecipeDetail Serves Page
 */

public class ServesFragment extends PreviewBaseFragment {
  @BindView(R.id.tv_preview_like) TextView tvLikes;
  @BindView(R.id.tv_preview_cookbook) TextView tvCookbooks;
  @BindView(R.id.tv_preview_description) TextView tvDescription;
  @BindView(R.id.tv_preview_author_name) TextView tvAuthorName;
  @BindView(R.id.iv_preview_profile) ImageView ivProfile;
  @BindView(R.id.tv_preview_website) TextView tvWebsite;
  @BindView(R.id.ll_profile_container) View llProfileContainer;
  @BindView(R.id.tv_preview_serves_number) TextView tvServesNum;
  @BindView(R.id.iv_preview_brand) ImageView btnBrand;
  @BindView(R.id.ll_preview_brand_container) View llBrandContainer;
  @BindView(R.id.ll_preview_serves_serve_title) View llServesTitle;
  @BindView(R.id.ll_preview_serves_container) View llServesContainer;
  @BindView(R.id.rl_preview_cost_container) View rlCostContainer;
  @BindView(R.id.tv_preview_cost_num) TextView tvCostNum;

  /**
   * Holds the last size set through setServingSize and stays null until a plus or minus tap first
   * changes the size.
   */
  private String servingSize;


  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    // The root is inflated without being attached to container, because the fragment manager
    // attaches it.
    return FragmentServesBinding.inflate(inflater, container, false).getRoot();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // With no recipe the whole page is hidden. The shopping-list check runs after the bind steps,
    // so its hiding is applied last.
    if (recipe == null) {
      rootView.setVisibility(View.GONE);
    } else {
      bindRecipeInfo();
      bindRecipeDetails();
      hideServesIfShoppingList();
    }
    return rootView;
  }

  private void hideServesIfShoppingList() {
    // When the shopping-list resource flag is on, the serves title and stepper are hidden whatever
    // the recipe holds.
    if (ResourceUtils.getBoolean(getContext(), R.bool.show_shopping_list)) {
      llServesTitle.setVisibility(View.GONE);
      llServesContainer.setVisibility(View.GONE);
    }
  }

  private void bindRecipeInfo() {
    ViewUtils.setText(tvDescription, recipe.getDescription());
    bindLikeCount();
    bindCookbookCount();
    ViewUtils.setText(tvServesNum, String.valueOf(recipe.getCustomServingSize()));
  }

  private void bindRecipeDetails() {
    // Partner builds get the cost block, which falls back to the author block when cost display is
    // off. Other builds get the author block directly.
    if (StringUtils.isPartnerBuild()) {
      bindCostSection();
    } else {
      bindAuthorSection();
    }
  }

  private void bindCostSection() {
    if (!ResourceUtils.getBoolean(R.bool.show_recipe_profile)) {
      ivProfile.setVisibility(View.GONE);
      llProfileContainer.setVisibility(View.GONE);
    }
    if (ResourceUtils.getBoolean(R.bool.show_recipe_cost)) {
      rlCostContainer.setVisibility(View.VISIBLE);
      // For one specific partner id the cost slot shows calories from the nutrition information
      // and stays unset when that information is absent. Every other partner id shows the recipe
      // price.
      if ("gavin".equals(ResourceUtils.getString(R.string.partnerid))) {
        if (recipe.nutrition_information != null) ViewUtils.setText(tvCostNum,
                recipe.nutrition_information.calories);
      } else {
        String cost = recipe.getPrice();
        ViewUtils.setText(tvCostNum, cost, true);
      }
      // A recipe flagged by RecipeHelper.shouldHideServes loses the serves rows, the cost block
      // and the brand row together, even after the cost text was filled in.
      if (RecipeHelper.shouldHideServes(recipe)) {
        hideCostAndServes();
      }
    } else {
      rlCostContainer.setVisibility(View.GONE);
      bindAuthorSection();
    }
  }

  private void hideCostAndServes() {
    llServesTitle.setVisibility(View.GONE);
    llServesContainer.setVisibility(View.GONE);
    rlCostContainer.setVisibility(View.GONE);
    llBrandContainer.setVisibility(View.GONE);
  }

  private void bindAuthorSection() {
    rlCostContainer.setVisibility(View.GONE);
    ImageLoader.getInstance().loadAvatar(recipe.getProfilePhotoAddress(false), ivProfile);
    ViewUtils.setText(tvAuthorName, recipe.getFullName());
    bindWebsite();
    bindBrand();
  }

  private void bindBrand() {
    // With a brand, the logo is shown and opens the recipe's buy URL in the website screen.
    // Without a brand, the whole brand row is hidden.
    if (recipe.getBrand() != null) {
      btnBrand.setVisibility(View.VISIBLE);
      ImageLoader.getInstance().loadLogo(recipe.getBrand().logo_url, btnBrand);
      btnBrand.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getRouter().getNavigator().navigate(new WeakReference<Context>(getActivity()),
                  "PreviewActivity", "website", recipe.getBuy_url());
        }
      });
    } else {
      llBrandContainer.setVisibility(View.GONE);
    }
  }

  private void bindWebsite() {
    final String site = recipe.getPersonalSite();
    // An empty personal site hides the link. Otherwise a tap records the recipe id and site before
    // navigating, and the label shows StringUtils.toDisplayUrl's form of the site rather than the
    // raw value.
    if (StringUtils.isEmpty(site)) {
      tvWebsite.setVisibility(View.GONE);
    } else {
      tvWebsite.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AnalyticsManager.getInstance().trackWebsiteClick(recipe.getRecipeID(), site);
          getRouter().getNavigator().navigate(new WeakReference<Context>(getActivity()),
                  "PreviewActivity", "website", site);
        }
      });
      String websiteLabel = StringUtils.toDisplayUrl(site);
      ViewUtils.setText(tvWebsite, websiteLabel);
    }
  }

  private void bindLikeCount() {
    // The null check is needed because this also runs from onMessageEvent, outside onCreateView's
    // recipe check. formatCount chooses the singular or the plural string resource from the count.
    if (recipe == null) return;
    String likeCount = StringUtils.formatCount(recipe.getFavoriteCount(),
            R.string.count_like, R.string.counts_like);
    ViewUtils.setText(tvLikes, likeCount);
  }

  private void bindCookbookCount() {
    if (recipe == null) return;
    String cookbookCount = StringUtils.formatCount(recipe.getCookBookCount(),
            R.string.count_cookbook, R.string.counts_cookbook);
    ViewUtils.setText(tvCookbooks, cookbookCount);
  }

  private void setServingSize(String newSize, TextView tvServerNum) {
    // The recipe and RecipeCache are updated before anything is posted, so listeners that read
    // them rather than the intent find the new size.
    servingSize = newSize;
    recipe.setCustomServingSize(newSize);
    RecipeCache.getInstance().update(recipe);
    ViewUtils.setText(tvServerNum, String.valueOf(servingSize));
    EventBus.getDefault().post(new RefreshEvent2(1));

    // track serving size set
    try {
      AnalyticsManager.getInstance().trackServingSize(recipe.id, Integer.parseInt(servingSize));
    } catch (NumberFormatException e) {
      // fractional sizes such as "3/4" are not tracked
    }

    // The new size travels as the "servingSize" extra. StepOverviewFragment reads that extra,
    // while StepFragment reads the recipe again.
    Intent intent = new Intent("UPDATE_SERVING_SIZE_MESSAGE");
    intent.putExtra("servingSize", newSize);
    LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(intent);
  }

  @OnClick({R.id.iv_preview_subtract, R.id.iv_preview_add})
  public void onServingSizeChanged(View view) {
    int id = view.getId();
    // The Meal is built with the first meal type only to reach addServing and removeServing, which
    // take the displayed text and return the next size as text.
    Meal m = new Meal(MealType.values()[0], recipe);
    String serveStr = tvServesNum.getText().toString();
    String result = "";

    // The limits are checked against servingSize, the value last set here, so once the size is
    // "16" a plus tap does nothing, and once it is "3/4" a minus tap does nothing.
    if (id == R.id.iv_preview_add) {
      if (String.valueOf(servingSize).equals("16"))
        return;
      result = m.addServing(serveStr);
    } else if (id == R.id.iv_preview_subtract) {
      if (String.valueOf(servingSize).equals("3/4"))
        return;
      result = m.removeServing(serveStr);
    }
    // A size is saved and broadcast only when it actually changed. For example, if removeServing
    // returns the text it was given, nothing else happens.
    if (!result.equals(serveStr))
      setServingSize(result, tvServesNum);
  }

  @OnClick(R.id.iv_preview_profile)
  public void onAuthorProfileClick() {
    // A tap on the avatar records a profile click for this recipe and its author, then opens that
    // author's profile screen.
    int userID = recipe.getUserID();
    AnalyticsManager.getInstance().trackProfileClick(recipe.id, userID);

    getRouter().getNavigator().navigate(new WeakReference<Context>(getActivity()), "PreviewActivity",
            "ProfileActivity", userID);
  }

  @Override
  protected boolean isCacheEnabled() {
    return true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(CountChangedEvent event) {
    // 2: like count changed, 1: cookbook count changed
    if (event.type == 2)
      bindLikeCount();
    else if (event.type == 1)
      bindCookbookCount();
  }

  public static ServesFragment newInstance(Bundle args) {
    ServesFragment fragment = new ServesFragment();
    fragment.setArguments(args);
    return fragment;
  }
}
