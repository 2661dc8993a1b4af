/*
 * Hosts the market home: a two-page pager with bundles at index 0 and individual items at index 1,
 * a tab strip bound to it, a search field, and a bottom bar that slides as fragments report
 * scrolling. The selected page sets marketType, which decides where item taps, bundle lists and
 * search lead. Each start clears the market dot and runs the daily credit check. That check either
 * plays the video screen or asks the server for free credits, and both paths can end in the daily
 * login dialog. OK results from the screens it opens make the matching page reload.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.EntityConst;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.common.color.ColorPool;
import com.dorrara.dorrara.data.market.DailyFreeCredits;
import com.dorrara.dorrara.data.market.MarketReceipt;
import com.dorrara.dorrara.data.theme.Theme;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment.BaseMarketFragment;
import com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment.MarketHomeBundlesFragment;
import com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment.MarketHomeIndividualFragment;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.service.ApiService2;
import com.dorrara.dorrara.utils.MathUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.PrefsUtils;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.dialog.DailyMarketLoginDialog;
import com.dorrara.dorrara.view.fonts.TypefaceMap;
import com.dorrara.dorrara.view.fonts.TypefacePool;
import com.dorrara.dorrara.view.PurchaseSuccessPopup;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragments report scrolls and item taps back through MarketFragmentListener, so this activity
 * decides navigation for both pages.
 */
public class MarketHomeActivity extends BaseActivity implements BaseMarketFragment.MarketFragmentListener {
  @BindView(R.id.searchEditText)
  EditText marketSearchEt;
  @BindView(R.id.magic_indicator_market_home_bundle)
  MagicIndicator magicIndicatorBundle;
  @BindView(R.id.vp_market_home_content)
  ViewPager marketHomePager;

  private MarketPagerAdapter pagerAdapter;

  /**
   * List order is page order: 0 is the bundles fragment and 1 the individual fragment.
   * onActivityResult and onPageSelected both index it that way.
   */
  private List<BaseMarketFragment> fragments = new ArrayList<>(2);
  private MarketHomeBundlesFragment bundlesFragment;
  private MarketHomeIndividualFragment individualFragment;

  /**
   * Filled from the market_home_tab array. Tab i moves the pager to page i, so the array's order
   * must match the fragments list.
   */
  private String[] tabTitles;
  private List<String> tabTitleList;
  /**
   * Starts as BUNDLE to match the pager's first page, and afterwards follows onPageSelected.
   */
  MARKET_TYPE marketType = MARKET_TYPE.BUNDLE;

  /**
   * Request code for the video screen. Its RESULT_OK leads to the daily login dialog or to the
   * login prompt.
   */
  private final int videoRequestCode = 1001;
  // bundle home screen
  private final int bundleRequestCode = 1002;
  // recipe preview screen
  private final int individualRequestCode = 1003;

  @BindView(R.id.bottomNavBarContent)
  View navBottomBar;
  private ViewPropertyAnimator navAnimator;
  /**
   * Holds the last state requested from animateNavBar, not the measured position. It keeps
   * repeated scroll events in one direction from restarting the animation.
   */
  private boolean navBarVisible;

  private PurchaseSuccessPopup loadingDialog;

  private Callback<DailyFreeCredits> creditsCallback;
  /**
   * Set only by a 201 credits reply and read when the video screen returns; until then it stays
   * null.
   */
  private DailyFreeCredits lastCredits;

  @Override
  protected void initLayout() {
    setContentView(R.layout.activity_market_home);

    // pageName is passed to the navigator as the source page of each navigate call below.
    pageName = "MarketHomeActivity";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Removes the window background so it is not drawn beneath the layout.
    getWindow().setBackgroundDrawable(null);
    // Binding must come before initFragments, which uses the pager and the tab strip views.
    ButterKnife.bind(this);
    initBaseViews();

    // The title list must exist before initFragments, because the tab adapter built there reads
    // its size and entries.
    tabTitles = getResources().getStringArray(R.array.market_home_tab);
    tabTitleList = new ArrayList<>(Arrays.asList(tabTitles));

    initFragments();

    // The callback must exist before onStart, where the credit request may pass it to the API
    // service.
    initCreditsCallback();
  }

