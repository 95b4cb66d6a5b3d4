// Stand-in for the Casty cast library (pl.droidsonroids.casty): CastyPlayer, the remote player of
// a cast session. There is never a session here: loading media does nothing and reports false;
// the stand-in only keeps the last media it was given.
package pl.droidsonroids.casty;

public class CastyPlayer {
    MediaData lastMedia;

    CastyPlayer() {
    }

    public boolean loadMediaAndPlay(MediaData mediaData) {
        lastMedia = mediaData;
        return false;
    }
}
