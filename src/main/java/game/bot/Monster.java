package game.bot;

public final class Monster {

    /** state 0 and 1: dead or dying. */
    public int id, state, hp, maxHp, templateId, level, x, y;
    public boolean visible = true, debuffed, slowable, stunnable;
}
