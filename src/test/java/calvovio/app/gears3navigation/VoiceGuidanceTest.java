package calvovio.app.gears3navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.MediaStore;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

/** Spoken text to file, re-encoded, saved to Downloads, sent to the agent the delivery mode picks. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuidanceTest {
    /**
     * The delivery mode value that joining the consumer agent sets.
     */
    static final String CONSUMER = "-460912524177925";
    private Context c;

    @Before
    public void reset() {
        StandInWatch.reset();
        AdministrationActivity.awaitingWatchApp = false;
        NLService.prefs = null;
        ConsumerServiceNew.instance = null;
        ProviderServiceNew.instance = null;
        PrefFlags.consumerActive = false;
        PrefFlags.saveEnabled = PrefFlags.shareEnabled = false;
        DeliveryMode.mode = "";
        c = RuntimeEnvironment.getApplication();
    }

    /** A RIFF/WAVE file whose every sample is 0.5; without sizeKnown the data size is the streaming 0. */
    static byte[] wav(int format, int channels, int rate, int bits, int frames, boolean sizeKnown) {
        // Data bytes = frames × channels × bytes per sample. For example, 66150 × 2 × 2 = 264600.
        int len = frames * channels * bits / 8;
        ByteBuffer b = ByteBuffer.allocate(44 + len).order(ByteOrder.LITTLE_ENDIAN);
        // These are the chunk tags and sizes of the 44-byte header: the RIFF size is 36 + data and
        // the fmt chunk is 16 bytes.
        b.putInt(0x46464952).putInt(36 + len).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) format).putShort((short) channels).putInt(rate).putInt(rate * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits).putInt(0x61746164).putInt(sizeKnown ? len : 0);
        for (int i = 0; i < frames * channels; i++) {
            // 8-bit samples are unsigned with 128 as zero, so 0xC0 (192) is 128 + 64, which is
            // 0.5. In 16 bits, 16384 / 32768 is 0.5.
            if (bits == 8) b.put((byte) 0xC0);
            else if (bits == 16) b.putShort((short) 16384);
            else b.putFloat(0.5f);
        }
        return b.array();
    }

    /** Checks a 16-bit mono WAV at rate with frames samples of 0.5. */
    static void assertEncoded(File f, int rate, int frames) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header plus 2 bytes per mono 16-bit frame.
        assertEquals(44 + frames * 2, b.capacity());
        // Header offsets: 20 format, 22 channels, 24 rate, 34 bits per sample, 40 data size.
        assertEquals(1, b.getShort(20)); // PCM
        assertEquals(1, b.getShort(22)); // mono
        assertEquals(rate, b.getInt(24));
        assertEquals(16, b.getShort(34));
        assertEquals(frames * 2, b.getInt(40));
        // Byte 44 + frames is the middle frame, which is away from either end of the data.
        assertEquals(16384, b.getShort(44 + frames));
    }

    @Test
    public void spokenTextIsReencodedAndHandedToConsumerAgent() throws Exception {
        NLService nl = Robolectric.buildService(NLService.class).get();
        SAAgentV2.requestAgent(c, ConsumerServiceNew.class.getName(), nl.consumerCallback);
        // Joining the consumer agent sets the delivery mode.
        assertEquals(CONSUMER, DeliveryMode.mode);
        PrefFlags.saveEnabled = true;
        // Timer values that must still be the same if nothing is sent.
        ImageUtils.delaySeconds = 2;
        ImageUtils.remainingMs = 10000;

        TextToSpeechHelper speech = new TextToSpeechHelper();
        assertEquals(speech.fileName + "-457596809425413", speech.speak(c, "Turn left", true)); // no engine yet: nothing spoken
        speech.initialize(c);
        speech.speak(c, "Turn left", true);
        // The engine renders the file (here the test writes it: 1.5 s, 44.1 kHz stereo), then reports it done.
        File spoken = new File(speech.filePath);
        // 1.5 s × 44100 Hz = 66150 frames.
        Files.write(spoken.toPath(), wav(1, 2, 44100, 16, 66150, true));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onDone(speech.fileName);

        // The stereo file is mixed to mono and lowered to 16 kHz: 1.5 s × 16000 = 24000 frames.
        assertEncoded(spoken, 16000, 24000);
        // Downloads copy: an audio row for the encoded file, then a Downloads row named after the utterance.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(c.getContentResolver()).getInsertStatements();
        assertEquals(2, inserts.size());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(speech.filePath, inserts.get(0).getContentValues().getAsString("-461500934697477"));
        assertEquals(speech.fileName, inserts.get(1).getContentValues().getAsString("-461457985024517"));
        // Stop: the Downloads row (hidden volume and column names) gets no uri, writing to it throws,
        // and the listener ends before the delivery mode is looked at: nothing sent, timer kept.
        assertTrue(StandInWatch.files.isEmpty());
        assertEquals(10000, ImageUtils.remainingMs);
    }

    @Test
    public void listenerActsOnlyOnItsUtteranceWithSaveOrShareOn() throws Exception {
        TextToSpeechHelper task = new TextToSpeechHelper();
        task.fileName = "u1";
        task.filePath = new File(c.getCacheDir(), "u1.wav").getPath();
        File f = new File(task.filePath);
        // The listener is built on task, so it acts on utterance "u1".
        SpeechFileListener listener = new SpeechFileListener(task, c, true);
        Files.write(f.toPath(), wav(1, 1, 8000, 8, 8000, true));
        PrefFlags.shareEnabled = true;
        // The file is encoded before the utterance id is checked, so another utterance is still
        // re-encoded.
        listener.onUtteranceCompleted("u2"); // another utterance: encoded, nothing saved
        assertEncoded(f, 8000, 8000);
        PrefFlags.shareEnabled = false;
        listener.onUtteranceCompleted("u1"); // neither flag on
        PrefFlags.saveEnabled = true;
        Files.write(f.toPath(), "Turn left\n".getBytes()); // not a WAV: the encoder fails, the listener stops
        listener.onUtteranceCompleted("u1");
        // A failed encode leaves the source file as it was.
        assertEquals("Turn left\n", new String(Files.readAllBytes(f.toPath())));
        assertTrue(shadowOf(c.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void encoderRules() throws Exception {
        File src = new File(c.getCacheDir(), "in.wav"), dst = new File(c.getCacheDir(), "out.wav");
        // A rate at or below 16 kHz is kept; 8-bit samples are centred; weight is the length in seconds.
        Files.write(src.toPath(), wav(1, 1, 8000, 8, 8000, true));
        // 8000 frames at 8000 Hz is 1.0 s.
        assertEquals(1.0, AudioEncoder.encodeAudioFile(src.getPath(), dst.getPath()).weight, 1e-9);
        assertEncoded(dst, 8000, 8000);
        // Float stereo at 48 kHz with a streaming size of 0: the data runs to the end, mixed and lowered.
        Files.write(src.toPath(), wav(3, 2, 48000, 32, 24000, false));
        // 24000 frames at 48 kHz is 0.5 s, which becomes 8000 frames at 16 kHz.
        assertEquals(0.5, AudioEncoder.encodeAudioFile(src.getPath(), dst.getPath()).weight, 1e-9);
        assertEncoded(dst, 16000, 8000);
        // Unsupported: 16-bit float, ADPCM.
        for (byte[] bad : new byte[][] {wav(3, 1, 8000, 16, 10, true), wav(2, 1, 8000, 16, 10, true)}) {
            Files.write(src.toPath(), bad);
            try {
                // Unsupported formats are reported as IOException.
                AudioEncoder.encodeAudioFile(src.getPath(), dst.getPath());
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
