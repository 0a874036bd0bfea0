/*
 * Static file helpers. They write text or bytes to a file, and read an asset or an entire stream
 * into a byte array. I/O failures are logged and swallowed: the writers signal them with a false
 * return or simply nothing written, and the reader with null. Both `writeBytes` overloads are
 * synchronized on the class, so concurrent byte writes run one at a time.
 */
package app.camera.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * In append mode a CRLF is added after the text. In overwrite mode the text is written as-is.
     * If opening the writer fails, nothing is written and only a log entry remains.
     */
    public static void writeText(File output, String text, boolean isAppend) {
        try {
            FileWriter fileWriter = new FileWriter(output, isAppend);
            if(isAppend) {
                fileWriter.append(text + "\r\n");
            } else {
                fileWriter.write(text);
            }
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            Log.e("FileUtil", e.getMessage(), e);
        }
        
    }

    /**
     * Returns true only when the write and flush both succeed. A null file or buffer returns false
     * without touching the disk.
     */
    public static synchronized boolean writeBytes(File output, byte[] buff) {
        boolean r = false;
        if(output == null || buff == null) {
            return r;
        } else {
            output.mkdirs();
            if(output.exists()) {
                output.delete();
            } else {
                try {
                    output.createNewFile();
                } catch (IOException e) {
                    Log.e("FileUtil", e.getMessage(), e);
                }
            }

            BufferedOutputStream bufferWriter = null;
            FileOutputStream fileWriter = null;
            try {
                fileWriter = new FileOutputStream(output);
                bufferWriter = new BufferedOutputStream(fileWriter);
                bufferWriter.write(buff);
                bufferWriter.flush();
                r = true;
            } catch (IOException e) {
                Log.e("FileUtil", e.getMessage(), e);
            } finally {
                if(bufferWriter != null) {
                    try {
                        bufferWriter.close();
                    } catch (IOException e) {
                        ;
                    }
                }

                if(fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        ;
                    }
                }
            }

            return r;
        }
    }

    /**
     * Wraps the path in a `File` and delegates, so it shares the same lock and rules.
     */
    public static synchronized boolean writeBytes(String file, byte[] buff) {
        return writeBytes(new File(file), buff);
    }

    /**
     * Returns null when the asset cannot be opened or read. The stream is closed in every case.
     */
    public static byte[] readAssetBytes(Context context, String fileName) {
        byte[] bytes = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            bytes = readStream(is);
        }catch(IOException e) {
            Log.e("FileUtil", e.getMessage(), e);
        }finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ;
                }
            }
        }

        return bytes;
    }

    /**
     * Reads at most 100 bytes per call until `read` returns 0 or -1. For example, a 250-byte
     * stream is read as 100, 100, 50, then -1. The caller still owns `inStream` and must close it.
     */
    public static final byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        do {
            len = inStream.read(buffer, 0, 100);
            if (len <= 0) {
                break;
            }

            bout.write(buffer, 0, len);
        }while(true);
        byte[] data = bout.toByteArray();
        bout.close();
        return data;
    }
}
