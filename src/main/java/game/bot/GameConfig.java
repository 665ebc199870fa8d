/*
 * Holds the arena and fame settings and the one running auto task. startAuto resets the task,
 * publishes it in the volatile field, then calls its update() in a loop on a new thread, 100 ms
 * apart. Each loop keeps going only while task still points at its own task, so starting another
 * auto or calling stopAuto ends the old thread after its current tick and sleep.
 */
package game.bot;

import game.bot.main.MainScreen;

/** The settings, and the running auto. */
public final class GameConfig {

    public static String opponentName = "";
    public static int arenaMap, arenaZone, fameMap, fameZone;
    public static boolean hideSkillChat;

    public static volatile BotTask task;

    /** Runs the task's update() on its own thread until another starts or stopAuto(). */
    public static void startAuto(final BotTask next) {
        next.reset();
        task = next;
        new Thread() {
            public void run() {
                while (task == next) {
                    try {
                        next.update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        MainScreen.refresh();
    }

    public static void stopAuto() {
        task = null;
        MainScreen.refresh();
    }
}
