/*
 * Shows one market bundle: an image preview that pages forward by itself, the list of its recipes,
 * and an unlock button whose visibility follows the user's purchase state. onCreate reads the
 * bundle id, builds the recipe list and the network callbacks, then requests the bundle detail.
 * The response fills the shared recipes list and the bundle field, and both adapters read from
 * these. Tapping unlock opens either a login dialog or the purchase screen; onActivityResult
 * reloads the bundle when either returns successfully and records whether a purchase happened for
 * the result sent back on exit.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.EntityConst;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.common.manager.PurchaseManager.MarketUnlockListener;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.market.DailyFreeCredits;
import com.dorrara.dorrara.data.market.MarketBundleDetail;
import com.dorrara.dorrara.data.market.MarketReceipt;
import com.dorrara.dorrara.databinding.RecipeSearchResultBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.ApiService;
import com.dorrara.dorrara.service.ApiService2;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TextStyleManager;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.PurchaseSuccessPopup;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class MarketBundleHomeActivity extends BaseActivity2 {

  @BindView(R.id.vp_market_bundle_preview)
  ViewPager previewVp;
  /**
   * Created in startPreview only once the bundle has images, and replaced on each successful
   * bundle load.
   */
  PagerAdapter previewAdapter;
  @BindView(R.id.rv_market_bundle_list)
  RecyclerView bundleItemsRv;
  @BindView(R.id.tv_market_bundle_buy)
  TextView unlockTv;
  @BindView(R.id.tv_market_bundle_title)
  TextView bundleTitleTv;
  @BindView(R.id.tv_market_bundle_count)
  TextView bundleRecipeCount;
  @BindView(R.id.pb_market_bundle_loading)
  ProgressBar loadingBar;
  /**
   * Null until the first successful detail response; clickUnlock and showPurchaseToast do nothing
   * while it is null.
   */
  MarketBundleDetail bundle;
  DailyFreeCredits freeCredits;
  BundleItemAdapter bundleItemAdapter;
  LinearLayoutManager layoutManager;
  PurchaseSuccessPopup successPopup;
  /**
   * Matched in onActivityResult to recognise the return from the purchase screen.
   */
  final int purchaseRequestCode = 1010;
  private int bundleId;
  /**
   * Milliseconds between preview page advances.
   */
  private int autoScrollDelay = 4000;
  private boolean unlocked = false;
  /**
   * Toggled by onPause and onResume; while it is true the runnable keeps rescheduling itself but
   * leaves the page unchanged.
   */
  private boolean paused = false;
  /**
   * Set when a purchase result arrives; onBackPressed turns it into RESULT_OK for the caller.
   */
  private boolean purchased = false;
  /**
   * A no-argument Handler binds to the Looper of the thread that constructs the activity, so the
   * runnable runs where it may touch the pager.
   */
  private AutoScrollHandler scrollHandler = new AutoScrollHandler();
  private ApiCallback<MarketBundleDetail> bundleCallback;
  private ApiCallback<DailyFreeCredits> creditsCallback;
  // Advances the preview pager to the next image, wrapping to the first, and reschedules itself
  private Runnable autoScrollRunnable = new Runnable() {
    @Override public void run() {
      // Reads bundle, so scrolling is only started after a detail response; an empty image list
      // ends the loop without rescheduling.
      if (bundle.images.size() >= 1) {
        if (!paused) {
          int currentItem = previewVp.getCurrentItem();
          // The preview adapter reports Integer.MAX_VALUE pages, so the wrap to 0 happens only at
          // page Integer.MAX_VALUE - 1; otherwise the page keeps increasing and instantiateItem
          // folds it onto the images.
          if (currentItem == previewVp.getAdapter().getCount() - 1) {
            previewVp.setCurrentItem(0);
          } else {
            previewVp.setCurrentItem(currentItem + 1);
          }
        }
        scrollHandler.postDelayed(this, autoScrollDelay);
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DataBindingUtil.setContentView(this, R.layout.activity_market_bundle);
    ButterKnife.bind(this);
    // From API 21 the layout extends under the status bar, and 0x000000 has zero alpha, so the bar
    // is transparent over the preview.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      getWindow().setStatusBarColor(0x000000);
    }
    // -1 marks a missing extra; loadBundle then shows an "Invalid Bundle" toast instead of calling
    // the API.
    bundleId = getIntent().getIntExtra("BundleID", -1);
    AnalyticsManager.getInstance().trackBundleViewed(bundleId);
    // Order matters: the adapter must exist before bindBundle notifies it, and the callbacks must
    // exist before loadBundle hands bundleCallback to the API.
    setupRecyclerView();
    initCallbacks();
    loadBundle();
    observeUnlockState();
  }

  private void observeUnlockState() {
    // Visibility is decided once purchases have loaded; a failed load leaves the button visible so
    // the user can still try to unlock.
    PurchaseManager.getInstance().loadPurchases(new MarketUnlockListener() {
      @Override public void onSuccess() {
        unlocked = PurchaseManager.getInstance().isPurchased(bundleId);
        if (unlocked) {
          unlockTv.setVisibility(View.GONE);
        } else {
          unlockTv.setVisibility(View.VISIBLE);
        }
      }

      @Override public void onFailure() {
        unlockTv.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Handles two results: a completed purchase, and a return from the login dialog opened by
   * clickUnlock with request code EntityConst.Setting.REQUEST_LOGIN.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The purchase screen reports a completed purchase with result code 1
    if (requestCode == purchaseRequestCode && resultCode == 1) {
      showPurchaseToast();
      unlockTv.setVisibility(View.GONE);
      loadBundle();
      purchased = true;
    }
    // After login the purchase state may differ, so the button is re-evaluated, daily free credits
    // are claimed, and the bundle is fetched again.
    if (requestCode == EntityConst.Setting.REQUEST_LOGIN && resultCode == RESULT_OK) {
      unlocked = PurchaseManager.getInstance().isPurchased(bundleId);
      if (unlocked) {
        unlockTv.setVisibility(View.GONE);
      } else {
        unlockTv.setVisibility(View.VISIBLE);
      }
      refreshCredits();
      loadBundle();
    }
  }

  protected void refreshCredits() {
    // The reply reaches creditsCallback, which shows the daily login dialog on a 201.
    ApiService2.getInstance().claimFreeCredits(buildReceiptBody(), creditsCallback);
  }

  protected void loadBundle() {
    if (bundleId == -1) {
      ToastUtils.show("Invalid Bundle");
    } else {
      loadingBar.setVisibility(View.VISIBLE);
      // Old recipes are dropped before the request; bundleCallback refills the list and bindBundle
      // notifies the adapter.
      recipes.clear();
      ApiService.getInstance().getBundleDetail(bundleId, bundleCallback);
    }
  }

  private void initCallbacks() {
    bundleCallback = new ApiCallback<MarketBundleDetail>() {
      @Override public void onResponse(MarketBundleDetail bundle,
          Response<MarketBundleDetail> response) {
        super.onResponse(bundle, response);
        // Only a 200 updates the screen; any other code keeps the previous state, and onFinish
        // hides the loading bar either way.
        if (response.code() == 200) {
          MarketBundleHomeActivity.this.bundle = bundle;
          recipes.clear();
          recipes.addAll(bundle.recipes);
          bindBundle(bundle);
        }
      }

      @Override public void onFinish() {
        super.onFinish();
        loadingBar.setVisibility(View.GONE);
      }
    };
    creditsCallback = new ApiCallback<DailyFreeCredits>() {
      @Override public void onResponse(DailyFreeCredits freeCredits,
          Response<DailyFreeCredits> response) {
        super.onResponse(freeCredits, response);
        // 201 means credits were granted and shows them in the daily login dialog; 500 shows the
        // server error dialog; other codes, including 401, show nothing.
        if (response.code() == 201) {
          MarketBundleHomeActivity.this.freeCredits = freeCredits;
          MarketHomeActivity.showDailyLoginDialog(MarketBundleHomeActivity.this, freeCredits);
        } else {
          if (response.code() == 401) {
          } else if (response.code() == 500) {
            DialogUtils.showServerErrorDialog(MarketBundleHomeActivity.this);
          }
        }
      }
    };
  }

  private void bindBundle(final MarketBundleDetail detail) {
    bundleTitleTv.setText(detail.title);
    String countText = StringUtils.formatRecipeCount(detail.recipes.size());
    ViewUtils.setText(bundleRecipeCount, countText);
    // The price fills %1$s after the token image, so a price of 30 renders as the text, the token
    // icon, then 30. The image getter returns the token drawable for any src, and setBounds to its
    // intrinsic size is needed because Html draws image spans within the drawable's bounds.
    Spanned spanned =
        Html.fromHtml(String.format("<font>Unlock the Bundle for &nbsp;</font><img src=‘dorrara_token’> %1$s",
            detail.price), new Html.ImageGetter() {
          @Override public Drawable getDrawable(String source) {
            Drawable drawable = ResourceUtils.getResources().getDrawable(R.drawable.dorrara_token);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
          }
        }, null);
    unlockTv.setText(spanned);
    // Only hides the button; showing it for unbought bundles is left to observeUnlockState and
    // onActivityResult.
    if (detail.hasBuy()) {
      unlockTv.setVisibility(View.GONE);
    }
    // With no images, no pager adapter is created and auto-scroll never starts.
    if (detail.images.size() > 0) {
      startPreview();
    } else {
      Logger.log("pagerAdapter is null");
    }
    if (bundleItemAdapter != null) {
      bundleItemAdapter.notifyDataSetChanged();
    } else {
      Logger.log("bundleItemRvAdapter is null");
    }
  }

  protected void startPreview() {
    previewAdapter = new PreviewPagerAdapter();
    previewVp.setAdapter(previewAdapter);
    previewAdapter.notifyDataSetChanged();
    // Removing pending posts first keeps a single scroll loop when the bundle is loaded again,
    // such as after a purchase or login.
    if (scrollHandler != null) {
      scrollHandler.removeCallbacks(autoScrollRunnable);
      scrollHandler.postDelayed(autoScrollRunnable, autoScrollDelay);
    }
  }

  protected void setupRecyclerView() {
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    bundleItemsRv.setLayoutManager(layoutManager);
    bundleItemAdapter = new BundleItemAdapter();
    bundleItemsRv.setAdapter(bundleItemAdapter);
    // Lets the list skip a full relayout when only item contents change.
    bundleItemsRv.setHasFixedSize(true);
  }

  @OnClick public void clickUnlock() {
    AnalyticsManager.getInstance().trackUnlockClicked(bundleId);
    // When not logged in, the login dialog's result returns through onActivityResult with
    // REQUEST_LOGIN. When logged in but the bundle is not loaded yet, the tap does nothing.
    if (!UserSession.isLoggedIn()) {
      DialogUtils.showLoginDialog(this, EntityConst.Setting.REQUEST_LOGIN);
    } else {
      if (bundle != null) {
        Intent intent = new Intent(this, MarketBundlePurchaseAActivity.class);
        // The purchase screen reports back through onActivityResult with purchaseRequestCode.
        intent.putExtra("type", 0);
        intent.putExtra("MarketBundleDetail", bundle);
        startActivityForResult(intent, purchaseRequestCode);
      }
    }
  }

  private void showPurchaseToast() {
    if (bundle != null) {
      successPopup = new PurchaseSuccessPopup(this);
      // 328 dp is converted to pixels for the screen density.
      successPopup.setWidth(UIUtil.dip2px(this, 328.0));
      successPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      successPopup.setContentView(
          LayoutInflater.from(this).inflate(R.layout.view_purchase_success_toast, null));
      successPopup.setOutsideTouchable(false);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        successPopup.setElevation(8.0f);
      }
      successPopup.setBackgroundDrawable(null);
      TextView view = successPopup.getContentView().findViewById(R.id.tv_purchase_toast_save_tip);
      TextStyleManager.getInstance().applyStyle("TopMessage_Title", view);
      view.setText(String.format(ResourceUtils.getString(R.string.save_to_your_profile), bundle.title));
      ImageView view2 =
          successPopup.getContentView().findViewById(R.id.topImage);
      // The popup header shows the bundle's first preview image.
      ImageLoader.getInstance().load(bundle.images.get(0), view2);
      TextView view3 = successPopup.getContentView().findViewById(R.id.view_cookbook);
      TextStyleManager.getInstance().applyStyle("TopMessage_Message", view3)
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              AnalyticsManager.getInstance().trackViewCookbookClicked();
              // Opens the current user's profile and closes this screen, so going back from the
              // profile does not return here.
              getRouter().getNavigator()
                  .open(new WeakReference<Context>(MarketBundleHomeActivity.this), "MarketBundleHomeActivity",
                      "ProfileActivity",
                      UserSession.getUserId()
                  );
              finish();
            }
          });
      if (this != null && !isFinishing()) {
        // A popup cannot be shown on a finishing activity's window, so it is skipped then;
        // otherwise it appears 200 px below the top of the window.
        successPopup.showAtLocation(previewVp, Gravity.TOP, 0, 200);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    paused = false;
  }

  @Override protected void onPause() {
    super.onPause();
    paused = true;
  }

  private RequestBody buildReceiptBody() {
    MarketReceipt receipt = new MarketReceipt();
    receipt.platform = "and";
    receipt.type = "free_credits";
    String json = new Gson().toJson(receipt);
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    return body;
  }

  /**
   * Removing every pending post and releasing the handler and runnable stops page advances after
   * destruction; dismissing the popup avoids leaking its window.
   */
  @Override protected void onDestroy() {
    if (scrollHandler != null) {
      scrollHandler.removeCallbacksAndMessages(null);
      scrollHandler = null;
      autoScrollRunnable = null;
    }
    if (successPopup != null && successPopup.isShowing()) {
      successPopup.dismiss();
    }
    super.onDestroy();
  }

  @Override public void onBackPressed() {
    if (purchased) {
      setResult(RESULT_OK);
    } else {
      setResult(RESULT_CANCELED);
    }
    finish();
  }

  private class PreviewPagerAdapter extends PagerAdapter {
    /**
     * Reporting Integer.MAX_VALUE pages lets the user and the runnable keep paging forward through
     * the images in a loop.
     */
    @Override public int getCount() {
      return Integer.MAX_VALUE;
    }

    @Override public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      RelativeLayout rl = null;
      if (bundle != null) {
        rl = (RelativeLayout) LayoutInflater.from(container.getContext())
            .inflate(R.layout.element_single_imageview, null);
        ImageView singleImageView = rl.findViewById(R.id.single_imageView);
        ProgressBar singleImageViewLoading = rl.findViewById(R.id.pb_loadding);
        // The page position is folded onto the image list; with 3 images, page 7 shows image 7 % 3
        // = 1.
        int index = position % bundle.images.size();
        ImageLoader.getInstance()
            .loadWithProgress(bundle.images.get(index), singleImageView, singleImageViewLoading);
        container.addView(rl);
      }
      return rl;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }

  /**
   * Shared between bundleCallback, which fills it, and BundleItemAdapter, which reads it.
   */
  List<MarketBundleDetail.BundleDetailRecipe> recipes = new ArrayList<>(10);

  private class BundleItemAdapter extends RecyclerView.Adapter<BundleItemViewHolder> {

    @Override public BundleItemViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      RecipeSearchResultBinding binding =
          DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
              R.layout.element_market_recipe_search_result,
              parent, false);
      BundleItemViewHolder vh = new BundleItemViewHolder(binding.getRoot());
      vh.binding = binding;
      return vh;
    }

    @Override public void onBindViewHolder(BundleItemViewHolder holder, int position) {
      // Skips positions the list no longer holds, such as just after loadBundle cleared it.
      if (position <= recipes.size() - 1) {
        final MarketBundleDetail.BundleDetailRecipe recipe = recipes.get(position);
        if (!StringUtils.isEmpty(recipe.cover_pic_url)) {
          ImageLoader.getInstance()
              .loadWithProgress(recipe.cover_pic_url, holder.bundleItemCoverIv, holder.loadingPb);
        } else {
          // Clearing the image keeps a recycled row from showing the previous recipe's cover.
          holder.bundleItemCoverIv.setImageDrawable(null);
        }
        if (recipe.hasBuy()) {
          holder.binding.flagIv.setImageResource(R.drawable.market_flag_green);
          holder.binding.buyInfoView.setVisibility(View.GONE);
        } else {
          holder.binding.flagIv.setImageResource(R.drawable.market_flag_yellow);
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // An id of 0 means there is no recipe to open, so the tap is ignored.
            if (recipe.id != 0) {
              getRouter().getNavigator()
                  .open(new WeakReference<Context>(MarketBundleHomeActivity.this), "MarketBundleHomeActivity",
                      "PreviewActivity", recipe.id);
            }
          }
        });
        holder.binding.setRecipe(recipe);
        // Applies the binding now rather than on the next frame, so the row holds its values
        // before it is measured.
        holder.binding.executePendingBindings();
      }
    }

    @Override public int getItemCount() {
      return recipes != null ? recipes.size() : 0;
    }
  }

  /**
   * Holds both the data binding and ButterKnife-bound views for the same row root.
   */
  public class BundleItemViewHolder extends RecyclerView.ViewHolder {
    public RecipeSearchResultBinding binding;
    @BindView(R.id.iv_market_recipe_search_el_cover) public ImageView bundleItemCoverIv;
    @BindView(R.id.tv_market_recipe_search_result_el_name) public TextView bundleItemNameTv;
    @BindView(R.id.tv_market_recipe_search_result_el_price) public TextView bundleItemPrice;
    @BindView(R.id.tv_market_recipe_search_result_el_likes) public TextView bundleItemLikesTv;
    @BindView(R.id.tv_market_recipe_search_result_el_comments) public TextView bundleItemCommentsTv;
    @BindView(R.id.pb_market_recipe_search_el_loading) public ProgressBar loadingPb;
    @BindView(R.id.rl_market_recipe_search_result_el_content) public RelativeLayout content;

    public BundleItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Used only to post and cancel autoScrollRunnable; being static, it holds no reference to the
   * activity.
   */
  static class AutoScrollHandler extends android.os.Handler {

  }
}
