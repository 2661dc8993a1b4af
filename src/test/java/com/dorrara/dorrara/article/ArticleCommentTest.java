/*
 * These tests reach an article's comment screen the way a user does: they open the article with
 * ArticleTest's helpers, tap its comment icon and launch the intent that tap queued. The
 * assertions then read the screen's title, the texts of the list rows and the backend's state
 * (request counts and stored comments) to show what was sent. setUp starts the app as a guest and
 * drains the splash's intents, so every later nextStartedActivity returns a screen the test itself
 * caused. Tests that need a user log the cook in before opening the comments.
 */
package com.dorrara.dorrara.article;

import static com.dorrara.dorrara.article.ArticleTest.openArticle;
import static com.dorrara.dorrara.article.ArticleTest.row;
import static com.dorrara.dorrara.article.ArticleTest.rowAt;
import static com.dorrara.dorrara.article.ArticleTest.scrollToEnd;
import static com.dorrara.dorrara.article.ArticleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.ArticleActivity;
import com.dorrara.dorrara.activity.ArticleCommentActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.partner.budgetbytes.R;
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
 * An article's comments (ArticleCommentActivity, route "CommentActivity" from the article's
 * comment icon): reading them page by page, posting and reporting one.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {

    /**
     * PANTRY and LUNCHES are article ids in the backend's seed data. PANTRY shows two comments;
     * LUNCHES shows twelve after eleven are added, so it has one seeded comment.
     */
    static final int PANTRY = 401;
    static final int LUNCHES = 402;

    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        runner.launch(AppRunner.launcherIntent());
        // Clears the intents the start queued, such as the next screen, so openComments reads the
        // comment screen's intent.
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** Opens the article and taps its comment icon. */
    private ArticleCommentActivity openComments(int articleId) {
        ArticleActivity article = openArticle(runner, articleId);
        runner.tap(article.findViewById(R.id.ivComment));
        Intent comments = AppRunner.nextStartedActivity();
        assertEquals(ArticleCommentActivity.class.getName(), comments.getComponent().getClassName());
        // AppRunner does not follow a tap's started activity by itself, so the queued intent is
        // launched here.
        return runner.launch(comments);
    }

    private static RecyclerView list(ArticleCommentActivity screen) {
        return screen.findViewById(R.id.commentLists);
    }

    private static String title(ArticleCommentActivity screen) {
        return ((TextView) screen.findViewById(R.id.topBarTitle)).getText().toString();
    }

    private static EditText field(ArticleCommentActivity screen) {
        return screen.findViewById(R.id.editComment);
    }

    /**
     * Writes the comments straight into the backend's table as user 3, with an empty flag list;
     * for example, i = 1 gives "Note 01".
     */
    private void addComments(int articleId, int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("article_id", articleId);
            comment.addProperty("user_id", 3);
            comment.addProperty("text", String.format("Note %02d", i));
            comment.add("flagged_by", new JsonArray());
            runner.server.state().insert("article_comments", comment);
        }
    }

    private int posts(int articleId) {
        // Counts the POSTs to this article's comment endpoint, which are the comments actually
        // sent.
        return runner.server.state().requestCount("POST", "/v3/articles/" + articleId + "/comments/");
    }

    @Test
    public void aReaderSeesTheCommentsNewestFirstAndOpensAnAuthor() {
        ArticleCommentActivity screen = openComments(PANTRY);

        assertEquals(PANTRY, screen.getIntent().getIntExtra("id", 0));
        assertEquals("2 Comments", title(screen));
        // Each row shows its author's name and then the text, and rows run newest first.
        assertEquals(Arrays.asList("Sam Rivera", "Oats are underrated.", "Casey Cook", "Rice and beans forever."),
                texts(list(screen)));

        runner.tap(row(list(screen), "Sam Rivera").findViewById(R.id.profileImage));
        Intent profile = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping the author's picture opens that author's profile with user id 3.
        assertEquals(3, profile.getIntExtra("userID", 0));
    }

    @Test
    public void aCookPostsACommentAndAnEmptyOneIsNotSent() {
        runner.login("cook@example.com", "secret123");
        ArticleCommentActivity screen = openComments(PANTRY);

        // The padded text should reach the server trimmed.
        field(screen).setText("  Beans are cheap too.  ");
        runner.tap(screen.findViewById(R.id.sendComment));

        assertEquals(1, posts(PANTRY));
        // The table already holds three comments (two for PANTRY, one for LUNCHES), so the new one
        // sits at index 3.
        JsonObject posted = runner.server.state().items("article_comments").get(3);
        assertEquals("Beans are cheap too.", posted.get("text").getAsString());
        assertEquals(1, posted.get("user_id").getAsInt());
        assertEquals("", field(screen).getText().toString());
        List<String> texts = texts(list(screen));
        assertEquals(Arrays.asList("Casey Cook", "Beans are cheap too."), texts.subList(0, 2));
        // The new comment goes on top, making three rows and therefore six texts.
        assertEquals(6, texts.size());
        assertEquals("3 Comments", title(screen));

        field(screen).setText("   ");
        runner.tap(screen.findViewById(R.id.sendComment));

        assertEquals(1, posts(PANTRY));
        // Text that is only spaces sends nothing and stays in the field.
        assertEquals("   ", field(screen).getText().toString());
    }

    @Test
    public void aGuestSendingACommentIsAskedToLogIn() {
        ArticleCommentActivity screen = openComments(PANTRY);

        field(screen).setText("Nice list");
        runner.tap(screen.findViewById(R.id.sendComment));

        Intent landing = AppRunner.nextStartedActivity();
        assertEquals("com.dorrara.dorrara.activity.LandingActivity", landing.getComponent().getClassName());
        assertEquals(0, posts(PANTRY));
        // A guest is sent to LandingActivity, nothing is posted, and the typed text is kept.
        assertEquals("Nice list", field(screen).getText().toString());
    }

    @Test
    public void theCommentsComeTenAPageUntilTheLast() {
        addComments(LUNCHES, 11);
        ArticleCommentActivity screen = openComments(LUNCHES);
        RecyclerView list = list(screen);
        // The first page holds ten of the twelve comments.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("12 Comments", title(screen));

        scrollToEnd(runner, list);
        assertEquals(12, list.getAdapter().getItemCount());
        row(list, "Saved me so much time.");

        scrollToEnd(runner, list);
        // The last page has loaded; the GET count recorded here must not grow after another scroll
        // to the end.
        int asked = runner.server.state().requestCount("GET", "/v3/articles/" + LUNCHES + "/comments/");
        rowAt(list, 0);
        scrollToEnd(runner, list);
        assertEquals("no page is asked for past the last " + runner.server.state().requests(), asked,
                runner.server.state().requestCount("GET", "/v3/articles/" + LUNCHES + "/comments/"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aCookReportsAnotherUsersCommentOnce() {
        runner.login("cook@example.com", "secret123");
        ArticleCommentActivity screen = openComments(PANTRY);
        RecyclerView list = list(screen);
        // The flag is hidden on the logged-in cook's own comment.
        assertEquals(View.INVISIBLE, row(list, "Casey Cook").findViewById(R.id.flag).getVisibility());

        ImageView flag = row(list, "Sam Rivera").findViewById(R.id.flag);
        runner.tap(flag);

        JsonObject flagged = runner.server.state().item("article_comments", 802);
        // Comment 802 is the one tapped; the server now lists user 1 (the cook) as flagging it.
        assertEquals("flagged by the cook", "[1]", flagged.getAsJsonArray("flagged_by").toString());
        // The row is looked up again because the list may have rebound it after the flag.
        ImageView shown = row(list, "Sam Rivera").findViewById(R.id.flag);
        assertEquals(R.drawable.flag_active, shadowOf(shown.getDrawable()).getCreatedFromResId());

        runner.tap(shown);
        // Tapping the active flag a second time sends no further flag request.
        assertEquals(1, runner.server.state().requestCount("POST", "/v3/articles/" + PANTRY + "/comments/802/flag/"));
    }
}
