/*
 * Lists the signed-in user's cookbooks page by page, followed by one extra row holding a
 * create-cookbook button. loadPage requests a page over the Rx users API, and the result reaches
 * onPageReceived, which appends it to items. Item types split the rows: positions below
 * items.size() are cookbook cards, and the position equal to it is the button. Binding a card
 * caches the cookbook in CookbookStorage and fills up to three preview thumbnails.
 */
package com.dorrara.dorrara.profile.cookbook;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.view.PagedAdapter;
import com.dorrara.dorrara.view.holder.BaseViewHolder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookbookAddAdapter extends PagedAdapter<CookBook> {
    private RxUsersAPI usersApi;
    /**
     * Row type constants: 1 for the trailing button, 2 for cookbook cards.
     */
    private static int addViewType = 1;
    private static int cookbookViewType = 2;
    private OnAddClickListener clickListener;

    public void setClickListener(OnAddClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface OnAddClickListener{
        void onAddClick();
    }
    public CookbookAddAdapter(){
        usersApi = RxApiFactory.create(RxUsersAPI.class);
        init();
    }
    @Override
    public void onPageReceived(List<CookBook> listData) {
        // Appends without a null check, so the page list must not be null.
        items.addAll(listData);
    }
    @Override
    public void loadPage(int pageIndex, int pageSize, ApiObserver apiObserver) {
        // Builds the query from the paging parameters plus filter=normal and keyword=time for the
        // signed-in user's id. The request runs on the io scheduler and results are observed on
        // the main thread, so apiObserver may touch views.
        Map<String,Object> params = new HashMap<>(4);
        Map<String, Object> pageParam = StringUtils.pageParams(pageIndex, pageSize);
        params.putAll(pageParam);
        params.put("filter","normal");
        params.put("keyword","time");
        usersApi.getUsersCookBooks(UserSession.getUserId(),params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiObserver);
    }

    @Override
    public int getItemCount() {
        // One more than the cookbook count, for the button row. For example, 3 cookbooks give 4
        // rows: positions 0 to 2 are cards and 3 is the button. With no list yet, only the button
        // row exists.
        return items == null ? 1 : items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        RecyclerView.ViewHolder itemViewHolder = null;
        if (viewType == addViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_foot_button, parent, false);
            itemViewHolder = new AddCookBookHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_cookbooks, parent, false);
            itemViewHolder = new CookBookHolder(itemView);
        }
        return itemViewHolder;
    }

    static class AddCookBookHolder extends BaseViewHolder2 {
        @BindView(R.id.createCookbook)
        Button createCookbook;

        public AddCookBookHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class CookBookHolder extends BaseViewHolder2 {
        @BindView(R.id.topImage)
        ImageView topImage;
        @BindView(R.id.leftImage)
        ImageView leftImage;
        @BindView(R.id.rightImage)
        ImageView rightImage;
        @BindView(R.id.cookbookName)
        TextView cookbookName;
        @BindView(R.id.cookbookCounts)
        TextView cookbookCounts;
        @BindView(R.id.mainContainer)
        RelativeLayout mainContainer;
        @BindView(R.id.belowImage)
        LinearLayout belowImage;

        public CookBookHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // the last position holds the "create cookbook" button
    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return addViewType;
        }
        return cookbookViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == addViewType) {
            AddCookBookHolder addCookBookHolder = (AddCookBookHolder) holder;
            // The button only forwards to clickListener, which is read at click time, so a
            // listener set later through setClickListener still applies.
            addCookBookHolder.createCookbook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onAddClick();
                    }
                }
            });
        } else if (viewType == cookbookViewType) {
            if (items == null || items.size() < position) {return;}
            bindCookBook((CookBookHolder) holder, items.get(position), position);
        }
        // Holders are not recycled, so a view hidden in one bind (belowImage or rightImage) does
        // not carry over to another cookbook's row.
        holder.setIsRecyclable(false);
    }

    /**
     * Reads the cookbook again from items at position rather than using bean, and returns if
     * position is out of range.
     */
    private void bindCookBook(final CookBookHolder holder, final CookBook bean,final int position) {
        if (items == null || items.size() <= position) {return;}
        final CookBook cookBook = items.get(position);
        // Each bound cookbook is saved to the shared storage, so scrolling through the list fills
        // that cache.
        CookbookStorage.INSTANCE.save(cookBook); // 缓存数据
        if (cookBook != null) {
            List<String> recipes_pic_url = cookBook.getRecipes_pic_url();
            // Chooses the preview layout by picture count. 1 shows only the top image and hides
            // the lower row; 2 fills top and left and hides the right; 3 fills all three. Other
            // counts load no thumbnails.
            if (recipes_pic_url.size() == 1) {
                ImageLoader.getInstance().loadThumbnail(recipes_pic_url.get(0), holder.topImage);
                holder.belowImage.setVisibility(View.GONE);
            } else if (recipes_pic_url.size() == 2) {
                ImageLoader.getInstance().loadThumbnail(recipes_pic_url.get(0), holder.topImage);
                ImageLoader.getInstance().loadThumbnail(recipes_pic_url.get(1), holder.leftImage);
                holder.rightImage.setVisibility(View.GONE);
            } else if (recipes_pic_url.size() == 3){
                ImageLoader.getInstance().loadThumbnail(recipes_pic_url.get(0), holder.topImage);
                ImageLoader.getInstance().loadThumbnail(recipes_pic_url.get(1), holder.leftImage);
                ImageLoader.getInstance().loadThumbnail(recipes_pic_url.get(2), holder.rightImage);
            }
            holder.cookbookName.setText(cookBook.getName());
            String countText = StringUtils.formatCount(cookBook.getRecipe_count());
            holder.cookbookCounts.setText(countText);
            // A click passes "recipe", the cookbook id and the cookbook object.
            holder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick("recipe",cookBook.getId(), cookBook);
                    }
                }
            });
        }


    }

}
