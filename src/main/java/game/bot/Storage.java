/*
 * Saves and loads one byte array per record store name, always as record 1.
 */
package game.bot;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Stores bytes as the record store of a name. */
public final class Storage {

    public static int gio;

    public static void save(String name, byte[] data) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // The first save adds record 1 and later saves overwrite it, so the store holds a single
        // record.
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    public static byte[] load(String name) throws RecordStoreException {
        // false: a store never saved throws RecordStoreNotFoundException instead of being created.
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }
}
