/*
 * Filled by FormatSRT.add, which shifts colliding start times so that no cue is lost.
 */
package com.mellelix.co.subtitles;

import java.util.TreeMap;

/**
 * A parsed subtitle file: its captions keyed and ordered by start time (ms).
 */
public class TimedTextObject {
    public TreeMap<Integer, Caption> captions = new TreeMap<>();
}
