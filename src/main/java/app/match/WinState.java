package app.match;

import unnamed.NHQuyet;
import unnamed.Static;

import app.main.GameSession;

public final class WinState extends GameState {

    private        long lastPing = 0, lastMove, lastKick;

    private static boolean seenStart, seenEnd;
    private        long winStart;

    static {
	Static.regClass(28);
	cinitclone();
    }

    public static void _cinitclone() {
	seenStart = false;
	seenEnd = false;
    }

    public static void cinitclone() {
	NHQuyet.regClass(6);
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
	    Player player = Player.self();
	    Player player7 = EntityManager.getPlayer(0);
	    if (player.x != player7.x || player.y != player7.y) {
		Player.moveTo(player7.x, player7.y);
		Thread.sleep(1000L);
		return;
	    }
	    for (int n_i = 0; n_i < EntityManager.players.size(); n_i++)
		if (GameConfig.opponentName.equals(((Player) EntityManager.players.elementAt(n_i)).name) && System.currentTimeMillis() - lastKick >= 5000L) {
		    NetClient.getInstance().sendArena((short) 2, GameConfig.opponentName);
		    GameSession.refresh();
		    lastKick = System.currentTimeMillis();
		}
	} else if (seenStart && !seenEnd) {
	    if (GameInput.mapId == 111) {
		winStart = System.currentTimeMillis();
		seenStart = true;
		seenEnd = true;
		return;
	    }
	    if (GameInput.mapId != 110) {
		return;
	    }
	    Player enemy = EntityManager.getPlayer(0);
	    if (Player.self().x != enemy.x || Player.self().y != enemy.y) {
		Player.moveTo(enemy.x, enemy.y);
		Thread.sleep(1000L);
		lastPing = System.currentTimeMillis();
	    } else {
		if (System.currentTimeMillis() - lastPing < 3000L)
		    return;
		NetClient.getInstance().sendArena((short) 3, "1000");
		GameSession.refresh();
		Thread.sleep(3000L);
		lastPing = System.currentTimeMillis();
	    }
	} else if (seenStart && seenEnd) {
	    if (GameInput.mapId != 111) {
		seenStart = false;
		seenEnd = false;
		winStart = System.currentTimeMillis();
		return;
	    }
	    if (System.currentTimeMillis() - winStart >= 59000L) {
		Player enemy = null;
		for (int j = 0; j < EntityManager.players.size(); j++)
		    if (((Player) EntityManager.players.elementAt(j)).name.equals(GameConfig.opponentName)) {
			enemy = (Player) EntityManager.players.elementAt(j);
			break;
		    }

		if (enemy == null) {
		    seenStart = false;
		    seenEnd = false;
		    winStart = System.currentTimeMillis();
		} else {
		    if (currentTask != null && enemy.hp > 0) {
			ChaseTask task = currentTask;
			Player player = Player.self();
			if (task.skill.type == 2) {
			    NetClient.getInstance().selectSkill(task.skill.id);
			    NetClient.getInstance().castOnSelf();
			} else {
			    if ((task.skill.type == 1 || task.skill.type == 3)
				    && (MathUtil.abs(player.x - enemy.x) > task.rangeX + 30 || MathUtil.abs(player.y - enemy.y) > task.rangeY + 30)
				    && System.currentTimeMillis() - lastMove > 1500L) {
				approach(enemy);
				lastMove = System.currentTimeMillis();
			    }
			    mobTargets.removeAllElements();
			    playerTargets.removeAllElements();
			    playerTargets.addElement(enemy);
			    NetClient.getInstance().selectSkill(task.skill.id);
			    NetClient.getInstance().attack(mobTargets, playerTargets, 2);
			}
			if (System.currentTimeMillis() - task.lastUseTime >= task.cooldown + 50L) {
			    task.lastUseTime = System.currentTimeMillis();
			    task.inUse = true;
			    if (!GameConfig.hideSkillEffects)
				player.showEffect(EntityManager.skillEffects[task.skill.id], 0);
			}
			lastAttackTime = System.currentTimeMillis();
		    }
		}
	    }
	}
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    public final String toString() {
	return "Lôi win";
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
