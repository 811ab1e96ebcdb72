/*
 * Streams bytes from a file or a string to a file or to memory in 64 KB chunks, optionally through
 * an AES cipher built from AESUtils.AES_KEY. Every public method ends in copy, which checks the
 * controller before writing each chunk and reports each chunk's input length to the listener.
 * copyTo wraps copy for file targets and deletes the target when copy did not finish. Encrypted
 * and decrypted copies take the same path and differ only in the cipher mode.
 */
package com.privorix.sdclip.utils;

import com.privorix.sdclip.model.onekey.CancelController;
import com.privorix.sdclip.model.onekey.OnFileCopyListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Copies that report each chunk to the listener and stop when the controller is cancelled. Both
 * may be null. A copy returns false when it was cancelled or failed, and then removes the
 * unfinished target.
 */
public class FileCopyUtil {

    /**
     * Size of each read, and so the largest count a single listener call can report.
     */
    private static final int BUFFER = 64 * 1024;

    /**
     * The file's text, or null when it cannot be read or reading was cancelled.
     */
    public static String readFile(File file, CancelController controller) {
        // A memory target, so the delete-on-failure step of copyTo does not apply here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // No cipher and no listener: the bytes are read as they are and no progress is
            // reported.
            if (!copy(new FileInputStream(file), out, null, controller, null)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Decoded as UTF-8, matching what writeFile(String, ...) writes.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static boolean writeFile(String str, File dst, CancelController controller, OnFileCopyListener listener) {
        return copyTo(new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8)), dst, null, controller, listener);
    }

    public static boolean writeFile(File src, File dst, CancelController controller, OnFileCopyListener listener) {
        // -1 selects a plain copy in copyFile, since the cipher modes are positive.
        return copyFile(src, dst, -1, controller, listener);
    }

    /**
     * Copies src to dst with the content encrypted.
     */
    public static boolean writeEncryptFile(File src, File dst, CancelController controller, OnFileCopyListener listener) {
        return copyFile(src, dst, Cipher.ENCRYPT_MODE, controller, listener);
    }

    /**
     * Copies src to dst with the content decrypted.
     */
    public static boolean writeDecryptFile(File src, File dst, CancelController controller, OnFileCopyListener listener) {
        return copyFile(src, dst, Cipher.DECRYPT_MODE, controller, listener);
    }

    private static boolean copyFile(File src, File dst, int mode, CancelController controller, OnFileCopyListener listener) {
        try {
            // AES with padding adds 1 to 16 bytes on encryption. For example, 100000 bytes become
            // 100016, because 100000 is a multiple of 16 and a whole padding block is added.
            Cipher cipher = mode < 0 ? null : AESUtils.cipher(AESUtils.AES_KEY, mode);
            return copyTo(new FileInputStream(src), dst, cipher, controller, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copyTo(InputStream in, File dst, Cipher cipher, CancelController controller, OnFileCopyListener listener) {
        boolean done = false;
        try {
            // The output file is created or emptied here, before any byte is read.
            done = copy(in, new FileOutputStream(dst), cipher, controller, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers cancellation, read or write errors and a failed doFinal, so no part-written file
        // is left behind.
        if (!done) {
            dst.delete();
        }
        return done;
    }

    private static boolean copy(InputStream in, OutputStream out, Cipher cipher, CancelController controller,
                                OnFileCopyListener listener) throws Exception {
        try {
            byte[] buffer = new byte[BUFFER];
            int len;
            while ((len = in.read(buffer)) > 0) {
                // Checked after a chunk is read but before it is written, so a cancelled copy
                // writes nothing of that chunk and returns false.
                if (controller != null && controller.isCanceled()) {
                    return false;
                }
                if (cipher == null) {
                    out.write(buffer, 0, len);
                } else {
                    // update may hold back bytes that do not fill a block, and in decrypt mode it
                    // keeps the last block back for padding removal. It then returns null or fewer
                    // bytes, and doFinal emits the rest.
                    byte[] part = cipher.update(buffer, 0, len);
                    if (part != null) {
                        out.write(part);
                    }
                }
                if (listener != null) {
                    // Receives the input length, e.g. 65536 for a full chunk, even when the cipher
                    // wrote a different count.
                    listener.onByteLengthCopyed(len);
                }
            }
            if (cipher != null) {
                // Writes the held-back bytes and the padding. On decryption it throws if the
                // padding does not check out, which copyTo turns into a deleted target and false.
                out.write(cipher.doFinal());
            }
            return true;
        } finally {
            // Runs on every exit, cancellation and exceptions included.
            in.close();
            out.close();
        }
    }
}
