/*
 * Port 19501 is shared by the GameServer and every Client, and the game is pointed at it through
 * system properties before the MIDlet starts. The MIDlet runs with in-memory record stores, so
 * saved settings last only for the JVM's run. start() blocks until login has produced the own
 * character and its skills, or five seconds pass.
 */
import game.bot.Player;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the stand-in and, in MicroEmulator's headless mode, the game once for all tests; the game logs in as "A". */
final class Game {

    private static boolean started;

    static synchronized void start() throws Exception {
        if (!started) {
            started = true;
            GameServer.main(new String[] {"19501"});
            // Set before the MIDlet starts, since startApp reads them when connecting.
            System.setProperty("game.server", "localhost:19501");
            System.setProperty("game.name", "A");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.bot.main.GameMidlet"});
            // The result is ignored; start returns after five seconds either way.
            await(() -> Player.getSelf() != null && !Player.getSelf().skills.isEmpty(), 5000);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        // Checks the condition first, then the deadline, every 50 ms, and returns true as soon as
        // the condition holds.
        for (long end = System.currentTimeMillis() + millis; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** Another character, played through the stand-in: it writes requests as NetworkSender does and drops the answers. */
    static final class Client implements AutoCloseable {

        private final Socket socket = new Socket("localhost", 19501);
        private final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        final int id;

        /** Logs in, and reads its id from the first answer. */
        Client(String name) throws IOException {
            send(1, name);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Skips the first message's type byte, map and zone to reach the own character's id,
            // the first field readPlayer reads.
            in.readByte();
            in.readInt();
            in.readInt();
            id = in.readInt();
            // The rest of the stream is drained on a thread, so the server's writes to this client
            // do not back up.
            new Thread(() -> {
                try {
                    while (in.read() >= 0) {
                    }
                } catch (IOException e) {
                    // closed
                }
            }).start();
        }

        synchronized void send(int command, String text, int... values) throws IOException {
            out.writeByte(command);
            out.writeUTF(text);
            out.writeShort(values.length);
            for (int value : values) {
                out.writeInt(value);
            }
            out.flush();
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
