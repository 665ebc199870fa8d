/*
 * Presses key 1 to start Hang 9x on zone 1 and records each new map the character visits until the
 * auto stops itself, for up to a minute. From the first visit to 157 on, the maps must be 157, 158
 * and 159 in that order. The first monster on the last map must be a template-198 one at 0 HP,
 * with "Chém" said.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HangTest {

    @Test
    public void hangClearsTheThreeCaveMapsAndStopsByItself() throws Exception {
        Game.start();
        BotTask.changeZone(1);
        Game.display().keyPressed(Canvas.KEY_NUM1);
        assertTrue(Game.await(() -> GameConfig.task instanceof HangTask, 3000));
        List<Integer> maps = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 60000; GameConfig.task != null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (!maps.contains(GameState.mapId)) {
                maps.add(GameState.mapId);
            }
        }
        assertEquals(null, GameConfig.task);
        assertEquals(Arrays.asList(157, 158, 159), maps.subList(maps.indexOf(157), maps.size()));
        Monster boss = (Monster) GameWorld.monsters.elementAt(0);
        assertEquals(198, boss.templateId);
        assertEquals(0, boss.hp);
        assertEquals("Chém", Player.getSelf().said);
    }
}
