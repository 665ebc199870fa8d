/*
 * Stand-in for the game's server, which can't be had: `java stubs/GameServer.java [port]` (19500 by default).
 * It holds characters, maps and zones, sends each character what is on its map and zone, and applies moves, map and
 * zone changes, skills, hits, buffs, revives, the party (the characters sharing a zone) and the arena.
 * Requests, as the game's NetworkSender writes them: byte command, UTF text, short count, that many ints.
 */
import java.io.*;
import java.net.*;
import java.util.*;

public final class GameServer {

    // The world. Monsters of each map: map, template, level, hp, x, y (no respawn).
    static final int[][] MONSTERS = {{157, 199, 0, 1500, 300, 160}, {158, 200, 0, 1500, 260, 200}, {159, 198, 0, 1500, 340, 120}};
    // NPC 0 stands on every map here; characters arrive at SPAWN.
    static final int NPC_X = 120, NPC_Y = 80, SPAWN_X = 40, SPAWN_Y = 60, START_MAP = 22, HP = 1000, CLASS = 6;
    // The arena's rooms: the challenge, then the fight.
    static final int ROOM_CHALLENGE = 110, ROOM_FIGHT = 111;
    // Every character's skills: template id, type (1, 3 hit; 2 buff; 4 revive), effect id, cooldown ms, range x, y,
    // max targets, damage or buff seconds, effect type; names beside.
    static final int[][] SKILLS = {{0, 1, 0, 500, 60, 40, 1, 100, 0}, {2, 2, 5, 6000, 0, 0, 1, 3, 1}, {6, 4, 0, 3000, 0, 0, 1, 0, 0}};
    static final String[] SKILL_NAMES = {"Chém", "Hộ thể", "Hồi sinh"};

    static final List<Fighter> characters = new ArrayList<>();
    static final Map<Integer, List<Fighter>> monsters = new HashMap<>();
    static int lastId;

    /** A character or a monster. */
    static final class Fighter {
        int id, template, level, map, zone, x, y, hp, maxHp, skill;
        String name;
        DataOutputStream out;
        Fighter rival;
        boolean ready;
        int[] origin;
        final List<int[]> buffs = new ArrayList<>(); // effect id, type, seconds, start second
    }

