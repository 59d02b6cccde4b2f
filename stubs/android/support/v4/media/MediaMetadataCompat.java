// Stand-in for the support library's MediaMetadataCompat.
package android.support.v4.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Metadata held in a Bundle: text under string keys, numbers under long keys, images under bitmap
 * keys. getDescription derives a description from it the way the library does.
 */
public final class MediaMetadataCompat {
    public static final String METADATA_KEY_TITLE = "android.media.metadata.TITLE";
    public static final String METADATA_KEY_ARTIST = "android.media.metadata.ARTIST";
    public static final String METADATA_KEY_DURATION = "android.media.metadata.DURATION";
    public static final String METADATA_KEY_ALBUM = "android.media.metadata.ALBUM";
    public static final String METADATA_KEY_AUTHOR = "android.media.metadata.AUTHOR";
    public static final String METADATA_KEY_WRITER = "android.media.metadata.WRITER";
    public static final String METADATA_KEY_COMPOSER = "android.media.metadata.COMPOSER";
    public static final String METADATA_KEY_GENRE = "android.media.metadata.GENRE";
    public static final String METADATA_KEY_ALBUM_ARTIST = "android.media.metadata.ALBUM_ARTIST";
    public static final String METADATA_KEY_ART = "android.media.metadata.ART";
    public static final String METADATA_KEY_ART_URI = "android.media.metadata.ART_URI";
    public static final String METADATA_KEY_ALBUM_ART = "android.media.metadata.ALBUM_ART";
    public static final String METADATA_KEY_ALBUM_ART_URI = "android.media.metadata.ALBUM_ART_URI";
    public static final String METADATA_KEY_DISPLAY_TITLE = "android.media.metadata.DISPLAY_TITLE";
    public static final String METADATA_KEY_DISPLAY_SUBTITLE = "android.media.metadata.DISPLAY_SUBTITLE";
    public static final String METADATA_KEY_DISPLAY_DESCRIPTION = "android.media.metadata.DISPLAY_DESCRIPTION";
    public static final String METADATA_KEY_DISPLAY_ICON = "android.media.metadata.DISPLAY_ICON";
    public static final String METADATA_KEY_DISPLAY_ICON_URI = "android.media.metadata.DISPLAY_ICON_URI";
    public static final String METADATA_KEY_MEDIA_ID = "android.media.metadata.MEDIA_ID";
    public static final String METADATA_KEY_MEDIA_URI = "android.media.metadata.MEDIA_URI";

    // Keys tried in order for the description's title, subtitle and description lines when no
    // display text is set.
    private static final String[] PREFERRED_DESCRIPTION_ORDER = {
            METADATA_KEY_TITLE, METADATA_KEY_ARTIST, METADATA_KEY_ALBUM,
            METADATA_KEY_ALBUM_ARTIST, METADATA_KEY_WRITER, METADATA_KEY_AUTHOR,
            METADATA_KEY_COMPOSER
    };
    private static final String[] PREFERRED_BITMAP_ORDER = {
            METADATA_KEY_DISPLAY_ICON, METADATA_KEY_ART, METADATA_KEY_ALBUM_ART
    };
    private static final String[] PREFERRED_URI_ORDER = {
            METADATA_KEY_DISPLAY_ICON_URI, METADATA_KEY_ART_URI, METADATA_KEY_ALBUM_ART_URI
    };

    private final Bundle bundle;
    private MediaDescriptionCompat description;

    MediaMetadataCompat(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    CharSequence getText(String key) {
        return bundle.getCharSequence(key);
    }

    public String getString(String key) {
        CharSequence text = bundle.getCharSequence(key);
        return text != null ? text.toString() : null;
    }

    public long getLong(String key) {
        return bundle.getLong(key, 0);
    }

    public Bitmap getBitmap(String key) {
        try {
            return bundle.getParcelable(key);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public MediaDescriptionCompat getDescription() {
        if (description != null) {
            return description;
        }
        String mediaId = getString(METADATA_KEY_MEDIA_ID);
        CharSequence[] text = new CharSequence[3];
        CharSequence displayText = getText(METADATA_KEY_DISPLAY_TITLE);
        if (!TextUtils.isEmpty(displayText)) {
            text[0] = displayText;
            text[1] = getText(METADATA_KEY_DISPLAY_SUBTITLE);
            text[2] = getText(METADATA_KEY_DISPLAY_DESCRIPTION);
        } else {
            int textIndex = 0;
            int keyIndex = 0;
            while (textIndex < text.length && keyIndex < PREFERRED_DESCRIPTION_ORDER.length) {
                CharSequence next = getText(PREFERRED_DESCRIPTION_ORDER[keyIndex++]);
                if (!TextUtils.isEmpty(next)) {
                    text[textIndex++] = next;
                }
            }
        }
        Bitmap icon = null;
        for (String key : PREFERRED_BITMAP_ORDER) {
            icon = getBitmap(key);
            if (icon != null) {
                break;
            }
        }
        Uri iconUri = null;
        for (String key : PREFERRED_URI_ORDER) {
            String uri = getString(key);
            if (!TextUtils.isEmpty(uri)) {
                iconUri = Uri.parse(uri);
                break;
            }
        }
        Uri mediaUri = null;
        String mediaUriString = getString(METADATA_KEY_MEDIA_URI);
        if (!TextUtils.isEmpty(mediaUriString)) {
            mediaUri = Uri.parse(mediaUriString);
        }
        description = new MediaDescriptionCompat.Builder()
                .setMediaId(mediaId)
                .setTitle(text[0])
                .setSubtitle(text[1])
                .setDescription(text[2])
                .setIconBitmap(icon)
                .setIconUri(iconUri)
                .setMediaUri(mediaUri)
                .build();
        return description;
    }

    public static final class Builder {
        private final Bundle bundle;

        public Builder() {
            bundle = new Bundle();
        }

        public Builder(MediaMetadataCompat source) {
            bundle = new Bundle(source.bundle);
        }

        public Builder putString(String key, String value) {
            // Any key is stored here. The library's builder throws IllegalArgumentException when
            // the key is a known metadata key that is not meant for text, for example putString
            // with METADATA_KEY_DURATION.
            bundle.putCharSequence(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            // There is no key check here either. In the library, putLong with a known text key
            // such as METADATA_KEY_TITLE throws IllegalArgumentException.
            bundle.putLong(key, value);
            return this;
        }

        public Builder putBitmap(String key, Bitmap value) {
            // The bitmap is stored without a key check. The library rejects a known key that is
            // not meant for bitmaps, such as METADATA_KEY_ART_URI, with IllegalArgumentException.
            bundle.putParcelable(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(bundle);
        }
    }
}
