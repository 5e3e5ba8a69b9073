package app.tasks;

import app.games.SignInConfigHolder;

import net.dalteto.mc.GameServiceManager;

import requests.IncrementAchievementRequest;

/**
 * Posted by GameServiceManager.UnlockAchievement: unlocks the achievement through
 * signInClient. A null client drops the call, as in AchievementTask.
 */
public final class UnlockAchievementTask implements Runnable {
    public final GameServiceManager manager;
    public final String achievementId;

    public UnlockAchievementTask(GameServiceManager manager, String achievementId) {
        this.manager = manager;
        this.achievementId = achievementId;
    }

    @Override
    public final void run() {
        SignInConfigHolder signInConfigHolder = manager.signInClient;
        if (signInConfigHolder != null) {
            signInConfigHolder.client.execute(new IncrementAchievementRequest(achievementId));
        }
    }
}
