/*
 * Runs the settings screen: it binds its rows, implements the SettingView callbacks that switch
 * between a logged-in and a logged-out layout, and turns each tapped row into a row number handed
 * to the SettingPresenter. onSettingRowSelected, openWebsite and launchIntent then carry out the
 * navigation for those numbers. On creation it fetches the user's preference from the server and
 * caches it, as JSON and as a voice name, in the "setting" shared preferences file. The static
 * getters and savers read and write that same file from anywhere in the app. A boolean resource
 * decides the market and edit-profile rows.
 */
package com.dorrara.dorrara.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.user.UserPreference;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.setting.SettingPresenter;
import com.dorrara.dorrara.profile.setting.SettingView;
import com.dorrara.dorrara.service.ApiService2;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.lang.ref.WeakReference;

import retrofit2.Response;

public class SettingActivity extends BaseActivity implements SettingView {

    @BindView(R.id.topBarTitle)
    TextView topBarTitle;

    @BindView(R.id.fbLikeIcon)
    ImageView fbLikeIcon;
    @BindView(R.id.insIcon)
    ImageView insIcon;
    @BindView(R.id.twitterIcon)
    ImageView twitterIcon;
    @BindView(R.id.pinIcon)
    ImageView pinIcon;
    @BindView(R.id.linkInIcon)
    ImageView linkInIcon;

    @BindView(R.id.changePwdDivider)
    View changePwdDivider;

    @BindView(R.id.changePwd)
    TextView changePwd;

    @BindView(R.id.version)
    TextView versionText;

    @BindView(R.id.view_about_partner)
    View viewAboutPartner;

    @BindView(R.id.tv_edit_profile)
    View viewEditProfile;

    @BindView(R.id.tv_edit_profile_space)
    View viewEditProfileSpace;

    @BindView(R.id.tv_edit_profile_divider)
    View viewEditProfileDivider;

    @BindView(R.id.marketVideo)
    TextView marketVideo;

    @BindView(R.id.marketVideoDivider)
    View marketVideoDivider;

    /**
     * Built in onCreate; every click handler and row callback dereferences it, so none may run
     * before onCreate has finished.
     */
    protected SettingPresenter presenter;
    /**
     * Last non-empty voice name received from the server; it is only assigned inside the
     * loadUserPreference callback.
     */
    protected String selectedVoice;

    @Override
    protected void setContentLayout() {
        // ButterKnife.bind must follow setContentView, because it looks up the bound views in the
        // content that was just set.
        DataBindingUtil.setContentView(this, R.layout.activity_setting);
        ButterKnife.bind(this);
        pageName = "SettingActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and visibility calls below touch bound views, so the layout must already be in
        // place when super.onCreate returns.
        initViews();

        topBarTitle.setText(ResourceUtils.getString(R.string.settings));
        presenter = new SettingPresenter(UserSession.getInstance(), this);
        // The presenter is initialised with the current user id; the SettingView callbacks such as
        // showLoggedInState and showLoggedOutState are the screen's only ways to set up the rows
        // that depend on login state.
        presenter.init(StringUtils.getUserId());

        // Runs asynchronously, so the cached preference may still hold the previous value while
        // the screen first shows.
        loadUserPreference();
        updateMarketViews();
    }


    /**
     * Requests the user's preference and caches it locally; nothing on the screen is redrawn from
     * the result, it only updates the stored values and selectedVoice.
     */
    protected void loadUserPreference() {
        ApiService2.getInstance().getUserPreference(new ApiCallback<UserPreference>() {
            @Override
            public void onResponse(UserPreference result, Response<UserPreference> response) {
                super.onResponse(result, response);
                if (result != null) {
                    // Any non-null result is stored whole, serialized by Gson, under the
                    // "userPreference" key, overwriting the previous cache.
                    saveUserPreference(new Gson().toJson(result));
                }
                // The voice is kept only when non-empty, so an empty voice from the server leaves
                // the stored voice unchanged.
                if (result != null && !StringUtils.isEmpty(result.voice)) {
                    selectedVoice = result.voice;
                    saveVoicePreference(selectedVoice);
                }
            }
        });
    }

