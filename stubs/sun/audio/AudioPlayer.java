/*
 * Replacement (not project code) for the JDK-internal sun.audio.AudioPlayer, which Java 9 and
 * later no longer have. Only the members the client calls.
 */
package sun.audio;

import java.io.InputStream;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class AudioPlayer {
    public static final AudioPlayer player = new AudioPlayer();

    /**
     * Plays an AudioStream once; its line is closed when the sound has stopped.
     */
    public void start(InputStream in) {
        // This stub accepts only an AudioStream and throws ClassCastException for any other
        // stream, whereas the JDK player took any InputStream.
        final Clip clip = ((AudioStream) in).clip;
        clip.addLineListener(e -> {
            if (e.getType() == LineEvent.Type.STOP) {
                clip.close();
            }
        });
        clip.start();
    }
}
