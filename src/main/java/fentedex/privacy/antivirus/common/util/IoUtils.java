/*
 * Reads and writes text files and zip entries, with each method closing its streams in a finally
 * block through closeQuietly. readFile and readZipEntry both feed readStream, which decodes in the
 * platform default charset in chunks of 2048 chars. readZipEntry only scans forward from the
 * stream's current position, and it closes the zip stream whether or not an entry matched.
 */
package fentedex.privacy.antivirus.common.util;

import com.fentedex.common.log.AppLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utilities for I/O related tasks, like reading a file.
 */
public class IoUtils {

    /**
     * Read the given file as a string.
     */
    public static String readFile(File filePath) throws IOException {
        // Declared before the try so the finally block can close it even if the constructor
        // throws; closeQuietly ignores null.
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            // readStream also closes this stream; the second close in finally goes through
            // closeQuietly, which swallows any error.
            return readStream(fileInputStream);
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * The entry name is compared with entryKey.getPath(), so new File("assets/a.txt") matches the
     * entry "assets/a.txt". Returns null when no file entry matches.
     */
    public static String readZipEntry(ZipInputStream zis, File entryKey) throws IOException {
        try {
            ZipInputStream zipInputStream = null;
            ZipEntry nextEntry = zis.getNextEntry();
            while (nextEntry != null) {
                if (AppLog.enabled) {
                    AppLog.log("IOUtils", nextEntry.getName());
                }
                // A directory entry is skipped even if its name matches.
                if (!nextEntry.isDirectory() &&
                        nextEntry.getName().
                                equals(entryKey.getPath())) {
                    zipInputStream = zis;
                    break;
                }
                nextEntry = zis.getNextEntry();
            }
            // ZipInputStream returns -1 at the end of the current entry, so readStream reads only
            // the matched entry, not the rest of the archive.
            return zipInputStream != null ? IoUtils.readStream(zipInputStream) : null;
        } finally {
            closeQuietly(zis);
            closeQuietly(zis);
        }
    }

    /**
     * Read a stream as a string in the default charset. The stream is closed
     * afterwards.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader reader = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            reader = new InputStreamReader(bufferedInputStream);

            final StringBuilder result = new StringBuilder();
            // Reads up to 2048 chars at a time and appends only the count actually read.
            final char[] buf = new char[2048];
            while (true) {
                final int read = reader.read(buf);
                if (read == -1)
                    break;
                result.append(buf, 0, read);
            }
            return result.toString();
        } finally {
            // Closing the buffered stream also closes the stream passed in; the later reader close
            // is swallowed if it fails.
            closeQuietly(bufferedInputStream);
            closeQuietly(reader);
        }
    }

    /**
     * Close the given {@link Closeable} instance quietly.
     * 
     * @param closeable The {@link Closeable} instance.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * overrideExisting is passed as FileWriter's append flag: true adds to the end of an existing
     * file and false replaces its content. The text is written in the platform default charset.
     */
    public static void writeFile(String content, String path, boolean overrideExisting)
            throws IOException {
        FileWriter fw = null;
        try {
            fw = new FileWriter(path, overrideExisting);
            fw.write(content);
            fw.flush();
        } finally {
            IoUtils.closeQuietly(fw);
        }
    }
}
