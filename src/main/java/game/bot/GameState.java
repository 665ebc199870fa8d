package game.bot;

/** Where the own character is. */
public final class GameState {

    public static int mapId = -1, zoneId = -1;

    /** A map or zone change asked of the server is not answered yet. */
    static boolean busy;

    /** When the character arrived on this map. */
    static long arrivedAt;
}