  @Override
  protected void onStart() {
    super.onStart();

    hideDot(R.id.bottomMarketDot);
    markDotSeen();

    // Runs on every start, including each return from a screen opened here, so the check repeats
    // whenever the activity becomes visible again.
    checkDailyCredits();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each branch acts only on RESULT_OK; a cancelled child screen changes nothing here.
    if (requestCode == videoRequestCode && resultCode == RESULT_OK) {
      // lastCredits is set when a 201 reply started the video, so the dialog shows those credits.
      // Without them, a logged-out user is asked to log in instead.
      if (lastCredits != null ) {
        showDailyLoginDialog(this, lastCredits);
      } else if (!UserSession.isLoggedIn()) {
        DialogUtils.showLoginDialog(this, EntityConst.Setting.REQUEST_LOGIN);
      }
      // Runs after either branch, so profile data reloads whenever the video returns RESULT_OK.
      ProfileManager.getInstance().refresh();
    } else if (requestCode == bundleRequestCode && resultCode == RESULT_OK) {
      // Index 0 is the bundles page, refreshed after the bundle home screen; index 1 below is the
      // individual page, refreshed after the preview screen.
      if(fragments.get(0) != null) {
        fragments.get(0).refreshData();
      }
    } else if (requestCode == individualRequestCode && resultCode == RESULT_OK) {
      if(fragments.get(1) != null) {
        fragments.get(1).refreshData();
      }
    }
  }

  private void checkDailyCredits() {
    openVideoOrCredits();
  }

  private void requestDailyCredits() {
    ApiService2.getInstance().requestFreeCredits(buildReceiptBody(), creditsCallback);
  }

  /**
   * The SeenMarketVideo preference, read as true when unset, picks the video screen. Otherwise a
   * logged-in user gets the credits request and a logged-out user gets nothing.
   */
  private void openVideoOrCredits() {
    if (PrefsUtils.getBoolean("Notification_Dot", "SeenMarketVideo", true)) {
      // This string must match the video activity's class name; it is only checked when the intent
      // is started.
      ComponentName videoActivity = new ComponentName(this,
          "com.dorrara.dorrara.partner.budgetbytes.activity.IjkPlayerVideoActivity");
      Intent intent = new Intent();
      intent.setComponent(videoActivity);
      startActivityForResult(intent, videoRequestCode);
    } else if (UserSession.isLoggedIn()){
      requestDailyCredits();
    }
  }

  private void markDotSeen() {
    // Records that the market dot need not show again; this is rewritten on every start.
    PrefsUtils.putBoolean("Notification_Dot", "ShowMarketDot", false);
  }

  /**
   * Static, so it works with any context. Credits are refreshed on every call, but the dialog only
   * appears when MathUtils.isBetween accepts the streak for 1 to 8; for example, a streak of 3
   * shows it.
   */
  public static void showDailyLoginDialog(Context context, DailyFreeCredits credits) {
    ProfileManager.getInstance().refreshCredits();
    if (MathUtils.isBetween(credits.streak, 1, 8)) {
      DailyMarketLoginDialog dialog = new DailyMarketLoginDialog(context, R.style.DailyLoginDialog, credits);
      dialog.show();
    }
  }

