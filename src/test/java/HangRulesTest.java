/*
 * Checks HangTask's rules by calling update() directly on the test thread, with GameWorld.monsters
 * replaced by made-up Monsters and mapId set to the map the task aims at. The game is started
 * first so the own character and its skills exist for the task's setup. The later cases run the
 * task through startAuto against the GameServer and watch buffs, map changes and revives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.bot.BotTask;
import game.bot.GameConfig;
import game.bot.GameState;
import game.bot.GameWorld;
import game.bot.HangTask;
import game.bot.Monster;
import game.bot.Player;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The rules Hang 9x rests on. */
public class HangRulesTest {

    static Monster monster(int templateId, int x, int state) {
        Monster monster = new Monster();
        monster.templateId = templateId;
        // Full health, so only state tells a dead or dying monster (0 or 1) from one that is up.
        monster.hp = monster.maxHp = 100;
        monster.x = x;
        monster.state = state;
        return monster;
    }

    /** Runs a tick of the task on the map it asks for, with these monsters there. */
    static void tick(HangTask hang, Monster... monsters) {
        // Puts the character on the task's own target map before the tick.
        GameState.mapId = hang.targetMap;
        GameWorld.monsters = new Vector(Arrays.asList(monsters));
        hang.update();
    }

    @Test
    public void aMapWithAMonsterOfAnotherTemplateUpIsNotDone() throws Exception {
        Game.start();
        // Lets two seconds pass, the span after arriving on a map during which isWaiting() holds.
        Thread.sleep(2000);
        HangTask hang = new HangTask();
        tick(hang);
        // While a monster of another template is up the map is not done, so the task must keep map
        // 157.
        tick(hang, monster(50, 0, 2));
        tick(hang);
        assertEquals(157, hang.targetMap);
        assertEquals("Hang 9x Lvl 4", hang.toString());
    }

    @Test
    public void aSkillWithSeveralTargetsHitsThoseInReach() throws Exception {
        Game.start();
        Thread.sleep(2000);
        HangTask hang = new HangTask();
        // lastUse 0 makes isCooling() false, so the skill can be used in this tick.
        hang.currentSkill.lastUse = 0;
        hang.currentSkill.maxTargets = 3;
        // The character stands on the boss at x 300; the dying monster at 320 and the one at 450
        // must be left out, leaving the boss and the one at 350 in that order.
        Monster boss = monster(199, 300, 2), near = monster(5, 350, 2);
        Player.getSelf().x = boss.x;
        Player.getSelf().y = boss.y;
        try {
            tick(hang, monster(5, 320, 0), boss, monster(5, 450, 2), near);
        } finally {
            // Restored because currentSkill is a Skill of the shared own character, used by later
            // cases.
            hang.currentSkill.maxTargets = 1;
        }
        assertEquals(Arrays.asList(boss, near), hang.targetMonsters);
    }

    @Test
    public void theBuffIsCastWhileTheSkillCoolsOnlyWithSkillSwitching() throws Exception {
        Game.start();
        Vector buffs = Player.getSelf().buffs;
        // With skill switching off, a full run to map 158 must add no buff; with it on, a buff
        // must appear within ten seconds.
        Player.autoSwitchSkill = false;
        BotTask.changeZone(3);
        GameConfig.startAuto(new HangTask());
        assertTrue(Game.await(() -> GameState.mapId == 158, 20000));
        GameConfig.stopAuto();
        assertEquals(buffs.size(), Player.getSelf().buffs.size());
        Player.autoSwitchSkill = true;
        BotTask.changeZone(4);
        GameConfig.startAuto(new HangTask());
        assertTrue(Game.await(() -> Player.getSelf().buffs.size() > buffs.size(), 10000));
        GameConfig.stopAuto();
    }

    @Test
    public void aFallenPartyMemberIsRevived() throws Exception {
        Game.start();
        try (Game.Client fallen = new Game.Client("D")) {
            // The other character goes to map 157, zone 5, and is hit ten times by its own attack:
            // command 6 with kind 2, no monsters and its own id.
            fallen.send(3, "", 157, 5, -1, -1);
            for (int i = 0; i < 10; i++) {
                fallen.send(6, "", 2, 0, fallen.id);
            }
            // The game's character joins that zone before the auto starts; the auto must then
            // bring the other player's HP to full and say "Hồi sinh".
            BotTask.changeZone(5);
            GameConfig.startAuto(new HangTask());
            assertTrue(Game.await(() -> GameState.mapId == 157 && GameWorld.players.size() == 1, 10000));
            Player member = (Player) GameWorld.players.elementAt(0);
            assertTrue(Game.await(() -> member.hp == member.maxHp, 10000));
            assertEquals("Hồi sinh", Player.getSelf().said);
        } finally {
            GameConfig.stopAuto();
        }
    }
}
