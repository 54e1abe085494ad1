/*
 * Pins down the rules the jobs rest on: how rocks and diamonds rest, roll and fall, how the hero
 * digs, pushes and collects, how enemies find their way and die under a falling object, how scores
 * are computed, saved and summed, how the level list wraps and scrolls, and that every level can
 * be played to its exit. Most tests start a real level with play and edit its map or sprite
 * positions by field name; the enemy test builds Monsters on small hand-made maps. Positions are
 * compared in cells of 30 pixels.
 */
package solleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.GameSprite;
import unnamed.ScoreBoards;
import unnamed.ScreenInfo;
import unnamed.SettingEntry;

/** The rules that the jobs rest on. */
public class RulesTest extends GameTestSupport {
    /** Where the end-of-level map pin of stages 1-4 comes to rest. */
    private static final int[][] PIN_STOPS = {{92, 125}, {36, 197}, {110, 160}, {153, 92}};

    /**
     * Matches only an object exactly on the cell's corner, so one mid-roll or mid-fall between
     * cells is not found and null comes back.
     */
    private static LevelObject objectAt(GameCanvas canvas, int column, int row) {
        Vector objects = (Vector) get(canvas, "objectSprites");
        for (int i = 0; i < objects.size(); i++) {
            LevelObject object = (LevelObject) objects.elementAt(i);
            if (object.getX() == column * 30 && object.getY() == row * 30) {
                return object;
            }
        }
        return null;
    }

    private static void assertAt(int column, int row, javax.microedition.lcdui.game.Sprite sprite) {
        assertEquals(column + "," + row, cell(sprite)[0] + "," + cell(sprite)[1]);
    }

    @Test
    public void objectsRestOnWallsAndDirtRollOffObjectsAndFallIntoOpenCells() {
        // level 1: a rock on dirt at (4, 4), open cells right of it, and the hole (5, 5) below
        GameCanvas canvas = play(1);
        int[][] map = (int[][]) get(canvas, "levelMap");
        LevelObject rock = objectAt(canvas, 4, 4);
        LevelObject diamond = objectAt(canvas, 6, 4);
        LevelObject other = objectAt(canvas, 7, 4);
        // Setting row 3, columns 3 to 5, to 1, the value a dug cell gets, opens the space above
        // the rock and to its sides.
        map[3][3] = 1;
        map[3][4] = 1;
        map[3][5] = 1;
        // on the rock with the right side free: it rolls right, then falls into the hole
        diamond.setPosition(120, 90);
        ticks(canvas, 30);
        assertAt(5, 5, diamond);
        assertFalse(diamond.isFalling());
        // right side walled: it rolls left and falls onto the gallery's dirt floor
        map[3][5] = 2;
        other.setPosition(120, 90);
        ticks(canvas, 30);
        assertAt(3, 4, other);
        assertAt(4, 4, rock);
        // the hero below an object holds it up
        map[5][4] = 1;
        Hero hero = (Hero) get(canvas, "hero");
        hero.setPosition(120, 150);
        ticks(canvas, 20);
        assertAt(4, 4, rock);
    }

    @Test
    public void heroIsBlockedByWallsDigsDirtPushesRocksAndTakesDiamondsUntilTheExitOpens() {
        GameCanvas canvas = play(1);
        int[][] map = (int[][]) get(canvas, "levelMap");
        Hero hero = (Hero) get(canvas, "hero");
        steps(canvas, UP, 2);
        assertAt(2, 1, hero);
        assertEquals("dug", 1, map[1][2]);
        steps(canvas, DOWN, 3);
        // From (2, 4) the second step right pushes the rock from (4, 4) to (5, 4), where it falls
        // into the hole at (5, 5) while the hero takes (4, 4).
        steps(canvas, RIGHT, 2);
        assertAt(4, 4, hero);
        LevelObject rock = objectAt(canvas, 5, 5);
        assertTrue("pushed right, fell into the hole", rock != null && rock.isRock());
        // a push into dirt is refused
        steps(canvas, DOWN, 1);
        steps(canvas, RIGHT, 1);
        assertAt(4, 5, hero);
        assertAt(5, 5, rock);
        steps(canvas, UP, 1);
        steps(canvas, RIGHT, 4);
        assertEquals(1, number(canvas, "remainingDiamonds"));
        assertFalse(flag(canvas, "exitOpen"));
        steps(canvas, RIGHT, 1);
        assertAt(9, 4, hero);
        assertEquals(0, number(canvas, "remainingDiamonds"));
        assertEquals(398 * 4, number(canvas, "diamondScore"));
        assertTrue("open with two diamonds left", flag(canvas, "exitOpen"));
        assertNull(objectAt(canvas, 9, 4));
        // a move repeated before the step ends still ends it on the next tile
        Hero repeated = new Hero(30);
        repeated.moving = true;
        repeated.moveRight();
        repeated.update();
        repeated.update();
        repeated.moveRight();
        for (int i = 0; i < 6; i++) {
            repeated.update();
        }
        assertEquals(90, repeated.getX());
    }

