package game.bot;

import java.util.Vector;

/** What is on the current map and zone. */
public final class GameWorld {

    public static Vector monsters = new Vector(), players = new Vector(), party = new Vector(), npcs = new Vector();

    /** Skill names by template id. */
    public static String[] skillNames = new String[128];

    public static Player getNpc(int id) {
        for (int i = 0; i < npcs.size(); i++) {
            Player npc = (Player) npcs.elementAt(i);
            if (npc.id == id) {
                return npc;
            }
        }
        return null;
    }
}
