/*
 * Starts the game, then checks that the logged-in character, its map, zone, skills and NPC match
 * the expected answer, and that the display reaches the canvas in full-screen mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.bot.GameState;
import game.bot.GameWorld;
import game.bot.Player;
import game.bot.Screens;
import game.bot.Skill;

import org.junit.Test;

public class StartTest {

    @Test
    public void theStartLogsInAndFillsTheWorldFromTheAnswer() throws Exception {
        Game.start();
        Player self = Player.getSelf();
        assertEquals("A", self.name);
        // The values 1000 and 22, the three skills and NPC id 0 equal GameServer's HP, START_MAP,
        // SKILLS and NPC constants.
        assertEquals(1000, self.hp);
        assertEquals(22, GameState.mapId);
        assertEquals(0, GameState.zoneId);
        assertEquals(3, self.skills.size());
        assertEquals("Chém", GameWorld.skillNames[((Skill) self.skills.elementAt(0)).template.id]);
        assertEquals(0, GameWorld.getNpc(0).id);
        assertTrue(Game.await(() -> Game.display().getCurrent() == Screens.canvas, 3000));
        assertTrue(Game.display().isFullScreenMode());
    }
}
