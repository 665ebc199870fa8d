/*
 * Runs on its own thread, reading messages from the server until the stream throws. Each message
 * starts with a byte: 1 carries the own character's skill list, and any other value a full
 * snapshot of the own map and zone. Players, NPCs and monsters are kept in id-keyed tables, so an
 * id seen again reuses the same object, and references held elsewhere, such as a task's target,
 * see the new values. Each snapshot then swaps fresh Vectors into GameWorld, and the screen is
 * repainted after every message.
 */
package game.bot;

import game.bot.main.MainScreen;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/** Reads the server's messages into GameState, GameWorld and the Players and Monsters, kept by id. */
final class NetworkReader implements Runnable {

    private final DataInputStream in;
    /**
     * One table per kind, so a player and an NPC with the same id stay separate objects; this
     * class never removes entries.
     */
    private final Hashtable players = new Hashtable(), npcs = new Hashtable(), monsters = new Hashtable();

    NetworkReader(DataInputStream in) {
        this.in = in;
    }

    public void run() {
        try {
            while (true) {
                if (in.readByte() == 1) {
                    readSkills();
                } else {
                    readWorld();
                }
                MainScreen.refresh();
            }
        } catch (IOException e) {
            System.out.println("Mất kết nối: " + e);
        }
    }

    private void readSkills() throws IOException {
        Vector skills = new Vector();
        // The count is a signed short; a count of 0 or below leaves the list empty.
        for (int n = in.readShort(); n > 0; n--) {
            Skill skill = new Skill();
            skill.template = new SkillTemplate();
            skill.template.id = in.readInt();
            skill.template.type = in.readInt();
            skill.template.effectId = in.readInt();
            skill.cooldown = in.readInt();
            skill.rangeX = in.readInt();
            skill.rangeY = in.readInt();
            skill.maxTargets = in.readInt();
            // Template ids must be in 0..127, the size of skillNames.
            GameWorld.skillNames[skill.template.id] = in.readUTF();
            skills.addElement(skill);
        }
        // Needs an earlier world message to have set Player.self; the new list replaces the old
        // one whole.
        Player.self.skills = skills;
    }

    /** What is on the own character's map and zone. */
    private void readWorld() throws IOException {
        int map = in.readInt(), zone = in.readInt();
        // The own character is read through the players table, so its object is kept across
        // snapshots.
        Player self = readPlayer(players);
        self.classInfo.id = in.readInt();
        Vector buffs = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            Buff buff = new Buff();
            buff.effect = new Effect();
            buff.effect.id = in.readInt();
            buff.effect.type = in.readInt();
            buff.duration = in.readInt();
            buff.startTime = in.readInt();
            buffs.addElement(buff);
        }
        // Self is published only after its class id and buffs are in place.
        self.buffs = buffs;
        Player.self = self;
        // The player list comes first, then the NPC list; each entry updates or creates the object
        // under its id.
        GameWorld.players = readPlayers(players);
        GameWorld.npcs = readPlayers(npcs);
        Vector list = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            Integer id = new Integer(in.readInt());
            // Reuses the monster under this id, so a task's targets keep pointing at live data.
            Monster monster = (Monster) monsters.get(id);
            if (monster == null) {
                monster = new Monster();
                monster.id = id.intValue();
                monsters.put(id, monster);
            }
            monster.templateId = in.readInt();
            monster.level = in.readInt();
            monster.x = in.readInt();
            monster.y = in.readInt();
            monster.hp = in.readInt();
            monster.maxHp = in.readInt();
            monster.state = in.readInt();
            list.addElement(monster);
        }
        GameWorld.monsters = list;
        Vector party = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            PartyMember member = new PartyMember();
            member.playerId = in.readInt();
            // The member's Player comes from the players table; an id never read as a player gives
            // null.
            member.player = (Player) players.get(new Integer(member.playerId));
            party.addElement(member);
        }
        GameWorld.party = party;
        // arrivedAt changes only when the map differs, so a zone change on the same map does not
        // restart BotTask's two-second wait.
        if (map != GameState.mapId) {
            GameState.arrivedAt = System.currentTimeMillis();
        }
        GameState.zoneId = zone;
        GameState.mapId = map;
        // busy is cleared last, after mapId and zoneId are set, so travel() in BotTask sees the
        // new place once it stops waiting.
        GameState.busy = false;
    }

    private Vector readPlayers(Hashtable table) throws IOException {
        Vector list = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            list.addElement(readPlayer(table));
        }
        return list;
    }

    /**
     * Reads id, name, x, y, hp and maxHp in that order, updating the table's object for that id or
     * adding a new one.
     */
    private Player readPlayer(Hashtable table) throws IOException {
        Integer id = new Integer(in.readInt());
        Player player = (Player) table.get(id);
        if (player == null) {
            player = new Player();
            player.id = id.intValue();
            table.put(id, player);
        }
        player.name = in.readUTF();
        player.x = in.readInt();
        player.y = in.readInt();
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        return player;
    }
}
