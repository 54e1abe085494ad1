/*
 * Drives each job of the running MIDlet end to end: the level list, starting, playing, dying,
 * completing a level, finishing the last one and pausing. Tests build a GameCanvas, mostly through
 * play, step it with handleKey and tick, and read its private fields by name. Screens are checked
 * by drawing into a Recorder or by waiting for a titled menu. ScoreBoards and the settings are
 * shared, so every test first sets the current index and lastLevel, directly or through play.
 */
package solleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.jarbull.efw.manager.EMidlet;

import unnamed.GameSprite;
import unnamed.ImageCache;
import unnamed.ScoreBoards;
import unnamed.SettingEntry;

/** One test for each job that the running MIDlet offers (../shared/jobs.md). */
public class JobsTest extends GameTestSupport {

    @Test
    public void levelListShowsScoresBuyRowsAndRowImages() {
        ScoreBoards.getInstance().setCurrentIndex(0);
        // With lastLevel 2 and a saved score for level 2, the list shows a scored row, a row with
        // 0 and locked BUY rows.
        midlet.lastLevel = 2;
        midlet.getSettings().put(new SettingEntry("scorelevel2", "1234"));
        GameCanvas canvas = new GameCanvas();
        Recorder g = new Recorder();
        canvas.draw(g);
        assertEquals(15, g.strings.size());
        assertEquals("Level 2 - 1234", g.strings.elementAt(1));
        assertEquals("Level 3 - 0", g.strings.elementAt(2));
        assertEquals("Level 4 - BUY", g.strings.elementAt(3));
        assertEquals("Level 15 - BUY", g.strings.elementAt(14));
        // selected row, unlocked row, locked row
        assertSame(ImageCache.getInstance().getImage("/image/3.png"), g.images.elementAt(0));
        // After DOWN, row 2 is selected and row 1 falls back to its unselected image, so images
        // follow the selection, not the level number.
        canvas.handleKey(DOWN);
        g = new Recorder();
        canvas.draw(g);
        assertSame(ImageCache.getInstance().getImage("/image/2.png"), g.images.elementAt(0));
        assertSame(ImageCache.getInstance().getImage("/image/3.png"), g.images.elementAt(1));
        assertSame(ImageCache.getInstance().getImage("/image/1.png"), g.images.elementAt(2));
    }

    @Test
    public void fireStartsLevelsOneToThreeOnlyWithoutALicence() {
        ScoreBoards.getInstance().setCurrentIndex(0);
        midlet.lastLevel = 15;
        GameCanvas canvas = new GameCanvas();
        // UP from the first row wraps to level 15, which fire must refuse to start.
        canvas.handleKey(UP);
        canvas.handleKey(FIRE);
        assertEquals("Level 15 stays locked", 0, ScoreBoards.getInstance().getCurrentIndex());
        // These two raw key codes are expected to end with level 1 chosen, which the index of 1
        // checks.
        canvas.handleKey(208);
        canvas.handleKey(205);
        assertEquals(1, ScoreBoards.getInstance().getCurrentIndex());
        // Choosing only sets the index; init is then called with it, as play does, to start the
        // level.
        canvas.init(1);
        assertTrue(flag(canvas, "levelRunning"));
        assertEquals(1, number(canvas, "levelNumber"));
    }

    @Test
    public void playingALevelDigsPushesCollectsAndEndsInTheOpenExit() {
        GameCanvas canvas = play(1);
        int[][] map = (int[][]) get(canvas, "levelMap");
        // The cell at row 3, column 2 starts as 23 and must read 1 once the route has passed
        // through it.
        assertEquals(23, map[3][2]);
        // past 999 seconds the three digits show the last three
        set(canvas, "score", new Integer(1347));
        canvas.tick();
        // For 1347 the last three digits are 347, so the hundreds sprite shows frame 3 and the
        // ones sprite frame 7.
        assertEquals(3, ((GameSprite) get(canvas, "scoreHundreds")).getFrame());
        assertEquals(7, ((GameSprite) get(canvas, "scoreOnes")).getFrame());
        playThrough(canvas);
        assertEquals("dug", 1, map[3][2]);
        assertEquals("four of six taken", 0, number(canvas, "remainingDiamonds"));
        assertTrue(flag(canvas, "exitOpen"));
        assertEquals(74, map[4][12]);
        assertTrue(flag(canvas, "gameEnded"));
        Vector objects = (Vector) get(canvas, "objectSprites");
        for (int i = 0; i < objects.size(); i++) {
            LevelObject object = (LevelObject) objects.elementAt(i);
            // Row 5 is found by y / 30; x 150 is column 5 at 30 pixels a cell, the hole the pushed
            // rock drops into. The loop returns at the first rock on row 5, and the error below
            // fires only if there is none.
            if (object.isRock() && object.getY() / 30 == 5) {
                assertEquals("the rock pushed right fell into the hole", 150, object.getX());
                return;
            }
        }
        throw new AssertionError("no rock in the hole");
    }

