/*
 * An effect's id and type, as carried by a buff.
 */
package game.bot;

public final class Effect {

    public int id, type;
}
