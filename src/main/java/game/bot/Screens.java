package game.bot;

import javax.microedition.lcdui.Displayable;

public final class Screens {

    /** The main screen. */
    public static Displayable canvas;
}
