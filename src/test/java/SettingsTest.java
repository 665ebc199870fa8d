/*
 * Drives SettingsForm through the emulator as a user would: key 4 on the main screen opens it,
 * values are typed into its text fields by index, and a command is picked by label. The field
 * order the cases rely on is gio, opponent name, arena map, arena zone, fame map, fame zone. Saved
 * values go to the emulator's in-memory record store, and restart() clears the static settings and
 * reloads them to show what was stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.bot.GameConfig;
import game.bot.Screens;
import game.bot.SettingsForm;
import game.bot.Storage;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SettingsTest {

    /** Opens the form with the main screen's key, types the values in its fields and picks "Đặt giá trị". */
    static void save(String... values) throws Exception {
        Game.start();
        Game.display().keyPressed(Canvas.KEY_NUM4);
        SettingsForm form = SettingsForm.getInstance();
        assertTrue(Game.await(() -> Game.display().getCurrent() == form, 3000));
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
        pick("Đặt giá trị");
    }

    /** Picks the form's command with this label. */
    static void pick(String label) throws Exception {
        SettingsForm form = SettingsForm.getInstance();
        // The protected getCommands is called through reflection to list the form's commands.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(form)) {
            if (((Command) command).getLabel().equals(label)) {
                Game.display().commandAction((Command) command, form);
            }
        }
    }

    static boolean backOnTheMainScreen(long millis) throws Exception {
        // The main screen must also be back in full-screen mode.
        return Game.await(() -> Game.display().getCurrent() == Screens.canvas && Game.display().isFullScreenMode(), millis);
    }

    /** As after a restart of the game. */
    static void restart() {
        GameConfig.opponentName = "";
        GameConfig.arenaMap = GameConfig.arenaZone = GameConfig.fameMap = GameConfig.fameZone = Storage.gio = 0;
        SettingsForm.loadSettings();
    }

    @Test
    public void storedValuesComeBackAfterARestart() throws Exception {
        save("7", "B", "30", "2", "40", "3");
        assertTrue(backOnTheMainScreen(3000));
        restart();
        assertEquals("B", GameConfig.opponentName);
        assertEquals(30, GameConfig.arenaMap);
        assertEquals(2, GameConfig.arenaZone);
        assertEquals(40, GameConfig.fameMap);
        assertEquals(3, GameConfig.fameZone);
        assertEquals(7, Storage.gio);
        // Reloading also fills the form's fields, here the arena map.
        assertEquals("30", ((TextField) SettingsForm.getInstance().get(2)).getString());
    }

    @Test
    public void anEmptyArenaMapStoresNothing() throws Exception {
        save("7", "B", "30", "2", "40", "3");
        assertTrue(backOnTheMainScreen(3000));
        // An empty arena map must keep the form open; after leaving with "Thoát", the values
        // stored earlier must come back.
        save("8", "C", "", "5", "41", "4");
        assertFalse(backOnTheMainScreen(1000));
        pick("Thoát");
        assertTrue(backOnTheMainScreen(3000));
        restart();
        assertEquals("B", GameConfig.opponentName);
        assertEquals(2, GameConfig.arenaZone);
        assertEquals(7, Storage.gio);
    }
}
