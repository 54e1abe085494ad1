/*
 * Runs a grid puzzle screen: while the ScoreBoards current index is 0 it draws a scrolling list of
 * 15 levels, and otherwise it plays one level. init loads a level's images, copies its tile grid
 * from LevelData into levelMap, creates rock and diamond objects, enemies and decorations, and
 * starts a one-second Timer running GameTickTask. handleKey only records a pending move. tick
 * applies that move, lets objects roll and fall, moves enemies, collects diamonds, opens the exit
 * and handles deaths, and draw paints the views and the HUD. When a level ends, tick saves scores
 * and sets loadPending so the next init call rebuilds the level.
 */
package solleDor;

import com.jarbull.efw.manager.Activation;
import com.jarbull.efw.manager.Collision;
import com.jarbull.efw.manager.EMidlet;
import com.jarbull.efw.manager.MenuAction;
import com.jarbull.efw.manager.Screen;
import com.jarbull.efw.manager.Settings;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.CanvasHolder;
import unnamed.GameSprite;
import unnamed.Geometry;
import unnamed.ImageCache;
import unnamed.LevelData;
import unnamed.ScoreBoards;
import unnamed.ScreenInfo;
import unnamed.SettingEntry;
import unnamed.SpriteGroup;
import unnamed.SpriteLoader;
import unnamed.SpriteView;
import unnamed.TextRenderer;
import unnamed.TileView;
import unnamed.TimerRegistry;

/**
 * The public entry points are init, draw, tick, handleKey and release. The two static helpers at
 * the end give other classes in the package read access to gameEnded and to the score counter.
 */
