/*
 * Shows a pull-to-refresh vertical list of market bundles under a clickable banner header; each
 * row holds a title, a view-all link and a horizontal strip of item previews. Pages of 30 bundles
 * are fetched from ApiService into the bundles list, which the outer adapter displays directly.
 * The swipe refresh, the adapter's load-more callback and onFragmentSelected all lead into
 * loadBundles, sharing the isLoaded, isLoading and nextPage fields. Clicks and scrolls, including
 * those in the preview strips, are forwarded to the host activity, which must implement
 * MarketFragmentListener.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.data.market.BundleItem;
import com.dorrara.dorrara.data.market.MarketBundle;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.MarketIntroActivity;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.service.ApiService;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.MarketLoadMoreView;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MarketHomeBundlesFragment extends BaseMarketFragment {

	private final String TAG = "MarketHomeBundlesFragment";
	private Unbinder unbinder;
	private View rootView = null;
	@BindView(R.id.srl_frag_market_home_bundlelist)
	SwipeRefreshLayout refreshLayout;
	@BindView(R.id.rv_frag_market_home_bundlelist)
	RecyclerView bundleListRv;
	LinearLayoutManager layoutManager;
	BaseMarketFragment.MarketFragmentListener listener;
	MarketBundleListAdapter bundleAdapter;
	/**
	 * Set on the first load from onFragmentSelected so later selections do not refetch; only
	 * resetAndReload clears it.
	 */
	private boolean isLoaded = false;
	/**
	 * Page number sent with the next request; it starts at 1, and a swipe refresh resets it to 1.
	 */
	private int nextPage = 1;
	/**
	 * True while a request started by a refresh or a selection is in flight; the list's touch
	 * listener returns it to swallow touches, and onFinish sets it back to false.
	 */
	private boolean isLoading = false;
	/**
	 * This same list object is handed to the outer adapter, so clearing it here and calling
	 * notifyDataSetChanged empties the visible list.
	 */
	List<MarketBundle> bundles = new ArrayList<>(10);
	/**
	 * Passed to the login dialog when a logged-out user taps the banner.
	 */
	private int requestCode = 1000;

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must implement MarketFragmentListener, or this cast throws
		// ClassCastException on attach.
		listener = (BaseMarketFragment.MarketFragmentListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Logger.log(TAG + " - onCreateView rootView " + rootView);
		// The view is inflated only on the first call. Later calls rebind and return the same view
		// with its list and paging state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_market_home_bundles, container, false);
			unbinder = ButterKnife.bind(this, rootView);
			initViews();
			onFragmentSelected();
		} else if (unbinder == null) {
			unbinder = ButterKnife.bind(this, rootView);
		}
		return rootView;
	}

	private void initViews() {

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts over from page 1 with an empty list, so pages already shown are
				// not appended a second time.
				nextPage = 1;
				bundles.clear();
				bundleAdapter.notifyDataSetChanged();
				isLoading = true;
				loadBundles();
			}
		});

		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		bundleListRv.setLayoutManager(layoutManager);
		bundleAdapter = new MarketBundleListAdapter(R.layout.element_market_home_bundle_list, bundles);
		// The banner is added as a header before the adapter is attached, so it sits above the
		// first bundle row.
		bundleAdapter.addHeaderView(createBannerView());
		bundleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override public void onLoadMoreRequested() {
				loadBundles();
			}
		}, bundleListRv);
		bundleAdapter.setLoadMoreView(new MarketLoadMoreView());

		bundleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (view.getId() == R.id.tv_market_home_item_viewall) {
					if (listener != null) {
						// The tapped row's bundle id and title are read from bundles and passed to
						// the host.
						listener.onBundleViewAll(bundles.get(position).id, bundles.get(position).title);
					}
				}
			}
		});
		bundleListRv.setAdapter(bundleAdapter);
		bundleListRv.setHasFixedSize(true);
		bundleListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (listener != null) {
					listener.onScrolled(dx, dy);
				}
			}
		});
		// block touches while a load is in progress
		bundleListRv.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return isLoading;
			}
		});
	}

	@Override
	public void onFragmentSelected() {
		// analytics
		AnalyticsManager.getInstance().trackMarketHomeBundles();

		Logger.log(TAG + " - onFragmentSelected isLoaded " + isLoaded);
		// The refreshLayout check skips loading while views are unbound and leaves isLoaded false,
		// so a later call still loads; onCreateView calls this after initViews, when the views
		// exist.
		if (!isLoaded && refreshLayout != null) {
			isLoaded = true;
			refreshLayout.setRefreshing(true);
			isLoading = true;
			bundles.clear();
			bundleAdapter.notifyDataSetChanged();
			// Clearing the recycled view pool drops row views kept from the previous contents
			// before new rows are bound.
			bundleListRv.getRecycledViewPool().clear();
			loadBundles();
		}
	}

	@Override
	public void resetAndReload() {
		isLoaded = false;
		onFragmentSelected();
	}

	private View createBannerView() {
		// The list's parent is used only for layout parameters, since attachToRoot is false. The
		// view is later cast to ImageView for the banner image, so the banner layout's root must
		// be an ImageView.
		View bannerView = getActivity().getLayoutInflater().inflate(R.layout.element_market_banner, (ViewGroup) bundleListRv.getParent(), false);
		// load image
		ImageLoader.getInstance().loadBannerImage(ResourceUtils.getString(R.string.earn_free_credit_page_url), (ImageView) bannerView);
		bannerView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (UserSession.isLoggedIn()) {
					startActivity(new Intent(getContext(), MarketIntroActivity.class));
				} else {
					DialogUtils.showLoginDialog(getContext(), requestCode);
				}
			}
		});
		return bannerView;
	}

	private void loadBundles() {

		// A request is sent only while the adapter reports load more as enabled.
		if (bundleAdapter.isLoadMoreEnable()) {
			ApiService.getInstance()
					.getMarketBundles(nextPage, 30, new ApiCallback<ListResponse<MarketBundle>>() {
						@Override public void onSuccess(ListResponse<MarketBundle> result, Response<ListResponse<MarketBundle>> response) {
							// Only HTTP 200 counts as success; any other code shows a toast and
							// marks the load-more footer as failed.
							if (response.code() == 200) {

								// nextPage advances only after a page arrives, and moves back when
								// the response has no next link. For example, if page 1 is the
								// last page, nextPage goes from 1 to 2 and back to 1, and
								// loadMoreEnd marks the end of the data.
								nextPage++;
								bundleAdapter.addData(result.results);
								bundleAdapter.loadMoreComplete();
								if (StringUtils.isEmpty(result.next)) {
									nextPage--;
									bundleAdapter.loadMoreEnd();
								}
							} else {
								ToastUtils.show("load failed");
								bundleAdapter.loadMoreFail();
							}
						}

						@Override
						public void onFinish() {
							// Clears the spinner and sets isLoading false so the list accepts
							// touches again; refreshLayout is null here if onDestroyView unbound
							// the views in the meantime.
							super.onFinish();
							if (refreshLayout != null) {
								refreshLayout.setRefreshing(false);
							}
							isLoading = false;
						}
					});
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the view bindings are released. rootView and the list data stay, and onCreateView
		// rebinds when it sees unbinder is null.
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}

	/**
	 * Adapter for the horizontal preview cells inside one bundle row. It is static and uses
	 * nothing from the fragment; its click handling is set by the row holder that creates it.
	 */
	public static class MarketBundleAdapter extends BaseQuickAdapter<BundleItem, MarketBundleAdapter.MarketBundleHolder> {

		public MarketBundleAdapter(int layoutResId, List<BundleItem> data) {
			super(layoutResId, data);
		}

		@Override protected void convert(MarketBundleHolder holder, BundleItem item) {
			bindBundleItem(holder, item);
		}

		protected void bindBundleItem(MarketBundleHolder hodler, BundleItem item) {

			// Bought items get the green flag and no price; others get the yellow flag with the
			// price shown. Both branches set visibility, so a recycled cell never keeps the other
			// state.
			if (item.hasBuy()) {
				hodler.previewItemFlag.setImageResource(R.drawable.market_flag_green);
				hodler.previewItemPriceTv.setVisibility(View.GONE);
			} else {
				hodler.previewItemFlag.setImageResource(R.drawable.market_flag_yellow);
				hodler.previewItemPriceTv.setVisibility(View.VISIBLE);

			}

			String recipeCount = StringUtils.formatCount(item.recipe_count);
			ViewUtils.setText(hodler.previewItemRecipesTv, recipeCount);
			hodler.previewItemNameTv.setText(item.title);
			hodler.previewItemPriceTv.setText(String.valueOf(item.price));
			// An image load starts only when the item has a non-empty image URL; else the cell's
			// image is cleared.
			if (!StringUtils.isEmpty(item.image)) {
				ImageLoader.getInstance().loadImage(item.image, hodler.previewItemIv);
			} else {
				hodler.previewItemIv.setImageDrawable(null);
			}
		}

		@Override protected View getItemView(int layoutResId, ViewGroup parent) {
			// DataBindingUtil.inflate returns null for a layout that is not a data-binding layout,
			// which falls back to the adapter's normal inflation; otherwise the binding is stored
			// as a tag on the root view.
			ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
			View view;
			if (binding == null) {
				view = super.getItemView(layoutResId, parent);
			} else {
				view = binding.getRoot();
				view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
			}
			return view;
		}

		public class MarketBundleHolder extends BaseViewHolder {

			// preview item view
			@BindView(R.id.rl_market_home_preview_content)
			public ViewGroup itemContainer;
			@BindView(R.id.iv_market_home_preview_image)
			public ImageView previewItemIv;
			@BindView(R.id.tv_market_home_preview_price)
			public TextView previewItemPriceTv;
			@BindView(R.id.tv_market_home_preview_name)
			public TextView previewItemNameTv;
			@BindView(R.id.tv_market_home_preview_recipes)
			public TextView previewItemRecipesTv;
			@BindView(R.id.iv_market_home_preview_flag)
			public ImageView previewItemFlag;

			public MarketBundleHolder(View view) {
				super(view);
				// Fills the @BindView fields from this cell's item view when the holder is
				// created, so convert can use them directly.
				ButterKnife.bind(this, itemView);
			}
		}
	}

	/**
	 * Inner rather than static, so its rows can reach the fragment's listener and context.
	 */
	public class MarketBundleListAdapter extends BaseQuickAdapter<MarketBundle, MarketBundleListAdapter.MarketBundleListHodler> {

		public MarketBundleListAdapter(int layoutResId, List<MarketBundle> data) {
			super(layoutResId, data);
		}

		@Override protected void convert(MarketBundleListHodler holder, MarketBundle item) {
			bindBundle(holder, item);
		}

		protected void bindBundle(MarketBundleListHodler hodler, MarketBundle item) {

			hodler.itemNameTv.setText(item.title);
			// Registers the view-all text for child clicks, which the fragment's
			// OnItemChildClickListener handles.
			hodler.addOnClickListener(R.id.tv_market_home_item_viewall);
			hodler.setupPreview(item.bundles);
		}

		@Override protected View getItemView(int layoutResId, ViewGroup parent) {
			ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
			View view;
			if (binding == null) {
				view = super.getItemView(layoutResId, parent);
			} else {
				view = binding.getRoot();
				view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
			}
			return view;
		}

		public class MarketBundleListHodler extends BaseViewHolder {

			@BindView(R.id.container_market_home_item)
			public RelativeLayout container;
			@BindView(R.id.tv_market_home_item_name)
			public TextView itemNameTv;
			@BindView(R.id.rv_market_home_item_preview)
			public RecyclerView itemPreviewRv;
			@BindView(R.id.tv_market_home_item_viewall)
			public TextView viewAllTv;
			LinearLayoutManager previewLayoutManager;
			MarketBundleAdapter previewAdapter;
			List<BundleItem> items;
			RecyclerView.OnScrollListener previewScrollListener;

			public MarketBundleListHodler(View view) {
				super(view);
				ButterKnife.bind(this, itemView);
			}

			/**
			 * Runs on every bind of a row, including rebinds of recycled holders, and rebuilds the
			 * layout manager and preview adapter for the new item list each time.
			 */
			public void setupPreview(List<BundleItem> items) {

				this.items = items;
				previewLayoutManager = new LinearLayoutManager(MarketHomeBundlesFragment.this.getContext());
				previewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				itemPreviewRv.setLayoutManager(previewLayoutManager);
				// Removing the previous listener before adding a new one keeps a recycled row from
				// forwarding each scroll to the host more than once.
				itemPreviewRv.removeOnScrollListener(previewScrollListener);
				previewScrollListener = new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);

						if (listener != null) {
							listener.onScrolled(dx, dy);
						}
					}
				};
				itemPreviewRv.addOnScrollListener(previewScrollListener);
				previewAdapter = new MarketBundleAdapter(R.layout.element_market_home_bundle_list_list, items);
				previewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

						if (listener != null) {
							// Reads from the list this holder was last set up with, the same list
							// given to previewAdapter, so position matches the tapped cell.
							listener.onBundleClick(MarketBundleListHodler.this.items.get(position).id);
						}
					}
				});
				itemPreviewRv.setAdapter(previewAdapter);
				itemPreviewRv.setHasFixedSize(true);
			}

		}

	}

}