    /**
     * Hides the market video row, its divider and the edit-profile group when show_market_page is
     * false.
     */
    protected void updateMarketViews() {
        if (!ResourceUtils.getBool(R.bool.show_market_page)) {
            marketVideo.setVisibility(View.GONE);
            marketVideoDivider.setVisibility(View.GONE);
            viewEditProfileSpace.setVisibility(View.GONE);
            viewEditProfile.setVisibility(View.GONE);
            viewEditProfileDivider.setVisibility(View.GONE);
        } else {
            // In this branch only the edit-profile views are forced visible; the market video row
            // keeps whatever visibility the layout declares.
            viewEditProfileSpace.setVisibility(View.VISIBLE);
            viewEditProfile.setVisibility(View.VISIBLE);
            viewEditProfileDivider.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void onClickMarketVideo() {
        // The target activity's class name is read from a string resource and resolved inside this
        // app's package.
        ComponentName cn = new ComponentName(this, ResourceUtils.getString(R.string.IjkPlayerVideoActivity));
        Intent in = new Intent();
        in.setComponent(cn);
        startActivity(in);
    }

    @OnClick
    public void onEditProfileClicked(View view) {
        Intent intent = new Intent(this, ProfileEditActivity.class);
        startActivity(intent);
    }

    /**
     * Builds an email chooser whose body has a greeting, the app version and a device footer. For
     * an app called X at version V the text is content1 with both placeholders filled by X, then "
     * V ", then content2, three blank lines and a dashed rule. Labelled lines for app version,
     * phone brand and model, and OS release follow.
     */
    public static Intent createContactEmailIntent(Context context) {
        String address = ResourceUtils.getString(context, R.string.contact_email_address);
        String subject = StringUtils.getString(context, R.string.contact_email_subject);
        final String content1 = ResourceUtils.getString(context, R.string.contact_email_content_1);
        final String appName = ResourceUtils.getAppName(context);
        // content1 is formatted with the app name passed twice, once for each of its format
        // arguments.
        final String placeHolderString = String.format(content1, appName, appName);
        final String content2 = ResourceUtils.getString(context, R.string.contact_email_content_2);
        final String appVersion = StringUtils.getAppVersion();
        final String appVersionLabel = context.getString(R.string.app_version);
        final String appVersionString = StringUtils.getAppVersion();
        final String phoneModelLabel = context.getString(R.string.phone_model);
        final String phoneModelString = Build.BRAND + " " + Build.MODEL;
        final String osVersionLabel = context.getString(R.string.os_version);
        final String osVersionString = Build.VERSION.RELEASE;
        // ACTION_SENDTO with a mailto URI carries the recipient inside the URI rather than as an
        // extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, placeHolderString + " " + appVersion + " " + content2
                + "\r\n\r\n\r\n----------------------\r\n" + appVersionLabel + appVersionString
                + "\r\n" + phoneModelLabel + phoneModelString + "\r\n" + osVersionLabel + osVersionString);
        // The chooser is titled with the recipient address.
        return Intent.createChooser(intent, address);
    }

    /**
     * Shows the change-password row and divider only for a logged-in user.
     */
    protected void updateChangePwdVisibility() {
        if (UserSession.isLoggedIn()) {
            changePwdDivider.setVisibility(View.VISIBLE);
            changePwd.setVisibility(View.VISIBLE);
            // This replaces the click listener attached during binding, so a tap on this row goes
            // straight to the router and no longer reaches onAccountClicked.
            changePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNavigator().getRouter().navigate(new WeakReference<Context>(SettingActivity.this), "SettingActivity", "ChangePwdActivity");
                }
            });
        } else {
            changePwdDivider.setVisibility(View.GONE);
            changePwd.setVisibility(View.GONE);
        }
    }

    /**
     * Maps account rows to presenter row numbers: change password 3, measure units 4, push 5,
     * voice 6. Any other id does nothing.
     */
    @OnClick
    public void onAccountClicked(View view) {
        int i = view.getId();
        if (i == R.id.changePwd) {
            presenter.selectRow(3);
        } else if (i == R.id.measureUnits) {
            presenter.selectRow(4);
        } else if (i == R.id.push) {
            presenter.selectRow(5);
        } else if (i == R.id.voice) {
            presenter.selectRow(6);
        }
    }

    /**
     * Any view other than the email row, which in the binding is the tutorial row, is sent as row
     * 7 with no intent.
     */
    @OnClick
    protected void onSupportClicked(View view) {

        if (view.getId() == R.id.emailUs) {
            // The email intent is built with the application context because it is created
            // statically, outside this activity.
            presenter.selectRow(8, createContactEmailIntent(DorraRaApplication.getInstance()));
        } else {
            presenter.selectRow(7, (Intent) null);
        }
    }

    protected void loadShareIcons() {
        ImageLoader.getInstance().loadImage(R.drawable.icon_share_facebook, fbLikeIcon);
        ImageLoader.getInstance().loadImage(R.drawable.icon_share_instagram, insIcon);
        ImageLoader.getInstance().loadImage(R.drawable.icon_share_twitter, twitterIcon);
        ImageLoader.getInstance().loadImage(R.drawable.icon_share_linkedin, linkInIcon);
        ImageLoader.getInstance().loadImage(R.drawable.icon_share_pinterest, pinIcon);
    }

    /**
     * Reveals the partner block and fills its icons. These views are looked up with findViewById
     * on each call rather than bound.
     */
    protected void loadPartnerIcons() {
        viewAboutPartner.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().loadImage(R.drawable.icon_share_facebook, (ImageView) findViewById(R.id.fb_p_LikeIcon));
        ImageLoader.getInstance().loadImage(R.drawable.icon_share_instagram, (ImageView) findViewById(R.id.ins_p_Icon));
        ImageLoader.getInstance().loadImage(R.drawable.icon_share_pinterest, (ImageView) findViewById((R.id.pin_p_Icon)));

        // The partner id resource picks between two icons for the same slot, and the two use
        // different loader methods.
        if("cnk".equals(ResourceUtils.getString(R.string.partnerid))) {
            ImageLoader.getInstance().loadIcon(R.drawable.icon_share_cross_partner, (ImageView) findViewById((R.id.twitter_p_Icon)));
        } else {
            ImageLoader.getInstance().loadImage(R.drawable.icon_share_twitter_partner, (ImageView) findViewById((R.id.twitter_p_Icon)));
        }

        ((TextView) findViewById((R.id.about))).setText(R.string.about);
    }


    @OnClick
    public void onLogOut(View view) {
        presenter.logout();
    }

    @Override
    public void onBackPressed() {
        // finish is also called after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public void logoutAndGoToLanding() {
        // The session is cleared before navigating, so the landing screen starts out logged out.
        UserSession.logout();
        getNavigator().getRouter().navigate(new WeakReference<Context>(this), "SettingActivity", "LandingActivity", true);
    }

    @OnClick
    public void onPartnerAboutClicked(View view) {
        // The url stays empty when the id matches none of the partner rows, and row 9 is still
        // sent.
        String url = "";
        int i = view.getId();
        if (i == R.id.fb_p_Like) {
            url = ResourceUtils.getString(R.string.link_partner_facebook);
        } else if (i == R.id.ins_p_Follow) {
            url = ResourceUtils.getString(R.string.link_partner_instagram);
        } else if (i == R.id.twitter_p_Follow) {
            url = ResourceUtils.getString(R.string.link_partner_twitter);
        } else if (i == R.id.pin_p_Follow) {
            url = ResourceUtils.getString(R.string.link_partner_pinterest);
        }
        // Row 9 marks partner links; openWebsite opens it as a website.
        presenter.selectRow(9, url);
    }

    /**
     * Maps the app's own social, terms and privacy rows to a link resource and sends it as row 13;
     * an unmatched id sends an empty url.
     */
    @OnClick
    public void follow(View view) {
        String url = "";
        int i = view.getId();
        if (i == R.id.fbLike) {
            url = ResourceUtils.getString(R.string.link_facebook_like);
        } else if (i == R.id.insFollow) {
            url = ResourceUtils.getString(R.string.link_instagram_follow);
        } else if (i == R.id.twitterFollow) {
            url = ResourceUtils.getString(R.string.link_twitter_follow);
        } else if (i == R.id.pinFollow) {
            url = ResourceUtils.getString(R.string.link_pinterest_follow);
        } else if (i == R.id.linkInFollow) {
            url = ResourceUtils.getString(R.string.link_linkin_follow);
        } else if (i == R.id.terms) {
            url = ResourceUtils.getString(R.string.link_terms);
        } else if (i == R.id.privacy) {
            url = ResourceUtils.getString(R.string.link_privacy);
        }
        presenter.selectRow(13, url);
    }

    /**
     * Reads the stored voice. When it is missing or empty, the built-in default voice name is
     * written back and returned, so later reads find it stored.
     */
    public static String getVoicePreference() {
        SharedPreferences preferences = PreferenceManager.getPreferences(DorraRaApplication.getInstance(), "setting");
        final String voice = preferences.getString("voice", "");
        if (StringUtils.isEmpty(voice)) {
            preferences.edit().putString("voice", "Joanna").apply();
            return "Joanna";
        }

        return voice;
    }

    /**
     * Returns the cached preference JSON, or an empty string when none has been saved yet.
     */
    public static String getUserPreference() {
        SharedPreferences preferences = PreferenceManager.getPreferences(DorraRaApplication.getInstance(), "setting");
        return preferences.getString("userPreference", "");
    }

    /**
     * Shows the version name from StringUtils in the version label.
     */
    private void updateVersionText() {
        String versionName;
        versionName = StringUtils.getVersionName();
        versionText.setText(versionName);
    }

    @Override
    protected ActivityRouter getNavigator() {
        return ActivityRouter.getInstance();
    }

    @Override
    public void onNothingToShow() {
    }

    /**
     * The logged-in layout hides the voice row and divider, shows the partner block and its icons,
     * then refreshes the share icons, password row and version text.
     */
    @Override
    public void showLoggedInState() {
        onEmptyInit();
        findViewById(R.id.voice).setVisibility(View.GONE);
        findViewById(R.id.voiceDivider).setVisibility(View.GONE);
        loadPartnerIcons();
        loadShareIcons();
        updateChangePwdVisibility();
        updateVersionText();
    }

    private void onEmptyInit() {

    }

    /**
     * The logged-out layout hides the partner block but still loads the share icons, updates the
     * password row and shows the version.
     */
    @Override
    public void showLoggedOutState() {
        viewAboutPartner.setVisibility(View.GONE);
        loadShareIcons();
        updateChangePwdVisibility();
        updateVersionText();
    }


    /**
     * Only rows 1 and 3 to 7 lead anywhere from here. Rows 8, 9 and 13 carry an intent or url and
     * are handled by launchIntent or openWebsite.
     */
    @Override
    public void onSettingRowSelected(int row) {
        if (row == 1) {
            // The trailing argument 3 is passed to the router along with the page names.
            getNavigator().getRouter().navigate(new WeakReference<Context>(this), "SettingActivity", "UsersActivity", 3);
        } else if (row == 3) {
            getNavigator().getRouter().navigate(new WeakReference<Context>(this), "SettingActivity", "ChangePwdActivity");
        } else if (row == 4) {
            startActivity(new Intent(this, SettingUnitActivity.class));
        } else if (row == 5) {
            startActivity(new Intent(this, SettingNotificationActivity.class));
        } else if (row == 6) {
            startActivity(new Intent(this, SettingVoiceActivity.class));
        } else if (row == 7) {
            getNavigator().getRouter().navigate(new WeakReference<Context>(this), "SettingActivity", "MainTutorialActivity");
        }

    }


    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void openWebsite(int row, String url) {
        // Only the link rows, 9 for partner links and 13 for the app's own links and legal pages,
        // open a website; other rows are ignored.
        if (row == 13 || row == 9) {
            NavigationManager.getInstance().navigate(new WeakReference<Context>(this), "SettingActivity", "website", url);
        }
    }


    /**
     * Stores any string as given, an empty one included, under "userPreference" in the "setting"
     * file.
     */
    public static void saveUserPreference(String preference) {
        PreferenceManager.getPreferences(DorraRaApplication.getInstance(), "setting").
                edit().putString("userPreference", preference).apply();
    }

    public static void saveVoicePreference(final String voice) {
        SharedPreferences preferences = PreferenceManager.getPreferences(DorraRaApplication.getInstance(), "setting");
        // Empty or null voices are dropped, so getVoicePreference never sees a blank value written
        // here.
        if (!StringUtils.isEmpty(voice)) {
            preferences.edit().putString("voice", voice).apply();
        }
    }

}
