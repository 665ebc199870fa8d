/*
 * Gives the absolute value of an int by negating negatives.
 */
package game.bot;

public final class MathUtil {

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }
}
