package calvovio.app.gears3navigation;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Icon scaling and encoding for the watch, plus the shared image and voice timing state.
 */
public class ImageUtils {
    /**
     * Time budget in ms; each voice clip sent to the watch takes delaySeconds plus its playback
     * length off it.
     */
    public static long remainingMs = 0;
    /**
     * Pause in seconds counted with each voice clip.
     */
    public static double delaySeconds = 0;
    /**
     * True once the current image has reached the watch; cleared when a new connection starts.
     */
    public static boolean imageSent = false;
    /**
     * True when the image must be sent again, e.g. after a new connection.
     */
    public static boolean imageDirty = true;

    /**
     * Scales the bitmap so that its longer side is size px, keeping its aspect ratio. filter
     * selects bilinear filtering.
     */
    public static Bitmap resize(Bitmap bitmap, int size, boolean filter) {
        if (bitmap == null || size <= 0)
            return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0)
            return bitmap;
        // Example: 128x64 at size 64 gives scale 0.5 and 64x32; a smaller bitmap is enlarged the
        // same way.
        float scale = (float) size / Math.max(w, h);
        // Max 1 keeps a very thin side from rounding down to 0 px.
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        // At the target size the same instance comes back, not a copy.
        if (nw == w && nh == h)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, nw, nh, filter);
    }

    /**
     * Compresses the bitmap in the given format and returns it as one line of Base64 text, ready
     * to be put in the JSON for the watch.
     */
    public static String encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        // NO_WRAP leaves out line breaks, so the text fits in one JSON string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
