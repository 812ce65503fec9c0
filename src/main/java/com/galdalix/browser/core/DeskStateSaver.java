/*
 * Writes the list of open desks and their encrypted page histories to files in a subdirectory of
 * the app's files directory, and reads them back. The list file holds the current index, the
 * count, and each desk's ids and strings. Each desk with a history also gets its own file, named
 * desk_ plus its id. Histories are encrypted with AES under the process-wide key from key(), so
 * restoreEncryptionKey must run before load for them to decrypt. Otherwise key() makes a fresh
 * key, and histories written under the old one cannot be read back as saved.
 */
package com.galdalix.browser.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the open desks on disk. The list (each desk's url and title, and which one was current)
 * is plain; each desk's page history is encrypted with a key that lives only in this process and
 * in the activity's saved Bundle, so the full history comes back only when the activity is
 * recreated, and a cold start has just the list.
 */
public class DeskStateSaver {

    private static final String DIR = "desk_state";
    private static final String LIST_FILE = "desks";
    private static final String KEY_BUNDLE = "desk_state_key";

    /**
     * The process-wide AES key of 16 bytes, made on first use and replaced by
     * restoreEncryptionKey; it is reached through the synchronized methods key and
     * restoreEncryptionKey.
     */
    private static byte[] sKey;

    /**
     * The saved form of one desk, as made by Tab.getState().
     */
    public static class DeskState {
        /**
         * The desk's plain history bytes, which SunViewAdapter copies into SavedDesk.state.
         */
        public byte[] state;
        public int parentId;
        public String openerAppId;
    }

    /**
     * One desk of the saved list.
     */
    static class SavedDesk {
        int id;
        int parentId;
        String openerAppId;
        String url;
        String title;
        /**
         * Plain history bytes: a null here on save writes no history file, and on load it means
         * the file was missing or unreadable.
         */
        byte[] state;
    }

    static class SavedList {
        /**
         * Index of the desk that was current, stored as given; readers clamp it.
         */
        int current;
        final List<SavedDesk> desks = new ArrayList<>();
    }

    private static synchronized byte[] key() {
        // Made on first use; a later restoreEncryptionKey replaces it, so histories written under
        // the earlier key no longer match.
        if (sKey == null) {
            sKey = new byte[16];
            new SecureRandom().nextBytes(sKey);
        }
        return sKey;
    }

    public static void saveEncryptionKey(Bundle outState) {
        // Putting the key in the Bundle is what lets a recreated activity read the histories this
        // process wrote.
        outState.putByteArray(KEY_BUNDLE, key());
    }

    /**
     * True when the Bundle held the key, which is then used to read the saved histories.
     */
    public static synchronized boolean restoreEncryptionKey(Bundle savedState) {
        byte[] saved = savedState.getByteArray(KEY_BUNDLE);
        if (saved == null) {
            return false;
        }
        // The Bundle's array becomes the key itself, and histories written from now on use it too.
        sKey = saved;
        return true;
    }

    public static void deleteStateFile(int deskId, Activity activity, boolean all) {
        File dir = dir(activity);
        if (all) {
            deleteAll(activity);
        } else {
            // Only the desk's history file is removed; its entry stays in the list file until the
            // next save rewrites it.
            new File(dir, "desk_" + deskId).delete();
        }
    }

    static File dir(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        // Calls mkdirs every time so callers can write straight into the directory; the result is
        // not checked.
        dir.mkdirs();
        return dir;
    }

    static void deleteAll(Context context) {
        File[] files = dir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Drops every desk history, keeping the list.
     */
    static void deleteHistories(Context context) {
        File[] files = dir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                // The list file is kept, so a later load still returns the desks, each with a null
                // state.
                if (!f.getName().equals(LIST_FILE)) {
                    f.delete();
                }
            }
        }
    }

    private static byte[] crypt(int mode, byte[] data) throws GeneralSecurityException {
        // A new cipher is made on every call and set up from key() each time, so a replaced key
        // takes effect at once.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key(), "AES"));
        return cipher.doFinal(data);
    }

    static void save(Context context, SavedList list) throws IOException {
        // Clearing first drops the files of desks no longer in the list; if writing then fails,
        // the earlier state is already gone.
        deleteAll(context);
        File dir = dir(context);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, LIST_FILE)));
        try {
            out.writeInt(list.current);
            out.writeInt(list.desks.size());
            for (SavedDesk desk : list.desks) {
                out.writeInt(desk.id);
                out.writeInt(desk.parentId);
                // writeUTF cannot take null, so null strings are written empty, and load turns an
                // empty opener id back into null. writeUTF also throws UTFDataFormatException, an
                // IOException, when a string encodes to more than 65535 bytes.
                out.writeUTF(desk.openerAppId != null ? desk.openerAppId : "");
                out.writeUTF(desk.url != null ? desk.url : "");
                out.writeUTF(desk.title != null ? desk.title : "");
                // A desk without state writes no history file and loads with a null state.
                if (desk.state != null) {
                    FileOutputStream history = new FileOutputStream(new File(dir, "desk_" + desk.id));
                    try {
                        history.write(crypt(Cipher.ENCRYPT_MODE, desk.state));
                    } catch (GeneralSecurityException e) {
                        throw new IOException(e);
                    } finally {
                        history.close();
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * The saved list, null when there is none; a desk whose history cannot be read has a null
     * state.
     */
    static SavedList load(Context context) {
        File dir = dir(context);
        File listFile = new File(dir, LIST_FILE);
        // No list file means nothing was saved, or deleteAll removed it.
        if (!listFile.exists()) {
            return null;
        }
        SavedList list = new SavedList();
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(listFile));
            try {
                list.current = in.readInt();
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    SavedDesk desk = new SavedDesk();
                    desk.id = in.readInt();
                    desk.parentId = in.readInt();
                    desk.openerAppId = in.readUTF();
                    if (desk.openerAppId.isEmpty()) {
                        desk.openerAppId = null;
                    }
                    desk.url = in.readUTF();
                    desk.title = in.readUTF();
                    desk.state = readHistory(new File(dir, "desk_" + desk.id));
                    list.desks.add(desk);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any read failure, such as a truncated file, discards the whole list instead of
            // returning part of it.
            return null;
        }
        // A list with zero desks is treated the same as no list.
        return list.desks.isEmpty() ? null : list;
    }

    private static byte[] readHistory(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                // Reads the whole file, 4096 bytes at a time, because the cipher is run once over
                // all of the ciphertext.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return crypt(Cipher.DECRYPT_MODE, bytes.toByteArray());
        } catch (IOException | GeneralSecurityException e) {
            // A read error or a failed decryption, for instance under a different key, yields null
            // instead of an exception.
            return null;
        }
    }
}
