/*
 * Runs a tutorial version of the home screen. onCreate records that the tutorial was shown and
 * builds two recipe cards from bundled raw JSON. It then sets up a list whose first row is a
 * single-page chronicles pager, followed by one card per recipe. The pager and its adapter fields
 * are set only when that header row is created, so the chronicles-loaded callback and the scroll
 * listener check them for null first. TutorialEvent messages drive the flow: type 1 shows an
 * overlay, and type 2 or the overlay's confirm button ends the tutorial once, through the
 * navigated flag. Key presses send the user to the launcher, and back presses do nothing.
 */
package com.dorrara.dorrara.activity.tutorial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.databinding.HomeItemBinding;
import com.dorrara.dorrara.databinding.TutorialMainBinding;
import com.dorrara.dorrara.activity.ConfigurationActivity;
import com.dorrara.dorrara.chronicle.ChronicleStorage;
import com.dorrara.dorrara.chronicle.ChronicleFragment;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.TutorialEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.common.PageChangeListener;
import com.dorrara.dorrara.view.listener.RecyclerScrollListener;
import com.dorrara.dorrara.view.dialog.SafeClickListener;
import com.dorrara.dorrara.view.holder.BaseViewHolder2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainTutorialActivity extends BaseTutorialActivity {


    /**
     * Counts taps on the top logo. The configuration check in setUpLogo compares it with 10.
     */
    protected int logoClickCount = 0;
    /**
     * First visible list position from the previous scroll callback. It lets the scroll listener
     * notice a return to the top.
     */
    protected int lastFirstVisible;
    protected ViewPager pager;
    protected RecyclerView recyclerView;
    /**
     * Set by finishTutorial so navigation and finish happen only once, even if the button and an
     * event both fire.
     */
    protected boolean navigated;
    protected Bundle savedState;
    protected ChroniclesPagerAdapter chroniclesAdapter;
    /**
     * Read from the boolean "data" extra, which defaults to false. When true, finishing does not
     * navigate to LandingActivity.
     */
    protected boolean openedFromHome;
    protected ArrayList<HomeData> homeItems;
    protected LinearLayoutManager layoutManager;
    protected TutorialAdapter tutorialAdapter;
    protected RelativeLayout tutorialView;
    protected ImageView logoView;

    @Override
    protected void setUpContent() {

        DataBindingUtil.setContentView(this, R.layout.activity_tutorial_main);
        initViews();

        // EventBus throws if an object is registered twice, so the isRegistered check guards a
        // repeated setUpContent call.
        if (!EventBus.getDefault().isRegistered(this)) {
            Logger.log("EventBus ->" + " MainTutorialActivity :  register");
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        SharedPreferences preferences = PreferenceManager.getPreferences(DorraRaApplication.getInstance(), "tutorial");
        // The "tutorial" flag is written as true each time this screen is created.
        preferences.edit().putBoolean("tutorial", true).apply();
        openedFromHome = getIntent().getBooleanExtra("data", false);
        tutorialView = findViewById(R.id.tutorialView);
        hideFilterIfConfigured();
        navigated = false;
        setUpHomeData();
        setUpRecyclerView();
        setUpLogo();
        // initChronicles is posted to tutorialView's message queue rather than called directly.
        // Its callback still checks pager and adapter, since those exist only after the header row
        // is created.
        tutorialView.post(new Runnable() {
            @Override
            public void run() {
                initChronicles();
            }
        });
    }


    /**
     * 隐藏过滤按钮
     */
    public void hideFilterIfConfigured() {
        // The filter button is hidden when the show_shopping_list flag is true.
        if (ResourceUtils.getBoolean(R.bool.show_shopping_list)) {
            findViewById(R.id.filter).setVisibility(View.GONE);
        }

    }

    /**
     * 设置首页数据
     */
    protected void setUpHomeData() {
        homeItems = new ArrayList<>();
        // Both recipes share one try block. If the first fails, the second is never read; whatever
        // was added before the exception stays in homeItems, so the list holds zero, one or two
        // cards.
        try {
            String recipeData1 = ResourceUtils.readRawText(R.raw.recipe_5376);
            Gson gson1 = new Gson();
            Recipe recipe1 = gson1.fromJson(recipeData1, Recipe.class);
            // Each parsed recipe is stored in RecipeCache before its card data is built.
            RecipeCache.getInstance().put(recipe1);
            HomeData homeData1 = new HomeData();
            homeData1.id = recipe1.id;
            // getOwner() must not be null. A null owner throws a NullPointerException, the catch
            // below logs it, and the card is not added.
            homeData1.user_id = recipe1.getOwner().id;
            homeData1.type = "recipe";

            homeData1.title = recipe1.getRecipeName();
            homeData1.cover_pic_url = recipe1.cover_pic_url;
            homeData1.user_name = recipe1.getOwner().full_name;
            homeData1.user_photo_url = recipe1.getOwner().photo_url;
            homeItems.add(homeData1);

            String recipeData2 = ResourceUtils.readRawText(R.raw.recipe_5377);
            // The second recipe goes through JSONObject and back to a string before Gson, so
            // malformed JSON fails here with a JSONException that the catch logs.
            JSONObject json2 = new JSONObject(recipeData2);
            String string2 = json2.toString();
            Gson gson2 = new Gson();
            Recipe recipe2 = gson2.fromJson(string2, Recipe.class);
            RecipeCache.getInstance().put(recipe2);
            HomeData homeData2 = new HomeData();
            homeData2.id = recipe2.id;
            homeData2.user_id = recipe2.getOwner().id;
            homeData2.type = "recipe";

            homeData2.title = recipe2.getRecipeName();
            homeData2.cover_pic_url = recipe2.cover_pic_url;
            homeData2.user_name = recipe2.getOwner().full_name;
            homeData2.user_photo_url = recipe2.getOwner().photo_url;
            homeItems.add(homeData2);


        } catch (Exception e) {
            String message = "[MainTutorialActivity.Class] [setUpHomeData()] Exception  e : " + e.getMessage();
            logLoadFailure(message);
        }
    }

    /**
     * 设置首页TopChronicles数据
     */
    private void initChronicles() {
        ChronicleStorage.INSTANCE.loadFromRaw(new ChronicleStorage.ChronicleCallback() {
            @Override
            public void onReceived() {
                // The adapter and pager exist only after the header holder was created. Otherwise
                // the load is only logged.
                if (chroniclesAdapter != null && pager != null) {
                    try {
                        // getItemPosition returns POSITION_NONE, so this call rebuilds the page
                        // fragment, which then reads the newly loaded chronicle data.
                        chroniclesAdapter.notifyDataSetChanged();
                        pager.invalidate();
                    } catch (Exception e) {
                        String message = "[initChronicles()] " + "[onReceived()]  Exception  e : " + e
                                .getMessage();
                        logLoadFailure(message);
                    }
                } else {
                    logLoadFailure("[initChronicles()] " + "[onReceived()]" + "" +
                            "  chroniclesAdapter == null || pager == null");
                }
            }
        });
    }

    /**
     * 设置首页数据展示
     */
    protected void setUpRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Nothing is tracked while only one child is laid out.
                if (visibleItemCount > 1) {
                    // Resume the chronicles page when scrolled back to the top
                    if (lastFirstVisible != firstVisible && firstVisible == 0) {
                        if (pager == null || chroniclesAdapter == null) {
                            return;
                        }
                        ChronicleFragment fragment = (ChronicleFragment) chroniclesAdapter
                                .instantiateItem(pager, pager.getCurrentItem());
                        fragment.onResume();
                    }
                    lastFirstVisible = firstVisible;
                }
            }
        });
        tutorialAdapter = new TutorialAdapter();
        recyclerView.setAdapter(tutorialAdapter);
    }

    /**
     * 连续点击顶部Logo十次进入配置页
     */
    protected void setUpLogo() {
        logoView = findViewById(R.id.top_logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoClickCount++;
                // Taps are counted even when the show_configration flag is off. Then the count
                // passes 10, and the equality check no longer matches.
                if (logoClickCount == 10 && ResourceUtils.getBoolean(R.bool.show_configration)) {
                    ActivityRouter.getInstance().target(ConfigurationActivity.class).start(MainTutorialActivity.this);
                    logoClickCount = 0;
                    finish();
                }
            }
        });
    }

    /**
     * 显示教程遮罩层
     */
    protected void showTutorialView() {
        // Earlier overlay views are removed, so repeated type-1 events do not stack overlays.
        tutorialView.removeAllViews();

        TutorialMainBinding binding = TutorialMainBinding.inflate(LayoutInflater.from(this));
        View view = binding.getRoot();
        view.findViewById(R.id.blackShade).setOnClickListener(new SafeClickListener());
        view.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });

        tutorialView.addView(view);
    }

    /**
     * 跳转退出
     */
    protected void finishTutorial() {
        // Repeated calls do nothing once navigated is set.
        if (!navigated) {
            navigated = true;
            if (!openedFromHome) {
                WeakReference<Context> weakContext = new WeakReference<>((Context) this);
                // Gives the app navigator a weak reference to this activity, the source and target
                // screen names, and true.
                getAppManagers().getNavigator().navigate(weakContext, "MainTutorialActivity", "LandingActivity", true);
            }
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TutorialEvent tutorialEvent) {
        // Type 1 shows the overlay, type 2 ends the tutorial, and other types are ignored.
        if (tutorialEvent.getType() == 1) {
            showTutorialView();
        } else if (tutorialEvent.getType() == 2) {
            finishTutorial();
        }
    }

    /**
     * Chronicles 分页适配器
     */
    private static class ChroniclesPagerAdapter extends FragmentStatePagerAdapter {

        public ChroniclesPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Example: with 5 stored chronicles, position 0 gets index 5 - 1 - 0 = 4.
            Bundle extras = new Bundle();
            // The one page shows the last slot, where loadFromRaw puts the tutorial's entry.
            extras.putInt("chroniclesIndex", ChronicleStorage.INSTANCE.getCount() - 1 - position);
            return ChronicleFragment.newInstance(extras);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate the page instead of
            // keeping the old fragment.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * 首页适配器
     */
    private class TutorialAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder2) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
            View view = null;
            BaseViewHolder2 holder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Type 0 has no break. After inflating the header and setting up the pager, it falls
            // through to default, which wraps the view in a plain BaseViewHolder2.
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.fragment_chronicles, parent, false);
                    setUpChronicles(view);
                default:
                    holder = new BaseViewHolder2(view);
                    // The header holder is not recyclable, so RecyclerView does not reuse the view
                    // that owns the pager.
                    holder.setIsRecyclable(false);
                    break;
                case 1:
                    HomeItemBinding homeItemBinding = HomeItemBinding.inflate(inflater, parent, false);
                    holder = new RecipeViewHolder(homeItemBinding);
                    break;
            }
            return holder;
        }

        public void bindHolder(BaseViewHolder2 holder, int position) {
            int itemViewType = holder.getItemViewType();
            switch (itemViewType) {
                // The header needs no per-bind work, because setUpChronicles ran when it was
                // created.
                case 0:
                    break;
                case 1:
                    HomeData data = (HomeData) getItemAt(position);
                    bindRecipe(((RecipeViewHolder) holder).binding, data);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header. For example, 2 recipes give 3 rows, and a null list
            // gives just the header.
            return homeItems != null ? homeItems.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header (type 0). Every other position is a recipe card (type
            // 1).
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        private class RecipeViewHolder extends BaseViewHolder2 {
            private final HomeItemBinding binding;

            public RecipeViewHolder(HomeItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        private void bindRecipe(HomeItemBinding binding, final HomeData data) {

            // The tag visibility flag is set on the data before binding, so the layout can read
            // it.
            data.showTag = ResourceUtils.getBoolean(R.bool.show_partner_tag);
            binding.setHomeData(data);
            ImageView coverImage = binding.coverImage;
            ProgressBar coverProgress = binding.coverProgress;
            String coverUrl = data.getCover_pic_url();
            ImageView authorProfile = binding.getRoot().findViewById(R.id.authorProfile);
            if (null != authorProfile) {
                ImageLoader.getInstance().loadAvatar(data.getUser_photo_url(), authorProfile);
            }

            // An empty cover URL clears the image, so a reused holder does not keep the previous
            // card's cover.
            if (!StringUtils.isEmpty(coverUrl)) {
                ImageLoader.getInstance().loadImage(coverUrl, coverImage, coverProgress);
            } else {
                coverImage.setImageDrawable(null);
            }

            binding.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a card opens PreviewTutorialActivity for that recipe's id.
                    Intent intent = PreviewTutorialActivity.createIntent(MainTutorialActivity.this, data.getId());
                    startActivity(intent);

                }
            });

            // Bindings run now, so the views show this data before the row is laid out.
            binding.executePendingBindings();
        }

        // Position 0 is the chronicles header, so recipe items are shifted by one
        private HomeData getItemAt(int position) {
            // Example with 2 recipes: position 1 reads index 0 and position 2 reads index 1.
            // Position 3 gives 2 - 3 + 1 = 0, so it returns null.
            if (homeItems == null || homeItems.size() == 0 || (homeItems.size() - position + 1) <= 0) {
                return null;
            }

            return homeItems.get(position - 1);
        }

        /**
         * ChroniclesView 设置
         */
        protected void setUpChronicles(View rootView) {
            ViewUtils.adjustView(MainTutorialActivity.this, rootView);

            pager = rootView.findViewById(R.id.viewPager);
            chroniclesAdapter = new ChroniclesPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(chroniclesAdapter);
            // At most one page is kept on each side of the current one.
            pager.setOffscreenPageLimit(1);
            // There is one page, so this selects page 0.
            pager.setCurrentItem(chroniclesAdapter.getCount() - 1);
            pager.addOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // Every scroll callback snaps the pager back to page 0 with animation, which
                    // keeps the single page in place.
                    pager.setCurrentItem(0, true);
                }
            });
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored on this screen
    }

    @Override
    public void onAttachedToWindow() {
        // currentThreadTimeMillis is CPU time used by this thread, not wall-clock time.
        com.dorrara.dorrara.common.Logger.log("TutorialHomePage onAttachedToWindow Time:" +
                SystemClock.currentThreadTimeMillis());
        // Launch time is reported under the "TutorialHomePage" label.
        DorraRaApplication.getInstance().reportLaunchTime("TutorialHomePage");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setUpContent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Logger.log("EventBus -> MainTutorialActivity :  unregister");
        }
        logoClickCount = 0;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 任意按键都回到桌面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, including back, opens the launcher's home screen. super is not called, so
        // Activity's default key handling does not run.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

        return false;
    }

    @Override
    public void onBackPressed() {

    }


    @Override
    public void logLoadFailure(String message) {
        // Adds the class name and a load_failed tag before handing the message to the base logger.
        super.logLoadFailure("[MainTutorialActivity.Class] [load_failed] " + message);
    }
}
