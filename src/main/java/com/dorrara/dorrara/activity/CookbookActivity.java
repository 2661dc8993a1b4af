/*
 * Shows one cookbook's recipes as a paged list, fetched 30 at a time through UserSearchPresenter,
 * with results coming back through the RecipeListView callbacks. onCreate reads the intent extras
 * before the first load, because userId and cookbookId are the request arguments; the adapter's
 * load-more listener then calls loadRecipes again, and showRecipes advances pageNumber so each
 * call asks for the next page. When the viewer owns the cookbook, an edit button opens
 * CookbookEditActivity, whose result either refreshes the title from CookbookStorage or closes
 * this screen too. Row taps open the author's profile or the recipe preview, or ask the presenter
 * to remove the recipe.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.presenter.UserSearchPresenter;
import com.dorrara.basiclibrary.mvp.view.RecipeListView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.adapter.BaseBindingQuickAdapter;
import com.dorrara.dorrara.common.config.ActivityConfig;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.databinding.ElementMyCookbookBinding;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.cookbook.CookbookStorage;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.AppLoadMoreView;
import com.dorrara.dorrara.view.NpaLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CookbookActivity extends BaseActivity2 implements RecipeListView<Recipe> {

    private List<Recipe> recipes;
    private CookbookAdapter adapter;
    /**
     * Next page to request; starts at 1 and grows by one after each page arrives in showRecipes,
     * so the calls ask for page 1, then 2, and so on.
     */
    private int pageNumber = 1;
    /**
     * Position of the row whose removal was last requested, or -1 when none is pending;
     * onRemoveFailed puts it back to -1.
     */
    private int pendingDeletePosition = -1;

    @BindView(R.id.recipeList)
    RecyclerView recipeListView;

    @BindView(R.id.topBarTitle)
    TextView barTitle;

    @BindView(R.id.rightButton)
    View editButton;

    private UserSearchPresenter presenter;

    /**
     * Owner of the shown cookbook; comparing it with UserSession.getUserId() decides whether the
     * edit button and swipe-to-delete are offered.
     */
    private int userId;
    private int activityType;
    /**
     * Used in every presenter request and as the key for CookbookStorage lookups.
     */
    private int cookbookId;
    private String cookbookTitle;

    @Override
    protected ActivityConfig getActivityConfig(){
        return ActivityConfig.getInstance();
    }

    /**
     * ButterKnife.bind runs after setContentView so the views it looks up already exist.
     */
    protected void initLayout() {
        DataBindingUtil.setContentView(this, R.layout.activity_cookbooks);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        // Must follow initLayout, because readExtras writes to barTitle, and must come before
        // loadRecipes, which sends userId and cookbookId.
        readExtras(getIntent());

        presenter = new UserSearchPresenter(RxApiFactory.create(RxUsersAPI.class), this);

        LinearLayoutManager rlm = new NpaLinearLayoutManager(this);
        rlm.setOrientation(LinearLayoutManager.VERTICAL);
        recipeListView.setLayoutManager(rlm);
        // The adapter is built before the first load so showRecipes has somewhere to add rows; the
        // view callbacks skip their work while adapter is null.
        setupAdapter();
        loadRecipes();
        // The edit button is shown and wired only when the viewed userId is the logged-in user's
        // id.
        if(userId == UserSession.getUserId()) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 opens the editor in edit mode; request code 2 is the value
                    // onActivityResult checks.
                    Intent i = CookbookEditActivity.newIntent(CookbookActivity.this, 2, cookbookId, cookbookTitle);
                    startActivityForResult(i, 2);
                }
            });
        }


    }
    /**
     * Result 3 comes from the editor after a rename, which has already saved the new name in
     * CookbookStorage, so the title is read back from there. Result 2 comes after the cookbook was
     * deleted, so this screen closes as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2){
            if (resultCode == 3){
                String newName = CookbookStorage.INSTANCE.getById(cookbookId).getName();
                // Concatenating with "" makes a null name show as the text "null" instead of
                // throwing.
                barTitle.setText("" + newName);
            }
            if(resultCode == 2){
                onBackPressed();
            }
        }
    }

    private void setupAdapter() {
        recipes = new ArrayList<>();
        adapter = new CookbookAdapter(R.layout.element_my_cookbook, recipes);
        // Attached to recipeListView; when the user scrolls to the end, loadRecipes asks for
        // pageNumber, which showRecipes has already advanced.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecipes();
            }
        }, recipeListView);
        // With false, the adapter's item animation plays each time a row comes into view, not only
        // the first time.
        adapter.isFirstOnly(false);
        adapter.setLoadMoreView(new AppLoadMoreView());
        // One listener serves the three child ids that bindRecipe registers; the clicked view's id
        // picks the action.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.authorProfile) {
                    Recipe targetRecipe = (Recipe)adapter.getItem(position);
                    int ownerID = targetRecipe.owner_id;
                    // Opens the recipe owner's profile, passing owner_id under the "userID" extra.
                    ActivityRouter r = ActivityRouter.getInstance().withExtra("userID", ownerID).to(com.dorrara.dorrara.activity.ProfileActivity.class);
                    r.start(CookbookActivity.this);
                } else if (view.getId() == R.id.deleteView){
                    Recipe targetRecipe = (Recipe)adapter.getItem(position);
                    int recipeID = targetRecipe.recipe_id;
                    if(presenter != null){
                        // The request carries recipe_id rather than the position, and
                        // onRecipeRemoved finds the row by that same id.
                        presenter.removeRecipeFromCookbook(userId, cookbookId, recipeID);
                        // The list changes only after the server answers.
                        pendingDeletePosition = position;
                    }
                } else if (view.getId() == R.id.content) {
                    Recipe targetRecipe = (Recipe)adapter.getItem(position);
                    // Tapping the row body opens the recipe preview by recipe_id.
                    ActivityRouter.getInstance().withId(targetRecipe.recipe_id).to(PreviewActivity.class).start(CookbookActivity.this);
                }
            }
        });
        recipeListView.setAdapter(adapter);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP from newIntent, a new launch while this screen is on top
     * arrives here; the extras and title are replaced, while the loaded rows and pageNumber stay
     * as they are.
     */
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        readExtras(intent);
    }

    /**
     * Keys must match those written by newIntent; a missing int extra reads as 0 and a missing
     * title shows as "null".
     */
    private void readExtras(Intent intent) {
        userId = intent.getExtras().getInt("id");
        activityType = intent.getExtras().getInt("type");
        cookbookId = intent.getExtras().getInt("cID");
        cookbookTitle = intent.getExtras().getString("title");
        barTitle.setText("" + cookbookTitle);
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps EventBus from being asked to unregister a subscriber it
        // does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    /**
     * Asks for page pageNumber with a page size of 30; does nothing while presenter is null.
     */
    private void loadRecipes() {
        if (presenter != null) {
            presenter.loadCookbookRecipes(userId, cookbookId, this.pageNumber, 30);
        }
    }

    @Override
    public void showEmpty() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEmptyView(R.layout.view_cookbook_empty);
        }
    }

    @Override
    public void showNoMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Appends the page, then advances pageNumber: after the first page of 30 arrives, pageNumber
     * is 2 and the next scroll to the end asks for page 2. loadMoreComplete hides the loading row
     * and lets load-more fire again.
     */
    @Override
    public void showRecipes(List<Recipe> models, int openRecipeId) {
        if (adapter != null) {
            adapter.addData(models);
            pageNumber = pageNumber + 1;
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onRecipeRemoved(int cookbookID, int recipeID, boolean isSuccess) {
        // The row is found by recipeID, so each reply drops its own row. A recipe no longer
        // listed changes nothing.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((Recipe) adapter.getData().get(i)).recipe_id == recipeID) {
                adapter.remove(i);
                // Posts ProfileEvent(2), the same event code CookbookEditActivity posts after
                // deleting a cookbook.
                ProfileEvent e = new ProfileEvent(2);
                EventBus.getDefault().post(e);
                // Only the first row with a matching recipe_id is removed.
                break;
            }
        }
    }

    @Override
    public void onRemoveFailed(int cookbookID, int recipeID, boolean isSuccess) {
        // The request failed, so no row awaits removal.
        pendingDeletePosition = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event != null && event.getType() == 1) {
            ToastUtils.showLongToast(ResourceUtils.getString(R.string.token_401_failure));
        }
    }

    /**
     * Binds each Recipe row through ElementMyCookbookBinding; bindItem and convert both go to
     * bindRecipe, so either base-class path draws the same row.
     */
    public class CookbookAdapter extends BaseBindingQuickAdapter {
        public CookbookAdapter(int layoutResId, List<Recipe> data) {
            super(layoutResId, data);
        }

        @Override
        protected void bindItem(BaseBindingQuickAdapter.BaseBindingResultViewHolder holder, Object item) {
            bindRecipe(holder, (Recipe) item);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindRecipe((BaseBindingQuickAdapter.BaseBindingResultViewHolder) holder, (Recipe) item);
        }

        protected void bindRecipe(BaseBindingQuickAdapter.BaseBindingResultViewHolder holder, Recipe recipe) {
            ElementMyCookbookBinding binding = (ElementMyCookbookBinding) holder.getBinding();
            binding.setRecipe(recipe);
            // The owner's details are shown only when StringUtils.isLoggedIn() returns false.
            binding.setShowOwner(!StringUtils.isLoggedIn());
            if (!StringUtils.isEmpty(recipe.cover_pic_url)) {
                ImageLoader.getInstance().loadImageWithPlaceholder(
                        recipe.cover_pic_url,
                        binding.coverImageView,
                        binding.coverPlaceholderView);
            } else {
                // Clearing the image keeps a recycled row from showing an earlier recipe's cover
                // when this one has none.
                binding.coverImageView.setImageDrawable(null);
            }
            if (!StringUtils.isLoggedIn() && !StringUtils.isEmpty(recipe.owner_pic_url)) {
                ImageLoader.getInstance().loadAvatar(recipe.owner_pic_url, binding.ownerAvatarView);
            } else {
                // Same reason as the cover: a reused row must not keep another owner's avatar.
                binding.ownerAvatarView.setImageDrawable(null);
            }
            // only the owner may swipe to delete recipes
            if(userId != UserSession.getUserId()){
                binding.swipeLayout.setSwipeEnabled(false);
            }
            // Registering the three child ids routes their taps to the activity's
            // OnItemChildClickListener.
            holder.addOnClickListener(R.id.authorProfile);
            holder.addOnClickListener(R.id.deleteView);
            holder.addOnClickListener(R.id.content);
            // Applies the recipe and showOwner values now, during binding, instead of on the next
            // frame, so the row is laid out with its data.
            binding.executePendingBindings();
        }
    }

    /**
     * Builds the intent whose extras readExtras reads. CLEAR_TOP with SINGLE_TOP means an instance
     * already on top gets onNewIntent instead of a second copy being created.
     */
    public static Intent newIntent(Context context, int id, int type, int cookbookID, String cookbookTitle) {
        Intent intent = new Intent(context, com.dorrara.dorrara.activity.CookbookActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("cID", cookbookID);
        intent.putExtra("title", cookbookTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