    public static void main(String[] args) throws IOException {
        final ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 19500);
        System.out.println("GameServer stand-in on port " + server.getLocalPort());
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    static void serve(Socket socket) {
        Fighter c = new Fighter();
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            c.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
                int command = in.readByte();
                String text = in.readUTF();
                int[] v = new int[in.readShort()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = in.readInt();
                }
                synchronized (characters) {
                    handle(c, command, text, v);
                }
            }
        } catch (IOException e) {
            synchronized (characters) {
                characters.remove(c);
                send(c.map, c.zone);
                if (c.rival != null) {
                    back(c.rival);
                }
            }
            System.out.println(c.name + " left");
        }
    }

    static void handle(Fighter c, int command, String text, int[] v) throws IOException {
        switch (command) {
            case 1: // login
                c.id = ++lastId;
                c.name = text;
                c.hp = c.maxHp = HP;
                characters.add(c);
                System.out.println("login " + text + " (id " + c.id + ")");
                place(c, START_MAP, 0, -1, -1);
                c.out.writeByte(1);
                c.out.writeShort(SKILLS.length);
                for (int i = 0; i < SKILLS.length; i++) {
                    for (int k = 0; k < 7; k++) {
                        c.out.writeInt(SKILLS[i][k]);
                    }
                    c.out.writeUTF(SKILL_NAMES[i]);
                }
                c.out.flush();
                break;
            case 2: // move
                c.x = v[0];
                c.y = v[1];
                send(c.map, c.zone);
                break;
            case 3: // map, zone, x, y (below 0: this zone, the spawn)
                place(c, v[0], v[1] < 0 ? c.zone : v[1], v[2], v[3]);
                break;
            case 4: // select skill
                c.skill = v[0];
                break;
            case 5: // buff
                int[] buff = skill(c);
                if (buff[1] == 2) {
                    c.buffs.add(new int[] {buff[2], buff[8], buff[7], (int) (System.currentTimeMillis() / 1000L)});
                    System.out.println(c.name + " buffs " + SKILL_NAMES[Arrays.asList(SKILLS).indexOf(buff)]);
                    send(c.map, c.zone);
                }
                break;
            case 6: // attack: kind, monster count, monster ids, player ids
                int damage = skill(c)[7];
                for (int i = 2; i < v.length; i++) {
                    Fighter target = find(i < 2 + v[1] ? place(c.map, c.zone) : characters, v[i], c);
                    if (target != null && target.hp > 0) {
                        target.hp = Math.max(0, target.hp - damage);
                        System.out.println(c.name + " hits " + name(target) + ": hp " + target.hp + (target.hp == 0 ? ", falls" : ""));
                        if (target.hp == 0 && target.rival == c && c.map == ROOM_FIGHT) {
                            back(c);
                            back(target);
                        }
                    }
                }
                send(c.map, c.zone);
                break;
            case 7: // revive
                Fighter fallen = find(characters, v[0], c);
                if (fallen != null) {
                    fallen.hp = fallen.maxHp;
                    System.out.println(c.name + " revives " + fallen.name);
                    send(fallen.map, fallen.zone);
                }
                break;
            case 8: // arena: 2 challenges the named character outside a challenge, 3 accepts in the challenge room
                if (v[0] == 2) {
                    for (Fighter other : characters) {
                        if (other != c && other.name.equals(text) && other.map == c.map && other.zone == c.zone && c.rival == null) {
                            System.out.println(c.name + " challenges " + text);
                            c.rival = other;
                            other.rival = c;
                            c.origin = new int[] {c.map, c.zone, c.x, c.y};
                            other.origin = new int[] {other.map, other.zone, other.x, other.y};
                            place(c, ROOM_CHALLENGE, c.id, -1, -1);
                            place(other, ROOM_CHALLENGE, c.id, -1, -1);
                            break;
                        }
                    }
                } else if (v[0] == 3 && c.map == ROOM_CHALLENGE && c.rival != null) {
                    c.ready = true;
                    if (c.rival.ready) {
                        System.out.println(c.rival.name + " and " + c.name + " fight");
                        c.ready = c.rival.ready = false;
                        place(c.rival, ROOM_FIGHT, c.zone, -1, -1);
                        place(c, ROOM_FIGHT, c.zone, -1, -1);
                    }
                }
                break;
        }
    }

    static int[] skill(Fighter c) {
        for (int[] skill : SKILLS) {
            if (skill[0] == c.skill) {
                return skill;
            }
        }
        return SKILLS[0];
    }

    static Fighter find(List<Fighter> list, int id, Fighter c) {
        for (Fighter f : list) {
            if (f.id == id && f.map == c.map && f.zone == c.zone) {
                return f;
            }
        }
        return null;
    }

    static String name(Fighter f) {
        return f.name != null ? f.name : "boss " + f.template + " on map " + f.map;
    }

    /** After the fight: back where the challenge began, at full hp. */
    static void back(Fighter c) {
        System.out.println(c.name + " goes back to map " + c.origin[0]);
        c.hp = c.maxHp;
        c.rival = null;
        place(c, c.origin[0], c.origin[1], c.origin[2], c.origin[3]);
    }

    static void place(Fighter c, int map, int zone, int x, int y) {
        int oldMap = c.map, oldZone = c.zone;
        c.map = map;
        c.zone = zone;
        c.x = x < 0 ? SPAWN_X : x;
        c.y = y < 0 ? SPAWN_Y : y;
        System.out.println(c.name + " is on map " + map + " zone " + zone);
        send(oldMap, oldZone);
        send(map, zone);
    }

    /** The monsters of a map and zone, made on the first visit. */
    static List<Fighter> place(int map, int zone) {
        return monsters.computeIfAbsent(map * 1000 + zone, key -> {
            List<Fighter> list = new ArrayList<>();
            for (int[] row : MONSTERS) {
                if (row[0] == map) {
                    Fighter m = new Fighter();
                    m.id = ++lastId;
                    m.map = map;
                    m.zone = zone;
                    m.template = row[1];
                    m.level = row[2];
                    m.hp = m.maxHp = row[3];
                    m.x = row[4];
                    m.y = row[5];
                    list.add(m);
                }
            }
            return list;
        });
    }

    /** Sends each character on the map and zone what is there. */
    static void send(int map, int zone) {
        List<Fighter> here = new ArrayList<>();
        for (Fighter f : characters) {
            if (f.map == map && f.zone == zone) {
                here.add(f);
            }
        }
        for (Fighter c : here) {
            try {
                DataOutputStream out = c.out;
                out.writeByte(2);
                out.writeInt(map);
                out.writeInt(zone);
                writePlayer(out, c.id, c.name, c.x, c.y, c.hp, c.maxHp);
                out.writeInt(CLASS);
                out.writeShort(c.buffs.size());
                for (int[] buff : c.buffs) {
                    for (int value : buff) {
                        out.writeInt(value);
                    }
                }
                out.writeShort(here.size() - 1);
                for (Fighter other : here) {
                    if (other != c) {
                        writePlayer(out, other.id, other.name, other.x, other.y, other.hp, other.maxHp);
                    }
                }
                out.writeShort(1);
                writePlayer(out, 0, "NPC", NPC_X, NPC_Y, 1, 1);
                List<Fighter> mobs = place(map, zone);
                out.writeShort(mobs.size());
                for (Fighter m : mobs) {
                    for (int value : new int[] {m.id, m.template, m.level, m.x, m.y, m.hp, m.maxHp, m.hp > 0 ? 2 : 0}) {
                        out.writeInt(value);
                    }
                }
                out.writeShort(here.size());
                for (Fighter member : here) {
                    out.writeInt(member.id);
                }
                out.flush();
            } catch (IOException e) {
                // the reader of that connection removes it
            }
        }
    }

    static void writePlayer(DataOutputStream out, int id, String name, int x, int y, int hp, int maxHp) throws IOException {
        out.writeInt(id);
        out.writeUTF(name);
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(hp);
        out.writeInt(maxHp);
    }
}