public final class GameCanvas extends Screen {
    /**
     * Static handle on the current level grid. buildMap points it at the same array as levelMap,
     * so tick's write through it lands in that one grid.
     */
    private static int[][] sharedMap = null;
    /**
     * One sprite serves every death. killHero and each enemy kill in tick place it,
     * startDeathAnimation shows it, and tick hides it and removes it from mapView when
     * deathCountdown runs out.
     */
    private GameSprite deathSprite;
    /**
     * Holds 25 entries, so startDeathAnimation sets deathCountdown to 24 and tick plays 23
     * advances before it ends the animation at a countdown of 1. The values run from 0 to 3.
     */
    private int[] deathFrames = {0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 3, 3, 2, 2, 2, 3, 3, 3, 1, 1, 1, 0, 0, 0, 0};
    /**
     * Object codes from the level object grid that createObject marks as diamonds and counts into
     * diamondCount. This list and rockCodes share no code, so no object is counted as both kinds.
     */
    private int[] diamondCodes = {1, 4, 8, 11};
    /**
     * Hero frame sequences that handleKey installs, one list for each move direction, when it
     * accepts a key.
     */
    private final int[] downFrames = {0, 0, 6, 6, 1, 1, 7, 7};
    /**
     * Installed by tick once pushTicks drops to 1, which ends the walk frames of a move.
     */
    private final int[] idleFrames = {0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Cleared at the start of init and set again at its end. tick does nothing while it is false.
     */
    private boolean levelRunning;
    private final int[] leftFrames = {4, 4, 4, 10, 10, 10, 5, 5, 5, 11, 11, 11};
    /**
     * Starts true so the first init call builds a level.
     */
    private boolean loadPending = true;
    /**
     * Set by init. updateIntro fills introLayer once while it is set and then clears it.
     */
    private boolean menuNeedsInit;
    /**
     * Move requests from handleKey. tick acts on each flag at most once and clears it, whether or
     * not the move succeeds.
     */
    private boolean pendingDown;
    private boolean pendingLeft;
    private boolean pendingRight;
    private boolean pendingUp;
    /**
     * Index into frames57. Like the other phase fields, it is incremented before use and init
     * never resets it, so a new level continues the cycle where the previous one stopped.
     */
    private int phase57;
    private final int[] rightFrames = {2, 2, 2, 12, 12, 12, 3, 3, 3, 13, 13, 13};
    /**
     * Object codes that createObject marks as rocks and counts into rockCount.
     */
    private int[] rockCodes = {14, 18};
    private final int[] upFrames = {14, 14, 8, 8, 15, 15, 9, 9};
    /**
     * Frame lists for animated tiles. tick steps one entry per tick, so frames69 shows each of
     * tiles 69 to 72 for 6 ticks in a 24-tick cycle, and each 16-entry list shows each of its four
     * tiles for 4 ticks.
     */
    private int[] frames69 = {69, 69, 69, 69, 69, 69, 70, 70, 70, 70, 70, 70, 71, 71, 71, 71, 71, 71, 72, 72, 72, 72, 72, 72};
    private int[] frames37 = {37, 37, 37, 37, 38, 38, 38, 38, 39, 39, 39, 39, 40, 40, 40, 40};
    private int[] frames41 = {41, 41, 41, 41, 42, 42, 42, 42, 43, 43, 43, 43, 44, 44, 44, 44};
    private int[] frames49 = {49, 49, 49, 49, 50, 50, 50, 50, 51, 51, 51, 51, 52, 52, 52, 52};
    private int[] frames53 = {53, 53, 53, 53, 54, 54, 54, 54, 55, 55, 55, 55, 56, 56, 56, 56};
    private int[] frames45 = {45, 45, 45, 45, 46, 46, 46, 46, 47, 47, 47, 47, 48, 48, 48, 48};
    private int[] frames29 = {29, 29, 29, 29, 30, 30, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32};
    private int[] frames25 = {25, 25, 25, 25, 26, 26, 26, 26, 27, 27, 27, 27, 28, 28, 28, 28};
    private int[] frames57 = {57, 57, 57, 57, 58, 58, 58, 58, 59, 59, 59, 59, 60, 60, 60, 60};
    private int[] frames33 = {33, 33, 33, 33, 34, 34, 34, 34, 35, 35, 35, 35, 36, 36, 36, 36};
    /**
     * Exit tile cycles used once the exit is open: three tiles for 3 ticks each, a 9-tick cycle.
     * buildMap picks one of the three lists by theme.
     */
    private int[] shoreExitFrames = {73, 73, 73, 74, 74, 74, 75, 75, 75};
    private int[] swampExitFrames = {36, 36, 36, 37, 37, 37, 38, 38, 38};
    private int[] caveExitFrames = {27, 27, 27, 28, 28, 28, 29, 29, 29};
    /**
     * These four lists are uneven. frames15 shows tile 15 for 9 ticks and tile 16 for 9. frames17
     * shows 17 for 8 ticks and 18 for 9. frames19 shows 19 for 9 and 20 for 8. frames21 shows 21
     * for 7 and 22 for 9.
     */
    private int[] frames15 = {15, 15, 15, 15, 15, 15, 15, 15, 15, 16, 16, 16, 16, 16, 16, 16, 16, 16};
    private int[] frames17 = {17, 17, 17, 17, 17, 17, 17, 17, 18, 18, 18, 18, 18, 18, 18, 18, 18};
    private int[] frames19 = {19, 19, 19, 19, 19, 19, 19, 19, 19, 20, 20, 20, 20, 20, 20, 20, 20};
    private int[] frames21 = {21, 21, 21, 21, 21, 21, 21, 22, 22, 22, 22, 22, 22, 22, 22, 22};
    /**
     * Frame sequence for the extra26 sprites. Frames 0, 1 and 2 each show for 10 ticks, a 30-tick
     * cycle, since tick advances these sprites once per tick.
     */
    private int[] boxFrames = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    /**
     * Frame sequence for the extra41 sprites. Frames 0 and 1 each show for 6 ticks.
     */
    private int[] spriteFrames = {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
    private GameSprite extra2;
    /**
     * Kept across init calls unless it is null. tick nulls it only after winning one of levels 1
     * to 14, so the next init builds a new Hero. After game over, the same Hero object is used
     * again.
     */
    private Hero hero;
    /**
     * Present only on levels 6 to 15. enemy2 is present from level 10, and enemy3 and enemy4 only
     * on level 15. tick sets a field to null when its enemy is crushed, and the matching
     * enemyNDead flag guards every later use.
     */
    private Monster enemy1;
    private Monster enemy2;
    private Monster enemy3;
    private Monster enemy4;
    /**
     * The last object built by createObject; it is only a working slot.
     */
    private LevelObject currentSprite;
    /**
     * Drawn tiles. They hold the same codes as levelMap, except cells where buildMap swapped the
     * code for an animated tile index, which is negative in the TiledLayer API.
     */
    private TiledLayer tileLayer;
    /**
     * Holds the tile layer, while mapView holds the sprites. Both are sized to the tile layer plus
     * 25 pixels of height, and draw centres both on the hero.
     */
    private TileView viewport;
    private SpriteView mapView;
    /**
     * Score digits, diamond digits and the bottom bar, painted over the play area. barBase and
     * doneButton join it once the exit opens.
     */
    private SpriteGroup hudLayer;
    /**
     * Filled once by updateIntro with the between-level map or story image, and painted by draw
     * while gameEnded is set.
     */
    private SpriteGroup introLayer;
    /**
     * Runs GameTickTask every second from init. init cancels any earlier timer first, and
     * updateIntro and the level-end code in tick also cancel it.
     */
    private Timer gameTimer;
    /**
     * Working copy of the level grid, indexed [row][column]. tick edits it (tile 23 and the exit
     * tiles) while LevelData stays as loaded, because buildMap copies the grid into levelBuffer
     * instead of referring to it.
     */
    private int[][] levelMap;
    /**
     * Per object, indexed like objectSprites: the cell of the object's top-left pixel (starts) and
     * of its pixel at offset 29, 29 (ends).
     */
    private int[][] objectStarts;
    private int[][] objectEnds;
    /**
     * The same cells, packed separately for diamonds and for rocks. init sizes them from
     * diamondTotal and rockTotal.
     */
    private int[][] diamondStarts;
    private int[][] rockStarts;
    private int[][] diamondEnds;
    private int[][] rockEnds;
    /**
     * Per-theme tile-code lists; init copies one pair into wallCodes and passCodes. Each wall list
     * holds 23 and both exit tiles of its theme. Each pass list holds the closed exit tile but
     * neither 23 nor the open exit tile.
     */
    private final int[] shoreWalls = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 19, 21, 23, 25, 29, 33, 37, 41, 45, 49, 53, 57, 61, 65, 69, 73, 74};
    private final int[] shorePasses = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 19, 21, 25, 29, 33, 37, 41, 45, 49, 53, 57, 61, 65, 69, 73};
    private final int[] swampWalls = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 19, 21, 23, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36};
    private final int[] swampPasses = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 19, 21, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35};
    private final int[] caveWalls = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 19, 21, 23, 26, 27, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60};
    private final int[] cavePasses = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 19, 21, 26, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60};
    /**
     * The wall list goes to Collision.isBlocked and to each Monster. passCodes goes only to
     * Collision.isPassable, in the hero's moves.
     */
    private int[] wallCodes;
    private int[] passCodes;
    /**
     * Every object for the level, in the order buildMap scans levelObjects row by row. Collected
     * diamonds stay in it.
     */
    private Vector objectSprites;
    /**
     * Cells {column, row} of the hero's top-left and bottom-right pixels, recomputed at the start
     * of each playing tick. When the hero's box sits inside one tile, both hold the same cell.
     */
    private int[] heroCell = new int[2];
    private int[] heroCellEnd = new int[2];
    /**
     * Set to stepSize / 6, which is 5 with the step of 30 that init sets.
     */
    private int enemySpeed;
    private int diamondScore;
    private int levelTime;
    private int levelBonus = 0;
    /**
     * Grows by stepSize, 30, for each move key handleKey accepts, whether or not tick can perform
     * the move. init resets it.
     */
    private int penalty;
    private int killBonus;
    /**
     * Result of computeScore, which saveLevelScore keeps when it beats the level's stored best.
     */
    private int levelScore;
    /**
     * Set when an enemy reports a catch. deathTriggered limits this to once per level, because
     * only init clears it.
     */
    private boolean heroKilled;
    private boolean deathTriggered;
    /**
     * True once the enemy is crushed. From then on the enemy field is null, so every use checks
     * this flag first.
     */
    private boolean enemy1Dead;
    private boolean enemy2Dead;
    private boolean enemy3Dead;
    private boolean enemy4Dead;
    /**
     * While gameEnded is set, this makes draw show the game over image instead of the intro, and
     * sends the fire key to the game over path in tick.
     */
    private boolean showingGameOver;
    /**
     * Set by killHero, so the end of the death animation shows the game over image. An enemy death
     * leaves it false.
     */
    private boolean gameOverPending;
    /**
     * While set, handleKey ignores move keys. tick sets it during a move and clears it when
     * pushTicks reaches 1; killHero sets it too.
     */
    private boolean inputLocked;
    /**
     * Set by handleKey. tick's push block runs while it is set and pushTicks is above 0, and while
     * it is set objects resting on other objects do not roll sideways.
     */
    private boolean heroMoving;
    /**
     * Set only around the crush scan in tick and cleared right after it, so it is false between
     * ticks.
     */
    private boolean checkingFall;
    /**
     * Lets updateIntro compute menuStage once per level.
     */
    private boolean levelIndexPending;
    /**
     * Drives the death sprite countdown in tick, for the hero or for an enemy.
     */
    private boolean deathAnimating;
    private boolean heroPending;
    private boolean tilesPending;
    private int deathCountdown;
    /**
     * Vertical pixel offset of the level list, changed by 7 per draw. It starts at 0, and the
     * downward step needs a non-zero offset, so it stays a multiple of 7 that is 0 or negative.
     */
    private int scrollOffset;
    /**
     * Zero-based index of the chosen level. init builds level selectedLevel + 1, and tick
     * increments it after a won level.
     */
    private int selectedLevel;
    /**
     * Number of rows in the level list and of levels summed by totalScore.
     */
    private byte levelCount = 15;
    /**
     * Theme image loaded by init. buildMap uses it as the tile sheet of the TiledLayer, and tick
     * drops it when a level is won.
     */
    private Image background;
    /**
     * Loaded through ImageCache when the hero's death animation ends, and unloaded when game over
     * is left.
     */
    private Image gameOverImage;
    private GameSprite scoreHundreds;
    private GameSprite scoreTens;
    private GameSprite scoreOnes;
    private GameSprite diamondTens;
    private GameSprite diamondOnes;
    private GameSprite barFill;
    private GameSprite barLeft;
    private GameSprite barRight;
    private GameSprite barBase;
    private GameSprite doneButton;
    /**
     * Full-screen story images for levels 5 and 10, and the finish image for level 15, placed at
     * (2, 2) by updateIntro.
     */
    private GameSprite level5Image;
    private GameSprite level10Image;
    private GameSprite finishImage;
    private GameSprite upMapA;
    private GameSprite upMapB;
    private GameSprite pinSprite;
    /**
     * arrow1 shows on every map intro; arrow2 to arrow4 show only from their matching stage on.
     */
    private GameSprite arrow1;
    private GameSprite arrow2;
    private GameSprite arrow3;
    private GameSprite arrow4;
    private GameSprite mapImage;
    /**
     * Decoration sprites. Which ones a level uses is fixed by init's per-level branches, and tick
     * advances only the animated extra26 and extra41 sprites.
     */
    private GameSprite extra3;
    private GameSprite extra4;
    private GameSprite extra6;
    private GameSprite extra6b;
    private GameSprite extra8;
    private GameSprite extra9;
    private GameSprite extra10;
    private GameSprite extra14;
    private GameSprite extra15;
    private GameSprite extra19;
    private GameSprite extra20;
    private GameSprite extra20b;
    private GameSprite extra21;
    private GameSprite extra22;
    private GameSprite extra22b;
    private GameSprite extra23;
    private GameSprite extra23b;
    private GameSprite extra24;
    private GameSprite extra24b;
    private GameSprite extra24c;
    private GameSprite extra26;
    private GameSprite extra26b;
    private GameSprite extra26c;
    private GameSprite extra26d;
    private GameSprite extra26e;
    private GameSprite extra27;
    private GameSprite extra28;
    private GameSprite extra29;
    private GameSprite extra35;
    private GameSprite extra40;
    private GameSprite extra41;
    private GameSprite extra37;
    private GameSprite extra37b;
    private GameSprite extra38;
    private GameSprite extra39;
    private GameSprite extra41b;
    private GameSprite extra41c;
    /**
     * Both set to 30 in init. tileSize converts pixels to cells, and stepSize is the pixel
     * distance of a roll or push and the penalty for each move.
     */
    private int tileSize;
    private int stepSize;
    /**
     * Counter raised by one per countSecond call. It is shown in the HUD and added to levelTime
     * when a level is won; init resets it.
     */
    private int score;
    /**
     * Counts made by createObject during buildMap. init copies them into rockTotal and
     * diamondTotal to size the cell arrays.
     */
    private int rockCount;
    private int rockTotal;
    private int diamondCount;
    private int diamondTotal;
    /**
     * Starts at diamondTotal minus 2 and drops by one per pickup; the exit opens at 0 or below.
     * With 10 diamonds, 8 pickups open it, and a level with 2 or fewer has it open from the first
     * tick.
     */
    private int remainingDiamonds;
    /**
     * Lets the fire key end a won level only once; init sets it again.
     */
    private boolean canAdvance;
    /**
     * Shared counter: updateIntro uses it for the arrow blink, and tick uses it for the
     * done-button blink while the exit is open.
     */
    private int animTicks;
    /**
     * Counts ticks after gameEnded is set. The fire key is read only once it passes 35.
     */
    private int introTicks;
    /**
     * Position of the level within its theme, 1 to 4. updateIntro uses it to choose the pin target
     * and which arrows to show.
     */
    private int menuStage;
    private boolean pinMoving;
    /**
     * Set to 6 by handleKey and counted down in tick. Input unlocks when it reaches 1, five ticks
     * after the key.
     */
    private int pushTicks;
    /**
     * Per-tick pin step in pixels, worked out by updateIntro.
     */
    private int pinDx;
    private int pinDy;
    /**
     * One-based level, 1 to 15. Levels 1 to 5 use the shore images and codes, 6 to 10 the swamp
     * set, and 11 to 15 the cave set.
     */
    private int levelNumber;
    /**
     * Set by tick once remainingDiamonds is 0 or less. Only then does touching the closed exit
     * tile end the level.
     */
    private boolean exitOpen;
    private int[] exitFrames;
    /**
     * Grid that buildMap sizes for each level and fills with copyGrid; levelMap refers to it.
     */
    private int[][] levelBuffer;
    /**
     * Object code grid taken directly from LevelData and only read, in buildMap.
     */
    private int[][] levelObjects;
    /**
     * Theme tile codes for the exit: 73 and 74 for shore, 35 and 36 for swamp, 26 and 27 for cave.
     * exitAnimTile is the animated index that buildMap puts in place of closed exit cells.
     */
    private int exitClosedTile;
    private int exitOpenTile;
    private int exitAnimTile;
    /**
     * Index into exitFrames, incremented before use and never reset by init.
     */
    private int exitPhase;
    /**
     * Switches tick and draw from play to the between-level or game over display. It is set when
     * the hero enters the open exit or when the game over image is due.
     */
    private boolean gameEnded;
    /**
     * Passed to every object's setSpeed; init sets it to 3.
     */
    private int heroSpeed;
    /**
     * Phase and animated-index pairs, one pair for each animated tile code. buildMap creates only
     * the indices a level uses, and tick steps the same set.
     */
    private int phase69;
    private int animTile69;
    private int phase37;
    private int animTile37;
    private int phase41;
    private int animTile41;
    private int phase49;
    private int animTile49;
    private int phase53;
    private int animTile53;
    private int phase45;
    private int animTile45;
    private int phase29;
    private int animTile29;
    private int phase25;
    private int animTile25;
    private int animTile57;
    private int phase33;
    private int animTile33;
    private int animTile15;
    private int animTile17;
    private int animTile19;
    private int animTile21;
    private int phase15;
    private int phase17;
    private int phase19;
    private int phase21;
    /**
     * View origins that draw reads before painting and passes back to setViewWindow.
     */
    private int mapViewX;
    private int mapViewY;
    private int viewportX;
    private int viewportY;
    /**
     * Static; init sets it to false at the start of each level.
     */
    public static boolean soundOn;
    /**
     * Set while the MIDlet is paused; GameTickTask drops its ticks then.
     */
    public static boolean paused;
    /**
     * Static; tick sets it to 7 on each diamond pickup.
     */
    public static int soundEffect;

    /** Converts a pixel position into tile coordinates {column, row}. */
    private static int[] toCell(int x, int y, int size) {
        // Integer division rounds non-negative pixels down, so (59, 30) with size 30 gives {1, 1}.
        // Java rounds negative quotients toward zero, so pixel -1 would also give cell 0.
        int row = y / size;
        int column = x / size;
        return new int[]{column, row};
    }

    /**
     * Builds a whole level from selectedLevel. It does nothing unless index > 0 and loadPending
     * is set. loadPending is cleared at once, and tick sets it again when a level ends or game over
     * is closed.
     */
    public final void init(int index) {
        // The space font and colour 0 are set on every call, even when no level is built.
        TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("space"));
        TextRenderer.getInstance().setColor(0);
        if (index > 0 && this.loadPending) {
            // Cleared before any loading, so later calls do nothing until tick sets it again.
            this.loadPending = false;
            this.levelRunning = false;
            // selectedLevel is zero-based, so level 1 comes from selectedLevel 0.
            this.levelNumber = this.selectedLevel + 1;
            try {
                // The background image is also the tile sheet: buildMap cuts it into 30-pixel
                // tiles for the TiledLayer.
                if (this.levelNumber > 0 && this.levelNumber <= 5) {
                    this.background = Image.createImage("/fon/shore.png");
                } else if (this.levelNumber >= 6 && this.levelNumber <= 10) {
                    this.background = Image.createImage("/fon/swamp.png");
                } else if (this.levelNumber >= 11 && this.levelNumber <= 15) {
                    this.background = Image.createImage("/fon/cave.png");
                }
            } catch (IOException e) {
                // A failed load only prints the stack trace; background is not reassigned.
                e.printStackTrace();
            }
            // Chooses the tile-code lists for the theme and the between-level image. Levels 5, 10
            // and 15 get a full story or finish image. The other levels get the theme map plus
            // arrow2 up to the arrow for their place in the theme, so level 8 loads arrow2 and
            // arrow3.
            switch (this.levelNumber) {
                case 1:
                    this.wallCodes = this.shoreWalls;
                    this.passCodes = this.shorePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map1_5.png", 1);
                    break;
                case 2:
                    this.wallCodes = this.shoreWalls;
                    this.passCodes = this.shorePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map1_5.png", 1);
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    break;
                case 3:
                    this.wallCodes = this.shoreWalls;
                    this.passCodes = this.shorePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map1_5.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    this.arrow3 = SpriteLoader.load("/lev_comp/arrow3.png");
                    break;
                case 4:
                    this.wallCodes = this.shoreWalls;
                    this.passCodes = this.shorePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map1_5.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    this.arrow3 = SpriteLoader.load("/lev_comp/arrow3.png");
                    this.arrow4 = SpriteLoader.load("/lev_comp/arrow4.png");
                    break;
                case 5:
                    this.wallCodes = this.shoreWalls;
                    this.passCodes = this.shorePasses;
                    this.level5Image = SpriteLoader.load("/lev_comp/level_5.jpg");
                    break;
                case 6:
                    this.wallCodes = this.swampWalls;
                    this.passCodes = this.swampPasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map6_10.png");
                    break;
                case 7:
                    this.wallCodes = this.swampWalls;
                    this.passCodes = this.swampPasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map6_10.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    break;
                case 8:
                    this.wallCodes = this.swampWalls;
                    this.passCodes = this.swampPasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map6_10.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    this.arrow3 = SpriteLoader.load("/lev_comp/arrow3.png");
                    break;
                case 9:
                    this.wallCodes = this.swampWalls;
                    this.passCodes = this.swampPasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map6_10.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    this.arrow3 = SpriteLoader.load("/lev_comp/arrow3.png");
                    this.arrow4 = SpriteLoader.load("/lev_comp/arrow4.png");
                    break;
                case 10:
                    this.wallCodes = this.swampWalls;
                    this.passCodes = this.swampPasses;
                    this.level10Image = SpriteLoader.load("/lev_comp/level_10.jpg");
                    break;
                case 11:
                    this.wallCodes = this.caveWalls;
                    this.passCodes = this.cavePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map11_15.png");
                    break;
                case 12:
                    this.wallCodes = this.caveWalls;
                    this.passCodes = this.cavePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map11_15.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    break;
                case 13:
                    this.wallCodes = this.caveWalls;
                    this.passCodes = this.cavePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map11_15.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    this.arrow3 = SpriteLoader.load("/lev_comp/arrow3.png");
                    break;
                case 14:
                    this.wallCodes = this.caveWalls;
                    this.passCodes = this.cavePasses;
                    this.mapImage = SpriteLoader.load("/lev_comp/map11_15.png");
                    this.arrow2 = SpriteLoader.load("/lev_comp/arrow2.png");
                    this.arrow3 = SpriteLoader.load("/lev_comp/arrow3.png");
                    this.arrow4 = SpriteLoader.load("/lev_comp/arrow4.png");
                    break;
                case 15:
                    this.wallCodes = this.caveWalls;
                    this.passCodes = this.cavePasses;
                    this.finishImage = SpriteLoader.load("/lev_comp/Finish.jpg");
                    break;
            }
            // Levels 5, 10 and 15 never load the map strips, the pin or arrow1, and updateIntro
            // does not touch them on those levels.
            if (!(this.levelNumber == 5 || this.levelNumber == 10 || this.levelNumber == 15)) {
                this.upMapA = SpriteLoader.load("/lev_comp/upMap.png");
                this.upMapB = SpriteLoader.load("/lev_comp/upMap.png");
                // TRANS_MIRROR_ROT180 flips this copy top to bottom. updateIntro puts it at y 279,
                // while the unflipped copy sits at y 0.
                this.upMapB.setTransform(Sprite.TRANS_MIRROR_ROT180);
                this.pinSprite = SpriteLoader.load("/lev_comp/pin.png");
                this.arrow1 = SpriteLoader.load("/lev_comp/arrow1.png");
            }
            // Five separate digit sprites from one sheet, where the frame index equals the digit.
            // The end of tick sets their frames and positions.
            this.scoreHundreds = SpriteLoader.load("/image/numbers.png", 10);
            this.scoreTens = SpriteLoader.load("/image/numbers.png", 10);
            this.scoreOnes = SpriteLoader.load("/image/numbers.png", 10);
            this.diamondTens = SpriteLoader.load("/image/numbers.png", 10);
            this.diamondOnes = SpriteLoader.load("/image/numbers.png", 10);
            this.barFill = SpriteLoader.load("/image/bar1.png");
            this.barLeft = SpriteLoader.load("/image/bar2.png");
            this.barRight = SpriteLoader.load("/image/bar3.png");
            this.barBase = SpriteLoader.load("/image/bar_.png");
            // The bar pieces sit on the bottom edge: barLeft at x 0, barRight at the right edge,
            // and barFill and the hidden barBase start right after barLeft's width.
            this.barBase.setPosition(this.barLeft.getWidth(), getScreenHeight() - this.barBase.getHeight());
            this.barBase.setVisible(false);
            this.barLeft.setPosition(0, getScreenHeight() - this.barLeft.getHeight());
            this.barRight.setPosition(getScreenWidth() - this.barRight.getWidth(), getScreenHeight() - this.barRight.getHeight());
            this.barFill.setPosition(this.barLeft.getWidth(), getScreenHeight() - this.barFill.getHeight());
            this.doneButton = SpriteLoader.load("/image/done.png");
            // Centres the button on barRight's middle column plus one pixel, with its top edge
            // half its own height below barRight's middle, less 2. With a 240 by 320 screen,
            // barRight 60 by 40 and the button 30 by 10, this gives x 240 - 30 - 15 + 1 = 196 and
            // y 320 - 20 + 5 - 2 = 303.
            this.doneButton.setPosition(((getScreenWidth() - (this.barRight.getWidth() / 2)) - (this.doneButton.getWidth() / 2)) + 1, ((getScreenHeight() - (this.barRight.getHeight() / 2)) + (this.doneButton.getHeight() / 2)) - 2);
            this.doneButton.setVisible(false);
            // Loaded hidden; startDeathAnimation shows it.
            this.deathSprite = SpriteLoader.load("/image/death.png", 4);
            this.deathSprite.setVisible(false);
            // Decoration sprites for each level, at fixed pixel positions in map space. The
            // sprites loaded in a level's branch must cover every sprite that the later append
            // blocks and tick's advance calls use for that level, or those calls meet a field that
            // is null or left from another level.
            if (this.levelNumber == 1) {
                this.extra20 = SpriteLoader.load("/extraImg/20.png");
                this.extra22 = SpriteLoader.load("/extraImg/22.png");
                this.extra22b = SpriteLoader.load("/extraImg/22.png");
                this.extra23 = SpriteLoader.load("/extraImg/23.png");
                this.extra23.setTransform(Sprite.TRANS_MIRROR);
                this.extra23b = SpriteLoader.load("/extraImg/23.png");
                this.extra26 = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26b = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra29 = SpriteLoader.load("/extraImg/29.png");
                this.extra20.setPosition(361, 78);
                this.extra22.setPosition(6, 102);
                this.extra22b.setPosition(188, 380);
                this.extra23.setPosition(12, 69);
                this.extra23b.setPosition(332, 62);
                this.extra26.setPosition(6, 229);
                this.extra26b.setPosition(324, 268);
                this.extra29.setPosition(6, 258);
            } else if (this.levelNumber == 2) {
                this.extra19 = SpriteLoader.load("/extraImg/19.png");
                this.extra20 = SpriteLoader.load("/extraImg/20.png");
                this.extra21 = SpriteLoader.load("/extraImg/21.png");
                this.extra22 = SpriteLoader.load("/extraImg/22.png");
                this.extra23 = SpriteLoader.load("/extraImg/23.png");
                this.extra23.setTransform(Sprite.TRANS_MIRROR);
                this.extra26 = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26b = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26c = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26c.setTransform(Sprite.TRANS_MIRROR);
                this.extra28 = SpriteLoader.load("/extraImg/28.png");
                this.extra35 = SpriteLoader.load("/extraImg/35.png");
                this.extra19.setPosition(16, 150);
                this.extra20.setPosition(5, 66);
                this.extra21.setPosition(314, 14);
                this.extra22.setPosition(125, 198);
                this.extra23.setPosition(162, 200);
                this.extra26.setPosition(7, 31);
                this.extra26b.setPosition(323, 52);
                this.extra26c.setPosition(12, 228);
                this.extra28.setPosition(288, 10);
                this.extra35.setPosition(162, 7);
            } else if (this.levelNumber == 3) {
                this.extra6 = SpriteLoader.load("/extraImg/6.png");
                this.extra9 = SpriteLoader.load("/extraImg/9.png");
                this.extra14 = SpriteLoader.load("/extraImg/14.png");
                this.extra20 = SpriteLoader.load("/extraImg/20.png");
                this.extra21 = SpriteLoader.load("/extraImg/21.png");
                this.extra24 = SpriteLoader.load("/extraImg/24.png");
                this.extra24b = SpriteLoader.load("/extraImg/24.png");
                this.extra24c = SpriteLoader.load("/extraImg/24.png");
                this.extra26 = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26.setTransform(Sprite.TRANS_MIRROR);
                this.extra26b = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra27 = SpriteLoader.load("/extraImg/27.png");
                this.extra28 = SpriteLoader.load("/extraImg/28.png");
                this.extra29 = SpriteLoader.load("/extraImg/29.png");
                this.extra6.setPosition(315, 210);
                this.extra9.setPosition(108, 120);
                this.extra14.setPosition(158, 263);
                this.extra20.setPosition(11, 322);
                this.extra21.setPosition(354, 377);
                this.extra24.setPosition(34, 343);
                this.extra24b.setPosition(333, 375);
                this.extra24c.setPosition(38, 207);
                this.extra26.setPosition(27, 167);
                this.extra26b.setPosition(314, 259);
                this.extra27.setPosition(29, 28);
                this.extra28.setPosition(328, 346);
                this.extra29.setPosition(20, 64);
            } else if (this.levelNumber == 4) {
                this.extra4 = SpriteLoader.load("/extraImg/4.png");
                this.extra6 = SpriteLoader.load("/extraImg/6.png");
                this.extra6b = SpriteLoader.load("/extraImg/6.png");
                this.extra8 = SpriteLoader.load("/extraImg/8.png");
                this.extra21 = SpriteLoader.load("/extraImg/21.png");
                this.extra22 = SpriteLoader.load("/extraImg/22.png");
                this.extra23 = SpriteLoader.load("/extraImg/23.png");
                this.extra24 = SpriteLoader.load("/extraImg/24.png");
                this.extra24b = SpriteLoader.load("/extraImg/24.png");
                this.extra24c = SpriteLoader.load("/extraImg/24.png");
                this.extra26 = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26b = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26c = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra27 = SpriteLoader.load("/extraImg/27.png");
                this.extra28 = SpriteLoader.load("/extraImg/28.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra4.setPosition(232, 391);
                this.extra6.setPosition(334, 178);
                this.extra6b.setPosition(37, 208);
                this.extra8.setPosition(321, 26);
                this.extra21.setPosition(35, 92);
                this.extra22.setPosition(319, 111);
                this.extra23.setPosition(314, 138);
                this.extra24.setPosition(318, 42);
                this.extra24b.setPosition(305, 394);
                this.extra24c.setPosition(51, 65);
                this.extra26.setPosition(27, 17);
                this.extra26b.setPosition(283, 78);
                this.extra26c.setPosition(286, 353);
                this.extra27.setPosition(23, 136);
                this.extra28.setPosition(15, 65);
                this.extra41.setPosition(270, 383);
            } else if (this.levelNumber == 5) {
                this.extra6 = SpriteLoader.load("/extraImg/6.png");
                this.extra8 = SpriteLoader.load("/extraImg/8.png");
                this.extra9 = SpriteLoader.load("/extraImg/9.png");
                this.extra15 = SpriteLoader.load("/extraImg/15.png");
                this.extra20 = SpriteLoader.load("/extraImg/20.png");
                this.extra20b = SpriteLoader.load("/extraImg/20.png");
                this.extra21 = SpriteLoader.load("/extraImg/21.png");
                this.extra22 = SpriteLoader.load("/extraImg/22.png");
                this.extra23 = SpriteLoader.load("/extraImg/23.png");
                this.extra23b = SpriteLoader.load("/extraImg/23.png");
                this.extra24 = SpriteLoader.load("/extraImg/24.png");
                this.extra24b = SpriteLoader.load("/extraImg/24.png");
                this.extra26 = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26b = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26c = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26d = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26e = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra27 = SpriteLoader.load("/extraImg/27.png");
                this.extra28 = SpriteLoader.load("/extraImg/28.png");
                this.extra29 = SpriteLoader.load("/extraImg/29.png");
                this.extra6.setPosition(161, 393);
                this.extra8.setPosition(51, 193);
                this.extra9.setPosition(68, 266);
                this.extra15.setPosition(261, 388);
                this.extra20.setPosition(287, 251);
                this.extra20b.setPosition(85, 12);
                this.extra21.setPosition(130, 96);
                this.extra22.setPosition(209, 254);
                this.extra23.setPosition(153, 18);
                this.extra23b.setPosition(185, 261);
                this.extra24.setPosition(53, 135);
                this.extra24b.setPosition(299, 161);
                this.extra26.setPosition(221, 245);
                this.extra26b.setPosition(282, 19);
                this.extra26c.setPosition(283, 114);
                this.extra26d.setPosition(33, 90);
                this.extra26e.setPosition(33, 293);
                this.extra27.setPosition(49, 156);
                this.extra28.setPosition(321, 283);
                this.extra29.setPosition(319, 343);
            } else if (this.levelNumber == 6) {
                this.extra2 = SpriteLoader.load("/extraImg/2.png");
                this.extra8 = SpriteLoader.load("/extraImg/8.png");
                this.extra10 = SpriteLoader.load("/extraImg/10.png");
                this.extra15 = SpriteLoader.load("/extraImg/15.png");
                this.extra21 = SpriteLoader.load("/extraImg/21.png");
                this.extra28 = SpriteLoader.load("/extraImg/28.png");
                this.extra40 = SpriteLoader.load("/extraImg/40.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra2.setPosition(197, 350);
                this.extra8.setPosition(417, 43);
                this.extra10.setPosition(61, 143);
                this.extra15.setPosition(356, 301);
                this.extra21.setPosition(142, 537);
                this.extra28.setPosition(260, 156);
                this.extra40.setPosition(37, 293);
                this.extra41.setPosition(382, 464);
            } else if (this.levelNumber == 7) {
                this.extra3 = SpriteLoader.load("/extraImg/3.png");
                this.extra22 = SpriteLoader.load("/extraImg/22.png");
                this.extra23 = SpriteLoader.load("/extraImg/23.png");
                this.extra27 = SpriteLoader.load("/extraImg/27.png");
                this.extra28 = SpriteLoader.load("/extraImg/28.png");
                this.extra29 = SpriteLoader.load("/extraImg/29.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra3.setPosition(83, 219);
                this.extra22.setPosition(414, 403);
                this.extra23.setPosition(186, 321);
                this.extra27.setPosition(195, 476);
                this.extra28.setPosition(32, 521);
                this.extra29.setPosition(287, 487);
                this.extra41.setPosition(375, 191);
            } else if (this.levelNumber == 8) {
                this.extra8 = SpriteLoader.load("/extraImg/8.png");
                this.extra9 = SpriteLoader.load("/extraImg/9.png");
                this.extra22 = SpriteLoader.load("/extraImg/22.png");
                this.extra23 = SpriteLoader.load("/extraImg/23.png");
                this.extra40 = SpriteLoader.load("/extraImg/40.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra8.setPosition(325, 61);
                this.extra9.setPosition(420, 244);
                this.extra22.setPosition(139, 153);
                this.extra23.setPosition(248, 259);
                this.extra40.setPosition(156, 529);
                this.extra41.setPosition(230, 406);
            } else if (this.levelNumber == 9) {
                this.extra15 = SpriteLoader.load("/extraImg/15.png");
                this.extra19 = SpriteLoader.load("/extraImg/19.png");
                this.extra20 = SpriteLoader.load("/extraImg/20.png");
                this.extra21 = SpriteLoader.load("/extraImg/21.png");
                this.extra26 = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra29 = SpriteLoader.load("/extraImg/29.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra15.setPosition(85, 484);
                this.extra19.setPosition(320, 487);
                this.extra20.setPosition(313, 373);
                this.extra21.setPosition(245, 152);
                this.extra26.setPosition(140, 219);
                this.extra29.setPosition(276, 71);
                this.extra41.setPosition(219, 391);
            } else if (this.levelNumber == 10) {
                this.extra8 = SpriteLoader.load("/extraImg/8.png");
                this.extra9 = SpriteLoader.load("/extraImg/9.png");
                this.extra15 = SpriteLoader.load("/extraImg/15.png");
                this.extra21 = SpriteLoader.load("/extraImg/21.png");
                this.extra22 = SpriteLoader.load("/extraImg/22.png");
                this.extra23 = SpriteLoader.load("/extraImg/23.png");
                this.extra26 = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26b = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra26c = SpriteLoader.load("/extraImg/26.png", 3);
                this.extra27 = SpriteLoader.load("/extraImg/27.png");
                this.extra28 = SpriteLoader.load("/extraImg/28.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra8.setPosition(161, 175);
                this.extra9.setPosition(356, 367);
                this.extra15.setPosition(146, 420);
                this.extra21.setPosition(48, 268);
                this.extra22.setPosition(423, 492);
                this.extra23.setPosition(296, 98);
                this.extra26.setPosition(443, 68);
                this.extra26b.setPosition(154, 293);
                this.extra26c.setPosition(210, 491);
                this.extra27.setPosition(15, 396);
                this.extra28.setPosition(316, 529);
                this.extra41.setPosition(366, 300);
            } else if (this.levelNumber == 11) {
                this.extra37 = SpriteLoader.load("/extraImg/37.png");
                this.extra37b = SpriteLoader.load("/extraImg/37.png");
                this.extra38 = SpriteLoader.load("/extraImg/38.png");
                this.extra39 = SpriteLoader.load("/extraImg/39.png");
                this.extra40 = SpriteLoader.load("/extraImg/40.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41b = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra37.setPosition(6, 12);
                this.extra37b.setPosition(453, 413);
                this.extra38.setPosition(345, 503);
                this.extra39.setPosition(143, 581);
                this.extra40.setPosition(76, 219);
                this.extra41.setPosition(6, 154);
                this.extra41b.setPosition(237, 358);
            } else if (this.levelNumber == 12) {
                this.extra37 = SpriteLoader.load("/extraImg/37.png");
                this.extra37b = SpriteLoader.load("/extraImg/37.png");
                this.extra38 = SpriteLoader.load("/extraImg/38.png");
                this.extra40 = SpriteLoader.load("/extraImg/40.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41b = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra37.setPosition(454, 217);
                this.extra37b.setPosition(6, 569);
                this.extra38.setPosition(48, 110);
                this.extra40.setPosition(323, 184);
                this.extra41.setPosition(433, 61);
                this.extra41b.setPosition(212, 309);
            } else if (this.levelNumber == 13) {
                this.extra37 = SpriteLoader.load("/extraImg/37.png");
                this.extra37b = SpriteLoader.load("/extraImg/37.png");
                this.extra38 = SpriteLoader.load("/extraImg/38.png");
                this.extra40 = SpriteLoader.load("/extraImg/40.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41b = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41c = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41c.setFrameSequence(this.spriteFrames);
                this.extra37.setPosition(450, 5);
                this.extra37b.setPosition(455, 568);
                this.extra38.setPosition(377, 301);
                this.extra40.setPosition(188, 69);
                this.extra41.setPosition(103, 7);
                this.extra41b.setPosition(6, 319);
                this.extra41c.setPosition(449, 466);
            } else if (this.levelNumber == 14) {
                this.extra37 = SpriteLoader.load("/extraImg/37.png");
                this.extra37b = SpriteLoader.load("/extraImg/37.png");
                this.extra38 = SpriteLoader.load("/extraImg/38.png");
                this.extra39 = SpriteLoader.load("/extraImg/39.png");
                this.extra40 = SpriteLoader.load("/extraImg/40.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41b = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra37.setPosition(10, 182);
                this.extra37b.setPosition(451, 387);
                this.extra38.setPosition(162, 89);
                this.extra39.setPosition(125, 5);
                this.extra40.setPosition(350, 472);
                this.extra41.setPosition(243, 329);
                this.extra41b.setPosition(14, 562);
            } else if (this.levelNumber == 15) {
                this.extra37 = SpriteLoader.load("/extraImg/37.png");
                this.extra37b = SpriteLoader.load("/extraImg/37.png");
                this.extra38 = SpriteLoader.load("/extraImg/38.png");
                this.extra40 = SpriteLoader.load("/extraImg/40.png");
                this.extra41 = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41b = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41c = SpriteLoader.load("/extraImg/41.png", 2);
                this.extra41c.setFrameSequence(this.spriteFrames);
                this.extra37.setPosition(9, 394);
                this.extra37b.setPosition(452, 464);
                this.extra38.setPosition(158, 486);
                this.extra40.setPosition(194, 121);
                this.extra41.setPosition(162, 244);
                this.extra41b.setPosition(448, 259);
                this.extra41c.setPosition(203, 567);
            }
            // Stores the furthest unlocked level, MidletPirateDash's lastLevel, in the settings
            // under lastlevel each time a level starts.
            EMidlet.getInstance().getSettings()
                    .put(new SettingEntry("lastlevel", Integer.toString(((MidletPirateDash) MidletPirateDash.getInstance()).lastLevel)));
            this.objectSprites = new Vector();
            this.hudLayer = new SpriteGroup();
            this.introLayer = new SpriteGroup();
            // Values shared by every level: objects get speed 3 through createObject, a roll or
            // push covers 30 pixels, a cell is 30 pixels, and enemies get 30 / 6 = 5.
            this.heroSpeed = 3;
            this.stepSize = 30;
            this.tileSize = 30;
            this.enemySpeed = this.stepSize / 6;
            // Per-level counters are reset before buildMap, which counts rocks and diamonds into
            // rockCount and diamondCount.
            this.score = 0;
            this.introTicks = 0;
            this.pushTicks = 0;
            this.animTicks = 0;
            this.menuStage = 0;
            this.exitClosedTile = 0;
            this.exitOpenTile = 0;
            this.rockCount = 0;
            this.diamondCount = 0;
            this.levelScore = 0;
            this.diamondScore = 0;
            this.levelTime = 0;
            this.penalty = 0;
            // Each level starts with a killBonus of 5. Enemy kills in tick add to it.
            this.killBonus = 5;
            // tilesPending is set here and cleared by buildMap, so the check below calls buildMap
            // exactly once per build.
            this.tilesPending = true;
            this.gameEnded = false;
            this.exitOpen = false;
            this.pendingRight = false;
            this.pendingLeft = false;
            this.pendingDown = false;
            this.pendingUp = false;
            this.heroMoving = false;
            this.inputLocked = false;
            this.checkingFall = false;
            this.deathAnimating = false;
            // pinMoving, menuNeedsInit and levelIndexPending prepare the next updateIntro, and
            // canAdvance lets the fire key end the level once.
            this.pinMoving = true;
            this.menuNeedsInit = true;
            this.canAdvance = true;
            this.levelIndexPending = true;
            this.enemy1Dead = false;
            this.enemy2Dead = false;
            this.enemy3Dead = false;
            this.enemy4Dead = false;
            this.heroKilled = false;
            this.showingGameOver = false;
            this.deathTriggered = false;
            this.gameOverPending = false;
            soundOn = false;
            // heroPending is set here and cleared just below, so a Hero is made only when the
            // field is null.
            this.heroPending = true;
            // Exceptions from buildMap are caught and dropped; the views below then read tileLayer
            // as buildMap left it.
            try {
                if (this.tilesPending) {
                    buildMap();
                }
            } catch (Exception e) {
            }
            // Both views cover the tile layer plus 25 pixels of extra height, with the screen size
            // as the window.
            this.mapView = new SpriteView(getScreenWidth(), getScreenHeight(), this.tileLayer.getWidth(), this.tileLayer.getHeight() + 25);
            this.viewport = new TileView(getScreenWidth(), getScreenHeight(), this.tileLayer.getWidth(), this.tileLayer.getHeight() + 25);
            if (this.heroPending) {
                if (this.hero == null) {
                    this.hero = new Hero(this.stepSize);
                }
                this.heroPending = false;
            }
            // Objects go into mapView before the enemies, the box sprites, the hero and the
            // decorations.
            for (int i = 0; i < this.objectSprites.size(); i++) {
                LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(i);
                this.mapView.append(levelObject);
            }
            if (this.rockTotal != 0) {
                this.rockTotal = 0;
            }
            if (this.diamondTotal != 0) {
                this.diamondTotal = 0;
            }
            // The totals come from the counts buildMap has just made.
            this.rockTotal = this.rockCount;
            this.diamondTotal = this.diamondCount;
            // Two diamonds fewer than the level holds must be collected: with 12 diamonds,
            // remainingDiamonds starts at 10.
            this.remainingDiamonds = this.diamondTotal;
            this.remainingDiamonds -= 2;
            // objectStarts and objectEnds get one row per object, which matches objectSprites only
            // while every object is a rock or a diamond. The arrays for each kind get one row per
            // object of that kind.
            this.objectStarts = new int[(this.rockTotal + this.diamondTotal)][2];
            this.objectEnds = new int[(this.rockTotal + this.diamondTotal)][2];
            this.rockStarts = new int[this.rockTotal][2];
            this.diamondStarts = new int[this.diamondTotal][2];
            this.rockEnds = new int[this.rockTotal][2];
            this.diamondEnds = new int[this.diamondTotal][2];
            // Every slot reads {0, 0} until the first playing tick writes real cells.
            for (int i = 0; i < this.rockStarts.length; i++) {
                this.rockStarts[i][0] = 0;
                this.rockStarts[i][1] = 0;
            }
            for (int i = 0; i < this.diamondStarts.length; i++) {
                this.diamondStarts[i][0] = 0;
                this.diamondStarts[i][1] = 0;
            }
            for (int i = 0; i < this.rockEnds.length; i++) {
                this.rockEnds[i][0] = 0;
                this.rockEnds[i][1] = 0;
            }
            for (int i = 0; i < this.diamondEnds.length; i++) {
                this.diamondEnds[i][0] = 0;
                this.diamondEnds[i][1] = 0;
            }
            // The number of enemies grows with the level: one on levels 6 to 9, two on 10 to 14
            // and four on 15. Start positions are whole cells; for example, (180, 390) on level 6
            // is column 6, row 13.
            if (this.levelNumber >= 6 && this.levelNumber <= 15) {
                this.enemy1 = new Monster("/image/enemy2.png", this.tileSize, this.wallCodes, this.levelMap, this.enemySpeed, this.levelNumber);
                this.mapView.append(this.enemy1);
                if (this.levelNumber >= 10) {
                    this.enemy2 = new Monster("/image/enemy3.png", this.tileSize, this.wallCodes, this.levelMap, this.enemySpeed, this.levelNumber);
                    this.mapView.append(this.enemy2);
                }
                if (this.levelNumber == 15) {
                    this.enemy3 = new Monster("/image/enemy3.png", this.tileSize, this.wallCodes, this.levelMap, this.enemySpeed, this.levelNumber);
                    this.enemy4 = new Monster("/image/enemy4.png", this.tileSize, this.wallCodes, this.levelMap, this.enemySpeed, this.levelNumber);
                    this.mapView.append(this.enemy3);
                    this.mapView.append(this.enemy4);
                }
                if (this.levelNumber == 6) {
                    this.enemy1.setPosition(180, 390);
                }
                if (this.levelNumber == 7) {
                    this.enemy1.setPosition(330, 120);
                }
                if (this.levelNumber == 8) {
                    this.enemy1.setPosition(150, 330);
                }
                if (this.levelNumber == 9) {
                    this.enemy1.setPosition(240, 30);
                }
                if (this.levelNumber == 10) {
                    this.enemy1.setPosition(330, 30);
                    this.enemy2.setPosition(60, 360);
                }
                if (this.levelNumber == 11) {
                    this.enemy1.setPosition(330, 30);
                    this.enemy2.setPosition(30, 390);
                }
                if (this.levelNumber == 12) {
                    this.enemy1.setPosition(30, 450);
                    this.enemy2.setPosition(300, 390);
                }
                if (this.levelNumber == 13) {
                    this.enemy1.setPosition(240, 30);
                    this.enemy2.setPosition(30, 330);
                }
                if (this.levelNumber == 14) {
                    this.enemy1.setPosition(210, 240);
                    this.enemy2.setPosition(420, 540);
                }
                if (this.levelNumber == 15) {
                    this.enemy1.setPosition(420, 30);
                    this.enemy2.setPosition(210, 240);
                    this.enemy3.setPosition(330, 420);
                    this.enemy4.setPosition(30, 450);
                }
            }
            // tick guards extra26.advance with the same condition. Both must match the levels
            // whose branch above loads extra26: 1 to 5, 9 and 10.
            if (!(this.levelNumber == 6 || this.levelNumber == 7 || this.levelNumber == 8 || this.levelNumber == 11 || this.levelNumber == 12 || this.levelNumber == 13 || this.levelNumber == 14 || this.levelNumber == 15)) {
                this.extra26.setFrameSequence(this.boxFrames);
                this.mapView.append(this.extra26);
            }
            // Levels 1 to 5 and 10, matching the branches that load extra26b and the advance call
            // in tick.
            if (this.levelNumber < 6 || this.levelNumber == 10) {
                this.extra26b.setFrameSequence(this.boxFrames);
                this.mapView.append(this.extra26b);
            }
            // Levels 2, 4, 5 and 10, matching the loads of extra26c and its advance in tick.
            if (this.levelNumber == 2 || this.levelNumber == 4 || this.levelNumber == 5 || this.levelNumber == 10) {
                this.extra26c.setFrameSequence(this.boxFrames);
                this.mapView.append(this.extra26c);
            }
            if (this.levelNumber == 5) {
                this.extra26d.setFrameSequence(this.boxFrames);
                this.extra26e.setFrameSequence(this.boxFrames);
                this.mapView.append(this.extra26d);
                this.mapView.append(this.extra26e);
            }
            // The hero joins mapView after the objects, enemies and box sprites, and before the
            // extra41 sprites and the fixed decorations.
            this.mapView.append(this.hero);
            // extra41 appears on level 4 and on every level from 6, extra41b from level 11.
            // extra41c, appended in the level 13 and 15 branches below, got its frame sequence
            // when it was loaded.
            if (this.levelNumber == 4 || this.levelNumber >= 6) {
                this.extra41.setFrameSequence(this.spriteFrames);
                this.mapView.append(this.extra41);
            }
            if (this.levelNumber >= 11) {
                this.extra41b.setFrameSequence(this.spriteFrames);
                this.mapView.append(this.extra41b);
            }
            // Fixed decorations only; tick never advances these.
            if (this.levelNumber == 1) {
                this.mapView.append(this.extra20);
                this.mapView.append(this.extra22);
                this.mapView.append(this.extra22b);
                this.mapView.append(this.extra23);
                this.mapView.append(this.extra23b);
                this.mapView.append(this.extra29);
            } else if (this.levelNumber == 2) {
                this.mapView.append(this.extra19);
                this.mapView.append(this.extra20);
                this.mapView.append(this.extra21);
                this.mapView.append(this.extra22);
                this.mapView.append(this.extra23);
                this.mapView.append(this.extra28);
                this.mapView.append(this.extra35);
            } else if (this.levelNumber == 3) {
                this.mapView.append(this.extra6);
                this.mapView.append(this.extra9);
                this.mapView.append(this.extra14);
                this.mapView.append(this.extra20);
                this.mapView.append(this.extra21);
                this.mapView.append(this.extra24);
                this.mapView.append(this.extra24b);
                this.mapView.append(this.extra24c);
                this.mapView.append(this.extra27);
                this.mapView.append(this.extra28);
                this.mapView.append(this.extra29);
            } else if (this.levelNumber == 4) {
                this.mapView.append(this.extra4);
                this.mapView.append(this.extra6);
                this.mapView.append(this.extra6b);
                this.mapView.append(this.extra8);
                this.mapView.append(this.extra21);
                this.mapView.append(this.extra22);
                this.mapView.append(this.extra23);
                this.mapView.append(this.extra24);
                this.mapView.append(this.extra24b);
                this.mapView.append(this.extra24c);
                this.mapView.append(this.extra27);
                this.mapView.append(this.extra28);
            } else if (this.levelNumber == 5) {
                this.mapView.append(this.extra6);
                this.mapView.append(this.extra8);
                this.mapView.append(this.extra9);
                this.mapView.append(this.extra15);
                this.mapView.append(this.extra20);
                this.mapView.append(this.extra20b);
                this.mapView.append(this.extra21);
                this.mapView.append(this.extra22);
                this.mapView.append(this.extra23);
                this.mapView.append(this.extra23b);
                this.mapView.append(this.extra24);
                this.mapView.append(this.extra24b);
                this.mapView.append(this.extra27);
                this.mapView.append(this.extra28);
                this.mapView.append(this.extra29);
            } else if (this.levelNumber == 6) {
                this.mapView.append(this.extra2);
                this.mapView.append(this.extra8);
                this.mapView.append(this.extra10);
                this.mapView.append(this.extra15);
                this.mapView.append(this.extra21);
                this.mapView.append(this.extra28);
                this.mapView.append(this.extra40);
            } else if (this.levelNumber == 7) {
                this.mapView.append(this.extra3);
                this.mapView.append(this.extra22);
                this.mapView.append(this.extra23);
                this.mapView.append(this.extra27);
                this.mapView.append(this.extra28);
                this.mapView.append(this.extra29);
            } else if (this.levelNumber == 8) {
                this.mapView.append(this.extra8);
                this.mapView.append(this.extra9);
                this.mapView.append(this.extra22);
                this.mapView.append(this.extra23);
                this.mapView.append(this.extra40);
            } else if (this.levelNumber == 9) {
                this.mapView.append(this.extra15);
                this.mapView.append(this.extra19);
                this.mapView.append(this.extra20);
                this.mapView.append(this.extra21);
                this.mapView.append(this.extra29);
            } else if (this.levelNumber == 10) {
                this.mapView.append(this.extra8);
                this.mapView.append(this.extra9);
                this.mapView.append(this.extra15);
                this.mapView.append(this.extra21);
                this.mapView.append(this.extra22);
                this.mapView.append(this.extra23);
                this.mapView.append(this.extra27);
                this.mapView.append(this.extra28);
            } else if (this.levelNumber == 11) {
                this.mapView.append(this.extra37);
                this.mapView.append(this.extra37b);
                this.mapView.append(this.extra38);
                this.mapView.append(this.extra39);
                this.mapView.append(this.extra40);
            } else if (this.levelNumber == 12) {
                this.mapView.append(this.extra37);
                this.mapView.append(this.extra37b);
                this.mapView.append(this.extra38);
                this.mapView.append(this.extra40);
            } else if (this.levelNumber == 13) {
                this.mapView.append(this.extra37);
                this.mapView.append(this.extra37b);
                this.mapView.append(this.extra38);
                this.mapView.append(this.extra40);
                this.mapView.append(this.extra41c);
            } else if (this.levelNumber == 14) {
                this.mapView.append(this.extra37);
                this.mapView.append(this.extra37b);
                this.mapView.append(this.extra38);
                this.mapView.append(this.extra39);
                this.mapView.append(this.extra40);
            } else if (this.levelNumber == 15) {
                this.mapView.append(this.extra37);
                this.mapView.append(this.extra37b);
                this.mapView.append(this.extra38);
                this.mapView.append(this.extra40);
                this.mapView.append(this.extra41c);
            }
            // The tile layer is the viewport's only layer.
            this.viewport.append(this.tileLayer);
            // The HUD starts with the five digits and three bar pieces; tick adds barBase and
            // doneButton when the exit opens.
            this.hudLayer.append(this.scoreHundreds);
            this.hudLayer.append(this.scoreTens);
            this.hudLayer.append(this.scoreOnes);
            this.hudLayer.append(this.diamondTens);
            this.hudLayer.append(this.diamondOnes);
            this.hudLayer.append(this.barFill);
            this.hudLayer.append(this.barLeft);
            this.hudLayer.append(this.barRight);
            // A timer left from an earlier level is stopped before the new one starts, so the old
            // GameTickTask does not keep running beside the new one.
            if (this.gameTimer != null) {
                this.gameTimer.cancel();
            }
            this.gameTimer = new Timer();
            // java.util.Timer runs the task at once and then every 1000 ms on its own background
            // thread.
            this.gameTimer.schedule(new GameTickTask(this), 0L, 1000L);
            TimerRegistry.getInstance().register(this.gameTimer);
            // tick does nothing for this level until this flag is set.
            this.levelRunning = true;
            this.loadPending = false;
        }
    }

    /**
     * Sizes the tile layer and levelBuffer for the level, copies the map, creates objects from the
     * object grid, picks the theme's exit tiles, creates the animated tiles the level uses, and
     * fills the tile layer from levelMap with animated indices swapped in. init calls it once per
     * build through tilesPending.
     */
    private void buildMap() {
        // Clears the flag that init tests.
        this.tilesPending = false;
        // Grid sizes per level, as columns by rows: 13 by 15, 12 by 15, 12 by 16, 15 by 16 and 16
        // by 15, then 16 by 20 for every level from 6. levelBuffer is [rows][columns], the reverse
        // of TiledLayer's argument order.
        if (this.levelNumber == 1) {
            this.tileLayer = new TiledLayer(13, 15, this.background, this.tileSize, this.tileSize);
            this.levelBuffer = new int[15][13];
        } else if (this.levelNumber == 2) {
            this.tileLayer = new TiledLayer(12, 15, this.background, this.tileSize, this.tileSize);
            this.levelBuffer = new int[15][12];
        } else if (this.levelNumber == 3) {
            this.tileLayer = new TiledLayer(12, 16, this.background, this.tileSize, this.tileSize);
            this.levelBuffer = new int[16][12];
        } else if (this.levelNumber == 4) {
            this.tileLayer = new TiledLayer(15, 16, this.background, this.tileSize, this.tileSize);
            this.levelBuffer = new int[16][15];
        } else if (this.levelNumber == 5) {
            this.tileLayer = new TiledLayer(16, 15, this.background, this.tileSize, this.tileSize);
            this.levelBuffer = new int[15][16];
        } else if (this.levelNumber > 5) {
            this.tileLayer = new TiledLayer(16, 20, this.background, this.tileSize, this.tileSize);
            this.levelBuffer = new int[20][16];
        }
        // copyGrid copies only as many cells as levelBuffer has, so each LevelData map must be at
        // least that size. levelMap becomes the copy, so tick's edits never reach LevelData and a
        // replay starts from the stored grid.
        switch (this.levelNumber) {
            case 1:
                copyGrid(this.levelBuffer, LevelData.level1Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level1Objects;
                break;
            case 2:
                copyGrid(this.levelBuffer, LevelData.level2Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level2Objects;
                break;
            case 3:
                copyGrid(this.levelBuffer, LevelData.level3Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level3Objects;
                break;
            case 4:
                copyGrid(this.levelBuffer, LevelData.level4Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level4Objects;
                break;
            case 5:
                copyGrid(this.levelBuffer, LevelData.level5Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level5Objects;
                break;
            case 6:
                copyGrid(this.levelBuffer, LevelData.level6Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level6Objects;
                break;
            case 7:
                copyGrid(this.levelBuffer, LevelData.level7Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level7Objects;
                break;
            case 8:
                copyGrid(this.levelBuffer, LevelData.level8Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level8Objects;
                break;
            case 9:
                copyGrid(this.levelBuffer, LevelData.level9Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level9Objects;
                break;
            case 10:
                copyGrid(this.levelBuffer, LevelData.level10Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level10Objects;
                break;
            case 11:
                copyGrid(this.levelBuffer, LevelData.level11Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level11Objects;
                break;
            case 12:
                copyGrid(this.levelBuffer, LevelData.level12Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level12Objects;
                break;
            case 13:
                copyGrid(this.levelBuffer, LevelData.level13Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level13Objects;
                break;
            case 14:
                copyGrid(this.levelBuffer, LevelData.level14Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level14Objects;
                break;
            case 15:
                copyGrid(this.levelBuffer, LevelData.level15Map);
                this.levelMap = this.levelBuffer;
                this.levelObjects = LevelData.level15Objects;
                break;
        }
        // sharedMap and levelMap now name the same array.
        sharedMap = this.levelMap;
        // Objects are created in row-major order, which fixes their index in objectSprites and so
        // in objectStarts and objectEnds. A cell with code 0 creates nothing.
        for (int row = 0; row < this.levelObjects.length; row++) {
            for (int column = 0; column < this.levelObjects[row].length; column++) {
                if (this.levelObjects[row][column] != 0) {
                    createObject(column, row, this.levelObjects[row][column]);
                }
            }
        }
        if (this.levelNumber <= 5) {
            this.exitClosedTile = 73;
            this.exitOpenTile = 74;
            this.exitFrames = this.shoreExitFrames;
        } else if (this.levelNumber >= 6 && this.levelNumber <= 10) {
            this.exitClosedTile = 35;
            this.exitOpenTile = 36;
            this.exitFrames = this.swampExitFrames;
        } else if (this.levelNumber >= 11 && this.levelNumber <= 15) {
            this.exitClosedTile = 26;
            this.exitOpenTile = 27;
            this.exitFrames = this.caveExitFrames;
        }
        // This is the first animated tile on a new TiledLayer, so in the TiledLayer API it gets
        // index -1, and later createAnimatedTile calls get -2, -3 and so on. Its starting tile is
        // the closed exit.
        this.exitAnimTile = this.tileLayer.createAnimatedTile(this.exitClosedTile);
        // Animated tiles are created only for the codes in this per-level table. tick steps
        // exactly the same set for each level, so the two tables must change together.
        if (this.levelNumber <= 5) {
            this.animTile69 = this.tileLayer.createAnimatedTile(69);
            if (this.levelNumber == 1) {
                this.animTile37 = this.tileLayer.createAnimatedTile(37);
            }
            if (this.levelNumber >= 2) {
                if (this.levelNumber == 2) {
                    this.animTile41 = this.tileLayer.createAnimatedTile(41);
                    this.animTile49 = this.tileLayer.createAnimatedTile(49);
                    this.animTile53 = this.tileLayer.createAnimatedTile(53);
                    this.animTile45 = this.tileLayer.createAnimatedTile(45);
                    this.animTile57 = this.tileLayer.createAnimatedTile(57);
                }
                if (this.levelNumber == 3) {
                    this.animTile53 = this.tileLayer.createAnimatedTile(53);
                    this.animTile45 = this.tileLayer.createAnimatedTile(45);
                    this.animTile29 = this.tileLayer.createAnimatedTile(29);
                    this.animTile25 = this.tileLayer.createAnimatedTile(25);
                    this.animTile33 = this.tileLayer.createAnimatedTile(33);
                }
                if (this.levelNumber == 4) {
                    this.animTile37 = this.tileLayer.createAnimatedTile(37);
                    this.animTile41 = this.tileLayer.createAnimatedTile(41);
                    this.animTile49 = this.tileLayer.createAnimatedTile(49);
                    this.animTile53 = this.tileLayer.createAnimatedTile(53);
                    this.animTile45 = this.tileLayer.createAnimatedTile(45);
                    this.animTile29 = this.tileLayer.createAnimatedTile(29);
                    this.animTile25 = this.tileLayer.createAnimatedTile(25);
                    this.animTile57 = this.tileLayer.createAnimatedTile(57);
                }
                if (this.levelNumber == 5) {
                    this.animTile37 = this.tileLayer.createAnimatedTile(37);
                    this.animTile41 = this.tileLayer.createAnimatedTile(41);
                    this.animTile45 = this.tileLayer.createAnimatedTile(45);
                    this.animTile29 = this.tileLayer.createAnimatedTile(29);
                    this.animTile57 = this.tileLayer.createAnimatedTile(57);
                }
            }
        }
        // Tiles 15, 17, 19 and 21 animate on every level except level 1.
        if (this.levelNumber >= 2) {
            this.animTile15 = this.tileLayer.createAnimatedTile(15);
            this.animTile17 = this.tileLayer.createAnimatedTile(17);
            this.animTile19 = this.tileLayer.createAnimatedTile(19);
            this.animTile21 = this.tileLayer.createAnimatedTile(21);
        }
        // Each cell gets its raw code first and is then swapped for an animated index if its code
        // is in this level's set. Once swapped, getCell returns a negative index, so the later
        // equality tests in the same cell cannot match again.
        for (int i3 = 0; i3 < this.levelMap.length; i3++) {
            for (int i4 = 0; i4 < this.levelMap[i3].length; i4++) {
                this.tileLayer.setCell(i4, i3, this.levelMap[i3][i4]);
                if (this.levelNumber <= 5) {
                    if (this.tileLayer.getCell(i4, i3) == 69) {
                        this.tileLayer.setCell(i4, i3, this.animTile69);
                    }
                    if (this.levelNumber == 1 && this.tileLayer.getCell(i4, i3) == 37) {
                        this.tileLayer.setCell(i4, i3, this.animTile37);
                    }
                    if (this.levelNumber >= 2) {
                        if (this.levelNumber == 2) {
                            if (this.tileLayer.getCell(i4, i3) == 41) {
                                this.tileLayer.setCell(i4, i3, this.animTile41);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 49) {
                                this.tileLayer.setCell(i4, i3, this.animTile49);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 53) {
                                this.tileLayer.setCell(i4, i3, this.animTile53);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 45) {
                                this.tileLayer.setCell(i4, i3, this.animTile45);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 57) {
                                this.tileLayer.setCell(i4, i3, this.animTile57);
                            }
                        }
                        if (this.levelNumber == 3) {
                            if (this.tileLayer.getCell(i4, i3) == 53) {
                                this.tileLayer.setCell(i4, i3, this.animTile53);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 45) {
                                this.tileLayer.setCell(i4, i3, this.animTile45);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 29) {
                                this.tileLayer.setCell(i4, i3, this.animTile29);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 25) {
                                this.tileLayer.setCell(i4, i3, this.animTile25);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 33) {
                                this.tileLayer.setCell(i4, i3, this.animTile33);
                            }
                        }
                        if (this.levelNumber == 4) {
                            if (this.tileLayer.getCell(i4, i3) == 37) {
                                this.tileLayer.setCell(i4, i3, this.animTile37);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 41) {
                                this.tileLayer.setCell(i4, i3, this.animTile41);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 49) {
                                this.tileLayer.setCell(i4, i3, this.animTile49);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 53) {
                                this.tileLayer.setCell(i4, i3, this.animTile53);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 45) {
                                this.tileLayer.setCell(i4, i3, this.animTile45);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 29) {
                                this.tileLayer.setCell(i4, i3, this.animTile29);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 25) {
                                this.tileLayer.setCell(i4, i3, this.animTile25);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 57) {
                                this.tileLayer.setCell(i4, i3, this.animTile57);
                            }
                        }
                        if (this.levelNumber == 5) {
                            if (this.tileLayer.getCell(i4, i3) == 37) {
                                this.tileLayer.setCell(i4, i3, this.animTile37);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 41) {
                                this.tileLayer.setCell(i4, i3, this.animTile41);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 45) {
                                this.tileLayer.setCell(i4, i3, this.animTile45);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 29) {
                                this.tileLayer.setCell(i4, i3, this.animTile29);
                            }
                            if (this.tileLayer.getCell(i4, i3) == 57) {
                                this.tileLayer.setCell(i4, i3, this.animTile57);
                            }
                        }
                    }
                }
                if (this.levelNumber >= 2) {
                    if (this.tileLayer.getCell(i4, i3) == 15) {
                        this.tileLayer.setCell(i4, i3, this.animTile15);
                    }
                    if (this.tileLayer.getCell(i4, i3) == 17) {
                        this.tileLayer.setCell(i4, i3, this.animTile17);
                    }
                    if (this.tileLayer.getCell(i4, i3) == 19) {
                        this.tileLayer.setCell(i4, i3, this.animTile19);
                    }
                    if (this.tileLayer.getCell(i4, i3) == 21) {
                        this.tileLayer.setCell(i4, i3, this.animTile21);
                    }
                }
                // Every cell with the closed exit code shows the exit's animated tile. Until
                // exitOpen is set, tick never changes that tile, so it keeps showing the closed
                // exit.
                if (this.tileLayer.getCell(i4, i3) == this.exitClosedTile) {
                    this.tileLayer.setCell(i4, i3, this.exitAnimTile);
                }
            }
        }
    }

    /**
     * Sets the Text font and colour 0 for the story screens of levels 5 and 10.
     */
    private static void useStoryFont() {
        TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("Text"));
        TextRenderer.getInstance().setColor(0);
    }

    /**
     * Builds and animates the between-level screen; tick calls it while gameEnded is set. Levels
     * other than 5, 10 and 15 get the map, a pin moving toward a target chosen by menuStage, and
     * blinking path arrows. Levels 5 and 10 get a story image and level 15 the finish image. The
     * first call fills introLayer.
     */
    private void updateIntro() {
        if (!(this.levelNumber == 5 || this.levelNumber == 10 || this.levelNumber == 15)) {
            // menuStage is the level's place in its theme: levels 3, 8 and 13 all give 3.
            if (this.levelIndexPending) {
                if (this.levelNumber < 5) {
                    this.menuStage = this.levelNumber;
                } else if (this.levelNumber > 5 && this.levelNumber < 10) {
                    this.menuStage = this.levelNumber - 5;
                } else if (this.levelNumber > 10 && this.levelNumber < 15) {
                    this.menuStage = this.levelNumber - 10;
                }
                this.levelIndexPending = false;
            }
            // Theme fonts are set on every call, because draw switches to the P5 font for its last
            // line each frame.
            if (this.levelNumber > 0 && this.levelNumber < 5) {
                TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("SC"));
            } else if (this.levelNumber >= 6 && this.levelNumber < 10) {
                TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("VS"));
            } else if (this.levelNumber >= 11 && this.levelNumber < 15) {
                TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("MC"));
            }
            TextRenderer.getInstance().setColor(0);
            // Targets and stop points are fixed per stage. Stage 1 heads toward (94, 126) and
            // stops once x is 92 or y is 125.
            if (this.pinMoving) {
                int targetX = 0;
                int stopX = 0;
                int targetY = 0;
                int stopY = 0;
                if (this.menuStage == 1) {
                    targetX = 94;
                    targetY = 126;
                    stopX = 92;
                    stopY = 125;
                } else if (this.menuStage == 2) {
                    targetX = 35;
                    targetY = 199;
                    stopX = 36;
                    stopY = 197;
                } else if (this.menuStage == 3) {
                    targetX = 112;
                    targetY = 159;
                    stopX = 110;
                    stopY = 160;
                } else if (this.menuStage == 4) {
                    targetX = 155;
                    targetY = 88;
                    stopX = 153;
                    stopY = 89;
                }
                int x = this.pinSprite.getX();
                int y = this.pinSprite.getY();
                // The step is the offset shifted left by one (doubled), divided by
                // Geometry.distance, and truncated toward zero by int division. It is worked out
                // from the pin's current position on each call, so the step changes as the pin
                // nears its target.
                this.pinDx = ((targetX - x) << 1) / Geometry.distance(x, y, targetX, targetY);
                int x2 = this.pinSprite.getX();
                int y2 = this.pinSprite.getY();
                this.pinDy = ((targetY - y2) << 1) / Geometry.distance(x2, y2, targetX, targetY);
                this.pinSprite.move(this.pinDx, this.pinDy);
                // Only an exact match of x with stopX or of y with stopY ends the movement.
                if (this.pinSprite.getX() == stopX || this.pinSprite.getY() == stopY) {
                    this.pinMoving = false;
                }
            }
            // animTicks runs from 1 to 16 here. The current stage's arrow is hidden for counts 1
            // to 7 and shown for 8 to 16, and then the count goes back to 0.
            this.animTicks++;
            if (this.animTicks >= 8) {
                if (this.menuStage == 1) {
                    this.arrow1.setVisible(true);
                } else if (this.menuStage == 2) {
                    this.arrow2.setVisible(true);
                } else if (this.menuStage == 3) {
                    this.arrow3.setVisible(true);
                } else if (this.menuStage == 4) {
                    this.arrow4.setVisible(true);
                }
            } else if (this.menuStage == 1) {
                this.arrow1.setVisible(false);
            } else if (this.menuStage == 2) {
                this.arrow2.setVisible(false);
            } else if (this.menuStage == 3) {
                this.arrow3.setVisible(false);
            } else if (this.menuStage == 4) {
                this.arrow4.setVisible(false);
            }
            if (this.animTicks >= 16) {
                this.animTicks = 0;
            }
            // Runs once per level. It places the map strips, pin and arrows, and makes the arrows
            // of earlier stages visible while the current stage's arrow is left to the blink. On
            // the first call this comes after the pin step above, so the pin's real starting point
            // is the position set here.
            if (this.menuNeedsInit) {
                this.animTicks = 0;
                this.mapImage.setPosition(0, 41);
                this.upMapA.setPosition(0, 0);
                this.upMapB.setPosition(0, 279);
                switch (this.menuStage) {
                    case 1:
                        this.pinSprite.setPosition(28, 90);
                        this.arrow1.setPosition(63, 126);
                        break;
                    case 2:
                        this.pinSprite.setPosition(92, 124);
                        this.arrow1.setPosition(63, 126);
                        this.arrow2.setPosition(69, 172);
                        this.arrow1.setVisible(true);
                        break;
                    case 3:
                        this.pinSprite.setPosition(34, 198);
                        this.arrow1.setPosition(63, 126);
                        this.arrow2.setPosition(69, 172);
                        this.arrow3.setPosition(71, 208);
                        this.arrow1.setVisible(true);
                        this.arrow2.setVisible(true);
                        break;
                    case 4:
                        this.pinSprite.setPosition(111, 161);
                        this.arrow1.setPosition(63, 126);
                        this.arrow2.setPosition(69, 172);
                        this.arrow3.setPosition(71, 208);
                        this.arrow4.setPosition(136, 143);
                        this.arrow1.setVisible(true);
                        this.arrow2.setVisible(true);
                        this.arrow3.setVisible(true);
                        break;
                }
                this.introLayer.append(this.pinSprite);
                this.introLayer.append(this.arrow1);
                if (this.menuStage > 1) {
                    this.introLayer.append(this.arrow2);
                }
                if (this.menuStage > 2) {
                    this.introLayer.append(this.arrow3);
                }
                if (this.menuStage > 3) {
                    this.introLayer.append(this.arrow4);
                }
                this.introLayer.append(this.mapImage);
                this.introLayer.append(this.upMapA);
                this.introLayer.append(this.upMapB);
                // Cancelling gameTimer here stops GameTickTask once the intro is built.
                this.gameTimer.cancel();
                this.menuNeedsInit = false;
            }
        }
        // Story levels add their image once; menuNeedsInit is cleared on every call.
        if (this.levelNumber == 5) {
            if (this.menuNeedsInit) {
                useStoryFont();
                this.level5Image.setPosition(2, 2);
                this.introLayer.append(this.level5Image);
            }
            this.menuNeedsInit = false;
        }
        if (this.levelNumber == 10) {
            if (this.menuNeedsInit) {
                useStoryFont();
                this.level10Image.setPosition(2, 2);
                this.introLayer.append(this.level10Image);
            }
            this.menuNeedsInit = false;
        }
        if (this.levelNumber == 15) {
            if (this.menuNeedsInit) {
                this.finishImage.setPosition(2, 2);
                this.introLayer.append(this.finishImage);
            }
            this.menuNeedsInit = false;
        }
    }

    /**
     * Creates one level object at cell (column, row) with the given code. It places the object at
     * column times 30 and row times 30 pixels, so column 4, row 2 gives (120, 60). Diamonds and
     * rocks are marked and counted for the array sizes in init.
     */
    private LevelObject createObject(int column, int row, int code) {
        int x = column * this.tileSize;
        int y = row * this.tileSize;
        if (this.levelNumber > 0 && this.levelNumber <= 5) {
            this.currentSprite = new LevelObject("/fon/obj_1.png", this.tileSize, this.tileSize, code);
        } else if (this.levelNumber >= 6 && this.levelNumber <= 10) {
            this.currentSprite = new LevelObject("/fon/obj_2.png", this.tileSize, this.tileSize, code);
        } else if (this.levelNumber >= 11 && this.levelNumber <= 15) {
            this.currentSprite = new LevelObject("/fon/obj_3.png", this.tileSize, this.tileSize, code);
        }
        // A code in neither list still creates an object, but it counts toward neither total.
        for (int i = 0; i < this.diamondCodes.length; i++) {
            if (code == this.diamondCodes[i]) {
                this.currentSprite.markDiamond();
                this.diamondCount++;
            }
        }
        for (int i = 0; i < this.rockCodes.length; i++) {
            if (code == this.rockCodes[i]) {
                this.currentSprite.markRock();
                this.rockCount++;
            }
        }
        // The pixel position is a whole cell, since x and y are multiples of tileSize.
        this.currentSprite.setPosition(x, y);
        this.objectSprites.addElement(this.currentSprite);
        this.currentSprite.setSpeed(this.heroSpeed);
        return this.currentSprite;
    }

    /**
     * Shows the shared death sprite at the position the caller set, appends it to mapView and
     * inserts it at index 0, and restarts its 25-step sequence. tick then counts deathCountdown
     * down from 24.
     */
    private void startDeathAnimation() {
        this.deathSprite.setVisible(true);
        this.mapView.append(this.deathSprite);
        this.mapView.insert(this.deathSprite, 0);
        this.deathSprite.setFrameSequence(this.deathFrames);
        this.deathCountdown = this.deathFrames.length - 1;
    }

    /**
     * Hides the hero, locks input and starts the death animation 5 pixels to the right of the
     * hero. gameOverPending makes the end of that animation show the game over image.
     */
    private void killHero() {
        this.deathAnimating = true;
        this.inputLocked = true;
        this.gameOverPending = true;
        this.hero.setVisible(false);
        this.deathSprite.setPosition(this.hero.getX() + 5, this.hero.getY());
        startDeathAnimation();
    }

    /**
     * Paints either the level list, when the ScoreBoards current index is 0, or the game. The game
     * view is the tile and sprite views centred on the hero plus the HUD, or, once gameEnded is
     * set, the intro layer with its text or the game over image.
     */
    public final void draw(Graphics graphics) {
        if (ScoreBoards.getInstance().getCurrentIndex() == 0) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
            int rowY = 0;
            // rowX, half the width of image 1, is each row's left margin. height is that image's
            // height plus a 1-pixel gap and serves as the row pitch for scrolling.
            int rowX = ImageCache.getInstance().getImage("/image/1.png").getWidth() / 2;
            int height = ImageCache.getInstance().getImage("/image/1.png").getHeight() + 1;
            // the list is drawn at the offset from before this frame's scroll step
            int offset = this.scrollOffset;
            // With image 1 29 pixels high (pitch 30), a 320-pixel screen and row 8 selected from
            // offset 0, the row top is 240. That is above 167 and the list ends at 450, past 320,
            // so the offset drops by 7 per frame. At -77 the row top is 163, neither above 167 nor
            // below 153, so scrolling stops there.
            if (offset + (this.selectedLevel * height) > (ScreenInfo.getInstance().getHeight() / 2) + 7 && offset + (this.levelCount * height) > ScreenInfo.getInstance().getHeight()) {
                this.scrollOffset -= 7;
            } else if (this.scrollOffset != 0 && offset + (this.selectedLevel * height) < (ScreenInfo.getInstance().getHeight() / 2) - 7) {
                this.scrollOffset += 7;
            }
            for (int index = 0; index < this.levelCount; index++) {
                StringBuffer stringBuffer = new StringBuffer("Level ");
                stringBuffer.append(index + 1);
                // Rows after the first three show BUY instead of the best score while the license
                // state is 0.
                if (Activation.getInstance().getLicenseState() != 0 || index <= 2) {
                    stringBuffer.append(" - ").append(loadLevelScore(index + 1));
                } else {
                    stringBuffer.append(" - ").append("BUY");
                }
                Image image;
                // Rows from lastLevel on use image 1, the selected unlocked row uses image 3, and
                // other unlocked rows use image 2.
                if (index >= ((MidletPirateDash) MidletPirateDash.getInstance()).lastLevel) {
                    image = ImageCache.getInstance().getImage("/image/1.png");
                } else if (this.selectedLevel == index) {
                    image = ImageCache.getInstance().getImage("/image/3.png");
                } else {
                    image = ImageCache.getInstance().getImage("/image/2.png");
                }
                graphics.drawImage(image, rowX, offset + rowY, 0);
                // The text starts a quarter of the screen width to the right of the row image's
                // left edge, less 7, and 6 pixels below the row's top.
                TextRenderer.getInstance().drawString(graphics, stringBuffer.toString(), rowX + (ScreenInfo.getInstance().getWidth() / 4) + -7, offset + rowY + 6);
                // The actual image's height sets the layout, while the scroll test above uses
                // image 1's height for every row.
                rowY += image.getHeight() + 1;
            }
            graphics.setColor(16777215);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenInfo.getInstance().getFullWidth(), ScreenInfo.getInstance().getFullHeight());
        // Both views are centred on the hero's top-left corner every frame.
        this.viewport.centerOn(this.hero.getX(), this.hero.getY());
        this.mapView.centerOn(this.hero.getX(), this.hero.getY());
        this.viewportX = this.viewport.getViewX();
        this.viewportY = this.viewport.getViewY();
        this.mapViewX = this.mapView.getViewX();
        this.mapViewY = this.mapView.getViewY();
        if (!this.gameEnded) {
            this.viewport.paint(graphics, 0, 0);
            this.mapView.paint(graphics, 0, 0);
            // setViewWindow runs after the paint calls, with the origins read before painting and
            // the HUD bar's height taken off the window height.
            this.viewport.setViewWindow(this.viewportX, this.viewportY, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight() - this.barFill.getHeight());
            this.mapView.setViewWindow(this.mapViewX, this.mapViewY, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight() - this.barFill.getHeight());
            this.hudLayer.paint(graphics, 0, 0);
        } else if (this.gameEnded) {
            // Titles and story lines use the font set by updateIntro or useStoryFont. Level 15
            // draws no text here.
            if (!this.showingGameOver) {
                this.introLayer.paint(graphics, 0, 0);
                if (this.levelNumber == 5) {
                    TextRenderer.getInstance().drawString(graphics, "You finally find a hidden passage", 15, 275);
                    TextRenderer.getInstance().drawString(graphics, "to the Voodoo Swamps in the heart", 15, 288);
                    TextRenderer.getInstance().drawString(graphics, "of the Dash Island.", 15, 300);
                }
                if (this.levelNumber == 10) {
                    TextRenderer.getInstance().drawString(graphics, "At last Captain Theodor enters", 20, 275);
                    TextRenderer.getInstance().drawString(graphics, "the Mystic Caves - the only", 20, 288);
                    TextRenderer.getInstance().drawString(graphics, "way to the ship!", 20, 300);
                }
                if (this.levelNumber > 0 && this.levelNumber < 5) {
                    TextRenderer.getInstance().drawString(graphics, "Secret Coast", 45, 40);
                    // The font stays P5 after this frame until updateIntro sets the theme font
                    // again on the next tick.
                    TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("P5"));
                    TextRenderer.getInstance().drawString(graphics, "Press 5 to continue", 18, 280);
                } else if (this.levelNumber >= 6 && this.levelNumber < 10) {
                    TextRenderer.getInstance().drawString(graphics, "Vodoo Swamps", 45, 40);
                    TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("P5"));
                    TextRenderer.getInstance().drawString(graphics, "Press 5 to continue", 15, 280);
                } else if (this.levelNumber >= 11 && this.levelNumber < 15) {
                    TextRenderer.getInstance().drawString(graphics, "Mystic Caves", 45, 40);
                    TextRenderer.getInstance().setFont(TextRenderer.getInstance().getFont("P5"));
                    TextRenderer.getInstance().drawString(graphics, "Press 5 to continue", 15, 280);
                }
            } else if (this.showingGameOver) {
                // The game over image covers the screen from (0, 0); nothing else is drawn while
                // it shows.
                graphics.drawImage(this.gameOverImage, 0, 0, 0);
            }
        }
    }

    /**
     * Advances one step of play or of the between-level screen. During play it updates objects,
     * rebuilds the cell arrays, lets objects roll or fall and crush the hero or enemies, and runs
     * the pending move. It also opens the exit, animates tiles and sprites, moves enemies and runs
     * the death countdown. After gameEnded it waits for the fire key, and in both modes it
     * refreshes the HUD digits.
     */
    public final void tick() {
        if (ScoreBoards.getInstance().getCurrentIndex() != 0 && this.levelRunning) {
            if (!this.gameEnded) {
                // Each object gets update and then advance before any cell is read below.
                for (int i = 0; i < this.objectSprites.size(); i++) {
                    LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(i);
                    levelObject.update();
                    levelObject.advance();
                }
                // heroCellEnd uses the hero's last pixel, x + width - 1, so a hero one tile wide
                // and aligned to the grid gives the same cell for both.
                this.heroCell = toCell(this.hero.getX(), this.hero.getY(), this.tileSize);
                this.heroCellEnd = toCell(this.hero.getX() + (this.hero.getWidth() - 1), this.hero.getY() + (this.hero.getHeight() - 1), this.tileSize);
                // For each object, the inner loop first recomputes the cells of every object. It
                // fills objectStarts, objectEnds and the rock and diamond arrays by index, and
                // hands objectStarts to the live enemies as obstacles. The fall test for object i
                // then reads these fresh arrays.
                for (int i = 0; i < this.objectSprites.size(); i++) {
                    int rockIndex = 0;
                    int diamondIndex = 0;
                    for (int k = 0; k < this.objectSprites.size(); k++) {
                        LevelObject other = (LevelObject) this.objectSprites.elementAt(k);
                        int x = other.getX();
                        int y = other.getY();
                        int[] startCell = toCell(x, y, this.tileSize);
                        // 29 is tileSize - 1, the last pixel of a 30-pixel object.
                        int[] endCell = toCell(x + 29, y + 29, this.tileSize);
                        if (other.isDiamond()) {
                            // diamondIndex and rockIndex count apart, so diamondStarts and
                            // rockStarts hold only their own kind, packed from index 0.
                            this.diamondStarts[diamondIndex] = startCell;
                            this.diamondEnds[diamondIndex] = endCell;
                            diamondIndex++;
                        }
                        if (other.isRock()) {
                            this.rockStarts[rockIndex] = startCell;
                            this.rockEnds[rockIndex] = endCell;
                            rockIndex++;
                        }
                        // objectStarts is written at the object's index in objectSprites. Its row
                        // count is rockTotal + diamondTotal, so every object code in the level
                        // data must be in diamondCodes or rockCodes.
                        this.objectStarts[k] = startCell;
                        this.objectEnds[k] = endCell;
                        if (this.levelNumber >= 6 && this.levelNumber <= 15) {
                            if (!this.enemy1Dead) {
                                this.enemy1.setObstacles(this.objectStarts);
                            }
                            if (this.levelNumber >= 10 && !this.enemy2Dead) {
                                this.enemy2.setObstacles(this.objectStarts);
                            }
                            if (this.levelNumber == 15) {
                                if (!this.enemy3Dead) {
                                    this.enemy3.setObstacles(this.objectStarts);
                                }
                                if (!this.enemy4Dead) {
                                    this.enemy4.setObstacles(this.objectStarts);
                                }
                            }
                        }
                    }
                    LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(i);
                    int[] objectCell = toCell(levelObject.getX(), levelObject.getY(), this.tileSize);
                    int column = objectCell[0];
                    int row = objectCell[1];
                    // Column 0 is treated as column 1, so the checks at column - 1 never use
                    // a negative column. It also means an object in column 0 is judged by the
                    // cells of column 1.
                    if (column == 0) {
                        column = 1;
                    }
                    // Each object starts the test as resting; only the branch where the cell below
                    // is free clears that.
                    levelObject.setResting(true);
                    this.checkingFall = false;
                    // Collision.isBlocked takes the row before the column, while isOccupied and
                    // samePosition take the column first.
                    if (!Collision.isBlocked(row + 1, column, this.wallCodes, this.levelMap)) {
                        // With the hero right below, the object stays resting and is not tested
                        // for a fall or a roll.
                        if (Collision.samePosition(column, row + 1, this.heroCell[0], this.heroCell[1])) {
                            continue;
                        } else if (Collision.isOccupied(column, row + 1, this.objectStarts)) {
                            levelObject.setResting(true);
                            if (!this.heroMoving) {
                                if (Collision.isOccupied(column + 1, row, this.objectStarts) || Collision.isBlocked(row, column + 1, this.wallCodes, this.levelMap) || Collision.samePosition(column + 1, row, this.heroCell[0], this.heroCell[1]) || Collision.isOccupied(column + 1, row + 1, this.objectStarts) || Collision.isBlocked(row + 1, column + 1, this.wallCodes, this.levelMap) || Collision.samePosition(column + 1, row + 1, this.heroCell[0], this.heroCell[1])) {
                                    if (!Collision.isOccupied(column - 1, row, this.objectStarts) && !Collision.isBlocked(row, column - 1, this.wallCodes, this.levelMap) && !Collision.samePosition(column - 1, row, this.heroCell[0], this.heroCell[1]) && !Collision.isOccupied(column - 1, row + 1, this.objectStarts) && !Collision.isBlocked(row + 1, column - 1, this.wallCodes, this.levelMap) && !Collision.samePosition(column - 1, row + 1, this.heroCell[0], this.heroCell[1])) {
                                        levelObject.move(-this.stepSize, 0);
                                    }
                                } else {
                                    levelObject.move(this.stepSize, 0);
                                }
                            }
                        } else {
                            // Nothing below, so the object is no longer resting, and every object
                            // is scanned for a crush.
                            levelObject.setResting(false);
                            this.checkingFall = true;
                            if (this.checkingFall) {
                                // The scan covers all objects, not just the one found free below,
                                // and runs again for each such object in this tick.
                                for (int k = 0; k < this.objectSprites.size(); k++) {
                                    LevelObject other = (LevelObject) this.objectSprites.elementAt(k);
                                    // The crush point is the object's centre column, a tenth of
                                    // the way down its height. An object at (60, 90), 30 by 30,
                                    // gives pixel (75, 93), which is cell (2, 3), so it hits
                                    // whatever is in cell (2, 4).
                                    int[] fallCell = toCell(other.getX() + (other.getWidth() / 2), other.getY() + (other.getHeight() / 10), this.tileSize);
                                    // isFalling is checked only for the hero. The enemy tests
                                    // below run for every object in objectSprites, falling or not.
                                    if (other.isFalling() && Collision.samePosition(fallCell[0], fallCell[1] + 1, this.heroCell[0], this.heroCell[1])) {
                                        killHero();
                                    }
                                    if (this.levelNumber >= 6 && this.levelNumber <= 15) {
                                        if (!this.enemy1Dead) {
                                            int[] enemyCell = toCell(this.enemy1.getX(), this.enemy1.getY(), this.tileSize);
                                            if (Collision.samePosition(fallCell[0], fallCell[1] + 1, enemyCell[0], enemyCell[1])) {
                                                this.enemy1Dead = true;
                                                // Each enemy killed by a falling object adds to
                                                // killBonus, which computeScore adds to the level
                                                // score. The amounts are 1500, 1700, 1800 and 1600
                                                // for enemies 1 to 4.
                                                this.killBonus += 1500;
                                                this.enemy1.setVisible(false);
                                                // The enemy is removed from mapView and then nulled;
                                                // its dead flag keeps later code away from the null
                                                // field.
                                                this.mapView.remove(this.enemy1);
                                                this.deathAnimating = true;
                                                this.deathSprite.setPosition(this.enemy1.getX() + 5, this.enemy1.getY());
                                                this.enemy1 = null;
                                                startDeathAnimation();
                                            }
                                        }
                                        if (this.levelNumber >= 10 && !this.enemy2Dead) {
                                            int[] enemyCell = toCell(this.enemy2.getX(), this.enemy2.getY(), this.tileSize);
                                            if (Collision.samePosition(fallCell[0], fallCell[1] + 1, enemyCell[0], enemyCell[1])) {
                                                this.enemy2Dead = true;
                                                this.killBonus += 1700;
                                                this.enemy2.setVisible(false);
                                                this.mapView.remove(this.enemy2);
                                                this.deathAnimating = true;
                                                this.deathSprite.setPosition(this.enemy2.getX() + 5, this.enemy2.getY());
                                                this.enemy2 = null;
                                                startDeathAnimation();
                                            }
                                        }
                                        if (this.levelNumber == 15) {
                                            if (!this.enemy3Dead) {
                                                int[] enemyCell = toCell(this.enemy3.getX(), this.enemy3.getY(), this.tileSize);
                                                if (Collision.samePosition(fallCell[0], fallCell[1] + 1, enemyCell[0], enemyCell[1])) {
                                                    this.enemy3.setVisible(false);
                                                    this.mapView.remove(this.enemy3);
                                                    this.enemy3Dead = true;
                                                    this.killBonus += 1800;
                                                    this.deathAnimating = true;
                                                    this.deathSprite.setPosition(this.enemy3.getX() + 5, this.enemy3.getY());
                                                    this.enemy3 = null;
                                                    startDeathAnimation();
                                                }
                                            }
                                            if (!this.enemy4Dead) {
                                                int[] enemyCell = toCell(this.enemy4.getX(), this.enemy4.getY(), this.tileSize);
                                                if (Collision.samePosition(fallCell[0], fallCell[1] + 1, enemyCell[0], enemyCell[1])) {
                                                    this.enemy4.setVisible(false);
                                                    this.mapView.remove(this.enemy4);
                                                    this.enemy4Dead = true;
                                                    this.killBonus += 1600;
                                                    this.deathAnimating = true;
                                                    this.deathSprite.setPosition(this.enemy4.getX() + 5, this.enemy4.getY());
                                                    this.enemy4 = null;
                                                    startDeathAnimation();
                                                }
                                            }
                                        }
                                    }
                                }
                                this.checkingFall = false;
                            }
                        }
                    } else if (Collision.isBlocked(row + 1, column, this.wallCodes, this.levelMap)) {
                        levelObject.setResting(true);
                    }
                }
                // A move key set pushTicks to 6, and each tick here steps the hero's walk once and
                // lowers the count. At 1, input unlocks and the idle frames return, five ticks
                // after the key. pushTicks then stays at 1 until the next key.
                if (this.heroMoving && this.pushTicks > 0) {
                    this.hero.moving = this.heroMoving;
                    this.inputLocked = true;
                    this.pushTicks--;
                    this.hero.advance();
                    if (this.pushTicks == 1) {
                        this.inputLocked = false;
                        this.heroMoving = false;
                        this.hero.setFrameSequence(this.idleFrames);
                    }
                }
                // Tile 23 under the hero's top-left cell becomes tile 1 in the grid and in the
                // tile layer. Every wall list holds 23 and none holds 1, so the cell no longer
                // counts as a wall.
                if (this.levelMap[this.heroCell[1]][this.heroCell[0]] == 23) {
                    this.levelMap[this.heroCell[1]][this.heroCell[0]] = 1;
                    this.tileLayer.setCell(this.heroCell[0], this.heroCell[1], 1);
                    sharedMap[this.heroCell[1]][this.heroCell[0]] = 1;
                }
                this.hero.update();
                // Left and right moves can push a rock. Up and down cannot, since they succeed
                // only when no object of any kind is in the target cell or it holds a diamond.
                if (this.pendingLeft) {
                    // The hero's box shifted one column left must be passable; what sits there
                    // then decides between a push, a pickup and a plain step.
                    if (Collision.isPassable(this.heroCell[0] - 1, this.heroCell[1], this.passCodes, this.levelMap)) {
                        if (Collision.overlapsAny(this.heroCell[0] - 1, this.heroCell[1], this.heroCellEnd[0] - 1, this.heroCellEnd[1], this.rockStarts, this.rockEnds)) {
                            // A push needs the cell two columns left to be unblocked and free of
                            // objects. The rock moved is the one whose start and end cells equal
                            // the hero's cells shifted one column, so only a rock aligned to whole
                            // cells, not one in mid-fall, can be pushed.
                            if (!Collision.isBlocked(this.heroCell[1], this.heroCell[0] - 2, this.wallCodes, this.levelMap) && Collision.overlapsNone(this.heroCell[0] - 2, this.heroCell[1], this.heroCellEnd[0] - 2, this.heroCellEnd[1], this.objectStarts, this.objectEnds)) {
                                for (int k = 0; k < this.objectSprites.size(); k++) {
                                    LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(k);
                                    int[] startCell = toCell(levelObject.getX(), levelObject.getY(), this.tileSize);
                                    int[] endCell = toCell(levelObject.getX() + 29, levelObject.getY() + 29, this.tileSize);
                                    if (startCell[0] == this.heroCell[0] - 1 && startCell[1] == this.heroCell[1] && endCell[0] == this.heroCellEnd[0] - 1 && endCell[1] == this.heroCellEnd[1]) {
                                        levelObject.move(-this.stepSize, 0);
                                        this.hero.moveLeft();
                                    }
                                }
                            }
                        } else if (Collision.overlapsAny(this.heroCell[0] - 1, this.heroCell[1], this.heroCellEnd[0] - 1, this.heroCellEnd[1], this.diamondStarts, this.diamondEnds)) {
                            for (int k = 0; k < this.objectSprites.size(); k++) {
                                LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(k);
                                int[] startCell = toCell(levelObject.getX(), levelObject.getY(), this.tileSize);
                                int[] endCell = toCell(levelObject.getX() + 29, levelObject.getY() + 29, this.tileSize);
                                if (startCell[0] == this.heroCell[0] - 1 && startCell[1] == this.heroCell[1] && endCell[0] == this.heroCellEnd[0] - 1 && endCell[1] == this.heroCellEnd[1]) {
                                    soundEffect = 7;
                                    // A collected diamond is hidden and moved to (0, 0), but stays
                                    // in objectSprites. Its cells are still recomputed every tick,
                                    // now as column 0, row 0.
                                    levelObject.setVisible(false);
                                    this.hero.moveLeft();
                                    this.remainingDiamonds--;
                                    // Each collected diamond adds to diamondScore, and the
                                    // amount depends on the direction: left 402, right 398, up
                                    // 378, down 388. computeScore multiplies this total by 10.
                                    this.diamondScore += 402;
                                    levelObject.setPosition(0, 0);
                                }
                            }
                        } else if (Collision.overlapsNone(this.heroCell[0] - 1, this.heroCell[1], this.heroCellEnd[0] - 1, this.heroCellEnd[1], this.rockStarts, this.rockEnds)) {
                            this.hero.moveLeft();
                        }
                    }
                    // The exit test uses the hero's cell from before this tick's move and runs
                    // whether or not the move happened. With exitOpen, a closed exit tile one
                    // column left switches to the open tile in both grids and the level ends.
                    if (this.exitOpen && this.levelMap[this.heroCell[1]][this.heroCell[0] - 1] == this.exitClosedTile) {
                        this.levelMap[this.heroCell[1]][this.heroCell[0] - 1] = this.exitOpenTile;
                        this.tileLayer.setCell(this.heroCell[0] - 1, this.heroCell[1], this.exitOpenTile);
                        this.gameEnded = true;
                    }
                    this.pendingLeft = false;
                }
                // Mirrors the left move with +1 and +2 columns; a diamond here is worth 398.
                if (this.pendingRight) {
                    if (Collision.isPassable(this.heroCell[0] + 1, this.heroCell[1], this.passCodes, this.levelMap)) {
                        if (Collision.overlapsAny(this.heroCell[0] + 1, this.heroCell[1], this.heroCellEnd[0] + 1, this.heroCellEnd[1], this.rockStarts, this.rockEnds)) {
                            if (!Collision.isBlocked(this.heroCell[1], this.heroCell[0] + 2, this.wallCodes, this.levelMap) && Collision.overlapsNone(this.heroCell[0] + 2, this.heroCell[1], this.heroCellEnd[0] + 2, this.heroCellEnd[1], this.objectStarts, this.objectEnds)) {
                                for (int k = 0; k < this.objectSprites.size(); k++) {
                                    LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(k);
                                    int[] startCell = toCell(levelObject.getX(), levelObject.getY(), this.tileSize);
                                    int[] endCell = toCell(levelObject.getX() + 29, levelObject.getY() + 29, this.tileSize);
                                    if (startCell[0] == this.heroCell[0] + 1 && startCell[1] == this.heroCell[1] && endCell[0] == this.heroCellEnd[0] + 1 && endCell[1] == this.heroCellEnd[1]) {
                                        levelObject.move(this.stepSize, 0);
                                        this.hero.moveRight();
                                    }
                                }
                            }
                        } else if (Collision.overlapsAny(this.heroCell[0] + 1, this.heroCell[1], this.heroCellEnd[0] + 1, this.heroCellEnd[1], this.diamondStarts, this.diamondEnds)) {
                            for (int k = 0; k < this.objectSprites.size(); k++) {
                                LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(k);
                                int[] startCell = toCell(levelObject.getX(), levelObject.getY(), this.tileSize);
                                int[] endCell = toCell(levelObject.getX() + 29, levelObject.getY() + 29, this.tileSize);
                                if (startCell[0] == this.heroCell[0] + 1 && startCell[1] == this.heroCell[1] && endCell[0] == this.heroCellEnd[0] + 1 && endCell[1] == this.heroCellEnd[1]) {
                                    soundEffect = 7;
                                    levelObject.setVisible(false);
                                    this.hero.moveRight();
                                    this.remainingDiamonds--;
                                    this.diamondScore += 398;
                                    levelObject.setPosition(0, 0);
                                }
                            }
                        } else if (Collision.overlapsNone(this.heroCell[0] + 1, this.heroCell[1], this.heroCellEnd[0] + 1, this.heroCellEnd[1], this.rockStarts, this.rockEnds)) {
                            this.hero.moveRight();
                        }
                    }
                    if (this.exitOpen && this.levelMap[this.heroCell[1]][this.heroCell[0] + 1] == this.exitClosedTile) {
                        this.levelMap[this.heroCell[1]][this.heroCell[0] + 1] = this.exitOpenTile;
                        this.tileLayer.setCell(this.heroCell[0] + 1, this.heroCell[1], this.exitOpenTile);
                        this.gameEnded = true;
                    }
                    this.pendingRight = false;
                }
                // Up only collects a diamond or steps into a cell free of every object, so a rock
                // above blocks it.
                if (this.pendingUp) {
                    if (Collision.isPassable(this.heroCell[0], this.heroCell[1] - 1, this.passCodes, this.levelMap)) {
                        if (Collision.overlapsAny(this.heroCell[0], this.heroCell[1] - 1, this.heroCellEnd[0], this.heroCellEnd[1] - 1, this.diamondStarts, this.diamondEnds)) {
                            for (int k = 0; k < this.objectSprites.size(); k++) {
                                LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(k);
                                int[] startCell = toCell(levelObject.getX(), levelObject.getY(), this.tileSize);
                                int[] endCell = toCell(levelObject.getX() + 29, levelObject.getY() + 29, this.tileSize);
                                if (startCell[0] == this.heroCell[0] && startCell[1] == this.heroCell[1] - 1 && endCell[0] == this.heroCellEnd[0] && endCell[1] == this.heroCellEnd[1] - 1) {
                                    soundEffect = 7;
                                    levelObject.setVisible(false);
                                    this.hero.moveUp();
                                    this.remainingDiamonds--;
                                    this.diamondScore += 378;
                                    levelObject.setPosition(0, 0);
                                }
                            }
                        } else if (Collision.overlapsNone(this.heroCell[0], this.heroCell[1] - 1, this.heroCellEnd[0], this.heroCellEnd[1] - 1, this.objectStarts, this.objectEnds)) {
                            this.hero.moveUp();
                        }
                    }
                    if (this.exitOpen && this.levelMap[this.heroCell[1] - 1][this.heroCell[0]] == this.exitClosedTile) {
                        this.levelMap[this.heroCell[1] - 1][this.heroCell[0]] = this.exitOpenTile;
                        this.tileLayer.setCell(this.heroCell[0], this.heroCell[1] - 1, this.exitOpenTile);
                        this.gameEnded = true;
                    }
                    this.pendingUp = false;
                }
                // Down works like up, one row lower; a diamond here is worth 388.
                if (this.pendingDown) {
                    if (Collision.isPassable(this.heroCell[0], this.heroCell[1] + 1, this.passCodes, this.levelMap)) {
                        if (Collision.overlapsAny(this.heroCell[0], this.heroCell[1] + 1, this.heroCellEnd[0], this.heroCellEnd[1] + 1, this.diamondStarts, this.diamondEnds)) {
                            for (int k = 0; k < this.objectSprites.size(); k++) {
                                LevelObject levelObject = (LevelObject) this.objectSprites.elementAt(k);
                                int[] startCell = toCell(levelObject.getX(), levelObject.getY(), this.tileSize);
                                int[] endCell = toCell(levelObject.getX() + 29, levelObject.getY() + 29, this.tileSize);
                                if (startCell[0] == this.heroCell[0] && startCell[1] == this.heroCell[1] + 1 && endCell[0] == this.heroCellEnd[0] && endCell[1] == this.heroCellEnd[1] + 1) {
                                    soundEffect = 7;
                                    levelObject.setVisible(false);
                                    this.hero.moveDown();
                                    this.remainingDiamonds--;
                                    this.diamondScore += 388;
                                    levelObject.setPosition(0, 0);
                                }
                            }
                        } else if (Collision.overlapsNone(this.heroCell[0], this.heroCell[1] + 1, this.heroCellEnd[0], this.heroCellEnd[1] + 1, this.objectStarts, this.objectEnds)) {
                            this.hero.moveDown();
                        }
                    }
                    if (this.exitOpen && this.levelMap[this.heroCell[1] + 1][this.heroCell[0]] == this.exitClosedTile) {
                        this.levelMap[this.heroCell[1] + 1][this.heroCell[0]] = this.exitOpenTile;
                        this.tileLayer.setCell(this.heroCell[0], this.heroCell[1] + 1, this.exitOpenTile);
                        this.gameEnded = true;
                    }
                    this.pendingDown = false;
                }
                // Exit open: barBase and doneButton are appended and inserted at index 0 of
                // hudLayer on every tick from here on. animTicks counts from 1 to 51, and both
                // blink off on multiples of 5, that is on ticks 5, 10 and so on up to 50.
                if (this.remainingDiamonds <= 0) {
                    this.exitOpen = true;
                    this.diamondOnes.setVisible(false);
                    this.hudLayer.append(this.barBase);
                    this.hudLayer.insert(this.barBase, 0);
                    this.hudLayer.append(this.doneButton);
                    this.hudLayer.insert(this.doneButton, 0);
                    this.animTicks++;
                    if (this.animTicks % 5 == 0) {
                        this.doneButton.setVisible(false);
                        this.barBase.setVisible(false);
                    } else {
                        this.doneButton.setVisible(true);
                        this.barBase.setVisible(true);
                    }
                    if (this.animTicks >= 51) {
                        this.animTicks = 0;
                    }
                }
                // Each animated tile first gets its base tile and then the next entry of its frame
                // list; each phase wraps at its list's length.
                if (this.levelNumber >= 2) {
                    this.tileLayer.setAnimatedTile(this.animTile15, 15);
                    this.phase15++;
                    if (this.phase15 > this.frames15.length - 1) {
                        this.phase15 = 0;
                    }
                    this.tileLayer.setAnimatedTile(this.animTile15, this.frames15[this.phase15]);
                    this.tileLayer.setAnimatedTile(this.animTile17, 17);
                    this.phase17++;
                    if (this.phase17 > this.frames17.length - 1) {
                        this.phase17 = 0;
                    }
                    this.tileLayer.setAnimatedTile(this.animTile17, this.frames17[this.phase17]);
                    this.tileLayer.setAnimatedTile(this.animTile19, 19);
                    this.phase19++;
                    if (this.phase19 > this.frames19.length - 1) {
                        this.phase19 = 0;
                    }
                    this.tileLayer.setAnimatedTile(this.animTile19, this.frames19[this.phase19]);
                    this.tileLayer.setAnimatedTile(this.animTile21, 21);
                    this.phase21++;
                    if (this.phase21 > this.frames21.length - 1) {
                        this.phase21 = 0;
                    }
                    this.tileLayer.setAnimatedTile(this.animTile21, this.frames21[this.phase21]);
                }
                // Levels 1 to 5 animate tile 69 plus a per-level set that matches the animated
                // tiles buildMap created for them.
                if (this.levelNumber <= 5) {
                    this.tileLayer.setAnimatedTile(this.animTile69, 69);
                    this.phase69++;
                    if (this.phase69 > this.frames69.length - 1) {
                        this.phase69 = 0;
                    }
                    this.tileLayer.setAnimatedTile(this.animTile69, this.frames69[this.phase69]);
                    if (this.levelNumber == 1) {
                        this.tileLayer.setAnimatedTile(this.animTile37, 37);
                        this.phase37++;
                        if (this.phase37 > this.frames37.length - 1) {
                            this.phase37 = 0;
                        }
                        this.tileLayer.setAnimatedTile(this.animTile37, this.frames37[this.phase37]);
                    }
                    if (this.levelNumber >= 2) {
                        if (this.levelNumber == 2) {
                            this.tileLayer.setAnimatedTile(this.animTile41, 41);
                            this.phase41++;
                            if (this.phase41 > this.frames41.length - 1) {
                                this.phase41 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile41, this.frames41[this.phase41]);
                            this.tileLayer.setAnimatedTile(this.animTile49, 49);
                            this.phase49++;
                            if (this.phase49 > this.frames49.length - 1) {
                                this.phase49 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile49, this.frames49[this.phase49]);
                            this.tileLayer.setAnimatedTile(this.animTile53, 53);
                            this.phase53++;
                            if (this.phase53 > this.frames53.length - 1) {
                                this.phase53 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile53, this.frames53[this.phase53]);
                            this.tileLayer.setAnimatedTile(this.animTile45, 45);
                            this.phase45++;
                            if (this.phase45 > this.frames45.length - 1) {
                                this.phase45 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile45, this.frames45[this.phase45]);
                            this.tileLayer.setAnimatedTile(this.animTile57, 57);
                            this.phase57++;
                            if (this.phase57 > this.frames57.length - 1) {
                                this.phase57 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile57, this.frames57[this.phase57]);
                        }
                        if (this.levelNumber == 3) {
                            this.tileLayer.setAnimatedTile(this.animTile53, 53);
                            this.phase53++;
                            if (this.phase53 > this.frames53.length - 1) {
                                this.phase53 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile53, this.frames53[this.phase53]);
                            this.tileLayer.setAnimatedTile(this.animTile45, 45);
                            this.phase45++;
                            if (this.phase45 > this.frames45.length - 1) {
                                this.phase45 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile45, this.frames45[this.phase45]);
                            this.tileLayer.setAnimatedTile(this.animTile29, 29);
                            this.phase29++;
                            if (this.phase29 > this.frames29.length - 1) {
                                this.phase29 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile29, this.frames29[this.phase29]);
                            this.tileLayer.setAnimatedTile(this.animTile25, 25);
                            this.phase25++;
                            if (this.phase25 > this.frames25.length - 1) {
                                this.phase25 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile25, this.frames25[this.phase25]);
                            this.tileLayer.setAnimatedTile(this.animTile33, 33);
                            this.phase33++;
                            if (this.phase33 > this.frames33.length - 1) {
                                this.phase33 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile33, this.frames33[this.phase33]);
                        }
                        if (this.levelNumber == 4) {
                            this.tileLayer.setAnimatedTile(this.animTile37, 37);
                            this.phase37++;
                            if (this.phase37 > this.frames37.length - 1) {
                                this.phase37 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile37, this.frames37[this.phase37]);
                            this.tileLayer.setAnimatedTile(this.animTile41, 41);
                            this.phase41++;
                            if (this.phase41 > this.frames41.length - 1) {
                                this.phase41 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile41, this.frames41[this.phase41]);
                            this.tileLayer.setAnimatedTile(this.animTile49, 49);
                            this.phase49++;
                            if (this.phase49 > this.frames49.length - 1) {
                                this.phase49 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile49, this.frames49[this.phase49]);
                            this.tileLayer.setAnimatedTile(this.animTile53, 53);
                            this.phase53++;
                            if (this.phase53 > this.frames53.length - 1) {
                                this.phase53 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile53, this.frames53[this.phase53]);
                            this.tileLayer.setAnimatedTile(this.animTile45, 45);
                            this.phase45++;
                            if (this.phase45 > this.frames45.length - 1) {
                                this.phase45 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile45, this.frames45[this.phase45]);
                            this.tileLayer.setAnimatedTile(this.animTile29, 29);
                            this.phase29++;
                            if (this.phase29 > this.frames29.length - 1) {
                                this.phase29 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile29, this.frames29[this.phase29]);
                            this.tileLayer.setAnimatedTile(this.animTile25, 25);
                            this.phase25++;
                            if (this.phase25 > this.frames25.length - 1) {
                                this.phase25 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile25, this.frames25[this.phase25]);
                            this.tileLayer.setAnimatedTile(this.animTile57, 57);
                            this.phase57++;
                            if (this.phase57 > this.frames57.length - 1) {
                                this.phase57 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile57, this.frames57[this.phase57]);
                        }
                        if (this.levelNumber == 5) {
                            this.tileLayer.setAnimatedTile(this.animTile37, 37);
                            this.phase37++;
                            if (this.phase37 > this.frames37.length - 1) {
                                this.phase37 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile37, this.frames37[this.phase37]);
                            this.tileLayer.setAnimatedTile(this.animTile41, 41);
                            this.phase41++;
                            if (this.phase41 > this.frames41.length - 1) {
                                this.phase41 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile41, this.frames41[this.phase41]);
                            this.tileLayer.setAnimatedTile(this.animTile45, 45);
                            this.phase45++;
                            if (this.phase45 > this.frames45.length - 1) {
                                this.phase45 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile45, this.frames45[this.phase45]);
                            this.tileLayer.setAnimatedTile(this.animTile29, 29);
                            this.phase29++;
                            if (this.phase29 > this.frames29.length - 1) {
                                this.phase29 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile29, this.frames29[this.phase29]);
                            this.tileLayer.setAnimatedTile(this.animTile57, 57);
                            this.phase57++;
                            if (this.phase57 > this.frames57.length - 1) {
                                this.phase57 = 0;
                            }
                            this.tileLayer.setAnimatedTile(this.animTile57, this.frames57[this.phase57]);
                        }
                    }
                }
                // Once open, the exit cycles its three frames; exitPhase continues from where the
                // last level left it.
                if (this.exitOpen) {
                    this.tileLayer.setAnimatedTile(this.exitAnimTile, this.exitClosedTile);
                    this.exitPhase++;
                    if (this.exitPhase > this.exitFrames.length - 1) {
                        this.exitPhase = 0;
                    }
                    this.tileLayer.setAnimatedTile(this.exitAnimTile, this.exitFrames[this.exitPhase]);
                }
                // Same level conditions as the append blocks in init.
                if (this.levelNumber == 4 || this.levelNumber >= 6) {
                    this.extra41.advance();
                }
                if (this.levelNumber >= 11) {
                    this.extra41b.advance();
                }
                if (this.levelNumber == 13 || this.levelNumber == 15) {
                    this.extra41c.advance();
                }
                if (!(this.levelNumber == 6 || this.levelNumber == 7 || this.levelNumber == 8 || this.levelNumber == 11 || this.levelNumber == 12 || this.levelNumber == 13 || this.levelNumber == 14 || this.levelNumber == 15)) {
                    this.extra26.advance();
                }
                if (this.levelNumber < 6 || this.levelNumber == 10) {
                    this.extra26b.advance();
                }
                if (this.levelNumber == 2 || this.levelNumber == 4 || this.levelNumber == 5 || this.levelNumber == 10) {
                    this.extra26c.advance();
                }
                if (this.levelNumber == 5) {
                    this.extra26d.advance();
                    this.extra26e.advance();
                }
                // Enemies chase the hero's top-left corner. Only the first catch per level sets
                // heroKilled, since only init clears deathTriggered.
                if (this.levelNumber >= 6 && this.levelNumber <= 15) {
                    if (!this.enemy1Dead) {
                        this.enemy1.setTarget(this.hero.getX(), this.hero.getY());
                        this.enemy1.update();
                        if (!this.deathTriggered && this.enemy1.hasCaught()) {
                            this.heroKilled = true;
                            this.deathTriggered = true;
                        }
                    }
                    if (this.levelNumber >= 10) {
                        if (!this.enemy2Dead) {
                            this.enemy2.setTarget(this.hero.getX(), this.hero.getY());
                            this.enemy2.update();
                            if (!this.deathTriggered && this.enemy2.hasCaught()) {
                                this.heroKilled = true;
                                this.deathTriggered = true;
                            }
                        }
                        // keepApart is called on the later enemy of each live pair, with the
                        // earlier enemy's position first.
                        if (!this.enemy1Dead && !this.enemy2Dead) {
                            this.enemy2.keepApart(this.enemy1.getX(), this.enemy1.getY(), this.enemy2.getX(), this.enemy2.getY());
                        }
                    }
                    if (this.levelNumber == 15) {
                        if (!this.enemy3Dead) {
                            this.enemy3.setTarget(this.hero.getX(), this.hero.getY());
                            this.enemy3.update();
                            if (!this.deathTriggered && this.enemy3.hasCaught()) {
                                this.heroKilled = true;
                                this.deathTriggered = true;
                            }
                        }
                        if (!this.enemy4Dead) {
                            this.enemy4.setTarget(this.hero.getX(), this.hero.getY());
                            this.enemy4.update();
                            if (!this.deathTriggered && this.enemy4.hasCaught()) {
                                this.heroKilled = true;
                                this.deathTriggered = true;
                            }
                        }
                        if (!this.enemy1Dead && !this.enemy3Dead) {
                            this.enemy3.keepApart(this.enemy1.getX(), this.enemy1.getY(), this.enemy3.getX(), this.enemy3.getY());
                        }
                        if (!this.enemy2Dead && !this.enemy3Dead) {
                            this.enemy3.keepApart(this.enemy2.getX(), this.enemy2.getY(), this.enemy3.getX(), this.enemy3.getY());
                        }
                        if (!this.enemy1Dead && !this.enemy4Dead) {
                            this.enemy4.keepApart(this.enemy1.getX(), this.enemy1.getY(), this.enemy4.getX(), this.enemy4.getY());
                        }
                        if (!this.enemy2Dead && !this.enemy4Dead) {
                            this.enemy4.keepApart(this.enemy2.getX(), this.enemy2.getY(), this.enemy4.getX(), this.enemy4.getY());
                        }
                        if (!this.enemy3Dead && !this.enemy4Dead) {
                            this.enemy4.keepApart(this.enemy3.getX(), this.enemy3.getY(), this.enemy4.getX(), this.enemy4.getY());
                        }
                    }
                }
                // killHero runs once all enemies have moved.
                if (this.heroKilled) {
                    killHero();
                    this.heroKilled = false;
                }
                // One countdown serves hero and enemy deaths. A new death while one plays restarts
                // the sequence through startDeathAnimation, so only one death sprite shows at a
                // time.
                if (this.deathAnimating) {
                    this.deathSprite.advance();
                    this.deathCountdown--;
                    if (this.deathCountdown <= 1) {
                        this.deathSprite.setVisible(false);
                        this.mapView.remove(this.deathSprite);
                        // Only a hero death leads to the game over image; an enemy death just
                        // hides the sprite.
                        if (this.gameOverPending) {
                            ImageCache.getInstance().load("/image/GO.jpg");
                            this.gameOverImage = ImageCache.getInstance().getImage("/image/GO.jpg");
                            this.showingGameOver = true;
                            this.gameEnded = true;
                            this.deathAnimating = false;
                            this.gameOverPending = false;
                        }
                        this.deathAnimating = false;
                    }
                }
            } else if (this.gameEnded) {
                // introTicks keeps counting past 35, so the fire key stays live from then on.
                this.introTicks++;
                if (this.introTicks > 35) {
                    int keyStates = CanvasHolder.getInstance().getCanvas().getKeyStates();
                    // Fire counts only when it is the only key down, since keyStates must equal
                    // FIRE_PRESSED exactly.
                    if (keyStates == javax.microedition.lcdui.game.GameCanvas.FIRE_PRESSED && (keyStates & javax.microedition.lcdui.game.GameCanvas.FIRE_PRESSED) != 0) {
                        if (!this.showingGameOver) {
                            // canAdvance stops repeated presses from saving the score or advancing
                            // twice.
                            if (this.canAdvance) {
                                // The tile layer and tile sheet are dropped here, and the timer is
                                // stopped before the next init.
                                this.tileLayer = null;
                                this.background = null;
                                if (this.gameTimer != null) {
                                    this.gameTimer.cancel();
                                }
                                // After the last level the score is saved, totalScore goes to
                                // board 0 and to the current board, and the win menu opens. The
                                // two boards differ, because tick runs only when the current index
                                // is not 0. Level 15 adds nothing to levelTime or levelBonus
                                // before computeScore.
                                if (this.levelNumber == 15) {
                                    computeScore();
                                    saveLevelScore(this.levelNumber, this.levelScore);
                                    this.loadPending = true;
                                    ScoreBoards.getInstance().getBoard(0).submit(totalScore());
                                    ScoreBoards.getInstance().getBoard(0).save();
                                    int current = ScoreBoards.getInstance().getCurrentIndex();
                                    ScoreBoards.getInstance().getBoard(current).submit(totalScore());
                                    ScoreBoards.getInstance().getBoard(current).save();
                                    new MenuAction(this, "OPENMENU", "youwinscreen").perform();
                                } else {
                                    // levelTime is reset to 0 by init, so here it becomes this
                                    // level's seconds (score) alone. computeScore subtracts five
                                    // times that amount. levelBonus is not reset by init, so it
                                    // grows by 150 for each completed level in this instance.
                                    this.levelTime += this.score;
                                    this.levelBonus += 150;
                                    this.loadPending = true;
                                    if (this.hero != null) {
                                        this.hero = null;
                                        System.out.println("hero = null nextLevelFunksiya");
                                    }
                                    computeScore();
                                    saveLevelScore(this.levelNumber, this.levelScore);
                                    // Moves to the next level index and asks the menu to load it.
                                    // Without a license, reaching index 3 or higher also opens the
                                    // activation screen.
                                    this.selectedLevel++;
                                    new MenuAction(this, "SETCURRENTLEVEL", "next").perform();
                                    if (this.selectedLevel > 2 && Activation.getInstance().getLicenseState() == 0) {
                                        new MenuAction(this, "OPENMENU", "activationscreen").perform();
                                    }
                                    // Raises lastLevel when the new index reaches it, which
                                    // unlocks one more row in the list. Finishing level 3 with
                                    // lastLevel 3 gives selectedLevel 3 and lastLevel 4.
                                    if (this.selectedLevel >= ((MidletPirateDash) MidletPirateDash.getInstance()).lastLevel) {
                                        ((MidletPirateDash) MidletPirateDash.getInstance()).lastLevel++;
                                    }
                                }
                                this.canAdvance = false;
                            }
                        } else if (this.showingGameOver) {
                            this.showingGameOver = false;
                            this.gameOverImage = null;
                            this.gameEnded = false;
                            ImageCache.getInstance().unload("/image/GO.jpg");
                            this.loadPending = true;
                            int current = ScoreBoards.getInstance().getCurrentIndex();
                            ScoreBoards.getInstance().getBoard(current).submit(totalScore());
                            ScoreBoards.getInstance().getBoard(current).save();
                            new MenuAction(this, "OPENMENU", "gameoverscreen").perform();
                        }
                    }
                }
                // updateIntro runs on every ended tick except while game over shows.
                if (!this.showingGameOver) {
                    updateIntro();
                }
            }
            // The score is split into decimal digits, and the digit sprites are laid out by width.
            // For example, 347 gives 3, 4 and 7. Under 100 the hundreds digit is hidden, and under
            // 10 the tens digit is hidden as well. From 1000 on the last three digits are shown.
            // Nothing here changes while the score is 0.
            if (this.score > 0) {
                this.scoreHundreds.setFrame((this.score / 100) % 10);
                this.scoreTens.setFrame((this.score % 100) / 10);
                this.scoreOnes.setFrame(this.score % 10);
                if (this.score < 100) {
                    this.scoreHundreds.setVisible(false);
                    this.scoreTens.setPosition(19, getScreenHeight() - (this.barLeft.getHeight() / 2));
                    this.scoreOnes.setPosition(28, getScreenHeight() - (this.barLeft.getHeight() / 2));
                    if (this.score < 10) {
                        this.scoreTens.setVisible(false);
                        this.scoreOnes.setPosition(24, getScreenHeight() - (this.barLeft.getHeight() / 2));
                    } else if (this.score > 9) {
                        this.scoreTens.setVisible(true);
                    }
                } else if (this.score > 99) {
                    this.scoreHundreds.setVisible(true);
                    this.scoreHundreds.setPosition(14, getScreenHeight() - (this.barLeft.getHeight() / 2));
                    this.scoreTens.setPosition(23, getScreenHeight() - (this.barLeft.getHeight() / 2));
                    this.scoreOnes.setPosition(32, getScreenHeight() - (this.barLeft.getHeight() / 2));
                }
            }
            // With 12 left, the tens digit shows 1 and the ones digit 2, at x 201 and 210. With 7
            // left, the tens digit is hidden and the ones digit moves to x 204. Nothing changes at
            // 0, where tick has hidden the ones digit.
            if (this.remainingDiamonds > 0) {
                int tens = this.remainingDiamonds / 10;
                this.diamondTens.setFrame(tens);
                this.diamondOnes.setFrame(this.remainingDiamonds - (tens * 10));
                if (this.remainingDiamonds > 9) {
                    this.diamondTens.setPosition(201, (getScreenHeight() - (this.barRight.getHeight() / 2)) + 3);
                    this.diamondOnes.setPosition(210, (getScreenHeight() - (this.barRight.getHeight() / 2)) + 3);
                } else if (this.remainingDiamonds < 10) {
                    this.diamondTens.setVisible(false);
                    this.diamondOnes.setPosition(204, (getScreenHeight() - (this.barRight.getHeight() / 2)) + 3);
                }
            }
        }
    }

    /**
     * For example, diamondScore 800, levelBonus 150, killBonus 5, levelTime 60 and penalty 300
     * give 8000 + 1000 + 150 + 5 - (300 + 300) = 8555. The result can be negative.
     */
    private void computeScore() {
        // penalty grows by 30 per accepted move key, so 20 presses cost 600, and every unit of
        // levelTime costs 5 points.
        this.levelScore = (((this.diamondScore * 10) + 1000) + this.levelBonus + this.killBonus) - ((this.levelTime * 5) + this.penalty);
    }

    /**
     * Stores score under scorelevel followed by the level number, but only when it beats the
     * stored value. A missing or unreadable entry counts as 0, so a first score of 0 or less is
     * not stored: 8555 over nothing is saved, while -200 is not.
     */
    private static void saveLevelScore(int level, int score) {
        Settings settings = EMidlet.getInstance().getSettings();
        String str = "scorelevel" + level;
        int best = 0;
        try {
            best = Integer.parseInt(settings.get(str));
        } catch (Exception e) {
        }
        if (score > best) {
            settings.put(new SettingEntry(str, Integer.toString(score)));
        }
    }

    /**
     * Sums the stored best scores for levels 1 to levelCount; a missing or unreadable entry adds
     * 0.
     */
    private int totalScore() {
        Settings settings = EMidlet.getInstance().getSettings();
        int total = 0;
        for (int level = 1; level <= this.levelCount; level++) {
            try {
                total += Integer.parseInt(settings.get("scorelevel" + level));
            } catch (Exception e) {
            }
        }
        return total;
    }

    /**
     * Returns the stored best for one level, or 0 when none can be read; draw shows it in the
     * level list.
     */
    private static int loadLevelScore(int level) {
        int saved = 0;
        try {
            saved = Integer.parseInt(EMidlet.getInstance().getSettings().get("scorelevel" + level));
        } catch (Exception e) {
        }
        return saved;
    }

    /**
     * On the level list, codes -203, 205 and 225 start the selected level if it is one of the
     * first three or the license state is not 0. 202/221 and 208/222 move the selection, wrapping
     * over the unlocked rows. During play, each of four code pairs queues one move: it sets the
     * pending direction and walk frames, marks the hero as moving, sets pushTicks to 6 and adds
     * stepSize to penalty.
     */
    public final void handleKey(int key) {
        if (ScoreBoards.getInstance().getCurrentIndex() != 0) {
            switch (key) {
                case 202:
                case 221:
                    // While inputLocked is set, during a move or after the hero dies, the key is
                    // dropped and costs nothing.
                    if (!this.inputLocked) {
                        this.pendingUp = true;
                        this.hero.setFrameSequence(this.upFrames);
                        this.heroMoving = true;
                        this.pushTicks = 6;
                        this.penalty += this.stepSize;
                        return;
                    }
                    return;
                case 204:
                case 223:
                    if (!this.inputLocked) {
                        this.pendingLeft = true;
                        this.hero.setFrameSequence(this.leftFrames);
                        this.heroMoving = true;
                        this.pushTicks = 6;
                        this.penalty += this.stepSize;
                        return;
                    }
                    return;
                case 206:
                case 224:
                    if (!this.inputLocked) {
                        this.pendingRight = true;
                        this.hero.setFrameSequence(this.rightFrames);
                        this.heroMoving = true;
                        this.pushTicks = 6;
                        this.penalty += this.stepSize;
                        return;
                    }
                    return;
                case 208:
                case 222:
                    if (!this.inputLocked) {
                        this.pendingDown = true;
                        this.hero.setFrameSequence(this.downFrames);
                        this.heroMoving = true;
                        this.pushTicks = 6;
                        this.penalty += this.stepSize;
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            switch (key) {
                case -203:
                case 205:
                case 225:
                    // SETCURRENTLEVEL gets the one-based level, selectedLevel + 1.
                    if (this.selectedLevel <= 2 || Activation.getInstance().getLicenseState() != 0) {
                        new MenuAction(this, "SETCURRENTLEVEL", Integer.toString(this.selectedLevel + 1)).perform();
                        return;
                    }
                    return;
                case 202:
                case 221:
                    // With lastLevel 4, moving up from 0 selects 3, and moving down from 3 selects
                    // 0.
                    this.selectedLevel--;
                    if (this.selectedLevel < 0) {
                        this.selectedLevel = ((MidletPirateDash) MidletPirateDash.getInstance()).lastLevel - 1;
                        return;
                    }
                    return;
                case 208:
                case 222:
                    this.selectedLevel++;
                    if (this.selectedLevel > ((MidletPirateDash) MidletPirateDash.getInstance()).lastLevel - 1) {
                        this.selectedLevel = 0;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Copies source into target cell by cell over target's shape, so extra source cells are
     * ignored and a smaller source throws ArrayIndexOutOfBoundsException.
     */
    private static void copyGrid(int[][] target, int[][] source) {
        for (int row = 0; row < target.length; row++) {
            for (int column = 0; column < target[row].length; column++) {
                target[row][column] = source[row][column];
            }
        }
    }

    /**
     * Drops the hero and the six cell arrays; init creates all of them again when it next builds a
     * level.
     */
    public final void release() {
        if (this.hero != null) {
            this.hero = null;
        }
        if (this.objectStarts != null) {
            this.objectStarts = null;
        }
        this.objectEnds = null;
        this.rockStarts = null;
        this.diamondStarts = null;
        this.rockEnds = null;
        this.diamondEnds = null;
    }

    /**
     * Package-level read of gameEnded for other classes in the package.
     */
    static boolean isLevelEnded(GameCanvas canvas) {
        return canvas.gameEnded;
    }

    /**
     * Raises score by one and returns the value from before the increase: with score 41 it returns
     * 41 and leaves 42.
     */
    static int countSecond(GameCanvas canvas) {
        return canvas.score++;
    }
}
