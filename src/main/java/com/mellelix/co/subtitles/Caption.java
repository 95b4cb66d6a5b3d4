/*
 * A plain mutable holder, filled in by FormatSRT and stored in TimedTextObject.captions.
 */
package com.mellelix.co.subtitles;

/**
 * One subtitle cue: shown from timeStart to timeEnd (milliseconds from the start of the video).
 * content is the cue's text, its lines joined with "<br />" (it is shown through Html.fromHtml).
 */
public class Caption {
    public int timeStart;
    public int timeEnd;
    /**
     * Starts as "" so FormatSRT can test isEmpty before joining lines.
     */
    public String content = "";
}
