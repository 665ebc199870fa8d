/*
 * Runs a bot task as a three-phase state machine whose progress lives in two static flags, so
 * every instance shares it. With neither flag set it travels to the configured arena map and zone
 * and waits for map 110. On map 110 it stands on the first NPC's spot and sends arena code 3 with
 * "1000" at most every 2 s. Map 111 sets both flags, and leaving 111 clears them so the cycle
 * starts again; each update call does one step and returns, relying on being called repeatedly.
 */
package app.match;

import game.NHQuyet;
import game.Static;
import game.bot.*;

import game.bot.main.MainScreen;

public final class LoseState extends BotTask {

    /**
     * Time of the last move or send on map 110; the send in update waits until 2000 ms have passed
     * since it.
     */
    private        long lastCheck = 0;
    
    private static boolean seenStart;
    private static boolean seenEnd;

    static {
	Static.regClass(27);
	cinitclone();
    }

    public static void _cinitclone() {
	seenStart = false;
	seenEnd = false;
    }

    public static void cinitclone() {
	NHQuyet.regClass(4);
	_cinitclone();
    }

    public final void reset() {
	init();
	seenStart = false;
	seenEnd = false;
    }
    
    public final void update() {
	try {
	// Recovery goes before every phase and ends the tick.
	if (needsRecovery()) {
	    recover(true);
	    return;
	}
	if (!seenStart && !seenEnd) {
	    if (GameState.mapId == 110) {
		seenStart = true;
		seenEnd = false;
		return;
	    }
	    // Map is checked before zone, so changeZone only runs once the arena map is reached.
	    if (GameState.mapId != GameConfig.arenaMap) {
		goTo(GameConfig.arenaMap, GameConfig.arenaZone, -1, -1);
		return;
	    }
	    if (GameState.zoneId != GameConfig.arenaZone) {
		changeZone(GameConfig.arenaZone);
		return;
	    }
	} else if (seenStart && !seenEnd) {
	    if (GameState.mapId == 111) {
		seenStart = true;
		seenEnd = true;
		return;
	    }
	    // Leaving map 110 without reaching 111 drops back to the first phase.
	    if (GameState.mapId != 110) {
		seenStart = false;
		return;
	    }
	    Player teleport = GameWorld.getNpc(0);
	    if (Player.getSelf().x != teleport.x || Player.getSelf().y != teleport.y) {
		Player.moveTo(teleport.x, teleport.y);
		Thread.sleep(1000L);
		lastCheck = System.currentTimeMillis();
	    } else {
		// Example: lastCheck 10000 and now 11500 gives 1500 < 2000, so it returns; from 12000 on
		// it sends.
		if (System.currentTimeMillis() - lastCheck < 2000L)
		    return;
		NetworkSender.getInstance().sendArena((short) 3, "1000");
		MainScreen.refresh();
		Thread.sleep(3000L);
		lastCheck = System.currentTimeMillis();
	    }
	} else if (seenStart && seenEnd && GameState.mapId != 111) {
	    seenStart = false;
	    seenEnd = false;
	    return;
	}
	} catch (Throwable t) {
	    // Checked exceptions from Thread.sleep leave update unwrapped.
	    throw rethrow(t);
	}
    }

    public final String toString() {
	return "Lôi lose";
    }

    public static void _clears() {
	seenStart = false;
	seenEnd = false;
    }

    public static void clears() {
	seenStart = false;
	seenEnd = false;
    }

    // Rethrows checked exceptions such as InterruptedException without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
