/*
 * Exercises a recipe's comments screen and its user-photos screen, each opened by route name
 * through NavigationManager, with a new AppRunner and camera in every test. In setUp the test
 * object registers on the default EventBus and unregisters in tearDown, so onPhotoChanged records
 * the PhotoChangedEvents posted during a test in photoEvents. rows() lays a RecyclerView out at a
 * fixed phone size to get its bound item views; commentRow and visibleStars read those views. Each
 * test then compares what the screen shows with the server's stored comments, photos, likes and
 * flags and its request counts.
 */
package com.dorrara.dorrara.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.LandingActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.RecipeCommentActivity;
import com.dorrara.dorrara.activity.RecipePhotoActivity;
import com.dorrara.dorrara.common.event.PhotoChangedEvent;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.dialog.CommonDialog;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.CommentPhotoRoutes;

/**
 * Around a recipe: its comments (route "PreviewCommentActivity") and its users' photos (route
 * "UserPhotoActivity"), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPhotoTest {

    /** Garlic Butter Rice: Casey's comment 701 and Sam's 702 (with a photo). */
    private static final int RICE = 101;

    /**
     * Built anew each test; its server's state is seeded and checked directly.
     */
    private AppRunner runner;
    /**
     * Filled in posting order, so the last entry is the newest event.
     */
    private final List<PhotoChangedEvent> photoEvents = new ArrayList<>();

    @Before
    public void setUp() {
        runner = new AppRunner();
        AfterCookingTest.installCamera();
        // Registered before any screen opens, so events from a test's first action are caught;
        // tearDown unregisters before stopping the runner.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        runner.stop();
    }

    /**
     * With EventBus's default threading the event is delivered on the posting thread, so it is
     * recorded before the posting call returns.
     */
    @Subscribe
    public void onPhotoChanged(PhotoChangedEvent event) {
        photoEvents.add(event);
    }

    private RecipeCommentActivity openComments(int recipeId) {
        // The route PreviewCommentActivity with the recipe id yields an intent for
        // RecipeCommentActivity.
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "PreviewCommentActivity", recipeId));
    }

    private RecipePhotoActivity openPhotos(int recipeId) {
        // The route UserPhotoActivity with the recipe id yields an intent for RecipePhotoActivity.
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "UserPhotoActivity", recipeId));
    }

    /** The list as it is on a phone screen; its rows' item views, top to bottom. */
    private static List<View> rows(RecyclerView list) {
        // Measured and laid out at exactly 720x2400, so the list binds the rows that fit. Later
        // rows have no holder and are skipped, so the result can be shorter than getItemCount(). A
        // layout can also bring the list's end into view, which the paging test uses.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Null for a position that is not laid out on screen.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /**
     * Returns the first on-screen row whose content text equals text, or null when no laid-out row
     * matches.
     */
    private static View commentRow(Activity screen, String text) {
        for (View row : rows((RecyclerView) screen.findViewById(R.id.commentLists))) {
            TextView content = row.findViewById(R.id.tv_recipe_comments_content);
            // Rows without the content view are skipped rather than failing.
            if (content != null && text.equals(content.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.topBarTitle)).getText().toString();
    }

    /**
     * Counts the VISIBLE views among the five stars; a 4-star comment gives 4 and an unrated one
     * gives 0.
     */
    private static int visibleStars(View row) {
        int n = 0;
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            n += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private int commentPosts(int recipeId) {
        // Counting POSTs separates 'never sent' from 'sent and refused by the server'.
        return runner.server.state().requestCount("POST", "/v3/recipes/" + recipeId + "/comments/");
    }

    // ------------------------------------------------------------------ comments

    @Test
    public void aCommentWithStarsIsListedAndCanBeDeleted() {
        // User 1 posts a 4-star comment using the star bar that appears when the box is tapped;
        // the title rises to 3 and the row shows four stars and the poster's name. A second
        // comment without a star tap is stored with star 0. Deleting the first removes it from the
        // server and the list.
        runner.login("cook@example.com", "secret123");
        RecipeCommentActivity screen = openComments(RICE);
        assertEquals("2 Comments", title(screen));
        assertNotNull(commentRow(screen, "So simple and so good!"));
        assertNotNull(commentRow(screen, "Added a squeeze of lemon."));

        // Tapping the comment box reveals the star bar viewStarts.
        runner.tap(screen.findViewById(R.id.editComment));
        View stars = screen.findViewById(R.id.viewStarts);
        assertEquals(View.VISIBLE, stars.getVisibility());
        runner.tap(stars.findViewById(R.id.star4));
        ((EditText) screen.findViewById(R.id.editComment)).setText("Made it twice this week");
        runner.tap(screen.findViewById(R.id.sendsComment));

        List<JsonObject> comments = runner.server.state().items(CommentPhotoRoutes.COMMENTS);
        // The newest stored comment is the last item.
        JsonObject posted = comments.get(comments.size() - 1);
        assertEquals("Made it twice this week", posted.get("text").getAsString());
        assertEquals(4, posted.get("star").getAsInt());
        assertEquals(1, posted.get("user_id").getAsInt());
        assertEquals("3 Comments", title(screen));
        View row = commentRow(screen, "Made it twice this week");
        assertNotNull(row);
        assertEquals(4, visibleStars(row));
        assertEquals("Casey Cook", ((TextView) row.findViewById(R.id.tv_recipe_comments_username)).getText().toString());
        // the next comment, no star tapped: it has no rating
        runner.tap(screen.findViewById(R.id.editComment));
        ((EditText) screen.findViewById(R.id.editComment)).setText("Good with peas too");
        runner.tap(screen.findViewById(R.id.sendsComment));
        comments = runner.server.state().items(CommentPhotoRoutes.COMMENTS);
        // Star 0 shows that the first comment's star pick was cleared after sending.
        assertEquals(0, comments.get(comments.size() - 1).get("star").getAsInt());
        row = commentRow(screen, "Made it twice this week");
        TextView action = row.findViewById(R.id.tv_recipe_comments_action);
        assertEquals("Delete", action.getText().toString());

        // For one's own comment the action container deletes.
        runner.tap(row.findViewById(R.id.container_recipe_comments_action));

        assertEquals(null, runner.server.state().item(CommentPhotoRoutes.COMMENTS, posted.get("id").getAsInt()));
        // Two seeded, plus two posted, minus one deleted, makes 3.
        assertEquals("3 Comments", title(screen));
        assertEquals(null, commentRow(screen, "Made it twice this week"));
    }

    @Test
    public void aCommentAnsweredWhileTheCookIsOnAnotherScreenIsListedOnReturn() {
        runner.login("cook@example.com", "secret123");
        // The send is clicked directly, without settling, and another screen opens and finishes
        // before the answer is handled. On return the answer must be in the list, with the title
        // at 3.
        RecipeCommentActivity screen = openComments(RICE);
        ((EditText) screen.findViewById(R.id.editComment)).setText("Sent on the way out");
        // sent, and another screen opens before the answer is in
        screen.findViewById(R.id.sendsComment).performClick();
        Activity away = runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "ProfileActivity", 2));
        away.finish();
        // runner.back must give the comments screen back as the current activity.
        assertEquals(screen, runner.back(away));

        assertEquals("3 Comments", title(screen));
        assertNotNull(commentRow(screen, "Sent on the way out"));
    }

    @Test
    public void anotherUsersCommentIsReportedNotDeleted() {
        // User 1's own comment 701 shows Delete and user 3's 702 shows Report. Reporting stores
        // one flag by user 1 on 702 and sends no DELETE, and the count stays at 2. Tapping the
        // avatar opens user 3's profile.
        runner.login("cook@example.com", "secret123");
        RecipeCommentActivity screen = openComments(RICE);
        View own = commentRow(screen, "So simple and so good!");
        assertEquals("Delete", ((TextView) own.findViewById(R.id.tv_recipe_comments_action)).getText().toString());
        View sams = commentRow(screen, "Added a squeeze of lemon.");
        assertEquals("Report", ((TextView) sams.findViewById(R.id.tv_recipe_comments_action)).getText().toString());

        runner.tap(sams.findViewById(R.id.container_recipe_comments_action));

        assertNotNull("Sam's comment stays", runner.server.state().item(CommentPhotoRoutes.COMMENTS, 702));
        List<JsonObject> flags = runner.server.state().items(CommentPhotoRoutes.COMMENT_FLAGS);
        assertEquals(1, flags.size());
        assertEquals(702, flags.get(0).get("comment_id").getAsInt());
        assertEquals(1, flags.get(0).get("user_id").getAsInt());
        assertEquals("Thank you for your report", ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.state().requestCount("DELETE", "/v3/recipes/101/comments/702/"));
        assertEquals("2 Comments", title(screen));

        // The profile is started with the comment author's id, 3, in the userID extra.
        runner.tap(sams.findViewById(R.id.iv_recipe_comments_profile));
        Intent profile = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("userID", 0));
    }

    @Test
    public void aCommentTheServerRefusesLeavesTheListAsItWas() {
        // The recipe is removed after the screen has loaded, so the one POST is refused. The
        // spinner must end GONE, and the adapter must still hold exactly the 2 seeded comments.
        runner.login("cook@example.com", "secret123");
        RecipeCommentActivity screen = openComments(RICE);
        runner.server.state().remove("recipes", RICE); // the recipe is gone meanwhile

        runner.tap(screen.findViewById(R.id.editComment));
        ((EditText) screen.findViewById(R.id.editComment)).setText("Too late");
        runner.tap(screen.findViewById(R.id.sendsComment));

        assertEquals(1, commentPosts(RICE));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        assertEquals("2 Comments", title(screen));
        assertEquals(null, commentRow(screen, "Too late"));
        // Adapter data is checked as well as the laid-out rows, so a refused comment left off
        // screen would still fail the test.
        assertEquals(2, ((RecipeCommentActivity.CommentQuickAdapter)
                ((RecyclerView) screen.findViewById(R.id.commentLists)).getAdapter()).getData().size());
    }

    @Test
    public void aCommentWithNoTextIsNotSent() {
        // Whitespace-only text counts as empty even with 5 stars: a toast, no POST and an
        // unchanged title.
        runner.login("cook@example.com", "secret123");
        RecipeCommentActivity screen = openComments(RICE);

        runner.tap(screen.findViewById(R.id.editComment));
        runner.tap(screen.findViewById(R.id.viewStarts).findViewById(R.id.star5));
        ((EditText) screen.findViewById(R.id.editComment)).setText("   ");
        runner.tap(screen.findViewById(R.id.sendsComment));

        assertEquals("Please write your comment", ShadowToast.getTextOfLatestToast());
        assertEquals(0, commentPosts(RICE));
        assertEquals("2 Comments", title(screen));
    }

    @Test
    public void aGuestIsSentToLogInInsteadOfPosting() {
        // A guest still sees the list and Report. Sending starts LandingActivity instead of
        // posting, and the report tap neither requests nor stores a flag.
        RecipeCommentActivity screen = openComments(RICE);
        assertEquals("2 Comments", title(screen));
        View sams = commentRow(screen, "Added a squeeze of lemon.");
        assertEquals("Report", ((TextView) sams.findViewById(R.id.tv_recipe_comments_action)).getText().toString());

        ((EditText) screen.findViewById(R.id.editComment)).setText("Guest words");
        runner.tap(screen.findViewById(R.id.sendsComment));
        Intent next = AppRunner.nextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());

        runner.tap(sams.findViewById(R.id.container_recipe_comments_action));
        assertEquals(0, commentPosts(RICE));
        // The flag path must see no request at all.
        assertEquals(0, runner.server.state().requestCount("/v3/recipes/101/comments/702/flag/"));
        assertTrue(runner.server.state().items(CommentPhotoRoutes.COMMENT_FLAGS).isEmpty());
    }

    @Test
    public void commentsComeInPagesUpToTheLastOne() {
        // Eleven extra comments by user 2 plus the two seeded make the 13 the title shows.
        for (int i = 1; i <= 11; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("recipe_id", RICE);
            c.addProperty("user_id", 2);
            c.addProperty("text", "Note " + i);
            c.addProperty("star", 3);
            // created_at differs for each note, zero-padded so the values sort in order.
            c.addProperty("created_at", String.format("2024-05-%02dT10:00:00Z", i));
            c.addProperty("photo_url", "");
            runner.server.state().insert(CommentPhotoRoutes.COMMENTS, c);
        }
        RecipeCommentActivity screen = openComments(RICE);
        RecyclerView list = screen.findViewById(R.id.commentLists);
        // The total shows before a second page is fetched, so the count comes with the first page.
        assertEquals("13 Comments", title(screen));

        rows(list); // the end of the first page comes in sight
        runner.settle();
        // A second layout after settling binds the appended rows; a third page request here would
        // change the page list.
        rows(list);
        runner.settle();

        List<String> pages = new ArrayList<>();
        for (String request : runner.server.state().requests()) {
            if (request.startsWith("GET /v3/recipes/101/comments/")) {
                // Keeps only each comments GET's page value; a request ending in ?page=2 becomes
                // 2.
                pages.add(request.replaceAll(".*[?&]page=(\\d+).*", "$1"));
            }
        }
        // Exactly pages 1 and 2: the second page ends the list, so no third is asked for.
        assertEquals("[1, 2]", pages.toString());
        assertEquals(13, ((RecipeCommentActivity.CommentQuickAdapter) list.getAdapter()).getData().size());
        // Finding this seeded comment on screen shows that the end of the list was reached.
        assertNotNull("the oldest is listed last", commentRow(screen, "So simple and so good!"));
    }

    // ------------------------------------------------------------------ photos

    @Test
    public void aPhotoFromTheCameraIsAddedAndAPhotoLikedAndUnliked() throws IOException {
        // The first row is user 3's photo. After the camera, user 1's new photo is stored and
        // listed first with Delete shown and Report hidden, and one event of type 2 has added
        // true. Liking user 3's photo stores one like on 702 typed TYPE_COMMENT. A second tap on
        // the freshly laid-out row removes it and posts an event of type 3.
        runner.login("cook@example.com", "secret123");
        RecipePhotoActivity screen = openPhotos(RICE);
        RecyclerView list = screen.findViewById(R.id.rv_recipe_photo_photoLists);
        List<View> rows = rows(list);
        assertEquals("Sam Rivera", ((TextView) rows.get(0).findViewById(R.id.tv_user_photo_username)).getText().toString());

        runner.tap(screen.findViewById(R.id.btn_recipe_photo_add_photo));
        AfterCookingTest.takePicture(runner, screen);

        List<JsonObject> photos = runner.server.state().items(CommentPhotoRoutes.PHOTOS);
        assertEquals(1, photos.size());
        assertEquals(1, photos.get(0).get("user_id").getAsInt());
        assertEquals(RICE, photos.get(0).get("recipe_id").getAsInt());
        // Laid out again after the upload, so the new photo's row is bound.
        rows = rows(list);
        View mine = rows.get(0);
        assertEquals("Casey Cook", ((TextView) mine.findViewById(R.id.tv_user_photo_username)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_user_photo_del).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_user_photo_report).getVisibility());
        assertEquals(1, photoEvents.size());
        assertEquals(2, photoEvents.get(0).type);
        assertTrue(photoEvents.get(0).added);

        View sams = rows.get(1);
        runner.tap(sams.findViewById(R.id.iv_user_photo_like));
        List<JsonObject> likes = runner.server.state().items(CommentPhotoRoutes.PHOTO_LIKES);
        assertEquals(1, likes.size());
        assertEquals(702, likes.get(0).get("photo_id").getAsInt());
        assertEquals(CommentPhotoRoutes.TYPE_COMMENT, likes.get(0).get("type").getAsString());

        // Row 1 is read again from a fresh layout before the second tap.
        runner.tap(rows(list).get(1).findViewById(R.id.iv_user_photo_like));
        assertTrue(runner.server.state().items(CommentPhotoRoutes.PHOTO_LIKES).isEmpty());
        assertEquals(3, photoEvents.get(photoEvents.size() - 1).type);
    }

    @Test
    public void anotherUsersPhotoIsReportedAndOnesOwnDeleted() {
        // User 1 sees no Delete on user 3's photo, opens that profile from the avatar, and reports
        // after the confirm dialog, storing one flag on 702. Then user 3 logs in and deletes his
        // own photo. Comment 702 stays with an empty photo_url, the adapter ends empty, and the
        // last event has type 1 with added false.
        runner.login("cook@example.com", "secret123");
        RecipePhotoActivity screen = openPhotos(RICE);
        View sams = rows((RecyclerView) screen.findViewById(R.id.rv_recipe_photo_photoLists)).get(0);
        assertEquals(View.GONE, sams.findViewById(R.id.tv_user_photo_del).getVisibility());
        runner.tap(sams.findViewById(R.id.iv_user_photo_avatar));
        Intent profile = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("userID", 0));

        runner.tap(sams.findViewById(R.id.tv_user_photo_report));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        // The flag is stored only after the dialog's right button is tapped.
        runner.tap(((CommonDialog) confirm).rightButton);
        List<JsonObject> flags = runner.server.state().items(CommentPhotoRoutes.PHOTO_FLAGS);
        assertEquals(1, flags.size());
        assertEquals(702, flags.get(0).get("photo_id").getAsInt());

        // Sam deletes his own: the comment stays, without its photo
        runner.login("sam@example.com", "tasty789");
        // A new screen under the new login, so the rows reflect user 3's ownership.
        screen = openPhotos(RICE);
        RecyclerView list = screen.findViewById(R.id.rv_recipe_photo_photoLists);
        View own = rows(list).get(0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_user_photo_del).getVisibility());
        runner.tap(own.findViewById(R.id.tv_user_photo_del));
        JsonObject comment = runner.server.state().item(CommentPhotoRoutes.COMMENTS, 702);
        assertEquals("", comment.get("photo_url").getAsString());
        // The list goes from its one photo to none.
        assertEquals(0, ((RecipePhotoActivity.UserPhotoQuickAdapter) list.getAdapter()).getData().size());
        assertEquals(1, photoEvents.get(photoEvents.size() - 1).type);
        assertFalse(photoEvents.get(photoEvents.size() - 1).added);
    }

    @Test
    public void aGuestAddingAPhotoIsAskedToLogIn() {
        // A guest's tap on add shows the login dialog and starts no capture; the right button
        // starts LandingActivity for a result, and nothing is uploaded.
        RecipePhotoActivity screen = openPhotos(RICE);
        runner.tap(screen.findViewById(R.id.btn_recipe_photo_add_photo));

        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof CommonDialog);
        assertEquals(screen.getString(R.string.dialog_login_message),
                ((CommonDialog) login).tv_dialog_dorrara_message.getText().toString());
        // Nothing is started for a result before the dialog is answered.
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult());
        runner.tap(((CommonDialog) login).rightButton);
        // The landing screen is started for a result, so it comes from the same queue the camera's
        // capture would use.
        Intent landing = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(runner.server.state().items(CommentPhotoRoutes.PHOTOS).isEmpty());
    }
}
