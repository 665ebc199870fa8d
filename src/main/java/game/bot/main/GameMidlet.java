/*
 * On the first startApp, loads the settings, creates the main screen, and connects and logs in
 * with the game.server and game.name system properties; it then shows the screen full-screen.
 * Later startApp calls return at once because the canvas already exists. destroyApp stops the
 * running auto.
 */
package game.bot.main;

import game.bot.GameConfig;
import game.bot.NetworkSender;
import game.bot.Screens;
import game.bot.SettingsForm;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: loads the settings, logs in and shows the main screen. */
public final class GameMidlet extends MIDlet {

    public static GameMidlet instance;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (Screens.canvas != null) {
            return;
        }
        SettingsForm.loadSettings();
        // Created before connecting, so the reader thread's refresh() calls find a canvas.
        Screens.canvas = new MainScreen();
        try {
            NetworkSender.connect(System.getProperty("game.server", "localhost:19500"), System.getProperty("game.name", "player"));
        } catch (IOException e) {
            // A failed connect is only printed; the screen is still shown.
            e.printStackTrace();
        }
        Display.getDisplay(this).setCurrent(Screens.canvas);
        ((Canvas) Screens.canvas).setFullScreenMode(true);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameConfig.stopAuto();
    }
}
