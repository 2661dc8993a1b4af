package com.dorrara.dorrara.search;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.data.homedata.HomeFilter;
import com.dorrara.dorrara.databinding.FilterPopupBinding;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The home filter: a drop-down under the filter button with the tags of the filter tree that
 * UpdateFilterService stores under "filter" (a JSON array of HomeFilter groups whose SubList holds
 * the tags). The user ticks tags and taps Done, which hands the ticked tags' search terms back to
 * the caller; Clear hands back an empty list. Closing the popup any other way hands back nothing.
 * <p>
 * The last handed-back selection is kept for the whole app until clearSelection(): a popup made
 * without a selection of its own starts from it.
 */
public class FilterPopup {

    private static final ArrayList<String> currentSelection = new ArrayList<>();

    private static String parsedJson;
    private static List<HomeFilter> parsedFilters = new ArrayList<>();

    private final WeakReference<Activity> activityRef;
    private final List<HomeFilter> filters;
    private final ArrayList<String> selection;
    private final ArrayList<CheckBox> tagBoxes = new ArrayList<>();

    private PopupWindow popupWindow;
    private SearchFilterCallback callback;
    private boolean answered;

    public FilterPopup(WeakReference<Activity> activityRef, String filterJson) {
        this(activityRef, filterJson, currentSelection);
    }

    public FilterPopup(WeakReference<Activity> activityRef, String filterJson, ArrayList<String> selected) {
        this.activityRef = activityRef;
        this.filters = parse(filterJson);
        this.selection = new ArrayList<>();
        if (selected != null) {
            this.selection.addAll(selected);
        }
    }

    /**
     * Parses the stored filter tree ahead of the first popup, so opening it later does not parse.
     */
    public static void preload() {
        String filter = PreferenceManager.getPreferences(DorraRaApplication.getInstance()).getString("filter", "");
        parse(filter);
    }

    /**
     * Forgets the kept selection: the next popup starts with no tag ticked.
     */
    public static void clearSelection() {
        currentSelection.clear();
    }

    public static ArrayList<String> getSelection() {
        return new ArrayList<>(currentSelection);
    }

    /**
     * The filter groups of a stored tree; the last parse is reused while the text is the same.
     * Text that is not a JSON array gives no groups.
     */
    private static synchronized List<HomeFilter> parse(String filterJson) {
        if (filterJson == null) {
            filterJson = "";
        }
        if (filterJson.equals(parsedJson)) {
            return parsedFilters;
        }
        List<HomeFilter> result = new ArrayList<>();
        if (!StringUtils.isEmpty(filterJson)) {
            try {
                JSONArray array = new JSONArray(filterJson);
                for (int i = 0; i < array.length(); i++) {
                    result.add(new HomeFilter(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                Logger.warn("[FilterPopup] stored filter is not a filter list: " + e.getMessage());
            }
        }
        parsedJson = filterJson;
        parsedFilters = result;
        return result;
    }

    /**
     * The value a tag stands for in a search: its search term, or its title when it has none.
     */
    private static String termOf(HomeFilter tag) {
        return StringUtils.isEmpty(tag.getSearchTerm()) ? tag.getTitle() : tag.getSearchTerm();
    }

    /**
     * Opens the popup under anchor. The callback hears once: on Done or Clear with selected =
     * true, or with selected = false when the popup closes without either.
     */
    public void show(View anchor, SearchFilterCallback callback) {
        Activity activity = activityRef == null ? null : activityRef.get();
        this.callback = callback;
        if (activity == null || activity.isFinishing()) {
            answer(null, false);
            return;
        }
        final FilterPopupBinding binding = FilterPopupBinding.inflate(LayoutInflater.from(activity), null);
        binding.rgTransactionFilter.setVisibility(View.GONE);
        binding.llSearchFilter.setVisibility(View.VISIBLE);
        buildGroups(activity, binding.llSearchFilterGroups);

        binding.tvSearchFilterDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(new ArrayList<>(selection), true);
            }
        });
        binding.tvSearchFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox box : tagBoxes) {
                    box.setChecked(false);
                }
                selection.clear();
                answer(new ArrayList<String>(), true);
            }
        });

        popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                answer(null, false);
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * One title per group and one box per tag of its SubList. A group without tags is a tag
     * itself.
     */
    private void buildGroups(Activity activity, LinearLayout container) {
        container.removeAllViews();
        tagBoxes.clear();
        int padding = ResourceUtils.dpToPx(8);
        for (HomeFilter group : filters) {
            List<HomeFilter> tags = group.getSubList();
            if (tags == null || tags.isEmpty()) {
                tags = new ArrayList<>();
                tags.add(group);
            } else {
                TextView title = new TextView(activity);
                title.setText(group.getTitle());
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(16);
                title.setPadding(padding, padding * 2, padding, padding / 2);
                container.addView(title);
            }
            for (HomeFilter tag : tags) {
                container.addView(createTagBox(activity, tag, padding));
            }
        }
    }

    private CheckBox createTagBox(Activity activity, HomeFilter tag, int padding) {
        final String term = termOf(tag);
        CheckBox box = new CheckBox(activity);
        box.setText(tag.getTitle());
        box.setTag(term);
        box.setPadding(padding, padding, padding, padding);
        box.setChecked(selection.contains(term));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!selection.contains(term)) {
                        selection.add(term);
                    }
                } else {
                    selection.remove(term);
                }
            }
        });
        tagBoxes.add(box);
        return box;
    }

    /**
     * Tells the callback once. A handed-back selection becomes the kept one; filterChanged says
     * whether it differs from the kept one before.
     */
    private void answer(ArrayList<String> result, boolean selected) {
        if (answered) {
            return;
        }
        answered = true;
        boolean changed = false;
        if (selected && result != null) {
            changed = !new HashSet<>(result).equals(new HashSet<>(currentSelection));
            currentSelection.clear();
            currentSelection.addAll(result);
        }
        dismiss();
        if (callback != null) {
            callback.onFilterSelected(result, selected);
            callback.onFilterChanged(result, changed);
        }
    }

    /**
     * Hears the outcome of a popup. Each caller overrides the one it needs.
     */
    public abstract static class SearchFilterCallback {

        /**
         * selected is true for Done or Clear (selectionList then holds the ticked search terms,
         * empty after Clear) and false when the popup closed without either (selectionList null).
         */
        public void onFilterSelected(ArrayList<String> selectionList, boolean selected) {
        }

        /**
         * filterChanged is true when Done or Clear handed back a selection other than the kept one.
         */
        public void onFilterChanged(ArrayList<String> filters, boolean filterChanged) {
        }
    }
}
