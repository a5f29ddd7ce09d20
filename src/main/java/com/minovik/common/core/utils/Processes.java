/*
 * Runs a command with Runtime.exec, passes its stdout to an OutputConsumer, and uses a separate
 * thread to drain stderr so that the child process cannot stall on a full error pipe. readAllLines
 * and readFirstLine are thin wrappers that turn IOException or InterruptedException into an empty
 * list or null.
 */
package com.minovik.common.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Processes {

    /**
     * A thread that drains a stream and discards its content
     */
    public static class NoopStreamConsumer extends Thread {
        private static final String TAG = "NoopStreamConsumer";
        // Read the stream but don't do anything
        private InputStream stream;

        public NoopStreamConsumer(InputStream stream) {
            super(NoopStreamConsumer.class.getSimpleName());
            this.stream = stream;
        }

        /**
         * Reads lines until end of stream; an IOException simply ends the thread, and
         * try-with-resources closes the stream either way.
         */
        @Override
        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream))) {
                while (reader.readLine() != null) ;
            } catch (IOException e) {
            }
        }
    }

    public interface OutputConsumer<T> {
        T process(BufferedReader reader) throws IOException;
    }

    /**
     * Returns every stdout line in order; an exec failure or interruption yields an empty,
     * modifiable list rather than an exception.
     */
    public static List<String> readAllLines(String cmd) {
        try {
            return
                    execute(cmd, reader -> {
                        List<String> lines = new ArrayList<>();
                        String line;
                        while ((line = reader.readLine()) != null)
                            lines.add(line);

                        return lines;
                    });
        } catch (IOException | InterruptedException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The rest of the output is read and thrown away so that the process can finish writing before
     * waitFor; returns null when there is no output or on failure.
     */
    public static String readFirstLine(String cmd) {
        try {
            return
                    execute(cmd, reader -> {
                        final String first = reader.readLine();
                        //noinspection StatementWithEmptyBody
                        while (reader.readLine() != null) ;
                        return first;
                    });
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    /**
     * Runtime.exec(String) splits cmd on whitespace with no shell quoting. Steps run in order:
     * start the stderr drainer, consume stdout, close it, join the drainer, then wait for exit;
     * the exit code is ignored, and the finally block destroys the process even when an exception
     * escapes.
     */
    private static <T> T execute(String cmd, OutputConsumer<T> consumer)
            throws IOException, InterruptedException {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            final Thread errorDrainer = new NoopStreamConsumer(process.getErrorStream());
            errorDrainer.start();
            final T result;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                result = consumer.process(reader);
            }
            errorDrainer.join();
            process.waitFor();
            return result;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
