package game.bot;

public final class Skill {

    /** template.type 1 and 3 hit, 2 buffs the caster, 4 revives. */
    public SkillTemplate template;
    public int cooldown, rangeX, rangeY, maxTargets;
    public long lastUse;
    public boolean used;

    public boolean isCooling() {
        return System.currentTimeMillis() - lastUse < cooldown;
    }
}
