/*
 * Runs the winning side of an arena match as a state machine held in two static flags shared by
 * every instance. In the first phase it reaches the arena map and zone, stands on the first NPC's
 * spot and challenges the configured opponent with arena code 2 at most every 5 s while that
 * player is visible. Map 110 repeats the code 3 sends with a 3 s gap. Map 111 stamps winStart; 59
 * s later it attacks the opponent with currentSkill each tick, and it restarts if the opponent is
 * gone or the map changes.
 */
package app.match;

import game.NHQuyet;
import game.Static;
import game.bot.*;

import game.bot.main.MainScreen;

public final class WinState extends BotTask {

    /**
     * lastChallenge starts at 0, so the first challenge goes out at once.
     */
    private        long lastPing = 0, lastMove, lastChallenge;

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
	init();
	seenStart = false;
	seenEnd = false;
    }

    public final void update() {
	try {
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
	    if (GameState.mapId != GameConfig.arenaMap) {
		goTo(GameConfig.arenaMap, GameConfig.arenaZone, -1, -1);
		return;
	    }
	    if (GameState.zoneId != GameConfig.arenaZone) {
		changeZone(GameConfig.arenaZone);
		return;
	    }
	    Player player = Player.getSelf();
	    Player teleport = GameWorld.getNpc(0);
	    if (player.x != teleport.x || player.y != teleport.y) {
		Player.moveTo(teleport.x, teleport.y);
		Thread.sleep(1000L);
		return;
	    }
	    for (int i = 0; i < GameWorld.players.size(); i++)
		if (GameConfig.opponentName.equals(((Player) GameWorld.players.elementAt(i)).name) && System.currentTimeMillis() - lastChallenge >= 5000L) {
		    NetworkSender.getInstance().sendArena((short) 2, GameConfig.opponentName);
		    MainScreen.refresh();
		    lastChallenge = System.currentTimeMillis();
		}
	} else if (seenStart && !seenEnd) {
	    if (GameState.mapId == 111) {
		// winStart marks entry to map 111, the base for the 59000 ms wait.
		winStart = System.currentTimeMillis();
		seenStart = true;
		seenEnd = true;
		return;
	    }
	    if (GameState.mapId != 110) {
		seenStart = false;
		return;
	    }
	    Player teleport = GameWorld.getNpc(0);
	    if (Player.getSelf().x != teleport.x || Player.getSelf().y != teleport.y) {
		Player.moveTo(teleport.x, teleport.y);
		Thread.sleep(1000L);
		lastPing = System.currentTimeMillis();
	    } else {
		// Example: lastPing 20000 and now 22500 gives 2500 < 3000, so it returns; from 23000 on it
		// sends.
		if (System.currentTimeMillis() - lastPing < 3000L)
		    return;
		NetworkSender.getInstance().sendArena((short) 3, "1000");
		MainScreen.refresh();
		Thread.sleep(3000L);
		lastPing = System.currentTimeMillis();
	    }
	} else if (seenStart && seenEnd) {
	    if (GameState.mapId != 111) {
		seenStart = false;
		seenEnd = false;
		winStart = System.currentTimeMillis();
		return;
	    }
	    // The 59 s wait is counted from winStart, set on entering 111.
	    if (System.currentTimeMillis() - winStart >= 59000L) {
		Player enemy = null;
		for (int j = 0; j < GameWorld.players.size(); j++)
		    if (((Player) GameWorld.players.elementAt(j)).name.equals(GameConfig.opponentName)) {
			enemy = (Player) GameWorld.players.elementAt(j);
			break;
		    }

		// With the opponent gone, clearing both flags sends the next tick to the first phase.
		if (enemy == null) {
		    seenStart = false;
		    seenEnd = false;
		    winStart = System.currentTimeMillis();
		} else {
		    // Nothing is sent while no skill is set or the opponent's hp is 0 or below.
		    if (currentSkill != null && enemy.hp > 0) {
			Skill skill = currentSkill;
			Player player = Player.getSelf();
			// Type 2 skills go out as select plus castBuff with no target; every other type goes
			// through attack.
			if (skill.template.type == 2) {
			    NetworkSender.getInstance().selectSkill(skill.template.id);
			    NetworkSender.getInstance().castBuff();
			} else {
			    if ((skill.template.type == 1 || skill.template.type == 3)
				    && (MathUtil.abs(player.x - enemy.x) > skill.rangeX + 30 || MathUtil.abs(player.y - enemy.y) > skill.rangeY + 30)
				    && System.currentTimeMillis() - lastMove > 1500L) {
				moveToPlayer(enemy);
				lastMove = System.currentTimeMillis();
			    }
			    // Both target lists are emptied so the attack names only the opponent.
			    targetMonsters.removeAllElements();
			    targetPlayers.removeAllElements();
			    targetPlayers.addElement(enemy);
			    NetworkSender.getInstance().selectSkill(skill.template.id);
			    NetworkSender.getInstance().attack(targetMonsters, targetPlayers, 2);
			}
			// The attack is sent each tick; this only updates lastUse and used once cooldown plus
			// 50 ms has passed, e.g. cooldown 1000 and lastUse 5000 update from 6050 on.
			if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown + 50L) {
			    skill.lastUse = System.currentTimeMillis();
			    skill.used = true;
			    // The skill name is spoken in chat unless hideSkillChat is set.
			    if (!GameConfig.hideSkillChat)
				player.say(GameWorld.skillNames[skill.template.id], 0);
			}
			lastAttackTime = System.currentTimeMillis();
		    }
		}
	    }
	}
	} catch (Throwable t) {
	    // Checked exceptions from Thread.sleep leave update unwrapped.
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
