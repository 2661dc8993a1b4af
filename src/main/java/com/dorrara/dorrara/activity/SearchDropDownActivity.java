/*
 * Shows a search box whose text is sent to SearchPresenter for suggestions, which are listed below
 * it. Tapping a suggestion or pressing Enter opens RecipeResultActivity for search types up to 3
 * and then closes this screen. Suggestion requests go out one at a time: requestSuggestions marks
 * a request as in flight and records its keyword. showSuggestions, which the presenter calls back,
 * clears that mark and sends the latest text if it has changed since. The "type" extra read in
 * onCreate decides which analytics events fire and whether a result screen opens; types 4 and 5
 * only close the screen.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.mvp.presenter.SearchPresenter;
import com.dorrara.basiclibrary.mvp.view.SearchSuggestionView;
import com.dorrara.basiclibrary.navigation.IntentLauncher;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxSearchAPI;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.base.SimpleTextWatcher;
import com.dorrara.dorrara.view.holder.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class SearchDropDownActivity extends BaseActivity2 implements SearchSuggestionView {

    @BindView(R.id.dropDownEdit)
    EditText topBarEdit;
    @BindView(R.id.dropDownList)
    RecyclerView dropDownListView;

    private List<String> suggestions;
    private DropDownAdapter adapter;
    private SearchPresenter searchPresenter;
    /**
     * True while a suggestion request is pending, and cleared only by showSuggestions. Text
     * changes in that window are requested once the pending answer arrives.
     */
    private boolean suppressSearch;
    /**
     * Keyword of the last request sent; showSuggestions compares the current text with it to
     * decide whether another request is needed.
     */
    private String pendingKeyword;
    /**
     * Set on the first Enter handled, so a single press submits only once even though the key
     * listener also sees the key's up event; it is never reset, so this screen submits at most
     * once.
     */
    private boolean submitted;
    /**
     * Read from the "type" extra, 0 if absent: 3 selects the meal-plan analytics events, values up
     * to 3 open RecipeResultActivity, and 4 and 5 open nothing.
     */
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_down);
        ButterKnife.bind(this);
        searchType = getIntent().getIntExtra("type", 0);
        suggestions = new ArrayList<>();

        suppressSearch = false;
        submitted = false;

        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new DropDownAdapter();
        dropDownListView.setLayoutManager(layoutmanager);
        dropDownListView.setAdapter(adapter);

        searchPresenter = new SearchPresenter(RxApiFactory.create(RxSearchAPI.class), this);

        // Every edit is tracked in analytics, whether or not it leads to a request.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(searchType == 3){
                    AnalyticsManager.getInstance().trackMealPlanSearchInput();
                }else{
                    AnalyticsManager.getInstance().trackSearchInput();
                }
                // Edits made while a request is pending are sent when the answer arrives.
                if(!suppressSearch && editable != null){
                    String currentText = editable.toString();
                    requestSuggestions(currentText);
                }
            }
        };
        topBarEdit.addTextChangedListener(textWatcher);

        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener returns false below, so the event is never consumed and the
                // EditText still handles Enter itself.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && topBarEdit.getText() != null && !submitted) {
                    submitted = true;
                    String keyword = topBarEdit.getText().toString();
                    if(searchType == 3){
                        AnalyticsManager.getInstance().trackMealPlanSearchSubmit(keyword);
                    }else{
                        AnalyticsManager.getInstance().trackSearchSubmit(keyword);
                    }
                    // An empty keyword closes the screen through onBackPressed, so a close event
                    // is tracked after the submit event.
                    if (StringUtils.isEmpty(keyword)) {
                        onBackPressed();
                    } else {
                        // Type 0, the default when no extra is given, also takes this branch; the
                        // meal-plan day extra is passed on unchanged, 0 if absent.
                        if (searchType <= 3) {
                            //搜索
                            IntentLauncher.create().withString("search_keyword", keyword)
                                    .withString("title", keyword)
                                    .withInt("type", searchType)
                                    .withInt("INTENT_MEAL_PLAN_DAY", getIntent().getIntExtra("INTENT_MEAL_PLAN_DAY", 0))
                                    .to(RecipeResultActivity.class)
                                    .start(SearchDropDownActivity.this);
                        } else if (searchType == 4) {
                            //百科
                        } else if (searchType == 5){
                            //用户
                        }
                        // Runs for every non-empty keyword, including types 4 and 5, where nothing
                        // was launched.
                        SearchDropDownActivity.this.finish();
                    }
                }
                return false;
            }
        };
        topBarEdit.setOnKeyListener(onKeyListener);
    }

    /**
     * Sets suppressSearch before calling the presenter, so edits made while the request is pending
     * only pile up in the field and are picked up by showSuggestions.
     */
    private void requestSuggestions(String keyword){
        suppressSearch = true;
        pendingKeyword = keyword;
        searchPresenter.loadSuggestions(keyword, 5);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes Android reuse an instance already at the top of the task
     * instead of stacking a second one, and clears any activities above an existing instance.
     */
    public static Intent createIntent(Context context, int type){
        Intent dropDown = new Intent(context, SearchDropDownActivity.class);
        dropDown.putExtra("type", type);
        dropDown.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dropDown.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return dropDown;
    }

    /**
     * Bound to the close button as well as the back key; it records a close event for the current
     * type and finishes without calling super.
     */
    @Override
    @OnClick(R.id.close)
    public void onBackPressed() {
        if(searchType == 3){
            AnalyticsManager.getInstance().trackMealPlanSearchClose();
        }else{
            AnalyticsManager.getInstance().trackSearchClose();
        }
        finish();
    }

    @Override
    public void showSuggestions(List<String> list) {
        adapter.setItems(list);
        suppressSearch = false;
        String currentText = topBarEdit.getText() == null ? null : topBarEdit.getText().toString();
        if(currentText != null && !currentText.equals(pendingKeyword)){
            requestSuggestions(currentText);
        }
    }

    /**
     * Keeps its own list, so setItems copies the presenter's list instead of holding on to it.
     */
    private class DropDownAdapter extends RecyclerView.Adapter<BaseViewHolder2>{
        private List<String> items;
        public DropDownAdapter(){
            items = new ArrayList<>();
        }

        /**
         * Replaces the whole contents and redraws every row; it expects a non-null list for
         * addAll.
         */
        public void setItems(List<String> items){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_drop_down, parent, false);
            return new BaseViewHolder2(v);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            if(items != null && items.size() > position){
                String item = items.get(position);
                // The cast requires the root view of element_drop_down to be a TextView.
                TextView suggestion = (TextView) holder.itemView;
                ViewUtils.setText(suggestion, item);
                // Routes the same way as pressing Enter, with the tapped suggestion as keyword and
                // title, but records no submit analytics.
                suggestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchType <= 3) {
                            //搜索
                            IntentLauncher.create().withString("search_keyword", item)
                                    .withString("title", item)
                                    .withInt("type", searchType)
                                    .withInt("INTENT_MEAL_PLAN_DAY", getIntent().getIntExtra("INTENT_MEAL_PLAN_DAY", 0))
                                    .to(RecipeResultActivity.class)
                                    .start(SearchDropDownActivity.this);
                        } else if (searchType == 4) {
                            //百科
                        } else if (searchType == 5){
                            //用户
                        }
                        SearchDropDownActivity.this.finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
