package unnamed;

import javax.microedition.lcdui.game.LayerManager;

/** Layers painted together in screen coordinates. */
public class SpriteGroup extends LayerManager {
}