    @Test
    public void enemyDetoursRoundWallsAndObjectsCatchesAndKeepsApart() {
        int[][] map = {
            {2, 2, 2, 2, 2, 2},
            {2, 1, 1, 1, 1, 2},
            {2, 1, 2, 1, 1, 2},
            {2, 1, 1, 1, 1, 2},
            {2, 2, 2, 2, 2, 2}};
        Monster enemy = new Monster("/image/enemy2.png", 30, new int[]{2, 23}, map, 5, 6);
        enemy.setObstacles(new int[][]{{1, 1}});
        // The enemy starts at (1, 2) with its target at (3, 2); the wall at (2, 2) lies between,
        // and the object at (1, 1) blocks the way up, so the only route runs through row 3.
        enemy.setPosition(30, 60);
        enemy.setTarget(90, 60);
        boolean detoured = false;
        for (int i = 0; i < 200 && !enemy.hasCaught(); i++) {
            enemy.update();
            int[] at = cell(enemy);
            assertEquals("never on a wall", 1, map[at[1]][at[0]]);
            assertFalse("never on the object", at[0] == 1 && at[1] == 1);
            detoured |= at[1] == 3;
        }
        assertTrue(detoured);
        assertTrue(enemy.hasCaught());
        assertAt(3, 2, enemy);

        Monster other = new Monster("/image/enemy3.png", 30, new int[]{2, 23}, map, 5, 6);
        other.setObstacles(new int[][]{{1, 1}});
        // This enemy starts at (4, 1) with its target at (4, 3); keepApart is given its own start,
        // and it must stay at (4, 1) for 16 updates, then leave row 1 within 20 more.
        other.setPosition(120, 30);
        other.setTarget(120, 90);
        other.keepApart(120, 30, 120, 30);
        for (int i = 0; i < 16; i++) {
            other.update();
        }
        assertAt(4, 1, other);
        for (int i = 0; i < 20; i++) {
            other.update();
        }
        assertNotEquals(30, other.getY());

        // goal down and right, both refused: once the right cell is free it steps right
        int[][] walled = {
            {2, 2, 2, 2, 2},
            {2, 1, 1, 1, 2},
            {2, 2, 1, 1, 2},
            {2, 1, 1, 1, 2},
            {2, 2, 2, 2, 2}};
        int[][] blocker = {{2, 1}};
        Monster third = new Monster("/image/enemy4.png", 30, new int[]{2, 23}, walled, 5, 6);
        third.setObstacles(blocker);
        third.setPosition(30, 30);
        third.setTarget(90, 90);
        // The first update finds both ways toward (3, 3) refused: (1, 2) is a wall and (2, 1)
        // holds the blocker. Its row is then changed in the array already passed to setObstacles,
        // and the enemy is expected to step right to (2, 1).
        third.update();
        blocker[0][1] = 3;
        for (int i = 0; i < 13; i++) {
            third.update();
        }
        assertAt(2, 1, third);
    }

    @Test
    public void anObjectFallingOnAnEnemyKillsItAndAddsItsBonus() {
        // level 6: the enemy's room is row 13; a rock is set above it with an open shaft below
        GameCanvas canvas = play(6);
        int[][] map = (int[][]) get(canvas, "levelMap");
        // Opening rows 11 and 12 of column 6 and moving the rock to x 180, y 330, cell (6, 11),
        // gives it a clear drop to the enemy's room on row 13.
        map[11][6] = 1;
        map[12][6] = 1;
        objectAt(canvas, 4, 4).setPosition(180, 330);
        for (int i = 0; i < 60 && !flag(canvas, "enemy1Dead"); i++) {
            canvas.tick();
        }
        assertTrue(flag(canvas, "enemy1Dead"));
        assertNull(get(canvas, "enemy1"));
        assertEquals(5 + 1500, number(canvas, "killBonus"));
        ticks(canvas, 30);
        assertFalse("no game over for an enemy's death", flag(canvas, "showingGameOver"));
    }

    @Test
    public void finishingLevelThreeWithoutALicenceOpensTheActivationScreen() throws Exception {
        // Level 3 is started with fire; finishing it sets index 4 but must show the activation
        // screen.
        GameCanvas canvas = play(3);
        finish(canvas);
        assertEquals(4, ScoreBoards.getInstance().getCurrentIndex());
        assertShown("activationscreen");
    }

