/*
 * One effect on the own character, with its duration and start time.
 */
package game.bot;

public final class Buff {

    public Effect effect;

    /** In seconds. */
    public int duration, startTime;
}
