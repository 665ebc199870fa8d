/*
 * Holds a character's position, health, skills and buffs, plus the static auto settings and the
 * own character in self. moveTo updates self's coordinates before sending the move, so tasks see
 * the new position without waiting for the server.
 */
package game.bot;

import game.bot.main.MainScreen;

import java.util.Vector;

public final class Player {

    public static boolean autoRevive = true, autoSwitchSkill = true, useMountSkills, useSkill31, saveHp;
    public static int hpPercent = 50;

    static Player self;

    public int id, x, y, hp, maxHp;
    public String name, said;
    public Monster target;
    public Object mount;
    public ClassInfo classInfo = new ClassInfo();
    public Vector skills = new Vector(), buffs = new Vector();

    /** The own character. */
    public static Player getSelf() {
        return self;
    }

    public static void moveTo(int x, int y) {
        self.x = x;
        self.y = y;
        NetworkSender.getInstance().move(x, y);
    }

    /** Shows the text over the character on the main screen. */
    public void say(String text, int type) {
        said = text;
        MainScreen.refresh();
    }
}
