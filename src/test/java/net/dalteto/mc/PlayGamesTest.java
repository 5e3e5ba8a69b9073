package net.dalteto.mc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.alarm.GamesCallbacks;
import app.games.GamesManagerHolder;
import app.games.PlayGamesSdkHolder;
import com.google.android.gms.games.internal.GamesServiceStandIn;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Tasks;
import conflict.SnapshotConflict;
import engine.bridge.CompatUtils;
import engine.standin.EngineLog;
import games.data.SnapshotPair;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Play Games as MainActivity and the engine drive GameServiceManager, on the games service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Sign-in succeeds unless a test turns this off first.
        GamesServiceStandIn.signInAllowed = true;
        GamesServiceStandIn.unlockedAchievements.clear();
        GamesServiceStandIn.achievementSteps.clear();
        GamesServiceStandIn.scores.clear();
        GamesServiceStandIn.snapshots.clear();
        GamesServiceStandIn.snapshotContents.clear();
        EngineLog.clear();
    }

    @After
    public void tearDown() {
        // No bridge, SDK or games manager carries over into the next test.
        CompatUtils.sharedInstance = null;
        PlayGamesSdkHolder.instance.set(null);
        GamesManagerHolder.instance.set(null);
    }

    /** Android starts MainActivity, whose onCreate starts the sign-in. */
    private GameServiceManager start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity.gameServiceManager;
    }

    /** Runs what the main thread has, then what it queued on the GL thread. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // A latch queued on the GL thread runs only after every event queued before it, so its
        // countdown shows that the GL work posted so far has run.
        CountDownLatch ran = new CountDownLatch(1);
        activity.glView.queueEvent(ran::countDown);
        try {
            // The test fails if the GL thread does not reach the latch within 5 seconds.
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> engineCalls(String name) {
        // Matching the name plus "(" stops one call name from matching a longer one that merely
        // starts with it.
        return EngineLog.calls().stream().filter(call -> call.startsWith(name + "(")).collect(Collectors.toList());
    }

    @Test
    public void aRefusedSignInAtStartIsReportedAndTheEnginesSignInConnects() {
        GamesServiceStandIn.signInAllowed = false;
        GameServiceManager manager = start();
        // The refused start-up sign-in is reported once as false, and no sign-in client is kept.
        assertEquals(List.of("GoogleGamesConnected(false)"), engineCalls("GoogleGamesConnected"));
        assertNull(manager.signInClient);

        GamesServiceStandIn.signInAllowed = true;
        manager.SignIn();
        idle();
        // A later SignIn from the engine adds a true report and sets up the leaderboard and
        // saved-games clients.
        assertEquals(List.of("GoogleGamesConnected(false)", "GoogleGamesConnected(true)"), engineCalls("GoogleGamesConnected"));
        assertTrue(manager.signedIn);
        assertNotNull(manager.signInClient);
        assertNotNull(manager.leaderboardClient);
        assertNotNull(manager.savedGamesClient);
    }

    @Test
    public void achievementsReachTheServiceAndTheirScreenStarts() {
        GameServiceManager manager = start();
        manager.UnlockAchievement("first_win");
        manager.IncrementAchievement("veteran", 3);
        // An increment of 0 steps must leave the stored 3 steps unchanged.
        manager.IncrementAchievement("veteran", 0);
        manager.ShowAchievements();
        idle();
        assertEquals(Set.of("first_win"), GamesServiceStandIn.unlockedAchievements);
        assertEquals(Map.of("veteran", 3), GamesServiceStandIn.achievementSteps);
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
        // The achievements screen is started for a result with request code 5001.
        assertEquals(5001, shown.requestCode);
    }

    @Test
    public void scoresArePostedAndTheLeaderboardScreenStarts() {
        GameServiceManager manager = start();
        manager.PostScore("", 10);
        manager.PostScore("high_scores", 1200);
        manager.ShowLeaderboard("high_scores");
        idle();
        assertEquals(Map.of("high_scores", 1200L), GamesServiceStandIn.scores);
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shown.intent.getAction());
        assertEquals(5001, shown.requestCode);
    }

    @Test
    public void aNewSaveIsCommittedAndPickingItLoadsItIntoTheEngine() {
        GameServiceManager manager = start();
        // Hands the bridge "level=7", which the new save committed below carries in its
        // description.
        activity.nativeBridge.LoadSavedGame("level=7".getBytes(), 0);
        manager.ShowSavedGamesUI();
        idle();
        // The saved-games picker opens for a result under request code 9002.
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The picker answers "new save".
        activity.onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        idle();

        // Opening the picker again lists the save just committed.
        manager.ShowSavedGamesUI();
        idle();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<SnapshotMetadata> saves = picker.intent.getParcelableArrayListExtra("snapshots");
        SnapshotMetadata picked = saves.get(0);
        // The description is the handed data, then today's date as yyyy-MM-dd, then " |".
        assertEquals("level=7" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " |", picked.getDescription());
        // The picker answers with that save.
        activity.nativeBridge.LoadSavedGame(new byte[0], 0);
        // The bridge was emptied just before, so a LoadSavedGame with "level=7" can only come from
        // the picked save's contents.
        EngineLog.clear();
        activity.onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", picked));
        idle();
        // The engine gets the save's text and its last-modified timestamp, formatted with %g,
        // exactly once.
        assertEquals(List.of(String.format("LoadSavedGame(level=7, %g)", (double) picked.getLastModifiedTimestamp())), engineCalls("LoadSavedGame"));
        // The progress dialog is gone once loading ends.
        assertNull(manager.progressDialog);
    }

    @Test
    public void aNewSaveWhoseOpenFailsOrConflictsWritesNothing() {
        GameServiceManager manager = start();
        // Feeds the mode-2 callback a failed task, then a result that carries only a conflict;
        // neither may create a snapshot.
        new GamesCallbacks(manager, 2).onComplete(Tasks.forException(new IOException("offline")));
        new GamesCallbacks(manager, 2).onComplete(Tasks.forResult(new SnapshotPair(null, new SnapshotConflict(null, "conflict-1", null, null))));
        idle();
        assertTrue(GamesServiceStandIn.snapshots.isEmpty());
    }
}
