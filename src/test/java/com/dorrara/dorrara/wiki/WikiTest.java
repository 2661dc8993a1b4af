/*
 * Opens wiki screens with the intent the home feed builds and checks them against the wiki items
 * held by the in-process server, which some tests edit before launch to shape what the screen
 * shows. Taps queue intents that the tests read back in order with nextStartedActivity. Tests run
 * as the guest from setUp unless they log in, as the like test does. Small helpers read the like
 * count from the header, the like button from the top bar, the texts under a section container and
 * a container's child views.
 */
package com.dorrara.dorrara.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.RecipeResultActivity;
import com.dorrara.dorrara.activity.WikiActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The wiki screen (WikiActivity) as the home feed opens it: its sections from the backend
 * replacement, likes, and the links to recipes, wikis and the recipe search.
 */
@RunWith(RobolectricTestRunner.class)
public class WikiTest {

    /**
     * Wiki ids in the server data; LEMON is the first related ingredient shown on the GARLIC wiki,
     * as the links test checks.
     */
    static final int GARLIC = 301;
    static final int RICE = 302;
    static final int LEMON = 304;
    static final int PASTA = 305;

    private AppRunner runner;

    @Before
    public void setUp() {
        // Each test starts from a first launch with its queued intents drained, as the guest.
        runner = new AppRunner();
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** Opens the wiki with the intent the home feed sends. */
    private WikiActivity openWiki(int id) {
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "WikiActivity", id));
    }

    private static String likeCount(WikiActivity wiki) {
        // The count is read from the header view, while the like button itself sits in the top
        // bar.
        return ((TextView) wiki.findViewById(R.id.wikiHead).findViewById(R.id.likeCounts)).getText().toString();
    }

    private static View like(WikiActivity wiki) {
        return wiki.findViewById(R.id.topBar).findViewById(R.id.like);
    }

    private static List<String> texts(WikiActivity wiki, int container) {
        // Gives the visible texts under one section container in order, so whole sections can be
        // compared as lists.
        return AppRunner.visibleTexts(wiki.findViewById(container));
    }

    private static View child(WikiActivity wiki, int container, int index) {
        return ((ViewGroup) wiki.findViewById(container)).getChildAt(index);
    }

    @Test
    public void aWikiFromHomeShowsItsSections() {
        WikiActivity wiki = openWiki(GARLIC);

        assertEquals(View.VISIBLE, wiki.findViewById(R.id.scrollView).getVisibility());
        assertEquals("Garlic", ((TextView) wiki.findViewById(R.id.wikiHead).findViewById(R.id.titleText)).getText().toString());
        assertEquals("1 Like", likeCount(wiki));
        // Each opening line is shown with a bullet character (U+2022) and a space before the
        // sentence.
        assertEquals(Arrays.asList("\u2022 Garlic is a budget kitchen staple.",
                "\u2022 Buy garlic in bulk to save money."), texts(wiki, R.id.openingContent));
        assertEquals("Jul - Sep", season(wiki));
        assertEquals(Arrays.asList("Garlic adds fiber and minerals."), texts(wiki, R.id.healthContent));
        assertEquals("Fiber", ((TextView) wiki.findViewById(R.id.healthBenefitName)).getText().toString());
        assertTrue(texts(wiki, R.id.tipsContent).contains("Store garlic somewhere cool and dry."));
        List<String> recipes = texts(wiki, R.id.relatedRecipesContent);
        assertTrue(recipes.toString(), recipes.containsAll(Arrays.asList("Garlic Butter Rice", "One Pot Chili", "Bea Baker")));
        List<String> wikis = texts(wiki, R.id.relatedIngredientsContent);
        assertTrue(wikis.toString(), wikis.containsAll(Arrays.asList("Lemon", "Rice", "WIKI")));
    }

    @Test
    public void theSeasonNamesItsFirstAndLastMonthOrTheWholeYear() {
        // Adding dec to rice's stored months before opening moves the label's end to Dec, so the
        // label is built from the months loaded at open; pasta's data gives Year Round.
        JsonObject rice = runner.server.state().item("wikis", RICE).getAsJsonObject("seasonality");
        rice.addProperty("dec", true);

        assertEquals("Sep - Dec", season(openWiki(RICE)));
        assertEquals("Year Round", season(openWiki(PASTA)));
    }

    private static String season(WikiActivity wiki) {
        return ((TextView) wiki.findViewById(R.id.seasonalityContent)).getText().toString();
    }

    @Test
    public void aCookLikesAndUnlikesAWiki() {
        // Liking needs a logged-in user; each tap changes the server's liked_wikis, the shown
        // count (1 Like to 2 Likes and back, singular for one) and the loaded wiki's liked flag.
        runner.login("cook@example.com", "secret123");
        WikiActivity wiki = openWiki(RICE);
        assertEquals("1 Like", likeCount(wiki));

        runner.tap(like(wiki));

        assertTrue(runner.server.state().accountByLogin("cook@example.com").liked_wikis.contains(RICE));
        assertEquals("2 Likes", likeCount(wiki));
        assertTrue(wiki.wiki.getLiked());

        runner.tap(like(wiki));

        assertFalse(runner.server.state().accountByLogin("cook@example.com").liked_wikis.contains(RICE));
        assertEquals("1 Like", likeCount(wiki));
        assertFalse(wiki.wiki.getLiked());
    }

    @Test
    public void theWikisLinksOpenTheRecipeTheWikiTheSearchAndTheAuthor() {
        WikiActivity wiki = openWiki(GARLIC);

        // Within the first related recipe card, the image opens the preview of recipe 101 and the
        // profile image opens the author's profile with userID 2.
        runner.tap(child(wiki, R.id.relatedRecipesContent, 0).findViewById(R.id.image));
        Intent preview = AppRunner.nextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(101, preview.getIntExtra("id", 0));

        runner.tap(child(wiki, R.id.relatedRecipesContent, 0).findViewById(R.id.profileImage));
        Intent author = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(2, author.getIntExtra("userID", 0));

        // The search button sends the wiki's title in lower case as the search keywords.
        runner.tap(wiki.findViewById(R.id.searchRecipes));
        Intent search = AppRunner.nextStartedActivity();
        assertEquals(RecipeResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("garlic", search.getStringExtra("search_keywords"));

        // The first related ingredient opens another WikiActivity with LEMON's id, which is then
        // launched to check that its own title loads.
        runner.tap(child(wiki, R.id.relatedIngredientsContent, 0).findViewById(R.id.iv_recipes_item_cover));
        Intent related = AppRunner.nextStartedActivity();
        assertEquals(WikiActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(LEMON, related.getIntExtra("wikiID", 0));
        WikiActivity lemon = runner.launch(related);
        assertEquals("Lemon", ((TextView) lemon.findViewById(R.id.wikiHead).findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void aGuestTappingLikeIsAskedToLogIn() {
        WikiActivity wiki = openWiki(RICE);

        // As a guest the tap starts the landing screen instead of a like request, and the shown
        // count stays unchanged.
        runner.tap(like(wiki));

        Intent next = AppRunner.nextStartedActivity();
        assertNotNull("the guest is sent to log in", next);
        assertEquals("com.dorrara.dorrara.activity.LandingActivity", next.getComponent().getClassName());
        assertEquals(0, runner.server.state().requestCount("POST", "/v3/wikis/" + RICE + "/like/"));
        assertEquals("1 Like", likeCount(wiki));
    }

    @Test
    public void sharingAWikiSendsItsShortLink() {
        WikiActivity wiki = openWiki(GARLIC);

        // Sharing makes the server store a short URL for the wiki's address, and the sent text is
        // the title followed by the server's /s/ link with that record's code.
        runner.tap(wiki.findViewById(R.id.topBar).findViewById(R.id.share));

        Intent chooser = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        JsonObject shortUrl = runner.server.state().items("short_urls").get(0);
        assertEquals("https://recipes.example.com/wiki/301", shortUrl.get("url").getAsString());
        assertEquals("Garlic " + runner.server.state().url() + "/s/" + shortUrl.get("code").getAsString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aYouTubeVideoOpensInThePlayerAndOneWithoutALinkIsHidden() {
        // Gives the first stored video a YouTube watch URL and appends a second video with an
        // empty URL before launch; the first card must take its id from the URL and the second
        // must be hidden.
        JsonArray videos = runner.server.state().item("wikis", GARLIC).getAsJsonArray("videos");
        videos.get(0).getAsJsonObject().addProperty("youtube_url", "https://www.youtube.com/watch?v=garlic01");
        JsonObject unlinked = new JsonObject();
        unlinked.addProperty("id", 3011);
        unlinked.addProperty("title", "Roasting garlic");
        unlinked.addProperty("youtube_url", "");
        videos.add(unlinked);
        WikiActivity wiki = openWiki(GARLIC);

        View video = child(wiki, R.id.videoContent, 0);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("garlic01", ((YouTubeThumbnailView) video.findViewById(R.id.youtubeThumbnail)).getVideoId());
        assertEquals(View.GONE, child(wiki, R.id.videoContent, 1).getVisibility());

        // Tapping the card starts the standalone player with that video id, autoplay on and a
        // start time of 100 milliseconds.
        runner.tap(video.findViewById(R.id.mainVideoContent));

        Intent player = AppRunner.nextStartedActivity();
        assertEquals("garlic01", player.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));
        assertEquals(100, player.getIntExtra(YouTubeStandalonePlayer.EXTRA_START_TIME_MILLIS, 0));
        assertTrue(player.getBooleanExtra(YouTubeStandalonePlayer.EXTRA_AUTOPLAY, false));
    }

    @Test
    public void aWikiThatIsGoneLeavesTheScreenEmptyAndBackCloses() {
        // No wiki is stored under 399, so the single GET fails and the content stays invisible.
        WikiActivity wiki = openWiki(399);

        assertEquals(1, runner.server.state().requestCount("GET", "/v3/wikis/399/"));
        assertEquals(View.INVISIBLE, wiki.findViewById(R.id.scrollView).getVisibility());
        // only a later reload's failure is reported, not the first load's
        assertFalse(runner.server.state().items("events").toString().contains("wiki_load_failed"));

        // Back still works on the empty screen and finishes the activity.
        runner.tap(wiki.findViewById(R.id.topBar).findViewById(R.id.back));
        assertTrue(wiki.isFinishing());
    }
}
