/*
 * Holds Download.Listener, which is told the bytes read, the total length and when the transfer is
 * complete.
 */
package com.solmelio.gansu.common.http.progress;

public class ProgressManager {

    public static class Download {

        public interface Listener {
            void onProgress(long bytesRead, long contentLength, boolean done);
        }
    }
}
