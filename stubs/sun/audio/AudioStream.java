/*
 * Replacement (not project code) for the JDK-internal sun.audio.AudioStream, which Java 9 and
 * later no longer have. Only the members the client calls; it plays through javax.sound.sampled.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class AudioStream extends FilterInputStream {
    Clip clip;

    /**
     * Reads the sound and opens a line for it; no readable sound or no sound device is an
     * IOException.
     */
    public AudioStream(InputStream in) throws IOException {
        super(in);
        try {
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(in)));
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }
}
