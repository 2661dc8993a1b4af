package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.support.v4.app.Fragment;

/**
 * A tab of the market home (bundles, individual recipes). The host activity implements
 * MarketFragmentListener; each tab takes it in onAttach.
 */
public abstract class BaseMarketFragment extends Fragment {

    /**
     * The tab became the selected page: the first selection loads the tab's list.
     */
    public abstract void onFragmentSelected();

    /**
     * Loads the tab again from its first page, e.g. after an item was unlocked on a screen the tab
     * opened.
     */
    public void refreshData() {
        resetAndReload();
    }

    /**
     * Forgets what the tab loaded and loads it again; by default the same as reload().
     */
    public void resetAndReload() {
        reload();
    }

    public void reload() {
    }

    /**
     * What the market tabs ask of their host: scrolls (which move its bottom bar) and taps. The
     * tabs' own names for them lead to the host's three handlers.
     */
    public interface MarketFragmentListener {

        /**
         * A list of a tab scrolled by (dx, dy).
         */
        void onBarScrolled(int dx, int dy);

        /**
         * Opens the bundle list with this id and title ("view all" of a bundle row).
         */
        void openBundleList(int bundleId, String title);

        /**
         * Opens the market item with this id: a bundle on the bundles tab, a recipe on the
         * individual one.
         */
        void openMarketItem(int itemId);

        default void onScrolled(int dx, int dy) {
            onBarScrolled(dx, dy);
        }

        default void onRecipeListScroll(int dx, int dy) {
            onBarScrolled(dx, dy);
        }

        default void onBundleViewAll(int bundleId, String title) {
            openBundleList(bundleId, title);
        }

        default void onBundleClick(int bundleId) {
            openMarketItem(bundleId);
        }

        default void onRecipeClick(int recipeId) {
            openMarketItem(recipeId);
        }
    }
}
