/*
 * Builds the comments section from the cached recipe: a title with the comment count, an empty
 * label when there are none, one row per top comment made by bindComment, and a link to all
 * comments. A tap on a row's avatar and a tap on the link both go through the navigator with
 * "PreviewActivity" as the origin, passing the user's id or recipeId. Without a cached recipe the
 * section is hidden and no listener is set.
 */
package com.dorrara.dorrara.recipe.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The preview's comments: how many the recipe has, its top comments (stars, author, text) and
 * "View all comments", which opens the comment screen (route "PreviewCommentActivity") for the
 * recipe. A tap on a comment's author opens their profile.
 */
public class UserCommentsFragment extends PreviewBaseFragment {

    /**
     * The five star views of a comment row, left to right; bindComment lights the first getStar()
     * of them.
     */
    public static final int[] STAR_IDS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_comments, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (recipe == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        List<UserComment> comments = recipe.getTop_comments();
        // Takes the larger of the stored total and the comments in hand, so the title never shows
        // fewer than the rows listed: a total of 0 with 2 top comments reads "(2)".
        int count = Math.max(recipe.getNum_comments(), comments == null ? 0 : comments.size());
        ViewUtils.setText((TextView) rootView.findViewById(R.id.tv_user_comments_title),
                getString(R.string.preview_comments) + " (" + count + ")");
        // The empty label shows only when both the total and the list are 0.
        rootView.findViewById(R.id.tv_user_comments_empty).setVisibility(count == 0 ? View.VISIBLE : View.GONE);

        LinearLayout list = rootView.findViewById(R.id.ll_user_comments_container);
        // Clears whatever the container already holds, so each call lists the comments once.
        list.removeAllViews();
        if (comments != null) {
            for (UserComment comment : comments) {
                // Null entries are skipped, so there can be fewer rows than list entries.
                if (comment != null) {
                    list.addView(bindComment(inflater.inflate(R.layout.element_recipe_comment, list, false), comment));
                }
            }
        }
        rootView.findViewById(R.id.tv_user_comments_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAllComments();
            }
        });
        return rootView;
    }

    private View bindComment(View row, final UserComment comment) {
        ImageView avatar = row.findViewById(R.id.iv_recipe_comments_profile);
        // A comment without a user keeps the layout's own avatar and name, and its avatar gets no
        // click.
        if (comment.getUser() != null) {
            String photo = StringUtils.firstNonEmpty(comment.getUser().photo_url_small, comment.getUser().photo_url);
            ImageLoader.getInstance().loadAvatar(photo, avatar);
            ViewUtils.setText((TextView) row.findViewById(R.id.tv_recipe_comments_username),
                    StringUtils.firstNonEmpty(comment.getUser().full_name, comment.getUser().name));
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read when the avatar is tapped; a user whose id is 0 is opened by
                    // user_id instead.
                    int userId = comment.getUser().id != 0 ? comment.getUser().id : comment.getUser().user_id;
                    getRouter().getNavigator().navigate(new WeakReference<Context>(getActivity()),
                            "PreviewActivity", "ProfileActivity", userId);
                }
            });
        }
        ViewUtils.setText((TextView) row.findViewById(R.id.tv_recipe_comments_time), comment.getTimeAgo());
        ViewUtils.setText((TextView) row.findViewById(R.id.tv_recipe_comments_content), comment.getText());
        // With getStar() of 3, stars 0 to 2 get the active drawable and 3 to 4 the grey one; 0 or
        // less leaves all five grey, and 5 or more lights them all.
        for (int i = 0; i < STAR_IDS.length; i++) {
            ((ImageView) row.findViewById(STAR_IDS[i])).setImageResource(
                    i < comment.getStar() ? R.drawable.star_rate_active : R.drawable.star_rate_grey);
        }
        // The row's action area is hidden in the preview.
        row.findViewById(R.id.container_recipe_comments_action).setVisibility(View.GONE);
        return row;
    }

    /**
     * Opens every comment of the recipe.
     */
    public void openAllComments() {
        // The activity is passed in a WeakReference, so the navigator's hold on it does not keep
        // it from being collected.
        getRouter().getNavigator().navigate(new WeakReference<Context>(getActivity()),
                "PreviewActivity", "PreviewCommentActivity", recipeId);
    }

    public static UserCommentsFragment newInstance(Bundle args) {
        UserCommentsFragment fragment = new UserCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
