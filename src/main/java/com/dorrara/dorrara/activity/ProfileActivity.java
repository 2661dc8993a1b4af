/*
 * Shows one user's profile, chosen by the userID extra, as a header plus up to five radio-button
 * tabs whose content is a fragment placed in a single container. A ProfilePresenter loads the
 * profile and calls back through showUser or showEmptyUser. Those recompute which tabs have
 * content, show or hide their buttons and check one. Checking a button asks the presenter to load
 * that tab, which leads to one of the show...Fragment methods. The tabButtons map and currentTab
 * are the state shared by this loop. Follow, setting, credit and website clicks go to the
 * presenter as numbered menu actions, and it answers through the open... methods.
 */
package com.dorrara.dorrara.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.bean.EntityConst;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.databinding.ProfileBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.profile.fragment.BundleFragment;
import com.dorrara.dorrara.profile.fragment.CookbookFragment;
import com.dorrara.dorrara.profile.fragment.LikeFragment;
import com.dorrara.dorrara.profile.fragment.PremiumFragment;
import com.dorrara.dorrara.profile.fragment.PublishedFragment;
import com.dorrara.dorrara.profile.presenter.ProfileContract;
import com.dorrara.dorrara.profile.presenter.ProfilePresenter;
import com.dorrara.dorrara.recipe.BaseFragment;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.PrefsUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.ObserveScrollView;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户的个人界面
 * <p>
 * Tab ids: 1 publish, 2 bundle, 3 premium recipe, 4 cookbook, 5 like
 */
