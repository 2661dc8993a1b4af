package com.dorrara.dorrara.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's content fragments: the profile tabs and the cooking steps. A fragment that
 * pages its content loads the next page in onScrollBottom, which the hosting screen reaches
 * through loadMore when its scroll container hits the bottom; refresh starts it over at the first
 * page.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The host's scroll container reached the bottom: the next page, if the fragment pages.
     */
    public void loadMore() {
        onScrollBottom();
    }

    /**
     * Loads the next page; nothing for a fragment that does not page.
     */
    public void onScrollBottom() {
    }

    /**
     * Loads the content again from the first page; nothing for a fragment that does not page.
     */
    public void refresh() {
    }
}
