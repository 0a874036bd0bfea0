/*
 * Stand-in for the WebView container's file helper (not served): a file's checksum (CRC32, 0 when unreadable) and the
 * page URL under which the host serves a cached file by its id.
 */
package hybrid.jsbridge.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class FileHelper {
    public static final String URL_PREFIX = "http://hybrid.local/file/";

    public static long checksum(File file) {
        CRC32 crc = new CRC32();
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                crc.update(buf, 0, n);
            }
        } catch (IOException e) {
            return 0;
        }
        return crc.getValue();
    }

    public static String encode(Long id) {
        return URL_PREFIX + id;
    }
}