    @Test
    public void scoreKeepsEachLevelsBestAndSumsTheSavedScores() throws Exception {
        GameCanvas canvas = play(1);
        set(canvas, "diamondScore", new Integer(800));
        set(canvas, "levelBonus", new Integer(150));
        set(canvas, "killBonus", new Integer(5));
        set(canvas, "levelTime", new Integer(60));
        set(canvas, "penalty", new Integer(300));
        call(canvas, "computeScore", new Class[0], new Object[0]);
        assertEquals(8555, number(canvas, "levelScore"));

        Class[] levelAndScore = {int.class, int.class};
        // Each level's saved score is its own number, so the seeded total is 1 + 2 + ... + 15 =
        // 120.
        for (int level = 1; level <= 15; level++) {
            midlet.getSettings().put(new SettingEntry("scorelevel" + level, Integer.toString(level)));
        }
        // The null owner means saveLevelScore is static; the lower 300 that follows must not
        // replace 500.
        call(null, "saveLevelScore", levelAndScore, new Object[]{new Integer(7), new Integer(500)});
        call(null, "saveLevelScore", levelAndScore, new Object[]{new Integer(7), new Integer(300)});
        assertEquals("500", midlet.getSettings().get("scorelevel7"));
        midlet.getSettings().put(new SettingEntry("scorelevel3", "unreadable"));
        // The total loses level 3's 3, whose entry no longer parses, and level 7's 7, now 500: 120
        // - 3 - 7 + 500 = 610.
        assertEquals(120 - 3 - 7 + 500, ((Integer) call(canvas, "totalScore", new Class[0], new Object[0])).intValue());
    }

    @Test
    public void listSelectionWrapsWithinTheUnlockedLevelsAndScrollsIntoView() {
        ScoreBoards.getInstance().setCurrentIndex(0);
        midlet.lastLevel = 5;
        GameCanvas canvas = new GameCanvas();
        // With five levels unlocked the zero-based selection wraps: UP from 0 goes to 4, and DOWN
        // from 4 back to 0.
        canvas.handleKey(UP);
        assertEquals(4, number(canvas, "selectedLevel"));
        canvas.handleKey(DOWN);
        assertEquals(0, number(canvas, "selectedLevel"));

        midlet.lastLevel = 15;
        canvas.handleKey(UP);
        Recorder g = new Recorder();
        for (int i = 0; i < 80; i++) {
            g = new Recorder();
            canvas.draw(g);
        }
        int height = ScreenInfo.getInstance().getHeight();
        int lastRowY = ((Integer) g.stringYs.elementAt(14)).intValue();
        assertTrue("the selected last row is in view", lastRowY > height / 2 && lastRowY - 6 + 30 <= height);
        assertTrue("the first rows scrolled off", ((Integer) g.stringYs.elementAt(0)).intValue() < 0);
    }

    @Test
    public void everyLevelBuildsItsEnemiesMoveItsRouteReachesTheExitAndItsPinStops() {
        for (int level = 1; level <= 15; level++) {
            GameCanvas canvas = play(level);
            int[][] map = (int[][]) get(canvas, "levelMap");
            Vector enemies = new Vector();
            for (int k = 1; k <= 4; k++) {
                Monster enemy = (Monster) get(canvas, "enemy" + k);
                // Enemies are checked from level 6 on, only when present and visible; each must
                // start on a cell of value 1 and be on another cell 30 ticks later.
                if (level >= 6 && enemy != null && enemy.isVisible()) {
                    int[] start = cell(enemy);
                    assertEquals("level " + level + " enemy " + k + " starts on an open cell", 1, map[start[1]][start[0]]);
                    enemies.addElement(new Object[]{enemy, start});
                }
            }
            ticks(canvas, 30);
            for (int k = 0; k < enemies.size(); k++) {
                Object[] entry = (Object[]) enemies.elementAt(k);
                int[] start = (int[]) entry[1];
                int[] now = cell((Monster) entry[0]);
                assertTrue("level " + level + " enemy moves", now[0] != start[0] || now[1] != start[1]);
            }
            playThrough(canvas);
            assertTrue("level " + level + " ends in the exit", flag(canvas, "gameEnded"));
            assertFalse("level " + level, flag(canvas, "showingGameOver") || flag(canvas, "deathAnimating"));
            // Levels 5, 10 and 15 have no pin check; for the others PIN_STOPS is indexed by level
            // % 5 - 1, so level 12 uses index 1, the stop (36, 197).
            if (level % 5 != 0) {
                ticks(canvas, 100);
                assertFalse("level " + level + ": the map pin stops", flag(canvas, "pinMoving"));
                GameSprite pin = (GameSprite) get(canvas, "pinSprite");
                int[] mark = PIN_STOPS[level % 5 - 1];
                assertEquals("level " + level + ": on its mark", mark[0] + "," + mark[1], pin.getX() + "," + pin.getY());
            }
        }
    }
}
