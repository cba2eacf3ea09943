/*
 * Wraps an Android TextToSpeech engine that renders text into audio files in the external cache
 * directory. initialize must run first to create the engine, and its asynchronous onInit callback
 * then sets the language, the speech rate and the static ready flag. speak picks a timestamped
 * file name, queues synthesis with that name as the utterance id, and attaches a
 * SpeechFileListener to be told when an utterance completes. finalize stops and shuts down the
 * engine.
 */
package calvovio.app.gears3navigation;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import strings.LocalLog;

public class TextToSpeechHelper implements
        TextToSpeech.OnInitListener {

    private static final String tag = LocalLog.decode(-465035692782085L);
    private TextToSpeech tts;
    String filePath;
    String fileName;
    private static Context appContext;
    private static int pendingCount = 0;
    /**
     * Set to 1 by onInit once the engine reports success, whether or not the default locale is
     * supported; it stays 0 otherwise.
     */
    public static int ready = 0;

    /**
     * Both names start at defaults, and speak returns the default name if it never queues
     * anything.
     */
    public TextToSpeechHelper() {
        filePath = LocalLog.decode(-458137975304709L);
        fileName = LocalLog.decode(-458150860206597L);
    }

    /**
     * The engine is built with this object as its init listener, so onInit arrives later and speak
     * can run before the language is set.
     */
    public void initialize(Context c) {
        try {
            appContext = c;
            tts = new TextToSpeech(c, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the current fileName plus an extension; when text is null or empty, or there is no
     * engine, nothing is queued and the previous or default name is returned.
     */
    public String speak(Context c, String text, boolean appendTimestamp) {
        try {
            if (text != null && tts != null) {
                if (text.length() > 0) {
                    long ts = System.currentTimeMillis();
                    // The flag picks between two name patterns built around the same millisecond
                    // timestamp.
                    if (appendTimestamp) {
                        fileName = LocalLog.decode(-457828737659397L) + ts + LocalLog.decode(-457528089948677L);
                    } else {
                        fileName = LocalLog.decode(-457472255373829L) + ts + LocalLog.decode(-457450780537349L);
                    }
                    File f = new File(c.getExternalCacheDir().getAbsolutePath(), fileName + LocalLog.decode(-457463665439237L));
                    filePath = f.getAbsolutePath();
                    Log.e(LocalLog.decode(-457407830864389L), fileName + LocalLog.decode(-457639759098373L) + text + LocalLog.decode(-457605399360005L) + filePath);
                    // Before Lollipop the String-path overload is the only one available, with the
                    // utterance id in its params; later releases take a File and an utterance id.
                    // Either way the id is the file name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, fileName);
                        tts.synthesizeToFile(text, params, filePath);
                    } else {
                        tts.synthesizeToFile(text, null, f, fileName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Registered after synthesis was queued and also when nothing was queued; without an
        // engine there is nothing to listen to.
        TextToSpeech.OnUtteranceCompletedListener listener = new SpeechFileListener(this, c, appendTimestamp);
        if (tts != null)
            tts.setOnUtteranceCompletedListener(listener);
        return fileName + LocalLog.decode(-457596809425413L);
    }

    @Override
    public void finalize() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                int result = tts.setLanguage(Locale.getDefault());
                // A rate of 0.84 is a little slower than the normal rate of 1.0.
                tts.setSpeechRate(0.84f);
                if (result != TextToSpeech.LANG_MISSING_DATA
                        && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    ready = 1;
                } else {
                    // With missing or unsupported language data the helper still reports ready and
                    // switches to English.
                    Log.e(LocalLog.decode(-458107910533637L), LocalLog.decode(-457790082953733L));
                    ready = 1;
                    tts.setLanguage(Locale.ENGLISH);
                }
            } else {
                Log.e(LocalLog.decode(-457914637005317L), LocalLog.decode(-457940406809093L));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