public class ProfileActivity extends BaseActivity
        implements ProfileContract.ProfileView {

    CookbookFragment cookbookFragment;
    LikeFragment likeFragment;
    PublishedFragment publishedFragment;
    BundleFragment bundleFragment;
    PremiumFragment premiumFragment;
    ProfileBinding binding;
    /**
     * Despite its name, this is the scroll view around the header and tab content. It is hidden
     * while loading, and its bottom-reached callback drives paging.
     */
    @BindView(R.id.previewScrollView) ObserveScrollView headerContainer;
    @BindView(R.id.pb_profile_loading) View loadingView;
    // Profile Header
    @BindView(R.id.tv_profile_edit_profile) TextView tvEditProfile;
    @BindView(R.id.tv_profile_edit_credit) View tvEditCredit;
    // Follow
    @BindView(R.id.tv_profile_follower_count) View followerCount;
    @BindView(R.id.tv_profile_following_count) View followingCount;
    // Tabs
    @BindView(R.id.rb_profile_tag_publish) RadioButton rbPublish;
    @BindView(R.id.rb_profile_tag_like) RadioButton rbLike;
    @BindView(R.id.rb_profile_tag_recipe) RadioButton rbRecipe;
    @BindView(R.id.rb_profile_tag_cookbook) RadioButton rbCookbook;
    @BindView(R.id.rb_profile_tag_bundle) RadioButton rbBundle;
    @BindView(R.id.rg_profile_tags) RadioGroup rgProfileTags;
    @BindView(R.id.setting) View settingButton;
    @BindView(R.id.rl_edit_credit) View editContainer;
    /**
     * Profile being shown, read from the userID extra; 0 makes the activity close.
     */
    private int userId;
    /**
     * Tab id (1 to 5) last checked, either by the user or through selectTab, or -1 before any
     * check. selectTab tries to keep it across refreshes, and openCookbook branches on it.
     */
    private int currentTab = -1;
    /**
     * Maps tab id to button for tabs that have content. Cookbook (4) is added once and never
     * removed. The others are added or removed by registerTab from the user's counts, and showTab
     * hides any button whose id is absent.
     */
    private SparseArray<RadioButton> tabButtons = new SparseArray<>(5);
    private ProfilePresenter presenter;
    @BindView(R.id.userName)
    TextView tvTitleUserName;

    /**
     * Listens for the local UPDATE_ITEM_CLICKED broadcast and is registered only between onResume
     * and onPause. Messages without a type extra are ignored. When their extras are missing, id
     * falls back to 0 and the strings to null. The update is handed to the presenter on the main
     * thread.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                if (intent.getExtras().containsKey("type")) {
                    final int type = intent.getExtras().getInt("type");
                    final int id = intent.getExtras().getInt("id");
                    final String name = intent.getExtras().getString("name");
                    final String coverPicUrl = intent.getExtras().getString("cover_pic_url");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.updateItem(type, id, name, coverPicUrl);
                        }
                    });

                }
            }
        }
    };

    @Override
    protected void initBinding() {
        // The layout must be set before ButterKnife.bind, which looks its views up in the content
        // view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profiles);
        ButterKnife.bind(this);
        screenName = "ProfileActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab listener is set before loadUser, so a tab checked from the presenter's profile
        // callback already reaches presenter.loadTab.
        initViews();
        setupTabListener();
        loadUser(getIntent());
        setupData();
        headerContainer.setScrollViewListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(boolean isBottom) {
                Logger.log("ProfileActivity onScrollChanged() called with: isBottom = [" + isBottom + "]");
                // Paging is delegated to whichever fragment currently fills the container; a
                // fragment of any other type gets no call.
                if (isBottom) {
                    BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.rl_profile_fragment);
                    if (baseFragment != null) {
                        if (baseFragment instanceof CookbookFragment) {
                            ((CookbookFragment) baseFragment).loadMore();
                        } else if (baseFragment instanceof LikeFragment) {
                            ((LikeFragment) baseFragment).loadMore();
                        } else if (baseFragment instanceof BundleFragment) {
                            ((BundleFragment) baseFragment).loadMore();
                        } else if (baseFragment instanceof PremiumFragment) {
                            ((PremiumFragment) baseFragment).loadMore();
                        } else if (baseFragment instanceof PublishedFragment) {
                            ((PublishedFragment) baseFragment).loadMore();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, the profile notification dot is shown and its
        // stored flag is cleared.
        showDot(R.id.bottomProfileDot);
        PrefsUtils.putBoolean("Notification_Dot", "ShowProfileDot", false);
    }

    private void setupTabListener() {
        rgProfileTags.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_profile_tag_publish) {
                    currentTab = 1;
                    presenter.loadTab(1);
                } else if (checkedId == R.id.rb_profile_tag_bundle) {
                    currentTab = 2;
                    presenter.loadTab(2);
                } else if (checkedId == R.id.rb_profile_tag_recipe) {
                    currentTab = 3;
                    presenter.loadTab(3);
                } else if (checkedId == R.id.rb_profile_tag_cookbook) {
                    currentTab = 4;
                    presenter.loadTab(4);
                } else if (checkedId == R.id.rb_profile_tag_like) {
                    currentTab = 5;
                    presenter.loadTab(5);
                }
            }
        });
        // Cookbook is the only tab registered unconditionally, which keeps tabButtons non-empty
        // for selectTab.
        tabButtons.put(4, rbCookbook);

    }

    private void loadUser(Intent intent) {
        // A userID of 0 (also what getInt returns when the key is absent) closes the screen
        // without creating a presenter. Each non-zero call replaces the presenter, so a new intent
        // or a profile click starts a fresh load for that user.
        userId = intent.getExtras().getInt("userID");
        if (userId == 0)
            finish();
        else {
            presenter = new ProfilePresenter(userId, RxApiFactory.create(RxUsersAPI.class), this);
            presenter.loadProfile(UserSession.getToken(), userId);
        }
    }

    @Override
    public void showLoading() {

        // Header and spinner are swapped, so only one of them is visible at a time.
        headerContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {

        headerContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showUser(final User user) {
        // true lets the premium and bundle tabs be considered for registration; showEmptyUser
        // passes false.
        refreshTabs(true, user);
        settingButton.setVisibility(View.VISIBLE);
        bindUser(user);
        // With show_market_page, the edit button becomes a free-credit button, and the credit
        // container and balance text are shown. Otherwise the button reads as edit profile.
        if (ResourceUtils.getBoolean(R.bool.show_market_page) && (editContainer != null)) {
            editContainer.setVisibility(View.VISIBLE);
        }

        if (ResourceUtils.getBoolean(R.bool.show_market_page))
            ViewUtils.setText(tvEditProfile, ResourceUtils.getString(R.string.get_free_credit));
        else if (tvEditProfile != null) {
            tvEditProfile.setVisibility(View.VISIBLE);
            tvEditProfile.setText(ResourceUtils.getString(R.string.edit_profile));
        }

        if (ResourceUtils.getBoolean(R.bool.show_market_page) && (tvEditCredit != null))
            ViewUtils.setText((TextView) tvEditCredit, ResourceUtils.getString(R.string.my_credits) + ": " + user.balance);
    }

    private void refreshTabs(boolean isPremium, User user) {
        updateTabVisibility(isPremium, user);
        showTabs(tabButtons);
        selectTab(currentTab, tabButtons);
    }

    /**
     * Only publish and like are re-evaluated every time. Premium and bundle are re-evaluated only
     * when isPremium and the app-wide premium check both hold; otherwise they keep their earlier
     * registration. A null user leaves every registration unchanged.
     */
    public void updateTabVisibility(boolean isPremium, User user) {
        if (user == null)
            return;
        registerTab(user.published_count, 1, rbPublish);
        registerTab(user.likes_count, 5, rbLike);
        if (isPremium && StringUtils.isPremium()) {
            registerTab(user.premium_count, 3, rbRecipe);
            registerTab(user.bundles_count, 2, rbBundle);
        }
    }

    /**
     * 依次显示tab
     */
    public void showTabs(SparseArray<RadioButton> tabButtons) {
        // Each of the five ids is visited once; the resulting visibility does not depend on the
        // order.
        showTab(1, tabButtons);
        showTab(4, tabButtons);
        showTab(3, tabButtons);
        showTab(2, tabButtons);
        showTab(5, tabButtons);
    }

    /**
     * 对应id的tab若为空，则隐藏
     */
    public void showTab(int profileId, SparseArray<RadioButton> tabButtons) {
        RadioButton rb = tabButtons.get(profileId);
        if (rb != null) {
            rb.setVisibility(View.VISIBLE);
        } else {
            // An unregistered id falls back to its fixed button so that button can be hidden.
            RadioButton back = getTabButton(profileId);
            if (back != null) {
                back.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fixed id-to-button mapping; ids outside 1 to 5 give null.
     */
    public RadioButton getTabButton(final int profileId) {
        return ((profileId == 2) ? rbBundle :
                (profileId == 1) ? rbPublish :
                        (profileId == 3) ? rbRecipe :
                                (profileId == 4) ? rbCookbook :
                                        (profileId == 5) ? rbLike :
                                                null);
    }

    /**
     * A positive count registers the tab, and zero or less removes it; repeating either is
     * harmless. Example: a likes_count of 0 removes id 5, so showTab then hides rbLike.
     */
    public void registerTab(int count, int tabId, RadioButton tabButton) {
        if (count > 0) {
            if (tabButtons.get(tabId) == null) {
                tabButtons.put(tabId, tabButton);
            }
        } else {
            if (tabButtons.get(tabId) != null) {
                tabButtons.delete(tabId);
            }
        }
    }

    public void selectTab(int tabId, SparseArray<RadioButton> tabButtons) {

        // Starts at cookbook and moves to the smallest registered id at or below it. SparseArray
        // keys iterate in ascending order, so only the first key can lower targetTab. Since 4 is
        // always registered, the loop yields the smallest key. Example: keys {1, 4, 5} give 1, and
        // keys {4, 5} give 4.
        int targetTab = 4;

        for (int i = 0; i < tabButtons.size(); i++) {
            int key = tabButtons.keyAt(i);
            if (key <= targetTab) {
                targetTab = key;
            }
        }
        //keep the requested tab only if it exists and is visible, else the first tab
        if (tabId != -1 && tabButtons.get(tabId) != null && tabButtons.get(tabId).getVisibility() == View.VISIBLE) {
            targetTab = tabId;
        }


        RadioButton tabItem = tabButtons.get(targetTab);
        // Falls back to the fixed button when targetTab is not registered.
        if (tabItem == null)
            tabItem = getTabButton(targetTab);
        if (tabItem != null) {
            // Checking an unchecked button fires the group listener, which records currentTab and
            // loads the tab. An already checked button fires nothing, so the presenter is asked
            // directly.
            if (!tabItem.isChecked()) {
                tabItem.setChecked(true);
            } else {
                //if already checked refresh the tab
                presenter.loadTab(tabId);
            }
        }
    }

    private void bindUser(User user) {
        binding.setUser(user);
    }

    @Override
    public void showEmptyUser(User user) {
        // false leaves the premium and bundle registrations as they were.
        refreshTabs(false, user);
        // INVISIBLE rather than GONE keeps the setting button's space in the layout.
        settingButton.setVisibility(View.INVISIBLE);
        bindUser(user);
        if (ResourceUtils.getBoolean(R.bool.show_market_page)) {
            editContainer.setVisibility(View.GONE);
        }
        // Without the market page, premium builds hide the edit button. Other builds turn it into
        // a follow button using the cached following flag, and an uncached user counts as not
        // followed.
        if (!ResourceUtils.getBoolean(R.bool.show_market_page)) {
            if (StringUtils.isPremium() && tvEditProfile != null)
                tvEditProfile.setVisibility(View.GONE);
            else {
                User getuser = ProfileManager.getInstance().getUser(userId);
                updateFollowButton(getuser != null && getuser.isFollowing());
            }
        }
    }

    @OnClick
    public void onFollowerClicked(View view) {
        // Opening the follower list (action 17) is disabled on premium builds; the following list
        // (18) is always allowed.
        if (!StringUtils.isPremium())
            presenter.onMenuAction(17, userId);
    }

    @OnClick
    public void onFollowingClicked(View view) {
        presenter.onMenuAction(18, userId);
    }

    private void showFragment(BaseFragment baseFragment) {
        // replace drops any fragment already in the container. commitAllowingStateLoss lets the
        // switch happen even after the activity has saved its state, but the change is then lost
        // if that state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_profile_fragment, baseFragment).commitAllowingStateLoss();
    }

    @Override
    public void showBundleFragment() {
        // Every tab fragment gets the viewed user's id under "id", and a fresh instance is created
        // on each show.
        Bundle args = new Bundle();
        args.putInt("id", userId);
        bundleFragment = BundleFragment.newInstance(args);
        showFragment(bundleFragment);
    }

    @Override
    public void showPremiumFragment()

    {
        Bundle args = new Bundle();
        args.putInt("id", userId);
        premiumFragment = PremiumFragment.newInstance(args);
        showFragment(premiumFragment);
    }

    @Override
    public void showCookbookFragment()
    {
        Bundle args = new Bundle();
        args.putInt("id", userId);
        cookbookFragment = CookbookFragment.newInstance(args);
        showFragment(cookbookFragment);
    }

    @Override
    public void showLikeFragment()
    {
        Bundle args = new Bundle();
        args.putInt("id", userId);
        likeFragment = LikeFragment.newInstance(args);
        showFragment(likeFragment);
    }

    @Override
    public void showPublishedFragment()
    {
        Bundle args = new Bundle();
        args.putInt("id", userId);
        publishedFragment = PublishedFragment.newInstance(args);
        showFragment(publishedFragment);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP hands the extra to an existing top instance through onNewIntent
     * instead of stacking a second profile screen. NEW_TASK allows starting from a non-activity
     * context.
     */
    public static Intent createIntent(Context context, int userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userID", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the old intent, so only loadUser sees the new one.
        loadUser(intent);
    }

    @Override
    public void loadProfileById(int userId) {
        presenter.loadProfile(UserSession.getToken(), userId);
    }

    @Override
    public void setTitleName(final String name) {
        // Ignores a null name and a layout without the title view.
        if (name != null && tvTitleUserName != null) {
            tvTitleUserName.setText(name);
        }
    }

    @Override
    protected ActivityRouter getRouter() {
        return ActivityRouter.getInstance();
    }

    @OnClick
    public void onSettingClick(View v) {
        presenter.onMenuAction(6, null);
    }

    @OnClick
    public void onCreditClick(View v) {
        // The click is tracked on every build, but action 9 is sent only on premium builds.
        AnalyticsManager.getInstance().trackCreditClick();
        if (StringUtils.isPremium()) {
            presenter.onMenuAction(9, null);
        }
    }

    @OnClick
    public void onWebSiteClick(View v) {
        // The website text shown in the tapped view is passed as the action argument.
        presenter.onMenuAction(7, ((TextView) v).getText().toString());
    }

    @OnClick
    public void onEditClick(View v) {
        // Logged-out users get the login dialog. Otherwise the button stays disabled until
        // onResume or updateFollowButton re-enables it, which blocks repeat requests while
        // updateProfile runs.
        if (!UserSession.isLoggedIn()) {
            DialogUtils.showLoginDialog(this, EntityConst.Setting.REQUEST_LOGIN);
        } else {
            v.setEnabled(false);
            presenter.updateProfile(UserSession.getToken(), userId);
        }
    }

    @Override
    public void openWebsite(String website) {
        if (!website.contains("http://") && !website.contains("https://")) {
            website = "http://" + website;
        }

        AnalyticsManager.getInstance().trackWebsiteClick(userId);
        NavigationManager.getInstance().navigate(new WeakReference<Context>(this), "ProfileActivity", "website", website);
    }

    @Override
    public void openSettings(int userId) {
        // The userId argument is not passed on.
        getRouter().getNavigator().navigate(new WeakReference<Context>(this), "ProfileActivity", "SettingActivity");
    }

    @Override
    public void openEditProfile(int userId) {
        if (ResourceUtils.getBoolean(R.bool.show_market_page)) {
            final Intent it = new Intent();
            // The market intro activity's class name comes from a string resource, so the
            // component is resolved at runtime.
            it.setComponent(new ComponentName(this, ResourceUtils.getString(R.string.MarketIntroActivity)));
            startActivity(it);
        } else {
            AnalyticsManager.getInstance().trackEditProfile(userId);
            startActivity(new Intent(this, ProfileEditActivity.class));
        }
    }

    @Override
    public void openMarketPayment(int userId) {
        NavigationManager.getInstance().navigate(new WeakReference<Context>(this), "ProfileActivity", "MarketTokenPaymentActivity");
    }

    @Override
    public void openCookbook(int userid, int id, int type, String name) {
        // On the cookbook tab, the item opens the cookbook itself. From any other tab it opens the
        // market bundle home with only its type.
        if (currentTab == 4)
            getRouter().getNavigator().navigate(new WeakReference<Context>(this),
                "ProfileActivity", "CookbookActivity", userid, id, type, name);
        else {
            getRouter().getNavigator().navigate(new WeakReference<Context>(this),
                "ProfileActivity", "MarketBundleHomeActivity", type);
        }
    }

    @Override
    public void openContent(int type, int id, String picUrl) {
        // Type 10 previews a recipe with its cover, 12 opens an article, 13 a collection and 11 a
        // wiki page; any other type does nothing.
        if (type == 10) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putSerializable("cover_pic_url", picUrl);
            getRouter().getNavigator().navigate(new WeakReference<Context>(this), "ProfileActivity", "PreviewActivity", bundle);
        } else if (type == 12) {
            getRouter().getNavigator().navigate(new WeakReference<Context>(this), "ProfileActivity", "ArticleActivity_article", id);
        } else if (type == 13) {
            getRouter().getNavigator().navigate(new WeakReference<Context>(this), "ProfileActivity", "CollectionActivity", id);
        } else if (type == 11) {
            getRouter().getNavigator().navigate(new WeakReference<Context>(this), "ProfileActivity", "WikiActivity", id);
        }
    }

    @Override
    public void openCookbookEdit(int userId) {
        // The userId argument is not passed on, and the editor is opened with fixed arguments.
        getRouter().getNavigator().navigate(new WeakReference<Context>(this),
            "ProfileActivity", "CookbookEditActivity", 1, 0, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the edit button that onEditClick disabled, once the user returns.
        if (tvEditProfile != null) {
            tvEditProfile.setEnabled(true);
        }

        // The isRegistered guard stops repeated resumes from registering twice. Unregistering
        // happens only in onDestroy, so events still arrive while paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            Logger.log("EventBus  --> ProfilesActivity -->onResume() ---------------   register()");
            EventBus.getDefault().register(this);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("UPDATE_ITEM_CLICKED"));

    }

    @Override
    public void onPause() {
        // Unregistered before super so no broadcast reaches a paused screen; onResume registers it
        // again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileEvent event) {
        // Types 1 and 12 reload the whole profile. Types 2, 3, 4, 5, 10 and 11 only recompute tabs
        // from the cached user, and the premium and bundle tabs are considered only on one's own
        // profile. All other types are ignored.
        if (event.getType() == 1 ||
                event.getType() == 12) {
            presenter.refreshProfile(userId);
        } else if (event.getType() == 3 ||
                event.getType() == 4 ||
                event.getType() == 2 ||
                event.getType() == 5 ||
                event.getType() == 10 ||
                event.getType() == 11) {

            boolean isMyTab = userId == UserSession.getUserId();
            refreshTabs(isMyTab, ProfileManager.getInstance().getUser(userId));
        }

    }

    @Override
    public void showError() {
        ToastUtils.showToast(R.string.error_message);

    }

    @Override
    protected void onDestroy() {
        // The cached profile is dropped for other users; the signed-in user's profile stays
        // cached.
        if (userId != UserSession.getUserId()) {
            ProfileManager.getInstance().remove(userId);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            Logger.log("EventBus  --> ProfilesActivity --> onStop() ---------------   unregister()");
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onProfileClick(View view) {
        super.onProfileClick(view);
        Intent it = new Intent();
        // Switches this screen to the account from UserSession without starting a new activity.
        it.putExtra("userID", UserSession.getAccountId());
        loadUser(it);
    }

    @Override
    public void openFollowList(int type, int userId) {
        Intent intent = new Intent(this, ProfileUsersActivity.class);
        intent.putExtra("id", userId);

        // Action 18 opens the following list (type 2) and 17 the followers (type 1). Any other
        // value opens the list with no type extra.
        if (type == 18) {
            AnalyticsManager.getInstance().trackFollowing(userId);
            intent.putExtra("type", 2);
        } else if (type == 17) {
            AnalyticsManager.getInstance().trackFollower(userId);
            intent.putExtra("type", 1);
        }
        startActivity(intent);
    }

    @Override
    public void onFollowToggled(int userId) {
        User user = ProfileManager.getInstance().getUser(userId);
        // The counters come from the toggled user's cached profile. The follow flag flipped below
        // belongs to the profile on screen, and save persists the change.
        if (ResourceUtils.getBoolean(R.bool.show_follow)) {
            ((TextView) followerCount).setText(String.valueOf(user.getFollower_count()));
            ((TextView) followingCount).setText(String.valueOf(user.getFollowing_count()));
        }
        boolean isFollow = ProfileManager.getInstance().getUser(this.userId).following;
        ProfileManager.getInstance().getUser(this.userId).following = !isFollow;
        updateFollowButton(!isFollow);
        ProfileManager.getInstance().save();

    }

    /**
     * Outlined style for the not-followed state; setEditButtonFilled is the counterpart for
     * following.
     */
    public void setEditButtonPrimary(String text) {
        if (tvEditProfile != null) {
            tvEditProfile.setBackground(ResourceUtils.getResources().getDrawable(R.drawable.button_bg_white_blue));
            tvEditProfile.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
            tvEditProfile.setText(text);
        }
    }

    public void setEditButtonFilled(String text) {
        if (tvEditProfile != null) {
            tvEditProfile.setBackground(ResourceUtils.getResources().getDrawable(R.drawable.button_bg_blue));
            tvEditProfile.setTextColor(ResourceUtils.getColor(R.color.white));
            tvEditProfile.setText(text);
        }
    }

    public void updateFollowButton(boolean isFollowed) {
        if (isFollowed) {
            setEditButtonFilled(ResourceUtils.getString(R.string.following));
            ViewUtils.setText(tvEditProfile, ResourceUtils.getString(R.string.following));
        } else {
            ViewUtils.setText(tvEditProfile, ResourceUtils.getString(R.string.follow));
            setEditButtonPrimary(ResourceUtils.getString(R.string.follow));
        }
        // Also undoes the disable set by onEditClick.
        tvEditProfile.setEnabled(true);
    }
}
