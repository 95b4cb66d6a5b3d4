// Stand-in for the Casty cast library (pl.droidsonroids.casty): MediaData, what is sent to a cast
// device, made with MediaData.Builder. addSubtitle(url) stands for the one-argument subtitle-track
// setter of the build the app used. The stand-in only keeps the values.
package pl.droidsonroids.casty;

import java.util.ArrayList;
import java.util.List;

public class MediaData {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;

    String url;
    int streamType;
    String contentType;
    int mediaType;
    String title;
    String subtitle;
    String subtitleUrl;
    final List<String> imageUrls = new ArrayList<>();

    private MediaData() {
    }

    public static class Builder {
        private final MediaData mediaData = new MediaData();

        public Builder(String url) {
            mediaData.url = url;
        }

        public Builder setStreamType(int streamType) {
            mediaData.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaData.contentType = contentType;
            return this;
        }

        public Builder setMediaType(int mediaType) {
            mediaData.mediaType = mediaType;
            return this;
        }

        public Builder setTitle(String title) {
            mediaData.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            mediaData.subtitle = subtitle;
            return this;
        }

        public Builder addSubtitle(String subtitleUrl) {
            mediaData.subtitleUrl = subtitleUrl;
            return this;
        }

        public Builder addPhotoUrl(String photoUrl) {
            mediaData.imageUrls.add(photoUrl);
            return this;
        }

        public MediaData build() {
            return mediaData;
        }
    }
}
