package calvovio.app.gears3navigation;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Re-encodes the WAV file that TextToSpeech.synthesizeToFile writes into the small form sent to
 * the watch: mono, 16-bit PCM, at most 16 kHz. Plain Java, so it needs no platform codec.
 */
public class AudioEncoder {
    static final int TARGET_RATE = 16000;

    /**
     * Reads the RIFF/WAVE file src (PCM 8/16/24/32-bit or 32-bit float, any channel count), mixes
     * it down to mono, lowers the rate to TARGET_RATE when higher and writes a WAV file to dst
     * (which may be src itself). The result's weight is the playback length in seconds, its label
     * the MIME type written.
     */
    public static EncodeResult encodeAudioFile(String src, String dst) throws IOException {
        File file = new File(src);
        // The whole file is read into memory at once, and every chunk offset below indexes this
        // array.
        byte[] in = new byte[(int) file.length()];
        DataInputStream dis = new DataInputStream(new FileInputStream(file));
        try {
            dis.readFully(in);
        } finally {
            dis.close();
        }
        ByteBuffer b = ByteBuffer.wrap(in).order(ByteOrder.LITTLE_ENDIAN);
        // The first and third words are the ASCII tags "RIFF" and "WAVE" read little-endian; the
        // RIFF size between them is not checked.
        if (in.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157)
            throw new IOException("not a RIFF/WAVE file: " + src);

        int format = 0, channels = 0, rate = 0, bits = 0, dataOff = -1, dataLen = 0;
        // Each chunk is an 8-byte header (tag, size) and a body, walked until "data" is found.
        for (int p = 12; p + 8 <= in.length; ) {
            int id = b.getInt(p), size = b.getInt(p + 4);
            // Offsets from the chunk start: format tag at 8, channels at 10, rate at 12, bits per
            // sample at 22.
            if (id == 0x20746d66 && p + 24 <= in.length) { // "fmt "
                format = b.getShort(p + 8) & 0xffff;
                channels = b.getShort(p + 10);
                rate = b.getInt(p + 12);
                bits = b.getShort(p + 22);
                // WAVE_FORMAT_EXTENSIBLE keeps the real format in its sub-format GUID.
                if (format == 0xfffe && p + 34 <= in.length)
                    format = b.getShort(p + 32) & 0xffff;
            } else if (id == 0x61746164) { // "data"
                dataOff = p + 8;
                // A streaming writer may leave the size at 0 or -1: the data then runs to the end.
                dataLen = (size <= 0 || size > in.length - dataOff) ? in.length - dataOff : size;
                break;
            }
            // A negative size would move p backwards, so the walk stops there instead.
            if (size < 0)
                break;
            // Bodies are padded to an even length, so a chunk of size 15 is skipped as 8 + 15 + 1
            // = 24 bytes.
            p += 8 + size + (size & 1);
        }
        int bytes = bits / 8;
        // Only integer PCM (1) and IEEE float (3) are read, and float must be 32-bit.
        if (dataOff < 0 || channels <= 0 || rate <= 0 || (format != 1 && format != 3) || bytes < 1 || bytes > 4 || (format == 3 && bytes != 4))
            throw new IOException("unsupported WAV: format " + format + ", " + channels + " ch, " + rate + " Hz, " + bits + " bit");

        // Mix down to mono samples in -1..1.
        int frames = dataLen / (bytes * channels);
        // Example: 1000 data bytes of 16-bit stereo give 1000 / 4 = 250 frames; a trailing partial
        // frame is dropped.
        float[] mono = new float[frames];
        for (int f = 0, p = dataOff; f < frames; f++) {
            float sum = 0;
            for (int c = 0; c < channels; c++, p += bytes) {
                if (format == 3)
                    sum += b.getFloat(p);
                else if (bytes == 1)
                    sum += ((in[p] & 0xff) - 128) / 128f;
                else if (bytes == 2)
                    sum += b.getShort(p) / 32768f;
                else if (bytes == 3)
                    sum += ((in[p] & 0xff) | (in[p + 1] & 0xff) << 8 | in[p + 2] << 16) / 8388608f;
                else
                    sum += b.getInt(p) / 2147483648f;
            }
            mono[f] = sum / channels;
        }

        // Lower the rate by linear interpolation; a rate at or below the target is kept.
        int outRate = Math.min(rate, TARGET_RATE);
        // The product is taken in long so long inputs don't overflow int; 441000 frames at 44100
        // Hz become 160000 at 16000 Hz.
        int outFrames = (int) ((long) frames * outRate / rate);
        ByteBuffer out = ByteBuffer.allocate(44 + outFrames * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        out.putInt(0x46464952).putInt(36 + outFrames * 2).putInt(0x45564157);
        out.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(outRate).putInt(outRate * 2).putShort((short) 2).putShort((short) 16);
        out.putInt(0x61746164).putInt(outFrames * 2);
        for (int i = 0; i < outFrames; i++) {
            // pos stays below frames, because i < outFrames and outFrames <= frames * outRate /
            // rate.
            double pos = (double) i * rate / outRate;
            int i0 = (int) pos;
            float s = mono[i0];
            // The last source frame has no neighbour and is used as it is.
            if (i0 + 1 < frames)
                s += (float) ((mono[i0 + 1] - s) * (pos - i0));
            // Float input can go past ±1, so the value is clamped to the 16-bit range.
            out.putShort((short) Math.max(-32768, Math.min(32767, Math.round(s * 32767f))));
        }

        // The input is fully read and closed before this, which is why dst may be src.
        FileOutputStream fos = new FileOutputStream(dst);
        try {
            fos.write(out.array());
        } finally {
            fos.close();
        }

        EncodeResult result = new EncodeResult();
        result.label = "audio/wav";
        // Seconds = data bytes / byte rate.
        result.weight = (outFrames * 2) / (double) (outRate * 2);
        return result;
    }
}