  protected void initFragments() {
    bundlesFragment = new MarketHomeBundlesFragment();
    fragments.add(bundlesFragment);
    individualFragment = new MarketHomeIndividualFragment();
    fragments.add(individualFragment);

    // Tabs are configured before the adapter is set; the helper binding then links tab selection
    // to the pager.
    initMagicIndicator();

    pagerAdapter = new MarketPagerAdapter(getSupportFragmentManager());
    marketHomePager.setAdapter(pagerAdapter);
    marketHomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      @Override
      public void onPageSelected(int position) {
        // Lets the newly shown fragment react, then records which market is on screen. Only
        // positions 0 and 1 change marketType.
        if (fragments.get(position) != null) {
          fragments.get(position).onFragmentSelected();
        }

        if (position == 0) {
          marketType = MARKET_TYPE.BUNDLE;
        } else if (position == 1) {
          marketType = MARKET_TYPE.INDIVIDUAL;
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {}
    });
  }

  private void initMagicIndicator() {
    CommonNavigator navigator = new CommonNavigator(this);
    // Adjust mode spreads the tabs across the strip's full width.
    navigator.setAdjustMode(true);
    navigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return tabTitleList.size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        // Color transition titles blend from white_c3 to the primary color as the pager scrolls
        // between tabs.
        SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setText(tabTitleList.get(index));
        titleView.setNormalColor(ResourceUtils.getColor(R.color.white_c3));
        titleView.setSelectedColor(ResourceUtils.getColor(R.color.colorPrimary));
        titleView.setTypeface(TypefacePool.INSTANCE.getTypefaceForMap(TypefaceMap.NobelRegular));
        titleView.setTextSize(10);
        // setLetterSpacing exists only from API 21, so older devices keep default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          titleView.setLetterSpacing(0.1f);
        }
        titleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // index is final so the listener can capture it; tapping a tab moves the pager to that
            // same position.
            marketHomePager.setCurrentItem(index);
          }
        });

        // A theme stored under MarketHome_SwitchTitle, when present, is applied last, after the
        // defaults set above.
        Theme theme = ColorPool.getInstance().getTheme("MarketHome_SwitchTitle");
        if (theme != null) {
          theme.setTextView(titleView);
        }

        return titleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(0);
        indicator.setColors(ResourceUtils.getColor(R.color.colorPrimary));
        // The 2 dp line height is converted to pixels for the device's density.
        indicator.setLineHeight(UIUtil.dip2px(DorraRaApplication.getInstance(), 2));
        return indicator;
      }
    });
    magicIndicatorBundle.setNavigator(navigator);
    // Feeds pager scrolls and page changes to the tab strip so the indicator line follows swipes.
    ViewPagerHelper.bind(magicIndicatorBundle, marketHomePager);
  }

  @Override
  protected ActivityRouter getThemeManager() {
    return ActivityRouter.getInstance();
  }

  @Override
  public void onBarScrolled(int dx, int dy) {
    // Positive dy calls animateNavBar(true) and negative dy calls it with false. Example: dy 15
    // while navBarVisible is false moves the bar by its height and sets the flag. Further positive
    // values are then ignored until a negative one arrives.
    if (dy > 0 && !navBarVisible) {
      animateNavBar(true);
    } else if (dy < 0 && navBarVisible) {
      animateNavBar(false);
    }
  }

  // true slides the bar down by its own height, false moves it back into place
  private void animateNavBar(boolean show) {
    if (show) {
      translateNavBar(navBottomBar.getHeight());
    } else {
      translateNavBar(0);
    }

    navBarVisible = show;
  }

  private void translateNavBar(int dy) {
    // One animator is created lazily and reused. Cancelling the running one lets the new target
    // start from the current position.
    if (navAnimator == null) {
      navAnimator = navBottomBar.animate();
      navAnimator.setDuration(300);
      navAnimator.setInterpolator(new LinearOutSlowInInterpolator());
    } else {
      navAnimator.cancel();
    }

    // translationY is absolute, so 0 returns the bar to its layout position wherever an earlier
    // animation left it.
    navAnimator.translationY(dy).start();
  }

  @Override
  public void openBundleList(int bundleId, String title) {
    // Bundle lists are opened only while the bundles page is shown; calls from the individual page
    // are ignored.
    if (marketType == MARKET_TYPE.BUNDLE) {
      getThemeManager().getNavigator().navigate(new WeakReference<>((Context) this), pageName, "BundleListActivity", bundleId, title);
    }
  }

  @Override
  public void openMarketItem(int itemId) {
    if (MARKET_TYPE.BUNDLE == marketType) {
      Intent bundleHome = new Intent(this, MarketBundleHomeActivity.class);
      bundleHome.putExtra("BundleID", itemId);
      // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen on the back
      // stack instead of stacking a second one.
      bundleHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      bundleHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivityForResult(bundleHome, bundleRequestCode);
    } else if (MARKET_TYPE.INDIVIDUAL == marketType) {
      Intent recipeDetail = new Intent(this, PreviewActivity.class);
      recipeDetail.putExtra("id", itemId);
      recipeDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      recipeDetail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivityForResult(recipeDetail, individualRequestCode);
    }
  }

  @OnTouch(R.id.searchEditText)
  public boolean onSearchClick(MotionEvent event) {
    // The listener gets every event of a touch; search opens once, on its ACTION_DOWN.
    if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
      return false;
    }
    AnalyticsManager.getInstance().trackMarketSearchClick();

    // The last navigate argument tells the search screen which market to search: 0 for bundles, 1
    // for individual items.
    if (marketType == MARKET_TYPE.BUNDLE) {
      getThemeManager().getNavigator().navigate(new WeakReference<>((Context)this), pageName, "MarketSearchResultActivity", 0);
    }

    if (marketType == MARKET_TYPE.INDIVIDUAL) {
      getThemeManager().getNavigator().navigate(new WeakReference<>((Context)this), pageName, "MarketSearchResultActivity", 1);
    }

    // Returning false leaves the touch unconsumed, so the field still receives it.
    return false;
  }

  public enum MARKET_TYPE {
    BUNDLE,
    INDIVIDUAL
  }

  /**
   * Builds the credit request body: a MarketReceipt with a fixed platform and type, serialised to
   * JSON by Gson and sent as UTF-8 JSON.
   */
  private RequestBody buildReceiptBody() {
    MarketReceipt marketReceipt = new MarketReceipt();
    marketReceipt.platform = "and";
    marketReceipt.type = "free_credits";

    Gson gson = new Gson();
    String json = gson.toJson(marketReceipt);

    return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
  }

  private void initCreditsCallback() {
    creditsCallback = new ApiCallback<DailyFreeCredits>() {
      @Override
      public void onResult(DailyFreeCredits credits, Response<DailyFreeCredits> response) {
        super.onResult(credits, response);
        // Only 201 carries credits to act on. 401 is ignored, 500 shows the server error dialog,
        // and other codes get only the base handling.
        if (response.code() == HttpURLConnection.HTTP_CREATED) {
          lastCredits = credits;
          // While the video preference is still true, the video plays first and its RESULT_OK
          // shows the dialog from lastCredits. Otherwise the dialog shows right away.
          if (PrefsUtils.getBoolean("Notification_Dot", "SeenMarketVideo", true)) {
            Intent intent = new Intent(MarketHomeActivity.this, IjkPlayerVideoActivity.class);
            startActivityForResult(intent, videoRequestCode);
          } else {
            showDailyLoginDialog(MarketHomeActivity.this, credits);
          }

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
          // ignored
        } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
          DialogUtils.showServerErrorDialog(MarketHomeActivity.this);
        }
      }
    };
  }

  private class MarketPagerAdapter extends FragmentStatePagerAdapter {
    public MarketPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Positions past the list give null instead of throwing. getCount reads the same list, so
      // the pager only asks for valid positions.
      return fragments != null && position <= fragments.size() - 1 ? (Fragment) fragments.get(position) : null;
    }

    @Override
    public int getCount() {
      return fragments == null ? 0 : fragments.size();
    }
  }
}
