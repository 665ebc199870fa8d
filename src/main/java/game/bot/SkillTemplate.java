/*
 * A skill's template id, type and effect id, as read from the server.
 */
package game.bot;

public final class SkillTemplate {

    public int id, type, effectId;
}
