/*
 * Shows the user's credit transactions in a paged list that a popup of radio buttons can filter.
 * Pages of 10 come from ApiService2 and are appended to the shared transactions list, which
 * TransactionsAdapter reads directly. When the list scrolls near its end, the scroll listener asks
 * for the next page, and endReached stops requests once the server reports no further page or
 * answers with a non-200 code. Choosing a filter empties the list, resets paging and advances
 * loadGeneration, so callbacks from earlier requests are ignored. Touches on the list stay blocked
 * until the new request finishes.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.dorrara.databinding.FilterPopupBinding;
import com.dorrara.dorrara.databinding.TransactionItemBinding;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.data.market.Transaction;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.ApiService2;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TimeUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.listener.EndlessScrollListener2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ProfileTransactionsActivity extends BaseActivity2 {

    private final String tag = "TransactionsActivity";
    /**
     * Filter codes sent as the filter argument of getTransactions, and each radio button in
     * setupFilterOptions maps to one of them.
     */
    private final int filterAll = 0;
    private final int filterBundles = 1;
    private final int filterEarned = 2;
    private final int filterAdded = 3;
    private final int filterPremium = 4;

    @BindView(R.id.iv_title_triangle)
    ImageView titleTriangle;
    @BindView(R.id.ll_title_container)
    LinearLayout titleContainer;
    @BindView(R.id.rv_user_transactions_list)
    RecyclerView transactionListView;
    @BindView(R.id.pb_user_transaction_loading)
    ProgressBar loadBar;

    EndlessScrollListener2 scrollListener;
    LinearLayoutManager layoutManager;
    TransactionsAdapter adapter;
    PopupWindow filterPopup;

    private int filter = filterAll;
    /**
     * Paging starts at page 1 and each successful load moves to the next page, so after the first
     * page arrives the next request asks for page 2.
     */
    private int page = 1;
    private boolean endReached = false;
    // Blocks touches on the list while a newly filtered page is loading
    private boolean touchLocked = false;
    // Advanced by applyFilter so responses to requests made before it are ignored
    private int loadGeneration = 0;

    List<Transaction> transactions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks up the list,
        // progress bar and title views inside it.
        DataBindingUtil.setContentView(this, R.layout.activity_user_transactions);
        ButterKnife.bind(this);
        AnalyticsManager.getInstance().trackTransactionsOpened();

        setupRecyclerView();
        // Requests the first page with the default filter as soon as the list and its scroll
        // listener exist, since loadTransactions sets a flag on that listener.
        loadTransactions();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        transactionListView.setLayoutManager(layoutManager);
        scrollListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore() {
                loadTransactions();
            }
        };
        transactionListView.addOnScrollListener(scrollListener);
        // Returning true from a touch listener consumes the event, so while touchLocked is set the
        // list cannot be scrolled or tapped.
        transactionListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchLocked;
            }
        });
        adapter = new TransactionsAdapter();
        transactionListView.setAdapter(adapter);
        // Fixed size tells RecyclerView that changes to the adapter's contents do not change the
        // list's own size, so it need not re-measure itself on each change.
        transactionListView.setHasFixedSize(true);
    }

    private void loadTransactions() {
        // Once endReached is set, calls do nothing until applyFilter clears it, even though the
        // scroll listener may keep asking for more.
        if (!endReached) {
            scrollListener.loading = true;
            // Captures the generation at request time so the callbacks can tell whether a filter
            // change has made this response stale.
            final int generation = loadGeneration;
            ApiService2.getInstance().getTransactions(page, 10, filter, new ApiCallback<ListResponse<Transaction>>() {
                @Override
                public void onSuccess(ListResponse<Transaction> tlResponse, Response<ListResponse<Transaction>> response) {
                    super.onSuccess(tlResponse, response);
                    if (generation != loadGeneration) return;
                    loadBar.setVisibility(View.GONE);
                    // A non-200 response ends paging for the current filter rather than retrying
                    // the same page.
                    if (response.code() == 200) {
                        transactions.addAll(tlResponse.results);
                        adapter.notifyDataSetChanged();
                        page++;
                        // No link to a next page means the last page was loaded
                        if (StringUtils.isEmpty(tlResponse.next)) {
                            endReached = true;
                        }
                    } else {
                        endReached = true;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Stale requests leave the loading flag, the touch lock and the progress bar
                    // alone, because the newer request owns them and clears them in its own
                    // onFinish.
                    if (generation != loadGeneration) return;
                    scrollListener.loading = false;
                    touchLocked = false;
                    loadBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void applyFilter(int targetFilter) {
        // Bumping the generation first makes any in-flight response for the old filter drop out
        // before it can append rows to the cleared list.
        loadGeneration++;
        transactions.clear();
        // The adapter is told about the cleared list before the new request starts, so old rows
        // disappear while the progress bar shows.
        adapter.notifyDataSetChanged();
        page = 1;
        endReached = false;
        filter = targetFilter;
        loadBar.setVisibility(View.VISIBLE);
        loadTransactions();
    }

    @OnClick(R.id.ll_title_container)
    public void onClickTitle(View v) {
        toggleFilterPopup();
    }

    private void toggleFilterPopup() {
        // The popup is inflated once and reused, so its radio selection and listener persist
        // between openings.
        if (filterPopup == null) {
            filterPopup = new PopupWindow(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(this);
            final View contentView =
                    FilterPopupBinding.inflate(inflater, null).getRoot();
            filterPopup.setContentView(contentView);
            setupFilterOptions(contentView, filterPopup);
        }
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // The popup is made focusable so it takes input focus while shown.
            filterPopup.setFocusable(true);
            filterPopup.showAsDropDown(titleContainer);
        }
    }

    public void setupFilterOptions(View contentView,final PopupWindow popupWindow) {
        RadioGroup rgFilter = contentView.findViewById(R.id.rg_transaction_filter);
        RadioButton rbAll = contentView.findViewById(R.id.rb_transaction_filter_all);
        RadioButton rbBundles = contentView.findViewById(R.id.rb_transaction_filter_bundles);
        RadioButton rbPremium = contentView.findViewById(R.id.rb_transaction_filter_premium);
        RadioButton rbAdded = contentView.findViewById(R.id.rb_transaction_filter_added);
        RadioButton rbEarned = contentView.findViewById(R.id.rb_transaction_filter_earned);
        ViewUtils.applyStyle(rbAll, rbBundles, rbPremium, rbAdded, rbEarned);

        // Checking All before the listener is attached keeps this initial selection from
        // triggering a filter load.
        rbAll.setChecked(true);
        rgFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no case still dismisses the popup and locks touches without
                // changing the filter.
                switch (checkedId) {
                    case R.id.rb_transaction_filter_added:
                        AnalyticsManager.getInstance().trackTransactionFilter("Added Credits");
                        applyFilter(filterAdded);
                        break;
                    case R.id.rb_transaction_filter_all:
                        AnalyticsManager.getInstance().trackTransactionFilter("All");
                        applyFilter(filterAll);
                        break;
                    case R.id.rb_transaction_filter_bundles:
                        AnalyticsManager.getInstance().trackTransactionFilter("Bundles");
                        applyFilter(filterBundles);
                        break;
                    case R.id.rb_transaction_filter_earned:
                        AnalyticsManager.getInstance().trackTransactionFilter("Earned Credits");
                        applyFilter(filterEarned);
                        break;
                    case R.id.rb_transaction_filter_premium:
                        AnalyticsManager.getInstance().trackTransactionFilter("Premium Recipe");
                        applyFilter(filterPremium);
                        break;
                }
                popupWindow.dismiss();
                // The lock is set after applyFilter has already sent the request, and only that
                // request's onFinish releases it.
                touchLocked = true;
            }
        });
    }

    /**
     * Holds no data of its own and always reads the activity's transactions list, so every change
     * to that list must be followed by a notify call.
     */
    private class TransactionsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TransactionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public TransactionHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating with a null parent leaves the row without layout params from the list, so
            // it falls back to the default params the layout manager supplies.
            View contentView = TransactionItemBinding.inflate(inflater, null).getRoot();
            TransactionHolder holder = new TransactionHolder(contentView);
            return holder;
        }

        public void bindHolder(TransactionHolder holder, int position) {
            // A position past the end of the list leaves the holder showing whatever it displayed
            // before.
            if (position > transactions.size() - 1) return;
            Transaction transaction = transactions.get(position);
            holder.titleTv.setText(transaction.name);
            int balance = 0;
            if (!StringUtils.isEmpty(transaction.balance)) {
                // The balance string is parsed as a float and truncated toward zero, so "12.75"
                // shows as 12 and "-3.9" as -3. A non-numeric string makes parseFloat throw
                // NumberFormatException.
                balance = (int) Float.parseFloat(transaction.balance);
            }
            holder.balanceTv.setText(String.format(
                    ResourceUtils.getString(R.string.balance_xx),String.valueOf(balance)));

            String delta = String.format(
                    ResourceUtils.getString(R.string.action_xx_credits), transaction.delta);
            // Only positive deltas get a plus sign. A delta of 1 uses a fixed singular text, 5
            // becomes "+" before the formatted string, and zero or negative deltas keep the
            // formatted string unchanged.
            if (transaction.delta > 0) {
                if (transaction.delta == 1) {
                    delta = "+ 1 Credit";
                } else {
                    delta = "+" + delta;
                }
            }
            holder.actionTv.setText(delta);
            String dateString = TimeUtils.formatDate(transaction.time);
            holder.dataTv.setText(dateString);
        }


        @Override
        public int getItemCount() {
            // The null check only guards the count, while bindHolder reads the list without
            // checking for null.
            return transactions == null ? 0 : transactions.size();
        }
    }

    /**
     * Public, and an inner class bound field by field, so the binding class for TransactionHolder
     * can assign these package-visible views.
     */
    public class TransactionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_el_transactions_item_title)
        TextView titleTv;
        @BindView(R.id.tv_el_transactions_item_balance)
        TextView balanceTv;
        @BindView(R.id.tv_el_transactions_item_action)
        TextView actionTv;
        @BindView(R.id.tv_el_transactions_item_date)
        TextView dataTv;

        public TransactionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
