package ggs.ggsa.main;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * One piece image in several sizes. The file names come from a pattern whose '#' is replaced by
 * the size, e.g. "/data/images/chess/#/pld#.gif" with size 21 gives
 * "/data/images/chess/21/pld21.gif", a resource on the class path. Images load on first use.
 */
public class PieceImages {
    private String pattern;
    private int sizes[];
    private Image images[];

    /**
     * @param pref_sizes comma separated sizes in increasing order, e.g. "21,25,29"
     */
    public PieceImages(String pattern, String pref_sizes) {
        this.pattern = pattern;
        StringTokenizer t = new StringTokenizer(pref_sizes, ",");
        // An empty pref_sizes gives no sizes: get_image_index still returns 0, but get_pref_size
        // and get then throw.
        sizes = new int[t.countTokens()];
        for (int i = 0; i < sizes.length; i++) {
            // A non-number makes the constructor throw NumberFormatException.
            sizes[i] = Integer.parseInt(t.nextToken().trim());
        }
        images = new Image[sizes.length];
    }

    /**
     * Replaces every c in pattern by replacement.
     */
    public static String expand(String pattern, char c, String replacement) {
        // Every occurrence is replaced, so "#/pld#.gif" with "21" gives "21/pld21.gif".
        return pattern.replace(String.valueOf(c), replacement);
    }

    /**
     * Index of the largest size not above wanted; the smallest size if all are above it.
     */
    public int get_image_index(int wanted) {
        int i = 0;
        // Relies on increasing sizes. With 21,25,29, wanted 27 gives index 1 (25) and wanted 10
        // gives index 0 (21).
        while (i + 1 < sizes.length && sizes[i + 1] <= wanted) {
            i++;
        }
        return i;
    }

    public int get_pref_size(int wanted) {
        return sizes[get_image_index(wanted)];
    }

    /**
     * The image of size number index, loaded through tracker the first time; null if its file is
     * missing.
     */
    public Image get(int index, MediaTracker tracker) {
        // Loaded images are kept. A missing file is not kept, so every call looks for it again and
        // logs.
        if (images[index] == null) {
            String name = expand(pattern, '#', "" + sizes[index]);
            URL url = PieceImages.class.getResource(name);
            if (url == null) {
                Global.dbgmsg("PieceImages: missing " + name);
                return null;
            }
            images[index] = Toolkit.getDefaultToolkit().getImage(url);
            // The size index is the tracker ID, so waitForID waits only for this image.
            tracker.addImage(images[index], index);
            try {
                tracker.waitForID(index);
            } catch (InterruptedException e) {
            }
        }
        return images[index];
    }
}
