/*
 * Runs the same three-state flag loop as LoseTask, with its own flags. While idle on the arena map
 * and zone, it stands on NPC 0 and sends a code-2 arena request naming the configured opponent
 * whenever that player is in view. On map 110 it sends code-3 requests as LoseTask does. On map
 * 111 it waits 59 s, then attacks the opponent, found by name, with the current skill. Losing
 * sight of the opponent or leaving the expected maps returns it to idle.
 */
package game.bot;

import game.NHQuyet;
import game.Static;

public final class WinTask extends BotTask {

    /**
     * Static and shared across instances; reset(), _clears() and clears() each return the state to
     * idle.
     */
    private static boolean winStarted;
    private static boolean winFinished;
    /**
     * Time map 111 was entered, from which the attack waits 59000 ms.
     */
    private long winStartTime;
    private long lastMoveTime = 0;
    /**
     * Keeps code-2 requests at least 5000 ms apart.
     */
    private long lastChallengeTime;
    /**
     * Limits approach moves to one per 1500 ms.
     */
    private long lastApproachTime;

    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void _cinitclone() {
        winStarted = false;
        winFinished = false;
    }

    public static void cinitclone() {
        NHQuyet.regClass(6);
        _cinitclone();
    }

    public final void reset() {
        super.init();
        winStarted = false;
        winFinished = false;
    }

    public final void update() {
        try {
            if (needsRecovery()) {
                recover(true);
                return;
            }

            if (!winStarted && !winFinished) {
                if (GameState.mapId == 110) {
                    winStarted = true;
                    winFinished = false;
                    return;
                }

                // The map is fixed before the zone; each step returns, and the next tick
                // continues.
                if (GameState.mapId != GameConfig.arenaMap || GameState.zoneId != GameConfig.arenaZone) {
                    if (GameState.mapId != GameConfig.arenaMap) {
                        goTo(GameConfig.arenaMap, GameConfig.arenaZone, -1, -1);
                        return;
                    }

                    BotTask.changeZone(GameConfig.arenaZone);
                    return;
                }

                Player teleport = GameWorld.getNpc(0);
                if (Player.getSelf().x != teleport.x || Player.getSelf().y != teleport.y) {
                    Player.moveTo(teleport.x, teleport.y);
                    Thread.sleep(1000L);
                    return;
                }

                for (int i = 0; i < GameWorld.players.size(); i++) {
                    Player player = (Player) GameWorld.players.elementAt(i);

                    // Every player whose name equals opponentName can trigger a request, but the 5
                    // s gate allows only one per window.
                    if (GameConfig.opponentName.equals(player.name) && System.currentTimeMillis() - lastChallengeTime >= 5000L) {
                        NetworkSender.getInstance().sendArena((short) 2, GameConfig.opponentName);
                        game.bot.main.MainScreen.refresh();
                        lastChallengeTime = System.currentTimeMillis();
                    }
                }

                return;
            }
            if (winStarted && !winFinished) {
                if (GameState.mapId == 111) {
                    winStartTime = System.currentTimeMillis();
                    winStarted = true;
                    winFinished = true;
                    return;
                }

                if (GameState.mapId == 110) {
                    Player teleport = GameWorld.getNpc(0);
                    if (Player.getSelf().x != teleport.x || Player.getSelf().y != teleport.y) {
                        Player.moveTo(teleport.x, teleport.y);
                        Thread.sleep(1000L);
                        lastMoveTime = System.currentTimeMillis();
                        return;
                    }

                    // Holds 3000 ms after each move or request, compared with 2000 ms in LoseTask.
                    if (System.currentTimeMillis() - lastMoveTime < 3000L) {
                        return;
                    }

                    NetworkSender.getInstance().sendArena((short) 3, "1000");
                    game.bot.main.MainScreen.refresh();
                    Thread.sleep(3000L);
                    lastMoveTime = System.currentTimeMillis();
                    return;
                }

                winStarted = false;
            } else if (winStarted && winFinished) {
                // Leaving map 111 at any point in this state returns to idle.
                if (GameState.mapId != 111) {
                    winStarted = false;
                    winFinished = false;
                    winStartTime = System.currentTimeMillis();
                    return;
                }

                // Example: entering map 111 at t = 10 000 ms means attacks start on the first tick
                // at or after 69 000 ms.
                if (System.currentTimeMillis() - winStartTime < 59000L) {
                    return;
                }

                Player opponent = null;
                for (int i = 0; i < GameWorld.players.size(); i++) {
                    Player player = (Player) GameWorld.players.elementAt(i);
                    if (player.name.equals(GameConfig.opponentName)) {
                        opponent = player;
                        break;
                    }
                }

                // With the opponent out of view, the state resets and the next tick runs the idle
                // branch.
                if (opponent == null) {
                    winStarted = false;
                    winFinished = false;
                    winStartTime = System.currentTimeMillis();
                    return;
                }

                if (currentSkill != null && opponent.hp > 0) {
                    Skill skill = currentSkill;
                    Player self = Player.getSelf();

                    // Type-2 skills are cast as buffs with no target; other types target only the
                    // opponent with attack mode 2, and targetMonsters stays empty.
                    if (skill.template.type == 2) {
                        NetworkSender.getInstance().selectSkill(skill.template.id);
                        NetworkSender.getInstance().castBuff();
                    } else {
                        if (skill.template.type == 1 || skill.template.type == 3) {
                            // Types 1 and 3 allow 30 px of slack beyond the skill's range; for
                            // example, rangeX 60 moves only when farther than 90 px on x.
                            if ((MathUtil.abs(self.x - opponent.x) > skill.rangeX + 30 || MathUtil.abs(self.y - opponent.y) > skill.rangeY + 30) && System.currentTimeMillis() - lastApproachTime > 1500L) {
                                moveToPlayer(opponent);
                                lastApproachTime = System.currentTimeMillis();
                            }
                        }

                        targetMonsters.removeAllElements();
                        targetPlayers.removeAllElements();
                        targetPlayers.addElement(opponent);

                        NetworkSender.getInstance().selectSkill(skill.template.id);
                        NetworkSender.getInstance().attack(targetMonsters, targetPlayers, 2);
                    }

                    // lastUse is stamped only after cooldown plus 50 ms, so sends inside that time
                    // leave the cooldown start unchanged.
                    if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown + 50L) {
                        skill.lastUse = System.currentTimeMillis();
                        skill.used = true;
                        if (!GameConfig.hideSkillChat) {
                            self.say(GameWorld.skillNames[skill.template.id], 0);
                        }
                    }

                    lastAttackTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final String toString() {
        return "Lôi win";
    }

    public static void _clears() {
        winStarted = false;
        winFinished = false;
    }

    public static void clears() {
        winStarted = false;
        winFinished = false;
    }

    /**
     * Rethrows checked exceptions, such as Thread.sleep's InterruptedException, without wrapping
     * them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
