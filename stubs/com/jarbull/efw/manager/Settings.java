/*
 * Small working replacement of the game framework the program was built on: named string
 * settings, each written to a RecordStore as soon as it is put, so they survive a restart.
 */
package com.jarbull.efw.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.SettingEntry;

public final class Settings {
    private static final String STORE = "settings";
    private final Hashtable values = new Hashtable();
    private final Hashtable recordIds = new Hashtable();

    Settings() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    int id = records.nextRecordId();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                    String key = in.readUTF();
                    values.put(key, in.readUTF());
                    recordIds.put(key, new Integer(id));
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            throw new RuntimeException("settings store: " + e);
        }
    }

    /** The value put under key, or null. */
    public String get(String key) {
        return (String) values.get(key);
    }

    public void put(SettingEntry entry) {
        values.put(entry.getKey(), entry.getValue());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue());
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                Integer id = (Integer) recordIds.get(entry.getKey());
                if (id == null) {
                    recordIds.put(entry.getKey(), new Integer(store.addRecord(record, 0, record.length)));
                } else {
                    store.setRecord(id.intValue(), record, 0, record.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            throw new RuntimeException("settings store: " + e);
        }
    }
}
