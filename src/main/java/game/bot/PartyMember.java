/*
 * A party member's id and, when known, its Player object.
 */
package game.bot;

public final class PartyMember {

    public int playerId;
    public Player player;
}
