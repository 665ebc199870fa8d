package app.match;

import unnamed.NHQuyet;
import unnamed.Static;

import app.main.GameSession;

public final class LoseState extends GameState {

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
	resetTask();
	seenStart = false;
	seenEnd = false;
    }
    
    public final void update() {
	try {
	if (shouldStop()) {
	    stop(true);
	    return;
	}
	if (!seenStart && !seenEnd) {
	    if (GameInput.mapId == 110) {
		seenStart = true;
		seenEnd = false;
		return;
	    }
	    if (GameInput.mapId != GameConfig.arenaMap) {
		travelTo(GameConfig.arenaMap, GameConfig.arenaZone, -1, -1);
		return;
	    }
	    if (GameInput.zoneId != GameConfig.arenaZone) {
		changeZone(GameConfig.arenaZone);
		return;
	    }
	} else if (seenStart && !seenEnd) {
	    if (GameInput.mapId == 111) {
		seenStart = true;
		seenEnd = true;
		return;
	    }
	    if (GameInput.mapId != 110) {
		return;
	    }
	    Player _enemy = EntityManager.getPlayer(0);
	    if (Player.self().x != _enemy.x || Player.self().y != _enemy.y) {
		Player.moveTo(_enemy.x, _enemy.y);
		Thread.sleep(1000L);
		lastCheck = System.currentTimeMillis();
	    } else {
		if (System.currentTimeMillis() - lastCheck < 2000L)
		    return;
		NetClient.getInstance().sendArena((short) 3, "1000");
		GameSession.refresh();
		Thread.sleep(3000L);
		lastCheck = System.currentTimeMillis();
	    }
	} else if (seenStart && seenEnd && GameInput.mapId != 111) {
	    seenStart = false;
	    seenEnd = false;
	    return;
	}
	} catch (Throwable t) {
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
