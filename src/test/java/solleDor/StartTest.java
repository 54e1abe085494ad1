/*
 * Checks what a fresh start reads and shows: with nothing saved, lastLevel is 1, the scoreboard
 * index is 0 and the canvas first draws "Level 1 - 0"; after a restart, a saved "lastlevel" of "4"
 * gives 4, while the non-numeric "four" gives 1.
 */
package solleDor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.jarbull.efw.manager.EMidlet;

import unnamed.ScoreBoards;
import unnamed.SettingEntry;

public class StartTest extends GameTestSupport {

    @Test
    public void startReadsTheSavedLastLevelAndShowsTheLevelList() throws Exception {
        assertEquals("nothing saved", 1, midlet.lastLevel);
        assertShown(null);
        assertEquals(0, ScoreBoards.getInstance().getCurrentIndex());
        Recorder g = new Recorder();
        ((GameCanvas) get(midlet, "canvas")).draw(g);
        assertEquals("Level 1 - 0", g.strings.elementAt(0));
        EMidlet.getInstance().getSettings().put(new SettingEntry("lastlevel", "4"));
        assertEquals(4, restart().lastLevel);
        EMidlet.getInstance().getSettings().put(new SettingEntry("lastlevel", "four"));
        assertEquals(1, restart().lastLevel);
    }
}
