/*
 * Extracts a zip archive into a folder by streaming entries from a ZipInputStream. Each entry is
 * written under the canonical target path after checking that it stays inside. Every I/O failure
 * reaches the caller as a ZipException.
 */
package org.cyvirix.lib.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder.
 */
public class ZipUtil {

    /**
     * Extracts every entry of the zip at zipPath under targetDir (made when missing), keeping
     * the entries' folders. An entry that would land outside targetDir, or any read or write
     * failure, ends it with a ZipException.
     */
    public static void unzip(String zipPath, String targetDir) throws ZipException {
        try {
            // The canonical form resolves ".." and links, so the prefix check below compares real
            // paths.
            File target = new File(targetDir).getCanonicalFile();
            if (!target.isDirectory() && !target.mkdirs()) throw new IOException("cannot make " + target);
            byte[] buffer = new byte[8192];
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
            try {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    File out = new File(target, entry.getName()).getCanonicalFile();
                    // The trailing separator stops a sibling folder such as "out2" passing as
                    // inside "out"; an entry resolving to the target itself also fails this check.
                    if (!out.getPath().startsWith(target.getPath() + File.separator)) {
                        throw new ZipException("entry outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent folders may be missing when the archive lists no directory entries
                    // for them.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // This reads only the current entry's bytes; the same buffer is reused
                        // across entries.
                        copy(in, os, buffer);
                    } finally {
                        os.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (ZipException e) {
            throw e;
        } catch (IOException e) {
            ZipException z = new ZipException("cannot unzip " + zipPath + ": " + e.getMessage());
            z.initCause(e);
            throw z;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        // read returns -1 at the end of the current entry, which ends the loop.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }
}