    @Test
    public void anEnemyChasesTheHeroAndCatchingHimKillsHim() {
        GameCanvas canvas = play(6);
        Monster enemy = (Monster) get(canvas, "enemy1");
        // a tunnel down to the enemy's room on row 13
        steps(canvas, DOWN, 11);
        steps(canvas, RIGHT, 1);
        for (int i = 0; i < 200 && !flag(canvas, "showingGameOver"); i++) {
            canvas.tick();
        }
        assertTrue(enemy.getX() < 180);
        assertTrue(enemy.hasCaught());
        assertTrue(flag(canvas, "showingGameOver"));
    }

    @Test
    public void deathShowsGameOverThenFireSubmitsTheTotalAndBackReturnsToTheList() throws Exception {
        // A saved 700 for level 3 makes the total that fire submits at least 700, whatever level 1
        // scored.
        midlet.getSettings().put(new SettingEntry("scorelevel3", "700"));
        GameCanvas canvas = play(1);
        steps(canvas, DOWN, 3);
        steps(canvas, RIGHT, 4);
        // down from under the diamond: it falls on the hero
        steps(canvas, DOWN, 1);
        // The first 10 ticks let the diamond land and the hero vanish; the next 30 bring the game
        // over image, drawn last.
        ticks(canvas, 10);
        assertFalse(((Hero) get(canvas, "hero")).isVisible());
        ticks(canvas, 30);
        Recorder g = new Recorder();
        canvas.draw(g);
        assertSame(ImageCache.getInstance().getImage("/image/GO.jpg"), g.images.lastElement());
        ticks(canvas, 36);
        pressFire();
        canvas.tick();
        assertShown("gameoverscreen");
        assertTrue(ScoreBoards.getInstance().getBoard(1).getBest() >= 700);
        pressBack();
        assertShown(null);
        assertEquals(0, ScoreBoards.getInstance().getCurrentIndex());
    }

    @Test
    public void completingALevelSavesItsScoreUnlocksTheNextAndStartsIt() {
        GameCanvas canvas = play(2);
        // lastLevel is lowered to 2 after play raised it to 15, so completing level 2 must raise
        // it to 3.
        midlet.lastLevel = 2;
        finish(canvas);
        assertNotNull(EMidlet.getInstance().getSettings().get("scorelevel2"));
        assertEquals(3, midlet.lastLevel);
        assertEquals(3, ScoreBoards.getInstance().getCurrentIndex());
        canvas.init(3);
        assertEquals(3, number(canvas, "levelNumber"));
        assertTrue(flag(canvas, "levelRunning"));
    }

    @Test
    public void fireAfterLevelFifteenSubmitsTheTotalAndOpensTheWinScreen() throws Exception {
        GameCanvas canvas = play(15);
        finish(canvas);
        // The expected total is rebuilt from the saved scores after finish, so it includes level
        // 15's new entry; levels with no entry count 0.
        int total = 0;
        for (int level = 1; level <= 15; level++) {
            String saved = midlet.getSettings().get("scorelevel" + level);
            total += saved == null ? 0 : Integer.parseInt(saved);
        }
        assertNotNull(midlet.getSettings().get("scorelevel15"));
        assertEquals(total, ScoreBoards.getInstance().getBoard(0).getBest());
        assertEquals(total, ScoreBoards.getInstance().getBoard(15).getBest());
        assertShown("youwinscreen");
    }

    @Test
    public void secondsDoNotCountWhileTheMidletIsPaused() throws Exception {
        GameCanvas canvas = play(1);
        ScoreBoards.getInstance().setCurrentIndex(0);
        // The MIDlet is still paused from startMidlet, so 1.5 seconds add nothing to score, which
        // counts seconds here.
        Thread.sleep(1500);
        assertEquals(0, number(canvas, "score"));
        resumeMidlet();
        // About 2.1 seconds of running must add at least two seconds; pausing again freezes the
        // count and leaves the MIDlet paused for the next test.
        Thread.sleep(2100);
        pauseMidlet();
        int counted = number(canvas, "score");
        assertTrue(counted >= 2);
        Thread.sleep(1500);
        assertEquals(counted, number(canvas, "score"));
    }
}
