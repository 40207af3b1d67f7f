package core.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    /**
     * Closes the stream or channel, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        // Only IOException is ignored. Runtime exceptions from close still propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
