/*
 * An xlog CleanStrategy in which either condition alone marks the file for cleaning.
 */
package com.minovik.common.core;

import com.elvishew.xlog.printer.file.clean.CleanStrategy;

import java.io.File;

/**
 * Cleans a log file last modified longer ago than the given age, or larger than MAX_FILE_SIZE.
 */
public class FileSizeAndModifiedCleanStrategy implements CleanStrategy {
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    private static final long MAX_FILE_SIZE = 20 * 1024 * 1024L;

    private final long maxTimeMillis;

    public FileSizeAndModifiedCleanStrategy(long maxTimeMillis) {
        this.maxTimeMillis = maxTimeMillis;
    }

    @Override
    public boolean shouldClean(File file) {
        // File reports lastModified 0 for a missing file, so such a file looks decades old and is
        // cleaned. Example: with 7 days, an 8-day-old 1 KB file is cleaned.
        return System.currentTimeMillis() - file.lastModified() > maxTimeMillis || file.length() > MAX_FILE_SIZE;
    }
}
