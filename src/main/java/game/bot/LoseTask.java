/*
 * Runs a three-state loop on two static flags. The state is idle until the map id becomes 110,
 * then started until it becomes 111, then finished until the player leaves map 111, after which it
 * returns to idle. While idle, it travels to the configured arena map and zone. While started on
 * map 110, it stands on NPC 0's position and repeatedly sends an arena request with code 3 and
 * text "1000"; it never attacks.
 */
package game.bot;

import game.NHQuyet;
import game.Static;

public final class LoseTask extends BotTask {

    /**
     * Static, so all instances share one state; reset(), _clears() and clears() each return it to
     * idle.
     */
    private static boolean loseStarted;
    private static boolean loseFinished;
    /**
     * Time of the last move or request, used to keep requests at least 2000 ms after it.
     */
    private long lastActionTime = 0;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void _cinitclone() {
        loseStarted = false;
        loseFinished = false;
    }

    public static void cinitclone() {
        NHQuyet.regClass(4);
        _cinitclone();
    }

    public final void reset() {
        super.init();
        loseStarted = false;
        loseFinished = false;
    }

    public final void update() {
        try {
            if (needsRecovery()) {
                recover(true);
                return;
            }

            if (!loseStarted && !loseFinished) {
                if (GameState.mapId == 110) {
                    loseStarted = true;
                    loseFinished = false;
                    return;
                }

                // The map is fixed before the zone, and each call handles one step and returns.
                if (GameState.mapId != GameConfig.arenaMap) {
                    goTo(GameConfig.arenaMap, GameConfig.arenaZone, -1, -1);
                    return;
                }

                if (GameState.zoneId != GameConfig.arenaZone) {
                    BotTask.changeZone(GameConfig.arenaZone);
                    return;
                }
            } else if (loseStarted && !loseFinished) {
                if (GameState.mapId == 111) {
                    loseStarted = true;
                    loseFinished = true;
                    return;
                }

                if (GameState.mapId == 110) {
                    Player teleport = GameWorld.getNpc(0);
                    // An exact position match is required; after a move the tick waits 1 s and
                    // restarts the 2 s hold.
                    if (Player.getSelf().x != teleport.x || Player.getSelf().y != teleport.y) {
                        Player.moveTo(teleport.x, teleport.y);
                        Thread.sleep(1000L);
                        lastActionTime = System.currentTimeMillis();
                        return;
                    }

                    if (System.currentTimeMillis() - lastActionTime < 2000L) {
                        return;
                    }

                    NetworkSender.getInstance().sendArena((short) 3, "1000");
                    game.bot.main.MainScreen.refresh();
                    Thread.sleep(3000L);
                    lastActionTime = System.currentTimeMillis();
                    return;
                }

                // Started but on neither map 110 nor 111, the state falls back to idle.
                loseStarted = false;
            } else if (loseStarted && loseFinished) {
                if (GameState.mapId == 111) {
                    return;
                }

                // Leaving map 111 after finishing returns to idle, so the cycle can run again.
                loseStarted = false;
                loseFinished = false;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final String toString() {
        return "Lôi lose";
    }

    public static void _clears() {
        loseStarted = false;
        loseFinished = false;
    }

    public static void clears() {
        loseStarted = false;
        loseFinished = false;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
