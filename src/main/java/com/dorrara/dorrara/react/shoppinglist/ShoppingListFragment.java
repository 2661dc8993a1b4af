package com.dorrara.dorrara.react.shoppinglist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.network.ApiConfig;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.basiclibrary.utils.DeviceInfo;
import com.dorrara.basiclibrary.utils.PackageInfoUtils;
import com.dorrara.dorrara.activity.ShoppingListRootActivity;
import com.dorrara.dorrara.react.ReactParamsBuilder;
import com.dorrara.dorrara.session.UserSession;

import java.lang.ref.WeakReference;

/**
 * The React Native "ShoppingList" component in a root view, on the ReactInstanceManager of the
 * hosting ShoppingListRootActivity. Its initial props: "client" (the server, the account's tokens,
 * the app's key, this device and the user, as the meal plan gets them), "tables" (the cached unit
 * tables) and, when the host was opened on one list, "data" with that list's "id" and "name"
 * (the fragment's arguments).
 */
public class ShoppingListFragment extends Fragment {

    /** The JS component name the bundle registers. */
    public static final String MODULE_NAME = "ShoppingList";

    private ReactRootView reactRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        reactRootView = new ReactRootView(getActivity());
        ReactInstanceManager manager = ((ShoppingListRootActivity) getActivity()).getReactInstanceManager();
        reactRootView.startReactApplication(manager, MODULE_NAME, buildInitialProps());
        return reactRootView;
    }

    @Override
    public void onDestroyView() {
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        super.onDestroyView();
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    private Bundle buildInitialProps() {
        Context context = getActivity();
        ReactParamsBuilder builder = new ReactParamsBuilder();
        Bundle client = builder.build(
                NetworkManager.getInstance().getApiHost(),
                AccountManager.getInstance().access_token,
                AccountManager.getInstance().refresh_token,
                ApiConfig.getApiKey(),
                new DeviceInfo(context).getInfo().toString(),
                PackageInfoUtils.getPackageInfo(new WeakReference<Context>(context.getApplicationContext())),
                UserSession.getUserId());
        Bundle props = new Bundle();
        props.putBundle("client", client);
        props.putBundle("tables", builder.getTables());
        if (getArguments() != null) {
            Bundle data = new Bundle();
            data.putInt("id", getArguments().getInt("id"));
            data.putString("name", getArguments().getString("name"));
            props.putBundle("data", data);
        }
        return props;
    }
}
