/*
 * Gives each install a stable random identifier. message checks the cached value first. If the
 * "INSTALLATION" file in the app's files directory is missing, it writes a new UUID there. It then
 * reads the file back and caches the text for later calls.
 */
package com.torratro.search.client.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installationmessage {
    /**
     * Stays null until the first successful call to message.
     */
    public static String installationId = null;
	public static String readFile(File file) throws IOException {
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] bytes = new byte[0];
        try {
            // The file length is cast to int, so the whole file is read into one array.
            bytes = new byte[(int) f.length()];
        } catch (IOException e) {
            e.printStackTrace();
        }
        f.readFully(bytes);
        f.close();
        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }

	public static void writeUuid(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // A random UUID string such as 8-4-4-4-12 hex groups is 36 characters.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

	/**
	 * Being synchronized stops two threads from both finding the cache empty and each writing its
	 * own UUID.
	 */
	public synchronized static String message(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists())
                    writeUuid(installation);
                installationId = readFile(installation);
            } catch (Exception e) {
                // Any failure becomes unchecked, and the cache stays null, so the next call tries
                // again.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }
}
