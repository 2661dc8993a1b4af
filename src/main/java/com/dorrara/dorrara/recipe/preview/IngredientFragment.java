/*
 * Shows a recipe's ingredients in a RecyclerView, along with a serving-size picker, emailing of
 * the shopping list and adding the recipe to a shopping list or a meal plan. onCreateView sets up
 * the shopping bar, reads the arguments and then builds the adapter; the adapter depends on the
 * ingredients list and the cookingMode value that loadArguments fills in. A new serving size is
 * saved to RecipeCache and broadcast locally as "UPDATE_SERVING_SIZE_MESSAGE". The receiver,
 * registered between onResume and onPause, clears cookingMode and redraws the rows. Each row
 * rescales its text from the recipe's custom serving size and the metric setting.
 */
package com.dorrara.dorrara.recipe.preview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.dorrara.basiclibrary.bean.recipe.Ingredients;
import com.dorrara.basiclibrary.bean.units.DataTable;
import com.dorrara.basiclibrary.event.AddResultEvent;
import com.dorrara.basiclibrary.mvp.presenter.MealPlanPresenter;
import com.dorrara.basiclibrary.mvp.view.MealPlanView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxMealAPI;
import com.dorrara.basiclibrary.prefs.SharedPrefsHelper;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.ReviewIngredientsActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.common.callback.FileCallback;
import com.dorrara.dorrara.common.color.ColorPool;
import com.dorrara.dorrara.common.event.RefreshEvent2;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.RatingManager;
import com.dorrara.dorrara.data.theme.Theme;
import com.dorrara.dorrara.databinding.FragmentIngredientBinding;
import com.dorrara.dorrara.databinding.ItemIngredientBinding;
import com.dorrara.dorrara.databinding.ItemIngredientWikiBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.recipe.RecipeHelper;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.RecipeShareUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.ServingSizePopup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IngredientFragment extends PreviewBaseFragment implements MealPlanView {
    @BindView(R.id.tv_preview_serves_number)
    TextView tvServesNum;
    /**
     * Set during row binding when an ingredient has no shopping description. The warning is shown
     * when a row first sets it, and setupIngredientList checks it too.
     */
    private boolean unitMissing;

    @BindView(R.id.ll_preview_ingredient_area)
    LinearLayout llIngredientContainer;
    @BindView(R.id.tv_preview_ingredient)
    TextView tvIngredientTitle;
    @BindView(R.id.rv_preview_ingredient)
    RecyclerView ingredientListView;
    private int mealPlanId = 0;
    private String mealPlanDay = "";
    private boolean mealPlanStatus = false;

    private List<Ingredients> ingredients;
    IngredientsAdapter adapter;
    @BindView(R.id.rl_preview_foot)
    View vFootContainer;
    @BindView(R.id.stub_preview_shopping_list_tutorial)
    ViewStub stubTutorial;
    FrameLayout tutorialFrame;

    //用来收集email分享回来的结果
    boolean awaitingShoppingResult = false;
    ServingSizePopup<String> servingSizePopup;

    private String servingSize;
    /**
     * Clears cookingMode and rebinds every row on the UI thread, so the rows are redrawn with the
     * newly saved custom serving size and pick up the non-cooking theme keys.
     */
    private BroadcastReceiver servingSizeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cookingMode = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return FragmentIngredientBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no recipe the root view is hidden and none of the setup below runs, so adapter
        // stays null; the serving-size receiver checks for that.
        if (recipe == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        setupShoppingView(rootView);
        // loadArguments has to run before setupIngredientList, because the adapter reads both the
        // ingredients list and cookingMode.
        loadArguments();
        setupIngredientList();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any tutorial overlay is hidden when the fragment stops, so it is not still covering the
        // screen when the user comes back.
        hideTutorial();
    }

    private void setupShoppingView(View view) {
        // When the show_shopping_list flag is on, the shopping bar replaces the footer and shows
        // the current serving size. The button is relabelled for the meal plan when the host
        // PreviewActivity is showing one.
        if (ResourceUtils.readBoolean(getContext(), R.bool.show_shopping_list)) {
            view.findViewById(R.id.view_preview_shopping).setVisibility(View.VISIBLE);
            vFootContainer.setVisibility(View.GONE);
            ViewUtils.setText(tvServesNum, String.valueOf(recipe.getCustomServingSize()));
            if (getActivity() instanceof PreviewActivity && ((PreviewActivity) getActivity()).isMealPlanShown()) {
                ((TextView) view.findViewById(R.id.tv_add_shopping_list)).setText(getString(R.string.add_to_meal_plan));
            }
            showShoppingTutorial();
        } else {
            view.findViewById(R.id.view_preview_shopping).setVisibility(View.GONE);
            vFootContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showShoppingTutorial() {
        // The tutorial appears at most once: it needs cooking mode to be off, the preference to be
        // unset (it defaults to true), tutorials to be enabled and the shopping list to be shown.
        if (!cookingMode && SharedPrefsHelper.getPreferences(getContext()).getBoolean("first_see_overview_shopping_list", true)
                && !ResourceUtils.isTutorialDisabled() == true && ResourceUtils.getBoolean(R.bool.show_shopping_list)) {
            // The preference is cleared before anything is inflated, so a failure further down
            // still counts as the tutorial having been seen.
            SharedPrefsHelper.getPreferences(getContext()).edit()
                    .putBoolean("first_see_overview_shopping_list", false).apply();
            TextView tvTip = null;
            // inflating the stub may fail; fall back to the tutorial view already in the layout
            try {
                tutorialFrame = (FrameLayout) stubTutorial.inflate();
                tvTip = tutorialFrame.findViewById(R.id.tv_tutorial_tip);
                tvTip.setText(R.string.tutorial_add_shopping_list);
                tutorialFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideTutorial();
                    }
                });
            } catch (Exception e) {
                // The fallback uses the view_popup_tutorial view from the layout. It fills in only
                // the click listener and tip text that the try block did not reach, then makes the
                // stub visible.
                if (tutorialFrame == null) {
                    tutorialFrame = rootView.findViewById(R.id.view_popup_tutorial);
                    tutorialFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideTutorial();
                        }
                    });
                }
                if (tvTip == null) {
                    tvTip = tutorialFrame.findViewById(R.id.tv_tutorial_tip);
                    tvTip.setText(R.string.tutorial_add_shopping_list);
                }
                stubTutorial.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideTutorial() {
        // Does nothing when neither the inflated frame nor the stub is showing, so it can run on
        // every onStop.
        if (tutorialFrame != null && tutorialFrame.getVisibility() == View.VISIBLE) {
            tutorialFrame.setVisibility(View.GONE);
        }
        if (stubTutorial != null && stubTutorial.getVisibility() == View.VISIBLE) {
            stubTutorial.setVisibility(View.GONE);
        }
    }

    private void loadArguments() {
        // The ingredient list is taken from the recipe the fragment already holds, before that
        // recipe is replaced by the cached copy.
        ingredients = recipe.getIngredients();
        // This lookup uses the recipeId the fragment already holds; the value from the arguments
        // is only read on the next line.
        recipe = RecipeCache.getInstance().getRecipe(recipeId);
        recipeId = this.getArguments().getInt("recipeID");
        cookingMode = this.getArguments().getBoolean("recipe");
        // Defaults are 0, "" and false. Only when all three are set to real values does the add
        // button go to the meal plan instead of the shopping list.
        mealPlanId = this.getArguments().getInt("mealPlanID", 0);
        mealPlanDay = this.getArguments().getString("mealPlanDay", "");
        mealPlanStatus = this.getArguments().getBoolean("mealPlanStatus", false);

        // The serving size stays a string and is only turned into a number with Integer.parseInt
        // when the recipe is added to a meal plan.
        servingSize = recipe.getCustomServingSize();

        if (RecipeHelper.shouldHideFooter(recipe)) {
            vFootContainer.setVisibility(View.GONE);
        }
        // Cooking mode hides the ingredient area, the footer and the shopping bar; the list itself
        // is still filled in by setupIngredientList.
        if (cookingMode) {
            hideIngredientViews();
        } else {
            //如果 RecyclerView 嵌套在 ScrollView 中，则将RecyclerView的 isNestedScrollingEnabled 属性设置为 false
            ingredientListView.setNestedScrollingEnabled(false);
            // A null list counts as 0 ingredients; pluralize chooses between the singular and
            // plural resource for the count, for example 1 ingredient and 5 ingredients.
            String countStr = StringUtils.pluralize(ingredients != null ? ingredients.size() : 0, R.string.ingredient, R.string.ingredients);
            ViewUtils.setText(tvIngredientTitle, countStr);
        }
    }

    private void hideIngredientViews() {
        llIngredientContainer.setVisibility(View.GONE);
        vFootContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.view_preview_shopping).setVisibility(View.GONE);
    }

    /**
     * 构造单列表
     */

    private void setupIngredientList() {
        Logger.log(" IngredientFragment freshData()");
        // A vertical list with a fixed size, since items are never added or removed after the
        // adapter is set.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(OrientationHelper.VERTICAL);
        ingredientListView.setLayoutManager(llm);
        adapter = new IngredientsAdapter();
        ingredientListView.setAdapter(adapter);
        ingredientListView.setHasFixedSize(true);//保持尺寸

        // This repeats the missing-unit warning when a row binding has already set the flag before
        // the list is built again.
        if (unitMissing) {
            ToastUtils.show(R.string.crash_message);
        }
    }

    @OnClick(R.id.btn_preview_email)
    public void onEmailIngredients() {
        // The cover image is downloaded to the share path first. The email is only assembled in
        // the callback, where the subject is the subject resource plus the recipe name and the
        // body comes from buildShoppingListText.
        AnalyticsManager.getInstance().logEmailIngredients(recipeId);

        String defaultFilePath = RecipeShareUtils.getShareImagePath(recipeId);
        final String subject = StringUtils.getString(getActivity(), R.string.subject_shopping_list);
        ShareService.getInstance().downloadImage(recipe.getCoverPictureUrl(), defaultFilePath, new FileCallback() {
            @Override
            public void onReceived(File file) {
                StringBuffer headers = new StringBuffer(subject);
                headers.append(" " + recipe.getRecipeName());
                StringBuffer content = StringUtils.buildShoppingListText(recipe);
                // A null file gives an empty path, so the email goes out without an attachment.
                String imgPath = file != null ? RecipeShareUtils.getShareImagePath(recipeId) : "";
                sendShoppingListEmail(headers, content, imgPath);
            }
        });
    }

    private void sendShoppingListEmail(final StringBuffer subject, final StringBuffer content, String imgPath) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject.toString());
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content.toString());
        emailIntent.setType("image/*");
        // An image is attached only when there is a path and the fragment is still attached to an
        // activity.
        if (!StringUtils.isEmpty(imgPath) && getActivity() != null) {
            File imgLocalFolder = new File(imgPath);
            Uri uri = null;
            // Above API 23 a FileProvider content URI is used, with its authority taken from the
            // "SC_PROVIDER_AUTH" manifest meta-data or a default value. Any exception leaves uri
            // null, so the email is sent without the image.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                try {
                    //android的meta_data是obejct，不是String,必须从这个方法中取出来
                    PackageManager pm = getActivity().getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    String authorities = appInfo.metaData.getString("SC_PROVIDER_AUTH", "com.dorrara.lib.fileprovider");
                    uri = FileProvider.getUriForFile(getActivity(), authorities, imgLocalFolder);
                } catch (Exception e) {
                    Log.d("", "");
                }
            } else {
                // On API 23 and below a plain file URI is attached instead.
                uri = Uri.fromFile(imgLocalFolder);
            }
            if (uri != null) {
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            }
        }
        //提供uri的临时访问许可
        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser has an empty title. awaitingShoppingResult is set even when no chooser could
        // be started, and handleBack reads it.
        if (getActivity() != null) {
            startActivity(Intent.createChooser(emailIntent, ""));
        }
        awaitingShoppingResult = true;
    }

    @Override
    protected boolean handleBack() {
        if (recipe != null && getActivity() != null && awaitingShoppingResult) {
            RatingManager ratingManager = new RatingManager();
            if (ratingManager.shouldShowRating(new WeakReference<Activity>(getActivity()))) {
                RatingManager.showRating(new WeakReference<Activity>(getActivity()));
                awaitingShoppingResult = false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so serving-size broadcasts
        // only redraw this list while it is in the foreground, and every registration is matched
        // by an unregistration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(servingSizeReceiver, new IntentFilter("UPDATE_SERVING_SIZE_MESSAGE"));
    }

    /**
     * args should hold the keys that loadArguments reads: "recipeID", "recipe", and optionally
     * "mealPlanID", "mealPlanDay" and "mealPlanStatus".
     */
    public static IngredientFragment newInstance(Bundle args) {
        IngredientFragment fragment = new IngredientFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(servingSizeReceiver);

        super.onPause();
    }

    @Override
    public void onAddSucceeded() {
        // Meal plan results go out on the EventBus as AddResultEvent with 0 for success and 1 for
        // failure.
        EventBus.getDefault().post(new AddResultEvent(0));
    }

    @Override
    public void onAddFailed() {
        EventBus.getDefault().post(new AddResultEvent(1));
    }


    /**
     * Saves the new size on the recipe and in RecipeCache, updates the label, posts RefreshEvent2
     * and logs it. The size is parsed with Integer.parseInt, which throws for a value that is not
     * numeric. The local broadcast also reaches this fragment's own receiver, which redraws the
     * rows.
     */
    private void updateServingSize(String servingSize, TextView tvShowBy) {
        this.servingSize = servingSize;
        recipe.setCustomServingSize(servingSize);
        RecipeCache.getInstance().saveRecipe(recipe);

        ViewUtils.setText(tvShowBy, String.valueOf(this.servingSize));
        EventBus.getDefault().post(new RefreshEvent2(1));

        AnalyticsManager.getInstance().logServingSizeChanged(recipe.id, Integer.parseInt(this.servingSize));

        Intent intent = new Intent("UPDATE_SERVING_SIZE_MESSAGE");
        intent.putExtra("servingSize", servingSize);
        LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(intent);
    }

    @OnClick(R.id.tv_add_shopping_list)
    public void onAddToShoppingListClicked() {
        // The method stops here when the user is not logged in.
        if (UserSession.checkLogin(getActivity()) == false) {
            return;
        }

        // Meal plan route: mealPlanStatus true, an id above 0 and a day, for example id 12 and a
        // non-empty day. An id of 0 falls through to the shopping list review.
        if (mealPlanStatus && mealPlanId > 0 && !StringUtils.isEmpty(mealPlanDay)) {
            new MealPlanPresenter(RxApiFactory.create(RxMealAPI.class), this).addToMealPlan(recipeId,
                    Integer.parseInt(servingSize), mealPlanId, mealPlanDay);
        } else {
            // The review screen gets the ingredient bundles, the recipe id, the custom serving
            // size as an int and measurementUs, which is true when metric is off.
            ArrayList<Bundle> bundles = StringUtils.toIngredientBundles(recipe);
            Bundle b = new Bundle();
            b.putParcelableArrayList("ingredients", bundles);
            b.putInt("recipeId", recipeId);
            b.putInt("serveSize", Integer.parseInt(recipe.getCustomServingSize()));
            b.putBoolean("measurementUs", !MeasureTracker.INSTANCE.isMetricEnabled());
            Intent intent = new Intent(getActivity(), ReviewIngredientsActivity.class);
            intent.putExtras(b);
            // Started on the activity, so result 10111 arrives in the activity's onActivityResult
            // rather than in this fragment's.
            getActivity().startActivityForResult(intent, 10111);
        }
    }

    @OnClick(R.id.rl_preview_serves)
    public void onServingSizeTouched(View view) {
        // A new popup is built on every touch. The y offset of -50dp lifts it so it overlaps the
        // row that was touched.
        servingSizePopup = buildServingSizePopup();
        int popupHeight = ResourceUtils.dpToPx(50.0F);
        servingSizePopup.showAsDropDown(view, 0, -popupHeight);
    }

    private ServingSizePopup buildServingSizePopup() {
        // Each list position maps straight to an entry of the preview_serving_sizes array, which
        // becomes the new serving-size string.
        final List<String> servingSizes = Arrays.asList(ResourceUtils.getStringArray(getActivity(), R.array.preview_serving_sizes));

        AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (servingSizePopup != null) {
                    servingSizePopup.dismiss();
                }
                updateServingSize(servingSizes.get(position), tvServesNum);
            }
        };
        // The recipe's current custom serving size is passed as the selected value.
        servingSizePopup = new ServingSizePopup<>(getActivity(), servingSizes, String.valueOf(recipe.getCustomServingSize()), mListener);
        servingSizePopup.setOnDismissListener(null);
        servingSizePopup.setOutsideTouchable(true);
        servingSizePopup.setElevation(10f);
        return servingSizePopup;
    }

    /**
     * ButterKnife.bind fills the two TextViews through the matching _ViewBinding class.
     */
    public static class IngredientsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_preview_ingredient_unit)
        public TextView tvIngredientUnit;
        @BindView(R.id.tv_preview_ingredient_name)
        public TextView tvIngredientName;

        public IngredientsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class IngredientsAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindIngredient((IngredientsHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createIngredientHolder(parent, viewType);
        }

        /**
         * cookingMode is read when a holder is created, so holders that already exist keep their
         * layout when the mode changes.
         */
        public IngredientsHolder createIngredientHolder(ViewGroup parent, int viewType) {
            View view;
            if (cookingMode) {
                view = ItemIngredientWikiBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
            } else {
                view = ItemIngredientBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
            }
            return new IngredientsHolder(view);
        }

        public void bindIngredient(IngredientsHolder holder, int position) {
            // RecyclerView only asks for positions below getItemCount, which is the list size.
            if (ingredients != null && ingredients.size() >= position) {
                final Ingredients ingredient;
                ingredient = ingredients.get(position);
                if (ingredient != null) {
                    Logger.log("IngredientFragment ---> (getShoppingDescription) Table is  null ? :" + DataTable.getInstance());
                    // The text is scaled from the recipe's original serving size, passed as a
                    // string, to the custom one, in metric or US units.
                    String unitText = ingredient.getShoppingDescription(String.valueOf(recipe.getServingSize()),
                            recipe.getCustomServingSize(), MeasureTracker.INSTANCE.isMetricEnabled());
                    Logger.log("IngredientFragment ---> (getShoppingDescription) unitText :" + unitText + " , should show : " + ingredient.getUnit());
                    // unit 没有数据
                    if (StringUtils.isEmpty(unitText)) {
                        // The warning toast appears only for the first such row. The fallback text
                        // joins deal and unit with no separator.
                        if (!unitMissing) {
                            ToastUtils.show(R.string.crash_message);
                        }
                        unitMissing = true;
                        unitText = ingredient.getDeal() + ingredient.getUnit();
                    }
                    ViewUtils.setText(holder.tvIngredientUnit, unitText);
                    //TODO:这里明显写错了
                    String ingredientName = ingredient.getNameForIngredientList();
                    if (ingredient.preparations != null && ingredient.preparations.size() > 0) {
                        ingredientName = ingredient.getNameForIngredientList();
                    }
                    // A null or empty name becomes "" so that trim cannot fail.
                    ingredientName = StringUtils.isEmpty(ingredientName) ? "" : ingredientName;
                    ViewUtils.setText(holder.tvIngredientName, ingredientName.trim());
                    // A name is clickable only when the ingredient has a related wiki and the
                    // related_wiki_clickable flag is on. The theme key depends on cooking mode,
                    // and styling is skipped if ColorPool has no theme for that key.
                    if (isWikiClickable(ingredient)) {
                        holder.tvIngredientName.setEnabled(true);
                        String key = cookingMode ? "CookingMode_Title_Wiki"
                                : "RecipeOverView_Ingredients_Wiki";
                        Theme theme = ColorPool.getInstance().getTheme(key);
                        if (theme != null) {
                            theme.setTextView(holder.tvIngredientName);
                        }
                        // bind click listener
                        if (!wikiClickBound) {
                            holder.tvIngredientName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int wikiId = (int) ingredient.getWiki_id();
                                    AnalyticsManager.getInstance().logWikiClicked(recipe.getRecipeID(), wikiId);
                                    getNavigator().getRouter().open(new WeakReference<Context>(getActivity()),
                                            "PreviewActivity",
                                            "WikiActivity",
                                            wikiId);
                                }
                            });
                        }
                    } else {
                        // Rows without a wiki link use the plain content or overview theme, again
                        // keyed by cooking mode.
                        String key = cookingMode ? "CookingMode_Ingredients_Content"
                                : "RecipeOverView_Ingredients_Normal";
                        Theme theme = ColorPool.getInstance().getTheme(key);
                        if (theme != null) {
                            theme.setTextView(holder.tvIngredientName);
                        }
                    }
                }
            }


        }

        @Override
        public int getItemCount() {
            // A null ingredient list gives an empty list.
            return ingredients == null ? 0 : ingredients.size();
        }

        private boolean isWikiClickable(Ingredients ingredients) {
            return ingredients.hasWikiRelated() && ResourceUtils.getBoolean(R.bool.related_wiki_clickable);
        }
    }

}
