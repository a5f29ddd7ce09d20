/*
 * xlog file naming by calendar day.
 */
package com.minovik.common.core;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log file per day, named by the date of the log, e.g. "2024-05-01.log".
 */
public class SongDateFileNameGenerator implements FileNameGenerator {
    @Override
    public boolean isFileNameChangeable() {
        // true, so xlog asks for a name as it logs and moves to a new file when the date changes.
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; the date is
        // taken in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp)) + ".log";
    }
}
