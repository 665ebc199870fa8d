package game.bot;

import java.util.Vector;

/** The base of the autos. */
public abstract class BotTask {

    public int targetMap, targetZone, targetX, targetY;
    public boolean enabled;
    public long lastAttackTime;
    public Skill currentSkill;
    public Vector targetMonsters = new Vector(), targetPlayers = new Vector();

    public abstract void update();

    /** Whatever starts a task calls it. */
    public void reset() {
    }

    /** Sets the task up, with the character's first skill that hits to attack with. */
    public void init() {
        targetX = targetY = -1;
        lastAttackTime = 0;
        currentSkill = null;
        Vector skills = Player.getSelf().skills;
        for (int i = 0; i < skills.size() && currentSkill == null; i++) {
            Skill skill = (Skill) skills.elementAt(i);
            if (skill.template.type == 1 || skill.template.type == 3) {
                currentSkill = skill;
            }
        }
    }

    /** The own character is dead. */
    public boolean needsRecovery() {
        return Player.getSelf().hp <= 0;
    }

    /** Brings the own character back; wait: ends the tick after asking. */
    public void recover(boolean wait) throws InterruptedException {
        NetworkSender.getInstance().revive(Player.getSelf().id);
        if (wait) {
            finishTick(-1);
        }
    }

    /** A map or zone change asked of the server is not answered yet. */
    public boolean isBusy() {
        return GameState.busy;
    }

    /** The character has only just arrived on this map. */
    public boolean isWaiting() {
        return System.currentTimeMillis() - GameState.arrivedAt < 2000L;
    }

    /** Ends a tick; -1: the usual pause. */
    public void finishTick(int pause) throws InterruptedException {
        Thread.sleep(pause < 0 ? 200L : pause);
    }

    /** zone, x, y below 0: any. */
    public void goTo(int map, int zone, int x, int y) throws InterruptedException {
        travel(map, zone, x, y);
    }

    public static void changeZone(int zone) throws InterruptedException {
        travel(GameState.mapId, zone, -1, -1);
    }

    /** Asks the server for the map and zone, and waits for its answer. */
    private static void travel(int map, int zone, int x, int y) throws InterruptedException {
        GameState.busy = true;
        NetworkSender.getInstance().changeMap(map, zone, x, y);
        for (int i = 0; i < 50 && GameState.busy; i++) {
            Thread.sleep(100L);
        }
    }

    public void moveToMonster(Monster monster) {
        Player.moveTo(monster.x, monster.y);
    }

    public void moveToPlayer(Player player) {
        Player.moveTo(player.x, player.y);
    }
}
