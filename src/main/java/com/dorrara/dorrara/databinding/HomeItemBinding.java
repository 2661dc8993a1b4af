package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * Binding of layout home_item, and of element_home_recipe (whose root names this binding): a
 * recipe card (cover, title, author) used by the tutorial's feed, the recipe search results and
 * the cookbook rows. The variable (set as data or homeData) fills the title, the author's name
 * and the video mark; the callers load the cover and the author's picture. A view the inflated
 * layout lacks is null.
 */
public class HomeItemBinding extends ViewDataBinding {

    public final View rootView;
    public final View itemContainer;
    public final ImageView coverImage;
    public final ImageView coverImageView;
    public final ProgressBar coverProgress;
    public final ProgressBar coverLoadingView;
    public final ProgressBar loadView;
    public final TextView titleText;
    public final TextView authorNameText;
    public final ImageView videoIcon;

    private HomeData homeData;

    public HomeItemBinding(View root) {
        super(root);
        rootView = root;
        itemContainer = root.findViewById(R.id.item_container);
        coverImage = root.findViewById(R.id.cover_image);
        coverImageView = root.findViewById(R.id.cover_image_view);
        coverProgress = root.findViewById(R.id.cover_progress);
        coverLoadingView = root.findViewById(R.id.cover_loading_view);
        loadView = root.findViewById(R.id.load_view);
        titleText = (TextView) findFirst(root, R.id.title_text, R.id.recipeName);
        authorNameText = (TextView) findFirst(root, R.id.author_name_text, R.id.authorName);
        videoIcon = root.findViewById(R.id.iv_video_icon);
    }

    private static View findFirst(View root, int id, int otherId) {
        View view = root.findViewById(id);
        return view != null ? view : root.findViewById(otherId);
    }

    public static HomeItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.home_item, parent, attachToParent);
    }

    public void setData(HomeData data) {
        this.homeData = data;
    }

    public void setHomeData(HomeData homeData) {
        this.homeData = homeData;
    }

    @Override
    protected void executeBindings() {
        HomeData data = this.homeData;
        ViewUtils.setText(titleText, data == null ? null : data.getTitle());
        ViewUtils.setText(authorNameText, data == null ? null : data.getUser_name());
        if (videoIcon != null) {
            videoIcon.setVisibility(data != null && data.getVideoRecipe() ? View.VISIBLE : View.GONE);
        }
    }
}
