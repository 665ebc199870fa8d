package game;

import java.util.Vector;

/** Records the ids of the classes that registered. */
public final class Static {

    public static final Vector classes = new Vector();

    public static void regClass(int id) {
        classes.addElement(new Integer(id));
    }
}
