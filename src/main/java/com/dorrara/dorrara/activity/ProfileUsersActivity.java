/*
 * Shows a paged list of users, chosen by the "type" extra. Type 1 lists the followers and type 2
 * the followings of the user whose id arrives as "id", and type 3 lists friends found through the
 * session's friends token. UserAdapter calls back into loadPage for each page, and the endless
 * scroll listener asks the adapter for more as the list nears its end. An empty result shows
 * either a no-result tip or the cantFindFriends view, whose invite button opens the Facebook
 * app-invite dialog.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.basiclibrary.network.adapter.PagedCall;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.common.listener.OnAvatarClickListener;
import com.dorrara.dorrara.common.listener.OnEmptyListener;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.UserAdapter;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.view.listener.EndlessScrollListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

public class ProfileUsersActivity extends BaseActivity implements UserAdapter.PageLoader {

    @BindView(R.id.topBarTitle)
    TextView topBarTitle;

    @BindView(R.id.userListView)
    RecyclerView userListView;

    @BindView(R.id.cantFindFriends)
    LinearLayout cantFindFriends;

    @BindView(R.id.noResultTip)
    TextView noResultTip;

    /**
     * 0 means no valid type, and readIntentExtras then finishes the activity.
     */
    private int listType = 0;
    private int userId = 0;
    private UserAdapter adapter;


    private RxUsersAPI usersApi;

    private PagedCall<ListResponse<User>> userCall;

    @Override
    protected void initViews() {
        DataBindingUtil.setContentView(this, R.layout.activity_users);
        ButterKnife.bind(this);
        setupActionBar();

        usersApi = RxApiFactory.create(RxUsersAPI.class);
    }

    private void readIntentExtras() {
        // Missing extras default to 0, so an intent without "type" closes the screen.
        listType = getIntent().getIntExtra("type", 0);
        userId = getIntent().getIntExtra("id", 0);

        if (listType == 1) {
            topBarTitle.setText(R.string.followers);
        } else if (listType == 2) {
            topBarTitle.setText(R.string.following);
        } else if (listType == 3) {
            topBarTitle.setText(R.string.find_friends);
        } else {
            // finish only schedules the close, so onCreate still goes on to setupList.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras and setupList use views bound in initViews, which must already have run
        // by this point.
        super.onCreate(savedInstanceState);

        readIntentExtras();
        setupList();

    }


    private void setupList() {
        WeakReference ref = new WeakReference<>(this);
        adapter = new UserAdapter(ref, this);
        adapter.setOnItemClickListener(new BundleItemListener<User>() {
            @Override
            public void onItemClick(String data, final int position, final User object) {
                // Passes the list position as the argument, while the avatar listener below passes
                // the user id.
                getNavigator().getLauncher().open(new WeakReference<Context>(ProfileUsersActivity.this), "PreviewActivity",
                        "ProfileActivity", position);
            }
        });

        adapter.setOnAvatarClickListener(new OnAvatarClickListener() {
            @Override
            public void onAvatarClick(final int id) {
                getNavigator().getLauncher().open(new WeakReference<Context>(ProfileUsersActivity.this), "PreviewActivity",
                        "ProfileActivity", id);
            }
        });


        adapter.setOnEmptyListener(new OnEmptyListener() {
            @Override
            public void onEmpty() {
                // For followers and followings an empty result hides the list behind a tip; for
                // friends it shows the cantFindFriends view instead.
                if (listType != 3) {
                    noResultTip.setVisibility(View.VISIBLE);
                    userListView.setVisibility(View.GONE);
                } else {
                    cantFindFriends.setVisibility(View.VISIBLE);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        userListView.setLayoutManager(layoutManager);
        userListView.setAdapter(adapter);
        userListView.setHasFixedSize(true);

        // The page number from the scroll listener is not passed on; adapter.loadMore takes no
        // argument.
        userListView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {

                // adapter is null after onDestroy, so a late scroll callback does nothing.
                if (adapter != null) {
                    adapter.loadMore();
                }
            }
        });
    }

    @Override
    public void loadPage(int page, int limit, ApiObserver handler) {
        if (listType == 1) {
            usersApi.getFollowers(userId, page, limit)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handler);
        } else if (listType == 2) {
            usersApi.getFollowing(userId, page, limit)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handler);
        } else if (listType == 3) {
            // Hidden before each friends request, so it comes back only if the onEmpty callback
            // fires again.
            cantFindFriends.setVisibility(View.GONE);
            usersApi.getFriends(UserSession.friendsToken, page, limit)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handler);
        }
    }


    @Override
    public void onProfileClick(View view) {
        super.onProfileClick(view);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is cleared and dropped after super.onDestroy, which is why the scroll
        // callback checks it for null.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (userCall != null) {
            try {
                userCall.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // userId is replaced by the signed-in user's id before the reload, so this fetch concerns
        // the session user rather than the listed one.
        userId = UserSession.getUserId();
        if (userId != 0) {
            refreshUsers();
        }
        finish();

        super.onBackPressed();
    }


    @OnClick(R.id.invite)
    public void onInviteClick() {
        String appLinkUrl = ResourceUtils.getString(R.string.link_invite_facebook);
        String previewImageUrl = ResourceUtils.getString(R.string.link_invite_facebook_image_url);

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);

        }
    }


    public void refreshUsers() {
        // Reloads page 1 with a limit of 10 through a new ApiObserver, not the adapter's observer.
        loadPage(1, 10, new ApiObserver());
    }

    @Override
    protected ActivityRouter getNavigator() {
        // Both adapter listeners open screens through this ActivityRouter singleton.
        return ActivityRouter.getInstance();
    }

}
