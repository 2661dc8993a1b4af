/*
 * Robolectric tests drive the article list (HomeArticleActivity) and single articles
 * (ArticleActivity) through an AppRunner, against a backend replacement whose state holds seeded
 * and inserted articles and records every request. Each test gets a fresh runner in setUp,
 * launched from the launcher intent. The activities started during that launch are drained, so
 * later nextStartedActivity calls see only intents the test itself caused; tearDown stops the
 * runner. The static helpers rowAt, row, texts and scrollToEnd read a RecyclerView the way a user
 * would, scrolling each position into view and idling the main looper. Assertions check both what
 * the screens show and what the server state recorded.
 */
package com.dorrara.dorrara.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.ArticleActivity;
import com.dorrara.dorrara.activity.HomeArticleActivity;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.dialog.CommonDialog;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The articles: the list (HomeArticleActivity, route "MainArticlesActivity") and one article
 * (ArticleActivity) against the backend replacement: selections, likes, sharing and the same-tag
 * articles under it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Ids of two articles the backend replacement already holds: the pantry-staples article and
     * the lemons article, whose share_url ends in /article/403.
     */
    static final int PANTRY = 401;
    static final int LEMONS = 403;

    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // Draining right after the launch empties the queue of started activities, so start-up
        // screens never show up as a test's next started activity.
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    static ArticleActivity openArticle(AppRunner runner, int id) {
        // The intent is built by the app's NavigationManager under the route name
        // "ArticleActivity_article" with the article id, and then launched by the runner.
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "ArticleActivity_article", id));
    }

    /** The row at the adapter position, scrolled into view as a user would. */
    static View rowAt(RecyclerView list, int position) {
        // A RecyclerView only lays out rows near its viewport, so the position is scrolled to and
        // the looper idled first. Without this, findViewByPosition returns null for an off-screen
        // row and the assertion fails.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row at " + position, row);
        return row;
    }

    /** The first row of the list that shows the text, scrolled into view. */
    static View row(RecyclerView list, String text) {
        // Positions are walked from 0 upward, so when several rows share a text (the list shows
        // "Guide" more than once) the topmost one wins. The list is left scrolled to the matched
        // row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (AppRunner.visibleTexts(row).contains(text)) {
                return row;
            }
        }
        // Building the failure message calls texts(), which scrolls through the whole list once
        // more.
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** The texts of every row of the list, top to bottom. */
    static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row adds all of its visible texts in adapter order, so one row can add several
            // entries, such as a type name followed by a title.
            texts.addAll(AppRunner.visibleTexts(rowAt(list, i)));
        }
        return texts;
    }

    /** Swipes the list up until its end shows, then lets the app settle. */
    static void scrollToEnd(AppRunner runner, RecyclerView list) {
        // Swipes one list height at a time while the list can still move down, with a cap of 50
        // swipes. The final settle lets whatever reaching the end started, such as a next-page
        // request, finish before the caller asserts.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        runner.settle();
    }

    private static RecyclerView sections(ArticleActivity article) {
        return article.findViewById(R.id.rvArticleSelections);
    }

    private static String likeCount(ArticleActivity article) {
        // The like count is read from the first row of the selections list (position 0), which
        // rowAt scrolls back into view.
        return ((TextView) rowAt(sections(article), 0).findViewById(R.id.like_count_text)).getText().toString();
    }

    /** A seed-like article with the tag, picked on the day. */
    private JsonObject addArticle(String title, String tag, String day) {
        // Builds an article with one type name, an empty cover URL, a single tag and no sections,
        // then inserts it into the server state. The video test later reads the returned object's
        // "id" and adds to its "section_list".
        JsonObject article = new JsonObject();
        article.addProperty("type_name", "Guide");
        article.addProperty("title", title);
        article.addProperty("cover_pic_url", "");
        article.addProperty("author_id", 3);
        article.addProperty("author_name", "Sam Rivera");
        article.addProperty("picked_time", day);
        article.addProperty("share_url", "https://recipes.example.com/article/" + title.hashCode());
        JsonArray tags = new JsonArray();
        tags.add(tag);
        article.add("tags", tags);
        article.add("section_list", new JsonArray());
        return runner.server.state().insert("articles", article);
    }

    private boolean requested(String path, String query) {
        // A recorded request matches when it contains both substrings anywhere. Path and query are
        // therefore checked independently, and extra parameters or their order do not matter.
        for (String request : runner.server.state().requests()) {
            if (request.contains(path) && request.contains(query)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ the list

    @Test
    public void theListShowsTheArticlesNewestFirstAndOpensOne() {
        // The "MainArticlesActivity" route resolves to HomeArticleActivity.
        HomeArticleActivity list = runner.launch(
                NavigationManager.getInstance().buildIntent(AppRunner.app(), "MainArticlesActivity"));
        RecyclerView rows = list.findViewById(R.id.articleRecyclerView);

        // Rows contribute their type name then their title, newest pick first: the lemons article,
        // a meal-prep article, then the pantry article. The request must ask for pages of 30.
        assertEquals(Arrays.asList("Guide", "Cooking With Lemons", "Meal Prep", "Prep Five Lunches in One Hour",
                "Guide", "10 Pantry Staples Under $10"), texts(rows));
        assertTrue(requested("/v3/articles/", "page_size=30"));

        // The tap goes to the row's home_item_parent view. The started intent must name
        // ArticleActivity and carry the pantry article's id under "id".
        runner.tap(row(rows, "10 Pantry Staples Under $10").findViewById(R.id.home_item_parent));
        Intent article = AppRunner.nextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(PANTRY, article.getIntExtra("id", 0));
    }

    /**
     * The sw600dp qualifier runs this test with a tablet-width configuration.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheListLoadsTheNextThirtyAtItsEnd() {
        for (int i = 1; i <= 32; i++) {
            // i % 28 + 1 keeps the day within 1..28: i = 27 gives 28 and i = 28 gives 1. The 32
            // inserted articles plus the 3 seeded ones make 35.
            addArticle(String.format("Budget Note %02d", i), "notes", String.format("2024-03-%02d", i % 28 + 1));
        }
        HomeArticleActivity list = runner.launch(
                NavigationManager.getInstance().buildIntent(AppRunner.app(), "MainArticlesActivity"));
        RecyclerView rows = list.findViewById(R.id.articleRecyclerView);
        // The first page is capped at 30 rows even though 35 articles exist.
        assertEquals(30, rows.getAdapter().getItemCount());

        scrollToEnd(runner, rows);

        assertTrue(requested("/v3/articles/", "page=2"));
        // After the end is reached, page 2 brings the remaining 5, so 30 + 5 = 35.
        assertEquals(35, rows.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ one article

    @Test
    public void anArticleShowsItsSelectionsAndOpensTheirRecipesAuthorsAndTheSameTagArticles() {
        ArticleActivity article = openArticle(runner, PANTRY);
        RecyclerView sections = sections(article);
        // Scrolling to the end first lets the same-tag articles, which arrive once the end is
        // reached, enter the adapter before the texts are read.
        scrollToEnd(runner, sections);

        List<String> texts = texts(sections);
        // containsAll ignores order and any other texts, such as the footer.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Guide", "10 Pantry Staples Under $10",
                "1 like", "Start with the basics", "Rice, beans and oats stretch every meal.", "Garlic Butter Rice",
                "One Pot Chili", "Cooking With Lemons", "Prep Five Lunches in One Hour")));

        // Three different views start three screens. A recipe's cover opens PreviewActivity with
        // recipe id 101, an author's image opens ProfileActivity with "userID" 2, and a same-tag
        // article's moreContent opens another ArticleActivity.
        runner.tap(row(sections, "Garlic Butter Rice").findViewById(R.id.cover_image));
        Intent recipe = AppRunner.nextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(101, recipe.getIntExtra("id", 0));

        runner.tap(row(sections, "One Pot Chili").findViewById(R.id.author_image));
        Intent author = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(2, author.getIntExtra("userID", 0));

        runner.tap(row(sections, "Cooking With Lemons").findViewById(R.id.moreContent));
        Intent same = AppRunner.nextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), same.getComponent().getClassName());
        assertEquals(LEMONS, same.getIntExtra("id", 0));
    }

    @Test
    public void aCookLikesAnArticleAndTakesTheLikeBack() {
        // Only a logged-in account can store a like. Its record in the server state shows whether
        // the like was kept.
        runner.login("cook@example.com", "secret123");
        ArticleActivity article = openArticle(runner, LEMONS);
        // The seed gives one like. The label switches between singular and plural: "1 like", then
        // "2 likes", then back.
        assertEquals("1 like", likeCount(article));

        runner.tap(article.findViewById(R.id.ivLike));

        assertTrue(runner.server.state().accountByLogin("cook@example.com").liked_articles.contains(LEMONS));
        assertEquals("2 likes", likeCount(article));

        // A second tap on the same button takes the like back, both on the server and in the
        // label.
        runner.tap(article.findViewById(R.id.ivLike));

        assertFalse(runner.server.state().accountByLogin("cook@example.com").liked_articles.contains(LEMONS));
        assertEquals("1 like", likeCount(article));
    }

    @Test
    public void aGuestTappingLikeIsAskedToLogIn() {
        ArticleActivity article = openArticle(runner, LEMONS);

        runner.tap(article.findViewById(R.id.ivLike));

        // A guest gets the login CommonDialog instead. No like POST reaches the server.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(AppRunner.app().getString(R.string.dialog_login_message),
                dialog.tv_dialog_dorrara_message.getText().toString());
        assertEquals(0, runner.server.state().requestCount("POST", "/v3/articles/" + LEMONS + "/like/"));
        // The dialog's right button opens LandingActivity for a result; the request code is
        // checked exactly as given.
        runner.tap(dialog.rightButton);
        Intent landing = AppRunner.nextStartedActivity();
        assertEquals("com.dorrara.dorrara.activity.LandingActivity", landing.getComponent().getClassName());
        assertEquals(10011, shadowOf(article).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void sharingAnArticleSendsItsShortLink() {
        ArticleActivity article = openArticle(runner, LEMONS);

        runner.tap(article.findViewById(R.id.ivShare));

        // Sharing starts a chooser that wraps the send intent. Its EXTRA_TEXT is the title, a
        // space and a short link under /s/ on the backend replacement.
        Intent chooser = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Cooking With Lemons " + runner.server.state().url() + "/s/"));
        // The first short-link record on the server maps its code to the article's share_url. The
        // shared text must end with that same code.
        JsonObject shortUrl = runner.server.state().items("short_urls").get(0);
        assertEquals("https://recipes.example.com/article/403", shortUrl.get("url").getAsString());
        assertTrue(text.endsWith("/s/" + shortUrl.get("code").getAsString()));
    }

    @Test
    public void theSameTagArticlesComeTenAPageAsTheListIsReadToItsEnd() {
        for (int i = 1; i <= 11; i++) {
            // The 11 inserted pantry-tagged articles plus the 2 same-tag articles already seeded
            // make the 13 counted below. With pages of 10, page 1 is full and page 2 holds 3.
            addArticle(String.format("Pantry Note %02d", i), "pantry", String.format("2024-01-%02d", i));
        }
        ArticleActivity article = openArticle(runner, PANTRY);
        RecyclerView sections = sections(article);

        // Each scroll to the end asks for exactly one more page: first page=1, then page=2, both
        // with page_size=10.
        scrollToEnd(runner, sections);
        assertTrue(requested("/v3/articles/" + PANTRY + "/suggestions/", "page=1&page_size=10"));
        scrollToEnd(runner, sections);
        assertTrue(requested("/v3/articles/" + PANTRY + "/suggestions/", "page=2&page_size=10"));
        // the header, 4 selections, the "more" row, 13 same-tag articles and the footer
        assertEquals(1 + 4 + 1 + 13 + 1, sections.getAdapter().getItemCount());

        // Scrolling back to the top and down again must not request a third page, because page 2
        // came back short. The footer, the last row, then stays INVISIBLE.
        rowAt(sections, 0);
        scrollToEnd(runner, sections);
        assertEquals("the last page was read", 2,
                runner.server.state().requestCount("GET", "/v3/articles/" + PANTRY + "/suggestions/"));
        assertEquals(View.INVISIBLE, rowAt(sections, sections.getAdapter().getItemCount() - 1).getVisibility());
        // row() searches from the top and fails if the first inserted note never reached the list.
        row(sections, "Pantry Note 01");
    }

    @Test
    public void videoSelectionsPlayInTheYouTubePlayerOrInPlace() {
        String server = runner.server.state().url();
        // The article is inserted without sections. Two video sections are then appended before
        // the screen opens: a YouTube watch link, and an mp4 with a thumbnail, both hosted on the
        // backend replacement.
        JsonObject article = addArticle("Zesting on Video", "produce", "2024-05-01");
        JsonArray sections = article.getAsJsonArray("section_list");
        sections.add(video(4051, "https://www.youtube.com/watch?v=zest01", ""));
        sections.add(video(4052, server + "/media/steps/109/step-video.mp4", server + "/media/articles/s4052.png"));
        ArticleActivity screen = openArticle(runner, article.get("id").getAsInt());
        RecyclerView rows = sections(screen);

        // Position 0 is the header, so the videos sit at positions 1 and 2. The YouTube one starts
        // the standalone player with the id taken from after "v=".
        runner.tap(rowAt(rows, 1).findViewById(R.id.mainVideoContent));
        Intent player = AppRunner.nextStartedActivity();
        assertEquals("zest01", player.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));

        View inline = rowAt(rows, 2);
        // The hosted video is fetched once and plays in its own row's VideoView, without starting
        // any screen.
        runner.tap(inline.findViewById(R.id.itemImage));
        assertEquals(1, runner.server.state().requestCount("GET", "/media/steps/109/step-video.mp4"));
        assertEquals(View.VISIBLE, inline.findViewById(R.id.videoView).getVisibility());
        assertNull("the in-place video opens no screen", AppRunner.nextStartedActivity());
    }

    /**
     * Builds one section object with empty content and tip. Its title comes from the id, so 4051
     * gives "Watch 4051".
     */
    private static JsonObject video(int id, String url, String thumb) {
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("media_type", 3);
        video.addProperty("title", "Watch " + id);
        video.addProperty("content", "");
        video.addProperty("media_url", url);
        video.addProperty("thumb_url", thumb);
        video.addProperty("media_tip", "");
        return video;
    }

    @Test
    public void anArticleThatIsGoneIsReported() {
        // 499 is an id the server does not hold. The screen makes one GET for it, and the app
        // posts exactly one log entry tagged article_load_failed that names the id.
        openArticle(runner, 499);

        assertEquals(1, runner.server.state().requestCount("GET", "/v3/articles/499/"));
        List<JsonObject> logs = runner.server.state().items("logs");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).toString(), logs.get(0).toString().contains("[article_load_failed]"));
        assertTrue(logs.get(0).toString().contains("article_id:499"));
    }
}
