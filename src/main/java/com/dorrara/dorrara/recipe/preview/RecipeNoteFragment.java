/*
 * Shows the recipe author's note with a fold toggle. onCreateView first lays the text out in full,
 * then a check posted to run after layout counts its lines and decides whether the toggle is
 * needed. onClickViewMore flips expanded and applies it through showFolded. Because expanded is a
 * field, it outlasts a view made anew, and the posted check restores that fold state.
 */
package com.dorrara.dorrara.recipe.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * The author's note on the recipe, folded to FOLDED_LINES lines; "View more" unfolds it and "View
 * less" folds it again. A recipe without a note hides the section.
 */
public class RecipeNoteFragment extends PreviewBaseFragment {

    public static final int FOLDED_LINES = 3;

    @BindView(R.id.tv_note_fragment_content)
    TextView noteContentTv;
    @BindView(R.id.tv_note_fragment_text)
    TextView viewMoreText;
    @BindView(R.id.iv_note_fragment_triangle)
    ImageView viewTriangle;
    @BindView(R.id.ll_note_fragment_view_more)
    LinearLayout viewMoreContainer;

    /**
     * False means folded; every new fragment starts folded.
     */
    private boolean expanded;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recipe_note, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (recipe == null || StringUtils.isEmpty(recipe.note)) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        // Trimmed so blank lines at either end do not count toward FOLDED_LINES.
        ViewUtils.setText(noteContentTv, recipe.note.trim());
        showFolded(true);
        viewMoreContainer.setVisibility(View.GONE);
        // Laid out unfolded first: a note that fits in the folded lines needs no "View more",
        // a longer one is folded.
        noteContentTv.post(new Runnable() {
            @Override
            public void run() {
                // ButterKnife's unbind in onDestroy sets the bound views to null, so a check that
                // runs after that stops here.
                if (noteContentTv == null) {
                    return;
                }
                // A note laid out on 5 lines gets the toggle and folds to 3; a note of 3 lines or
                // fewer shows in full with the toggle hidden.
                if (noteContentTv.getLineCount() > FOLDED_LINES) {
                    viewMoreContainer.setVisibility(View.VISIBLE);
                    showFolded(expanded);
                } else {
                    viewMoreContainer.setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }

    @OnClick(R.id.ll_note_fragment_view_more)
    public void onClickViewMore() {
        expanded = !expanded;
        showFolded(expanded);
    }

    /**
     * The argument means unfolded: true lifts the line limit, shows "View less" and turns the
     * arrow to -90 degrees; false caps the text at FOLDED_LINES, shows "View more" and turns the
     * arrow to 90.
     */
    private void showFolded(boolean unfolded) {
        noteContentTv.setMaxLines(unfolded ? Integer.MAX_VALUE : FOLDED_LINES);
        viewMoreText.setText(unfolded ? R.string.preview_view_less : R.string.preview_view_more);
        viewTriangle.setRotation(unfolded ? -90 : 90);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public static RecipeNoteFragment newInstance(Bundle args) {
        RecipeNoteFragment fragment = new RecipeNoteFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
