/*
 * Robolectric tests of profiles, follow lists, profile editing and cookbook management, each
 * checked against the in-process server's accounts, items and request counts. setUp starts a new
 * AppRunner through the launcher intent and empties the started-activity queue; tearDown also
 * resets the invite dialog's static state before stopping the runner. Screens are opened through
 * NavigationManager routes from the application context, and the started intent is then launched.
 * Unlike the preview tests' helper, nextScreen here reads only the very next intent and fails if
 * it is not the named screen, so an unexpected start in between breaks the test.
 */
package com.dorrara.dorrara.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.CookbookActivity;
import com.dorrara.dorrara.activity.CookbookEditActivity;
import com.dorrara.dorrara.activity.PendingSuccessActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.ProfileEditActivity;
import com.dorrara.dorrara.activity.ProfileUsersActivity;
import com.dorrara.dorrara.activity.SettingActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.dialog.CommonDialog;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import backend.Account;

/**
 * The profile and cookbooks: one's own and another user's profile, its tabs, follows,
 * the follow lists, editing the profile, and a cookbook's recipes, name and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A new runner per test, set in setUp.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        runner.launch(AppRunner.launcherIntent());
        // Startup intents are dropped so each test reads only the intents its own taps start.
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        // AppInviteDialog keeps static state that one test sets through setCanShow and reads
        // through getShownContents, so it is reset here.
        AppInviteDialog.resetForTest();
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void myProfileShowsTheHeaderAndEveryTab() {
        runner.login("cook@example.com", "secret123");
        ProfileActivity profile = openProfile(1);

        List<String> header = AppRunner.visibleTexts(profile);
        assertEquals("Casey Cook", text(profile, R.id.userName));
        assertTrue(header.contains("Cooking on a budget every night."));
        assertEquals("1", text(profile, R.id.tv_profile_follower_count));
        assertEquals("2", text(profile, R.id.tv_profile_following_count));
        // The credit label is built from the server's balance, so the check holds whatever balance
        // the seed gives.
        assertEquals("My Credits: " + runner.server.state().balance(1),
                text(profile, R.id.tv_profile_edit_credit));
        // The default tab lists the account's recipes by name.
        assertEquals(Arrays.asList("Lemon Herb Chicken", "Banana Oat Pancakes", "Sheet Pan Gnocchi"),
                AppRunner.visibleTexts(tabList(profile)));
        runner.tap(profile.findViewById(R.id.rb_profile_tag_recipe));
        assertEquals(Arrays.asList("Creamy Tomato Pasta", "Peanut Noodle Bowls"), AppRunner.visibleTexts(tabList(profile)));
        runner.tap(profile.findViewById(R.id.rb_profile_tag_bundle));
        // Bundle rows show a name and a recipe count.
        assertEquals(Arrays.asList("Quick Dinners", "2 Recipes"), AppRunner.visibleTexts(tabList(profile)));
        runner.tap(profile.findViewById(R.id.rb_profile_tag_cookbook));
        // The cookbook tab starts with the "New Cookbook" row, then each cookbook's name and
        // recipe count.
        assertEquals(Arrays.asList("New Cookbook", "Lunch Ideas", "2 Recipes", "Weeknight Dinners", "3 Recipes"),
                AppRunner.visibleTexts(tabList(profile)));
        runner.tap(profile.findViewById(R.id.rb_profile_tag_like));
        List<String> likes = AppRunner.visibleTexts(tabList(profile));
        // The likes tab holds 14 visible texts across all liked items, of several kinds.
        assertEquals(14, likes.size());
        assertTrue(likes.containsAll(Arrays.asList("Garlic Butter Rice", "Prep Five Lunches in One Hour", "Chickpeas")));
    }

    @Test
    public void aPremiumTabWithNothingBoughtSaysSo() {
        runner.login("sam@example.com", "tasty789");
        // Account 3 has no premium recipes, so that tab shows its empty text instead of a list.
        ProfileActivity profile = openProfile(3);
        runner.tap(profile.findViewById(R.id.rb_profile_tag_recipe));
        assertTrue(profile.findViewById(R.id.tv_profile_fragment_empty).isShown());
        assertEquals("No recipes yet.", text(profile, R.id.tv_profile_fragment_empty));
    }

    @Test
    public void anotherUsersProfileFromARecipesAuthorIsUnfollowedAndFollowedAgain() {
        runner.login("cook@example.com", "secret123");
        // Row 2 of the cookbook tab is the cookbook with id 601, as the cookbook tests below show.
        CookbookActivity cookbook = openMyCookbook(2);
        // The second recipe row belongs to account 2, whose profile its author view opens.
        View row = ((RecyclerView) cookbook.findViewById(R.id.recipeList)).getChildAt(1);
        assertTrue(AppRunner.visibleTexts(row).contains("One Pot Chili"));

        runner.tap(row.findViewById(R.id.authorProfile));
        ProfileActivity bea = runner.launch(AppRunner.nextStartedActivity());

        assertEquals("Bea Baker", text(bea, R.id.userName));
        assertEquals("2", text(bea, R.id.tv_profile_follower_count));
        // On another user's profile this button toggles follow; account 1 already follows account
        // 2, so the first tap unfollows and the follower count drops from 2 to 1, and the second
        // follows again.
        runner.tap(bea.findViewById(R.id.tv_profile_edit_profile));
        assertFalse(runner.server.state().account(1).following.contains(2));
        assertEquals("1", text(bea, R.id.tv_profile_follower_count));
        runner.tap(bea.findViewById(R.id.tv_profile_edit_profile));
        assertTrue(runner.server.state().account(1).following.contains(2));
        assertEquals("2", text(bea, R.id.tv_profile_follower_count));
    }

    @Test
    public void myNameAndBioAreEditedAndAnInvalidWebsiteIsRefused() {
        // a stored website the server would now refuse: it must not be sent back unchanged
        runner.server.state().account(1).personal_site = "casey's kitchen";
        runner.login("cook@example.com", "secret123");
        ProfileActivity profile = openProfile(1);
        runner.tap(profile.findViewById(R.id.setting));
        SettingActivity settings = runner.launch(AppRunner.nextStartedActivity());
        // The edit screen is reached the user's way: profile, settings, then edit profile.
        runner.tap(settings.findViewById(R.id.tv_edit_profile));
        ProfileEditActivity edit = runner.launch(AppRunner.nextStartedActivity());
        assertEquals("Casey Cook", text(edit, R.id.editName));

        ((EditText) edit.findViewById(R.id.editName)).setText("Casey Q. Cook");
        ((EditText) edit.findViewById(R.id.profileEditBio)).setText("Beans every night.");
        // Done sends the changed name and bio; the server account then holds both and the screen
        // closes after the toast.
        runner.tap(edit.findViewById(R.id.doneButton));

        Account me = runner.server.state().account(1);
        assertEquals("Casey Q. Cook", me.full_name);
        assertEquals("Beans every night.", me.personal_sign);
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // A fresh edit screen shows the saved name, proving it was stored.
        ProfileEditActivity again = runner.launch(new Intent(AppRunner.app(), ProfileEditActivity.class));
        assertEquals("Casey Q. Cook", text(again, R.id.editName));
        ((EditText) again.findViewById(R.id.profileEditWebsite)).setText("not a site");
        runner.tap(again.findViewById(R.id.doneButton));

        assertEquals(AppRunner.app().getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals("casey's kitchen", me.personal_site);
        // the refused website is still an edit: Done sends it again
        runner.tap(again.findViewById(R.id.doneButton));
        assertEquals(AppRunner.app().getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followersAndFollowingAreListed() {
        runner.login("cook@example.com", "secret123");
        ProfileActivity profile = openProfile(1);
        runner.tap(profile.findViewById(R.id.tv_profile_following_count));
        ProfileUsersActivity following = runner.launch(AppRunner.nextStartedActivity());
        // Texts are read from the root view: the title, then for each user a name, recipe count
        // and follow state; only the first seven are compared.
        assertEquals(Arrays.asList("Following", "Bea", "3 Recipes", "Following", "Sam", "3 Recipes", "Following"),
                AppRunner.visibleTexts(following.findViewById(R.id.topBarTitle).getRootView()).subList(0, 7));

        // Type 1 gives the followers list of account 1, which has one follower.
        ProfileUsersActivity followers = runner.launch(usersIntent(1, 1));
        List<String> texts = AppRunner.visibleTexts(followers);
        assertEquals("Followers", texts.get(0));
        assertTrue(texts.contains("Bea"));
        assertFalse(texts.contains("Sam"));
    }

    @Test
    public void aRecipeIsRemovedFromACookbookWhichIsThenRenamedAndDeleted() {
        runner.login("cook@example.com", "secret123");
        CookbookActivity cookbook = openMyCookbook(2);
        RecyclerView rows = (RecyclerView) cookbook.findViewById(R.id.recipeList);

        // Removing the first row takes recipe 105 out of cookbook 601 on the server, leaving 101
        // and 102.
        runner.tap(rows.getChildAt(0).findViewById(R.id.deleteView));
        assertFalse(AppRunner.visibleTexts(rows).contains("Lemon Herb Chicken"));
        assertEquals("[101,102]", runner.server.state().item("cookbooks", 601).get("recipe_ids").toString());

        // The right button of the cookbook screen opens its editor.
        runner.tap(cookbook.findViewById(R.id.rightButton));
        CookbookEditActivity editor = runner.launch(AppRunner.nextStartedActivity());
        ((EditText) editor.findViewById(R.id.editName)).setText("Dinners");
        runner.tap(editor.findViewById(R.id.rightButton));
        assertEquals("Dinners", runner.server.state().item("cookbooks", 601).get("name").getAsString());
        // returnResult gives back the cookbook screen under the editor, whose title shows the new
        // name.
        cookbook = (CookbookActivity) runner.returnResult(editor);
        assertEquals("Dinners", text(cookbook, R.id.topBarTitle));

        runner.tap(cookbook.findViewById(R.id.rightButton));
        editor = runner.launch(AppRunner.nextStartedActivity());
        // Delete asks for confirmation; its right button deletes the cookbook on the server.
        runner.tap(editor.findViewById(R.id.deleteButton));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        runner.tap(dialog.rightButton);
        assertNull(runner.server.state().item("cookbooks", 601));
        Activity under = runner.returnResult(editor);
        // Deleting the cookbook also closes the cookbook screen under the editor.
        assertTrue("the cookbook screen closes too", under.isFinishing());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aGuestIsAskedToLogInToFollowAndAnEmptyListShowsItsTip() {
        ProfileActivity bea = openProfile(2);
        // A guest's follow tap shows the login dialog and sends no follow request.
        runner.tap(bea.findViewById(R.id.tv_profile_edit_profile));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(AppRunner.app().getString(R.string.dialog_login_message),
                dialog.tv_dialog_dorrara_message.getText().toString());
        assertEquals(0, runner.server.state().requestCount("PUT", "/v3/user/following/2/"));

        // With account 3 following nobody, the list of type 2 shows its tip and hides the user
        // list.
        runner.server.state().account(3).following.clear();
        ProfileUsersActivity empty = runner.launch(usersIntent(2, 3));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noResultTip).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.userList).getVisibility());
    }

    @Test
    public void theProfilesItemsAndButtonsOpenTheirScreens() {
        runner.login("cook@example.com", "secret123");
        ProfileActivity profile = openProfile(1);

        // The first item of the default tab opens recipe 105.
        runner.tap(tabList(profile).getChildAt(0).findViewById(R.id.iv_profile_recipe_cover_image));
        Intent recipe = nextScreen("PreviewActivity");
        assertEquals(105, recipe.getIntExtra("id", 0));
        runner.tap(profile.findViewById(R.id.rb_profile_tag_like));
        RecyclerView likes = tabList(profile);
        // Liked items open different screens by kind, with "id" for recipes and articles and
        // "wikiID" for wiki entries.
        runner.tap(likes.getChildAt(0).findViewById(R.id.iv_profile_like_cover_image));
        assertEquals(106, nextScreen("PreviewActivity").getIntExtra("id", 0));
        runner.tap(likes.getChildAt(3).findViewById(R.id.iv_profile_like_cover_image));
        assertEquals(402, nextScreen("ArticleActivity").getIntExtra("id", 0));
        runner.tap(likes.getChildAt(5).findViewById(R.id.iv_profile_like_cover_image));
        assertEquals(303, nextScreen("WikiActivity").getIntExtra("wikiID", 0));
        runner.tap(profile.findViewById(R.id.rb_profile_tag_cookbook));
        // The create row of the cookbook tab opens the editor with type 1.
        runner.tap(tabList(profile).getChildAt(0).findViewById(R.id.createCookbook));
        assertEquals(1, nextScreen("CookbookEditActivity").getIntExtra("type", 0));

        // The website opens as an ACTION_VIEW intent with the account's stored address.
        runner.tap(profile.findViewById(R.id.tv_profile_website));
        Intent site = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://casey.example.com", site.getDataString());
        runner.tap(profile.findViewById(R.id.tv_profile_edit_credit));
        nextScreen("MarketTokenPaymentActivity");
        runner.tap(profile.findViewById(R.id.setting));
        nextScreen("SettingActivity");
    }

    @Test
    public void friendsFromFacebookAreFollowedFromTheList() {
        runner.login("cook@example.com", "secret123");
        // Type 3 lists account 1's friends found through Facebook; both are already followed.
        ProfileUsersActivity friends = runner.launch(usersIntent(3, 1));
        List<String> texts = AppRunner.visibleTexts(friends);
        assertEquals(Arrays.asList("Find Friends", "Bea", "3 Recipes", "Following", "Sam", "3 Recipes", "Following"),
                texts.subList(0, 7));
        View bea = ((RecyclerView) friends.findViewById(R.id.userList)).getChildAt(0);

        // The follow button toggles: the first tap unfollows and relabels it "Follow", the second
        // follows again.
        runner.tap(bea.findViewById(R.id.followButton));
        assertFalse(runner.server.state().account(1).following.contains(2));
        assertEquals("Follow", ((TextView) bea.findViewById(R.id.followButton)).getText().toString());
        runner.tap(bea.findViewById(R.id.followButton));
        assertTrue(runner.server.state().account(1).following.contains(2));
        assertEquals("Following", ((TextView) bea.findViewById(R.id.followButton)).getText().toString());

        runner.tap(bea.findViewById(R.id.container));
        assertEquals(2, nextScreen("ProfileActivity").getIntExtra("userID", 0));
    }

    @Test
    public void noFriendsFoundOffersTheInviteAndTheUnlockPopupLeadsToMyProfile() {
        // An empty friends array for this item makes the list find no friends, which shows the
        // invite option.
        runner.server.state().item("facebook_friends", 10001).add("friends", new JsonArray());
        runner.login("cook@example.com", "secret123");
        ProfileUsersActivity friends = runner.launch(usersIntent(3, 1));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.cantFindFriends).getVisibility());
        // Without setCanShow(true) the invite dialog would not be shown and no content recorded.
        AppInviteDialog.setCanShow(true);
        runner.tap(friends.findViewById(R.id.cantFindFriends));
        List<AppInviteContent> shown = AppInviteDialog.getShownContents();
        assertEquals(1, shown.size());
        // The invite carries the app link from the string resource.
        assertEquals(AppRunner.app().getString(R.string.link_invite_facebook), shown.get(0).getApplinkUrl());

        // The message shown comes from the "message" extra; OK opens the user's own profile, id 1,
        // and finishes the popup.
        Activity pending = runner.launch(new Intent(AppRunner.app(), PendingSuccessActivity.class)
                .putExtra("message", "Unlocked!"));
        assertTrue(AppRunner.visibleTexts(pending).contains("Unlocked!"));
        runner.tap(pending.findViewById(R.id.tv_gen_msg_ok));
        assertEquals(1, nextScreen("ProfileActivity").getIntExtra("userID", 0));
        assertTrue(pending.isFinishing());
    }

    @Test
    public void aBlankCookbookNameIsNotSentAndARefusedRemovalKeepsTheRow() {
        runner.login("cook@example.com", "secret123");
        CookbookActivity cookbook = openMyCookbook(2);
        // the recipe left the cookbook elsewhere: the server refuses its removal
        JsonArray left = new JsonArray();
        left.add(101);
        left.add(102);
        runner.server.state().item("cookbooks", 601).add("recipe_ids", left);
        RecyclerView rows = (RecyclerView) cookbook.findViewById(R.id.recipeList);
        runner.tap(rows.getChildAt(0).findViewById(R.id.deleteView));
        assertEquals(1, runner.server.state().requestCount("DELETE", "/v3/users/1/cookbooks/601/recipes/105/"));
        assertTrue(AppRunner.visibleTexts(rows).contains("Lemon Herb Chicken"));

        runner.tap(cookbook.findViewById(R.id.rightButton));
        CookbookEditActivity editor = runner.launch(AppRunner.nextStartedActivity());
        ((EditText) editor.findViewById(R.id.editName)).setText(" \n");
        runner.tap(editor.findViewById(R.id.rightButton));
        assertEquals("empty!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.state().requestCount("PUT", "/v3/user/cookbooks/601/"));
        assertFalse(editor.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The next screen the app started, which must be the named one. */
    private static Intent nextScreen(String screen) {
        Intent intent = AppRunner.nextStartedActivity();
        // The class name must end with "." plus the screen name, so the match ignores the package.
        assertTrue("expected " + screen + ", got " + intent,
                intent != null && intent.getComponent().getClassName().endsWith("." + screen));
        return intent;
    }

    private ProfileActivity openProfile(int userId) {
        // The route starts from the application context with the given user id.
        NavigationManager.getInstance().navigate(new WeakReference<Context>(AppRunner.app()), "MainActivity",
                "ProfileActivity", userId);
        return runner.launch(AppRunner.nextStartedActivity());
    }

    private Intent usersIntent(int type, int userId) {
        // The route's type and user id are forwarded; the intent is returned unlaunched so the
        // caller chooses when to launch it.
        NavigationManager.getInstance().navigate(new WeakReference<Context>(AppRunner.app()), "ProfileActivity",
                "UsersActivity", type, userId);
        return AppRunner.nextStartedActivity();
    }

    /** Opens the n-th row of my profile's cookbook tab (row 0 is "New Cookbook"). */
    private CookbookActivity openMyCookbook(int row) {
        ProfileActivity profile = openProfile(1);
        runner.tap(profile.findViewById(R.id.rb_profile_tag_cookbook));
        // The row's mainContainer is tapped, and the started screen is launched as the cookbook
        // screen.
        runner.tap(tabList(profile).getChildAt(row).findViewById(R.id.mainContainer));
        return runner.launch(AppRunner.nextStartedActivity());
    }

    private static RecyclerView tabList(ProfileActivity profile) {
        // The tab's content is the fragment in rl_profile_fragment, so tests call this again after
        // each tab tap instead of keeping an older list.
        Fragment tab = profile.getSupportFragmentManager().findFragmentById(R.id.rl_profile_fragment);
        return (RecyclerView) tab.getView().findViewById(R.id.lv_profile_fragment);
    }

    private static String text(Activity activity, int id) {
        // Unlike the preview tests' helper, the text is not trimmed.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
