/*
 * Caches images by resource path so each path is loaded once and the same Image comes back until
 * unload removes it. getImage is synchronized, so two threads cannot both load one path; load only
 * fills the cache ahead of use.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Images by resource path, loaded on first use and then shared. */
public final class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    private final Hashtable images = new Hashtable();

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public synchronized Image getImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                // Nothing is stored on failure, so a later call tries the load again.
                throw new RuntimeException("cannot load " + path + ": " + e);
            }
            images.put(path, image);
        }
        return image;
    }

    public void load(String path) {
        getImage(path);
    }

    public synchronized void unload(String path) {
        images.remove(path);
    }
}
