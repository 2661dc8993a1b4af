/*
 * Paged RecyclerView adapter that shows recipes, one card per row inside a SlideDelete container
 * that is set disabled. Pages come from the PageLoader passed to the constructor and are appended
 * to items. On each bind a fresh card view is built and replaces whatever the row container held.
 * StringUtils.useBindingLayout() decides whether the card comes from data binding or plain
 * inflation. Card clicks go to itemClickListener and avatar clicks go to authorClickListener.
 */
package com.dorrara.dorrara.profile.cookbook;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.cookbook.Recipe;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.databinding.HomeItemBinding;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.SlideDelete;
import com.dorrara.dorrara.view.PagedAdapter;
import com.dorrara.dorrara.view.holder.BaseViewHolder2;

import java.util.List;

public class CookbookAdapter extends PagedAdapter<Recipe> {

    /**
     * Index passed to the latest loadPage call; onPageReceived uses it so that only page 1 can be
     * reported as empty.
     */
    private int page;

    public interface PageLoader {
        void loadPage(int pageIndex, int pageSize, ApiObserver apiObserver);
    }

    private PageLoader pageLoader;

    public CookbookAdapter(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void onPageReceived(List<Recipe> listData) {
        // An empty or null first page with a listener calls onEmpty and adds nothing; otherwise
        // the page is appended.
        if (page == 1 && (listData == null || listData.size() == 0) && emptyListener != null) {
            emptyListener.onEmpty();
        } else {
            items.addAll(listData);
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ApiObserver apiObserver) {
        page = pageIndex;
        pageLoader.loadPage(pageIndex, pageSize, apiObserver);
    }

    /**
     * Every row has type 1, so onCreateViewHolder always takes its first case and onBindViewHolder
     * always binds.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder2 viewHolder;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_cookbook_recipe, parent, false);
                viewHolder = new RecipeDeleteHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_cookbook_recipe, parent, false);
                viewHolder = new RecipeDeleteHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.size() < position) {
            return;
        }

        final Recipe recipe = items.get(position);
        if (holder.getItemViewType() == 1) {
            // The flag chooses between the data-binding card and the plainly inflated card; both
            // fill likeCookbookContainer the same way.
            if(StringUtils.useBindingLayout()){
                bindCookbookRecipe((RecipeDeleteHolder)holder,recipe);
            }else{
                bindHomeRecipe((RecipeDeleteHolder) holder, recipe);
            }
        }
    }

    /**
     * Inflates a new element_home_recipe card for this recipe on every bind and hides its video
     * icon. It loads the cover with its loading view and the owner avatar, and sets the owner and
     * recipe names.
     */
    private void bindHomeRecipe (final RecipeDeleteHolder holder, final Recipe recipe) {
        View itemView = LayoutInflater.from(holder.deleteView.getContext()).inflate(R.layout.element_home_recipe, null);
        ImageView iv_recipes_item_cover = itemView.findViewById(R.id.iv_recipes_item_cover);
        ImageView iv_video_icon = itemView.findViewById(R.id.iv_video_icon);
        iv_video_icon.setVisibility(View.GONE);
        View loadView = itemView.findViewById(R.id.loadView);
        final String pic_url = recipe.getCover_pic_url();
        ImageLoader.getInstance().loadImage(pic_url, iv_recipes_item_cover,loadView);

        final ImageView authorProfile = itemView.findViewById(R.id.authorProfile);
        ImageLoader.getInstance().loadAvatar(recipe.getOwner_pic_url(), authorProfile);
        ViewUtils.setText((TextView) itemView.findViewById(R.id.authorName), recipe.getOwner_name());
        TextView recipeName = itemView.findViewById(R.id.recipeName);
        ViewUtils.setText(recipeName, recipe.getName());

        authorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An author id of 0 means there is no author to open, so the click is ignored.
                if (authorClickListener != null && recipe.getAuthor_id() != 0) {
                    authorClickListener.onAuthorClick(recipe.getAuthor_id());
                }
            }
        });
        holder.mSlideDelete.setDisabled(true);
        holder.likeCookbookContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is ignored when the recipe id is 0, but the id passed on is
                // getItemId(). The third argument is false on this path, where the data-binding
                // path passes its showTag value.
                if (itemClickListener!= null && recipe.getRecipe_id() != 0) {
                    itemClickListener.onItemClick("recipe", recipe.getItemId(),false);
                }
            }
        });
        // Removing the old children first keeps one card per row when a reused holder is bound
        // again.
        holder.likeCookbookContainer.removeAllViews();
        holder.likeCookbookContainer.addView(itemView);
    }

    /**
     * Copies the recipe's cover, item id, author name and title into a HomeData, binds it to a new
     * HomeItemBinding and loads the cover image into the binding's views.
     */
    protected void bindCookbookRecipe(final RecipeDeleteHolder holder, final Recipe recipe) {
        HomeData  homeData= new HomeData();
        homeData.cover_pic_url = recipe.getCover_pic_url();
        homeData.id = recipe.getItemId();
        homeData.user_name = recipe.author_name;
        homeData.title = recipe.getName();
        // The card always shows the tag; the click handler computes its own value from a resource.
        homeData.showTag = true;
        HomeItemBinding binding = HomeItemBinding.inflate(LayoutInflater.from(holder.likeCookbookContainer.getContext()));
        binding.setData(homeData);
        String cover_pic_url = homeData.getCover_pic_url();
        ImageLoader.getInstance().loadCoverImage(cover_pic_url, binding.coverImage, binding.loadView);
        // Applies the bound values now instead of on the next frame, so the view is complete when
        // it is added below.
        binding.executePendingBindings();
        holder.mSlideDelete.setDisabled(true);
        holder.likeCookbookContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null && recipe.getRecipe_id() != 0) {
                    HomeData homeData = new HomeData();
                    homeData.user_name = recipe.author_name;
                    // On click a separate HomeData is built from the show_partner_tag resource,
                    // and the result of its showTag() is passed as the third argument.
                    homeData.showTag = ResourceUtils.getBoolean(R.bool.show_partner_tag);
                    boolean showTag = homeData.showTag();
                    itemClickListener.onItemClick("recipe", recipe.getItemId(),showTag);
                }
            }
        });
        holder.likeCookbookContainer.removeAllViews();
        holder.likeCookbookContainer.addView(binding.rootView);
    }

    /**
     * Row views: the slide container, its delete view and the container that receives the recipe
     * card.
     */
    public static class RecipeDeleteHolder extends BaseViewHolder2 {
        @BindView(R.id.mSlideDelete)
        public SlideDelete mSlideDelete;
        @BindView(R.id.deleteView)
        public RelativeLayout deleteView;
        @BindView(R.id.likeCookbookContainer)
        public RelativeLayout likeCookbookContainer;

        public RecipeDeleteHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
