package unnamed;

/** The view of the tile layer; it follows the same point as the SpriteView over it. */
public class TileView extends SpriteView {
    public TileView(int screenWidth, int screenHeight, int worldWidth, int worldHeight) {
        super(screenWidth, screenHeight, worldWidth, worldHeight);
    }
}
