package net.dalteto.mc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import app.alarm.GamesCallbacks;
import app.games.ClientConnector;
import app.games.ClientOptions;
import app.games.ConfigRequest;
import app.games.GamesClient;
import app.games.GamesManagerHolder;
import app.games.PlayGamesSdkHolder;
import app.holder.NativeBridge;
import com.google.android.gms.games.internal.GamesServiceStandIn;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.internal.measurement.k4_2;
import engine.bridge.CompatUtils;
import engine.standin.EngineLog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import listeners.ConfigCallback;
import net.dalteto.utils.TouchSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import tasks.ResultCallback;

/** J11-J14: Play Games as MainActivity and the engine drive GameServiceManager, on the games service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private Activity activity;
    private JavaNative engine;
    private TouchSurfaceView view;

    @BeforeClass
    public static void loadEngine() {
        System.loadLibrary("moderncommand");
    }

    @Before
    public void setUp() {
        PlayGamesSdkHolder.instance.set(null);
        GamesManagerHolder.instance.set(null);
        GamesServiceStandIn.signInAllowed = true;
        GamesServiceStandIn.unlockedAchievements.clear();
        GamesServiceStandIn.achievementSteps.clear();
        GamesServiceStandIn.scores.clear();
        GamesServiceStandIn.snapshots.clear();
        GamesServiceStandIn.snapshotContents.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new JavaNative();
        // The engine bridge as MainActivity.onCreate joins it; the GL thread runs what is queued.
        view = new TouchSurfaceView(activity);
        view.setEGLContextClientVersion(2);
        CompatUtils.sharedInstance = new NativeBridge(engine, view, activity, 27);
        view.setRenderer(new Renderer());
        EngineLog.clear();
    }

    @After
    public void tearDown() {
        CompatUtils.sharedInstance = null;
    }

    /** The games lines of MainActivity.onCreate. */
    private GameServiceManager start() {
        GameServiceManager manager = new GameServiceManager();
        manager.activity = activity;
        manager.nativeBridge = engine;
        PlayGamesSdkHolder.initialize(activity);
        PlayGamesSdkHolder.checkInitialized();
        GamesClient gamesManager = GamesManagerHolder.getInstance(PlayGamesSdkHolder.getApplication());
        GamesClient application = GamesManagerHolder.getInstance(PlayGamesSdkHolder.getApplication());
        manager.signInHolder = new k4_2(gamesManager, 26, new ClientOptions(0, application));
        ClientConnector connector = (ClientConnector) gamesManager;
        ClientConnector.taskFor(connector.client, (ResultCallback) connector.pendingCallback.get()).addOnCompleteListener(new GamesCallbacks(manager, 1));
        idle();
        return manager;
    }

    /** Runs what the main thread has, then what it queued on the GL thread. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch ran = new CountDownLatch(1);
        view.queueEvent(ran::countDown);
        try {
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> engineCalls(String name) {
        return EngineLog.calls().stream().filter(call -> call.startsWith(name + "(")).collect(Collectors.toList());
    }

    @Test
    public void aRefusedSignInAtStartIsReportedAndTheEnginesSignInConnects() {
        GamesServiceStandIn.signInAllowed = false;
        GameServiceManager manager = start();
        assertEquals(List.of("GoogleGamesConnected(false)"), engineCalls("GoogleGamesConnected"));
        assertNull(manager.signInClient);

        GamesServiceStandIn.signInAllowed = true;
        manager.SignIn();
        idle();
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
        manager.IncrementAchievement("veteran", 0);
        manager.ShowAchievements();
        idle();
        assertEquals(Set.of("first_win"), GamesServiceStandIn.unlockedAchievements);
        assertEquals(Map.of("veteran", 3), GamesServiceStandIn.achievementSteps);
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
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
        engine.LoadSavedGame("level=7".getBytes(), 0);
        manager.ShowSavedGamesUI();
        idle();
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The picker answers "new save": onActivityResult's SNAPSHOT_NEW branch.
        manager.savedGamesClient.service.execute(new ConfigRequest(3, "mcSnap-1", true)).addOnCompleteListener(new GamesCallbacks(manager, 2));
        idle();

        manager.ShowSavedGamesUI();
        idle();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<SnapshotMetadata> saves = picker.intent.getParcelableArrayListExtra("snapshots");
        SnapshotMetadata picked = saves.get(0);
        assertEquals("level=7" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " |", picked.getDescription());
        // The picker answers with that save: onActivityResult's SNAPSHOT_METADATA branch.
        engine.LoadSavedGame(new byte[0], 0);
        EngineLog.clear();
        manager.progressDialog = new ProgressDialog(activity);
        manager.progressDialog.show();
        manager.savedGamesClient.service.execute(new ConfigRequest(3, picked.getUniqueName(), true)).addOnFailureListener(new ConfigCallback(4))
                .continueWith(new GamesCallbacks(manager, 0)).addOnCompleteListener(new GamesCallbacks(manager, 0));
        idle();
        assertEquals(List.of(String.format("LoadSavedGame(level=7, %g)", (double) picked.getLastModifiedTimestamp())), engineCalls("LoadSavedGame"));
        assertNull(manager.progressDialog);
    }
}
