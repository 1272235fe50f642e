/*
 * Copies bytes from one stream to another through an 8 KB buffer; copyFile opens both files,
 * closes them in any case and turns any IOException into false.
 */
package velvenor.freedom.os.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies between streams and files.
 */
public class StreamHelper {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Ends when read returns -1 at end of stream; neither stream is closed here, which is left
        // to the caller.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** False when the copy failed. */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
