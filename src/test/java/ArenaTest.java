/*
 * Runs the arena autos against the local GameServer, with a second character logged in through
 * Game.Client. Each case sets the arena settings, places the other character, presses key 2 (win)
 * or 3 (lose), and records the maps the game's character passes through. On each 100 ms poll it
 * sends the other character's requests, so challenges are made, accepted and fought. The auto is
 * stopped after each case, but all cases share one running game, so a case may begin inside a
 * challenge an earlier one left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.bot.GameConfig;
import game.bot.GameState;
import game.bot.GameWorld;
import game.bot.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** Lôi win and Lôi lose, against another character played through the stand-in. */
public class ArenaTest {

    /** Starts the auto with its key, with these settings, and the other character on the arena map and zone. */
    static Game.Client start(int key, String opponent, int map, int zone, String other) throws Exception {
        Game.start();
        GameConfig.opponentName = opponent;
        GameConfig.arenaMap = map;
        GameConfig.arenaZone = zone;
        Game.Client client = new Game.Client(other);
        // Command 3 is a map change with zone given and any position, the layout
        // NetworkSender.changeMap writes.
        client.send(3, "", map, zone, -1, -1);
        // The key goes through MainScreen, as a user's press would.
        Game.display().keyPressed(key);
        return client;
    }

    /** The maps the game's character is on, from the arena map, until it has been on these many. */
    static List<Integer> maps(int count, Callable<Void> each) throws Exception {
        List<Integer> maps = new ArrayList<>();
        // Gives up after two minutes and returns what was recorded, so the assertion shows how far
        // the run got.
        for (long end = System.currentTimeMillis() + 120000; maps.size() < count && System.currentTimeMillis() < end; Thread.sleep(100)) {
            // Recording starts only once the character is on the arena map; after that, a map is
            // added each time it differs from the last one. For example, 30, 30, 110, 111, 30
            // gives [30, 110, 111, 30].
            if (maps.isEmpty() ? GameState.mapId == GameConfig.arenaMap : maps.get(maps.size() - 1) != GameState.mapId) {
                maps.add(GameState.mapId);
            }
            if (maps.size() < count) {
                each.call();
            }
        }
        return maps;
    }

    /** The auto has walked to the NPC of this map; in the challenge room (110), it has taken the challenge. */
    static boolean atTheNpcOf(int map) {
        // Only the x position is compared, and the map must have an NPC with id 0.
        return GameState.mapId == map && Player.getSelf().x == GameWorld.getNpc(0).x;
    }

    @After
    public void stop() {
        GameConfig.stopAuto();
    }

    @Test
    public void winChallengesAndBeatsTheOpponentThenChallengesAgain() throws Exception {
        try (Game.Client opponent = start(Canvas.KEY_NUM2, "B", 30, 2, "B")) {
            List<Integer> maps = maps(5, () -> {
                // On each poll the opponent sends command 8 with type 3 and text "1000", the form
                // NetworkSender.sendArena writes.
                opponent.send(8, "1000", 3);
                return null;
            });
            // Expected: arena, 110, 111, back to the arena, and 110 again for the next challenge.
            assertEquals(Arrays.asList(30, 110, 111, 30, 110), maps);
        }
    }

    @Test
    public void loseAcceptsTheChallengeAndFalls() throws Exception {
        try (Game.Client challenger = start(Canvas.KEY_NUM3, "", 31, 1, "C")) {
            List<Integer> maps = maps(4, () -> {
                // The challenger's request depends on where the game's character is: type 2 naming
                // "A" on the arena map, type 3 in room 110, and in 111 command 6 with kind 2, no
                // monsters and the game character's id, the layout NetworkSender.attack writes.
                if (GameState.mapId == 31) {
                    challenger.send(8, "A", 2);
                } else if (GameState.mapId == 110) {
                    challenger.send(8, "1000", 3);
                } else if (GameState.mapId == 111) {
                    challenger.send(6, "", 2, 0, Player.getSelf().id);
                }
                return null;
            });
            assertEquals(Arrays.asList(31, 110, 111, 31), maps);
            // HP must be back at its maximum within three seconds.
            assertTrue(Game.await(() -> Player.getSelf().hp == Player.getSelf().maxHp, 3000));
        }
    }

    @Test
    public void winChallengesAgainWhenTheOpponentLeavesTheChallengeRoom() throws Exception {
        Game.Client first = start(Canvas.KEY_NUM2, "F", 34, 1, "F");
        assertTrue(Game.await(() -> atTheNpcOf(110), 15000));
        // Closing the opponent's connection while the auto waits in room 110 must send the game's
        // character back to map 34.
        first.close();
        assertTrue(Game.await(() -> GameState.mapId == 34, 5000));
        // The opponent logs in again under the same name and returns to the arena, and the auto
        // must challenge it once more.
        try (Game.Client again = new Game.Client("F")) {
            again.send(3, "", 34, 1, -1, -1);
            assertTrue(Game.await(() -> GameState.mapId == 110, 15000));
        }
    }

    @Test
    public void loseGoesToTheArenaWhenAChallengeFromElsewhereEnds() throws Exception {
        Game.start();
        assertTrue(Game.await(() -> GameState.mapId < 110, 5000)); // out of a challenge that an earlier case ended
        GameConfig.arenaMap = 33;
        GameConfig.arenaZone = 1;
        try (Game.Client challenger = new Game.Client("G")) {
            // The challenger joins the game's character wherever it is, then challenges it before
            // any auto runs.
            challenger.send(3, "", GameState.mapId, GameState.zoneId, -1, -1);
            challenger.send(8, "A", 2);
            assertTrue(Game.await(() -> GameState.mapId == 110, 5000));
            // Lôi lose is started only now, inside the challenge room.
            Game.display().keyPressed(Canvas.KEY_NUM3);
            assertTrue(Game.await(() -> atTheNpcOf(110), 5000));
        }
        // Once the challenger's connection closes, the auto must reach the arena map 33 set above.
        assertTrue(Game.await(() -> GameState.mapId == 33, 10000));
    }

    @Test
    public void winSendsNoChallengeWhenTheOpponentIsOnNoMap() throws Exception {
        try (Game.Client other = start(Canvas.KEY_NUM2, "Nobody", 32, 1, "E")) {
            // With no such opponent online, the auto waits at the arena NPC and must still be on
            // map 32 six seconds later.
            assertTrue(Game.await(() -> atTheNpcOf(32), 10000));
            Thread.sleep(6000);
            assertEquals(32, GameState.mapId);
        }
    }
}
