/*
 * Sends requests to the server over one socket, each as a command byte, a UTF text, a short count
 * and that many ints. getInstance returns null until connect has run. connect also starts the
 * NetworkReader thread on the same connection and logs in with command 1. send is synchronized, so
 * requests from the auto thread and the UI do not interleave on the stream.
 */
package game.bot;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/** Writes each request to the server's connection: a command, a text and numbers. */
public final class NetworkSender {

    private static NetworkSender instance;

    private final DataOutputStream out;

    private NetworkSender(DataOutputStream out) {
        this.out = out;
    }

    public static NetworkSender getInstance() {
        return instance;
    }

    /** Connects to host:port, starts the reader of the server's messages and logs in. */
    public static void connect(String address, String name) throws IOException {
        // address is host:port, placed after the socket scheme of the Generic Connection
        // Framework.
        StreamConnection connection = (StreamConnection) Connector.open("socket://" + address);
        instance = new NetworkSender(connection.openDataOutputStream());
        new Thread(new NetworkReader(connection.openDataInputStream())).start();
        instance.send(1, name);
    }

    private synchronized void send(int command, String text, int... values) {
        try {
            out.writeByte(command);
            out.writeUTF(text);
            out.writeShort(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void move(int x, int y) {
        send(2, "", x, y);
    }

    /** zone, x, y below 0: any. */
    public void changeMap(int map, int zone, int x, int y) {
        send(3, "", map, zone, x, y);
    }

    public void selectSkill(int templateId) {
        send(4, "", templateId);
    }

    public void castBuff() {
        send(5, "");
    }

    public void attack(Vector monsters, Vector players, int kind) {
        // Layout: kind, monster count, monster ids, then player ids; for example, 2 monsters and 1
        // player give 5 values.
        int[] values = new int[2 + monsters.size() + players.size()];
        values[0] = kind;
        values[1] = monsters.size();
        for (int i = 0; i < monsters.size(); i++) {
            values[2 + i] = ((Monster) monsters.elementAt(i)).id;
        }
        for (int i = 0; i < players.size(); i++) {
            values[2 + monsters.size() + i] = ((Player) players.elementAt(i)).id;
        }
        send(6, "", values);
    }

    public void revive(int playerId) {
        send(7, "", playerId);
    }

    public void sendArena(short type, String name) {
        send(8, name, type);
    }
}
