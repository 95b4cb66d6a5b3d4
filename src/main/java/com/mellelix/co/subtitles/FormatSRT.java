/*
 * Walks the input line by line and keeps at most one open Caption. A time line closes the previous
 * cue and opens a new one, a blank line closes the open cue, and any other line is added only
 * while a cue is open. A number line that comes after a blank line is dropped, because no cue is
 * open then. Closed cues go into tto through add.
 */
package com.mellelix.co.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SubRip (.srt) subtitles: blocks of an optional number line, a
 * "hh:mm:ss,mmm --> hh:mm:ss,mmm" line and the text lines, separated by blank lines.
 */
public class FormatSRT {
    /**
     * Accepts "," or "." before the fraction and one to three fraction digits; find rather than
     * matches lets extra text such as position tags come after the times.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

    public TimedTextObject parseFile(String fileName, InputStream is, String charset) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        try {
            Caption caption = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // The byte-order mark is removed before trim because trim does not strip U+FEFF.
                line = line.replace("\uFEFF", "").trim();
                Matcher matcher = TIMES.matcher(line);
                if (matcher.find()) {
                    add(tto, caption);
                    caption = new Caption();
                    caption.timeStart = toMs(matcher, 1);
                    caption.timeEnd = toMs(matcher, 5);
                } else if (line.isEmpty()) {
                    add(tto, caption);
                    caption = null;
                } else if (caption != null) {
                    caption.content = caption.content.isEmpty() ? line : caption.content + "<br />" + line;
                }
            }
            // Flushes the last cue when the file ends without a blank line.
            add(tto, caption);
        } finally {
            reader.close();
        }
        return tto;
    }

    /**
     * Cues with the same start time would overwrite each other in the TreeMap, so the key is
     * raised one millisecond at a time until it is free: two cues at 5000 are stored at 5000 and
     * 5001. The Caption keeps its real timeStart.
     */
    private static void add(TimedTextObject tto, Caption caption) {
        if (caption == null) {
            return;
        }
        int key = caption.timeStart;
        while (tto.captions.containsKey(key)) {
            key++;
        }
        tto.captions.put(key, caption);
    }

    private static int toMs(Matcher matcher, int group) {
        // The fraction is padded on the right because it is a decimal fraction: "5" means 500 ms
        // and "05" means 50 ms. So 01:02:03,5 gives 3600000 + 120000 + 3000 + 500 = 3723500.
        String millis = matcher.group(group + 3);
        while (millis.length() < 3) {
            millis = millis + "0";
        }
        return Integer.parseInt(matcher.group(group)) * 3600000
                + Integer.parseInt(matcher.group(group + 1)) * 60000
                + Integer.parseInt(matcher.group(group + 2)) * 1000
                + Integer.parseInt(millis);
    }
}
