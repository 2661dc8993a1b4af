/*
 * Fills the preview's header with the cached recipe's name, total time and rating, or hides the
 * header when the recipe is not cached.
 */
package com.dorrara.dorrara.recipe.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

import java.util.Locale;

/**
 * The top of the preview: the recipe's name, its total time and its rating.
 */
public class OverviewFragment extends PreviewBaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (recipe == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        ViewUtils.setText((TextView) rootView.findViewById(R.id.tv_overview_title), recipe.getRecipeName());
        // The hour and minute labels come from string resources, so the time text follows the
        // app's language.
        ViewUtils.setText((TextView) rootView.findViewById(R.id.tv_overview_time),
                recipe.getTimeText(getString(R.string.preview_time_hr), getString(R.string.preview_time_min)));
        // Locale.US keeps a dot as the decimal separator on any device, and one decimal place is
        // kept with rounding: a rating of 4.56 reads "4.6" and 4 reads "4.0".
        ViewUtils.setText((TextView) rootView.findViewById(R.id.tv_overview_rating),
                String.format(Locale.US, "%.1f", recipe.getRating()));
        return rootView;
    }

    public static OverviewFragment newInstance(Bundle args) {
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
