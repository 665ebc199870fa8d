/*
 * Holds the own character's class id, as read from each world message.
 */
package game.bot;

public final class ClassInfo {

    public int id;
}
