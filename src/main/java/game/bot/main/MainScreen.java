/*
 * Draws the own character's name and HP, the map and zone, the running auto and the last said
 * text, and starts or stops autos from the number keys. Any thread may call refresh(); it only
 * asks the canvas to repaint, and paint reads the shared static state at that moment. Key 4 shows
 * the settings form in place of this screen.
 */
package game.bot.main;

import game.bot.GameConfig;
import game.bot.GameState;
import game.bot.HangTask;
import game.bot.LoseTask;
import game.bot.Player;
import game.bot.Screens;
import game.bot.SettingsForm;
import game.bot.WinTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** The main screen: the character, the running auto and the keys that start them. */
public final class MainScreen extends Canvas {

    public static void refresh() {
        // Before startApp has made the canvas, refresh does nothing.
        if (Screens.canvas != null) {
            ((Canvas) Screens.canvas).repaint();
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        // self is null until the first world message arrives.
        Player self = Player.getSelf();
        String[] lines = {
            self == null ? "Chưa đăng nhập" : self.name + "  HP " + self.hp + "/" + self.maxHp,
            "Map " + GameState.mapId + "  Khu " + GameState.zoneId,
            "Auto: " + (GameConfig.task == null ? "-" : GameConfig.task.toString()),
            self == null || self.said == null ? "" : self.name + ": " + self.said,
            "1 Hang 9x", "2 Lôi win", "3 Lôi lose", "4 Cài đặt", "0 Dừng auto"
        };
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 4, 4 + i * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int key) {
        switch (key) {
            case KEY_NUM1:
                // startAuto replaces any running auto, so the old thread stops after its tick.
                GameConfig.startAuto(new HangTask());
                break;
            case KEY_NUM2:
                GameConfig.startAuto(new WinTask());
                break;
            case KEY_NUM3:
                GameConfig.startAuto(new LoseTask());
                break;
            case KEY_NUM4:
                Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm.getInstance());
                break;
            case KEY_NUM0:
                GameConfig.stopAuto();
                break;
        }
    }
}
