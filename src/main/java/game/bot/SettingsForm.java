/*
 * Keeps six arena and fame settings in a stored record and lets the player edit them in an LCDUI
 * form. loadSettings() reads the record into GameConfig and Storage.gio and then builds the single
 * form, so its fields show the loaded values; getInstance() returns null before that and after
 * clears(). Saving parses every field, updates the same globals, writes the record in the order it
 * is read, and returns to the main canvas.
 */
package game.bot;

import game.bot.Storage;
import game.NHQuyet;
import game.Static;
import game.bot.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener {

    private static SettingsForm instance;

    private TextField opponentField;
    private TextField arenaMapField;
    private TextField arenaZoneField;
    private TextField fameMapField;
    private TextField fameZoneField;
    private TextField timeField;
    private Command saveCommand;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        NHQuyet.regClass(5);
        _cinitclone();
    }

    /**
     * Record layout: UTF opponent name, then arena map, arena zone, fame map, fame zone and gio as
     * ints. A missing or short record throws and is printed; values read before the failure keep
     * their new settings, and the rest keep their old ones.
     */
    public static void loadSettings() {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(Storage.load("V6danhvongoke"));
            DataInputStream dis = new DataInputStream(bais);
            GameConfig.opponentName = dis.readUTF();
            GameConfig.arenaMap = dis.readInt();
            GameConfig.arenaZone = dis.readInt();
            GameConfig.fameMap = dis.readInt();
            GameConfig.fameZone = dis.readInt();
            Storage.gio = dis.readInt();
            dis.close();
            bais.close();
            System.out.println("LDName=" + GameConfig.opponentName + " ldMap=" + GameConfig.arenaMap + " ldKhu=" + GameConfig.arenaZone + " dvMap=" + GameConfig.fameMap + " dvKhu=" + GameConfig.fameZone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The form is built even when loading failed, using whatever values the globals hold.
        instance = new SettingsForm();
    }

    public static SettingsForm getInstance() {
        return instance;
    }

    private SettingsForm() {
        super("Cài đặt");

        // Add gio atdv
        timeField = new TextField("Giờ đi ATDV:", Storage.gio + "", 3, TextField.NUMERIC);
        append(timeField);

        // The name field takes up to 1024 characters; the numeric fields below allow three digits,
        // so 0 to 999.
        opponentField = new TextField("Đối thủ là", GameConfig.opponentName, 1024, TextField.ANY);
        append(opponentField);

        arenaMapField = new TextField("Map lôi đài ", GameConfig.arenaMap + "", 3, TextField.NUMERIC);
        append(arenaMapField);

        arenaZoneField = new TextField("Khu lôi đài ", GameConfig.arenaZone + "", 3, TextField.NUMERIC);
        append(arenaZoneField);

        fameMapField = new TextField("Map danh vọng ", GameConfig.fameMap + "", 3, TextField.NUMERIC);
        append(fameMapField);

        fameZoneField = new TextField("Khu danh vọng ", GameConfig.fameZone + "", 3, TextField.NUMERIC);
        append(fameZoneField);

        saveCommand = new Command("Đặt giá trị", Command.OK, 1);
        addCommand(saveCommand);

        addCommand(new Command("Thoát", Command.CANCEL, 1));

        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable d) {
        // Any other command, including Thoát, skips straight to the canvas switch without saving.
        if (cmd == saveCommand) {
            try {
                // All five numbers are parsed before anything is assigned, so an empty or
                // non-numeric field throws NumberFormatException, changes no setting and returns
                // with the form still shown.
                int gio = Integer.parseInt(timeField.getString());
                int arenaMap = Integer.parseInt(arenaMapField.getString());
                int arenaZone = Integer.parseInt(arenaZoneField.getString());
                int fameMap = Integer.parseInt(fameMapField.getString());
                int fameZone = Integer.parseInt(fameZoneField.getString());
                Storage.gio = gio;
                // Only the name is trimmed; the numeric fields were already parsed.
                GameConfig.opponentName = opponentField.getString().trim();
                GameConfig.arenaMap = arenaMap;
                GameConfig.arenaZone = arenaZone;
                GameConfig.fameMap = fameMap;
                GameConfig.fameZone = fameZone;

                // The write order must match loadSettings, or the next load puts values into the
                // wrong settings.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                    dos.writeUTF(GameConfig.opponentName);
                    dos.writeInt(GameConfig.arenaMap);
                    dos.writeInt(GameConfig.arenaZone);
                    dos.writeInt(GameConfig.fameMap);
                    dos.writeInt(GameConfig.fameZone);
                    dos.writeInt(Storage.gio);
                    dos.flush();
                    baos.flush();
                    System.out.println("Save LDName=" + GameConfig.opponentName + " ldMap=" + GameConfig.arenaMap + " ldKhu=" + GameConfig.arenaZone + " dvMap=" + GameConfig.fameMap + " dvKhu=" + GameConfig.fameZone);
                    Storage.save("V6danhvongoke", baos.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }


        // Quay về màn hình chính
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.canvas);
        ((Canvas) Screens.canvas).setFullScreenMode(true);
    }

    public static void _cinitclone() {}

    /**
     * Drops the form; loadSettings() must run again before getInstance() returns one.
     */
    public static void _clears() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
