/*
 * Stand-in media files, made here (nothing is fetched): the streams that the stand-in link pages
 * name, and /media.stub/NAME.EXT?seconds=N for any name and extension.
 *
 * Every file is a WAV of PCM silence (8 kHz, mono, 16-bit), N seconds long (default 30, 1..600).
 * The app's player (ExoPlayer) finds the format from the bytes, whatever the extension says, and
 * needs no decoder for it: PCM goes straight to the audio output, so it can be played to its end
 * under Robolectric, where no video decoder exists. Link sites call clip(seconds) for their
 * stream addresses.
 */
package stubserver;

import java.io.ByteArrayOutputStream;

public final class MediaSite implements StubServer.Site {
    static final int SAMPLE_RATE = 8000;
    static final int DEFAULT_SECONDS = 30;

    /** A WAV file of seconds (1..600) seconds of silence. */
    public static byte[] clip(int seconds) {
        int samples = SAMPLE_RATE * Math.max(1, Math.min(600, seconds));
        int dataSize = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        ascii(out, "RIFF");
        int32(out, 36 + dataSize);
        ascii(out, "WAVE");
        ascii(out, "fmt ");
        int32(out, 16);
        int16(out, 1);                  // PCM
        int16(out, 1);                  // mono
        int32(out, SAMPLE_RATE);
        int32(out, SAMPLE_RATE * 2);    // bytes per second
        int16(out, 2);                  // bytes per frame
        int16(out, 16);                 // bits per sample
        ascii(out, "data");
        int32(out, dataSize);
        out.write(new byte[dataSize], 0, dataSize);
        return out.toByteArray();
    }

    /** The reply carrying clip(seconds) as audio/wav. */
    static StubServer.Reply clipReply(int seconds) {
        return StubServer.Reply.ok(clip(seconds)).header("Content-Type", "audio/wav");
    }

    @Override
    public StubServer.Reply handle(StubServer.Request req) {
        String name = req.path.isEmpty() ? "" : req.path.get(req.path.size() - 1);
        if (!req.method.equals("GET") || !name.contains(".")) return null;
        return clipReply(req.intParam("seconds", DEFAULT_SECONDS));
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) out.write(s.charAt(i));
    }

    private static void int16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        int16(out, v & 0xffff);
        int16(out, (v >> 16) & 0xffff);
    }
}
