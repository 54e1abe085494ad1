/*
 * Checks the MIDlet across a host restart and exit, acting as the host through MIDletBridge: a
 * finished level's unlock and best score must come back in a new MIDlet, and destroyApp must drop
 * the level's hero and cancel its timer.
 */
package solleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.jarbull.efw.manager.EMidlet;

import unnamed.ScoreBoards;

public class RestartTest extends GameTestSupport {

    @Test
    public void lastLevelAndBestScoresSurviveARestart() throws Exception {
        GameCanvas canvas = play(1);
        midlet.lastLevel = 1;
        finish(canvas);
        canvas.init(ScoreBoards.getInstance().getCurrentIndex());
        String best = EMidlet.getInstance().getSettings().get("scorelevel1");
        // Back on the list, so the new MIDlet's canvas draws level rows whose first string carries
        // the saved best.
        ScoreBoards.getInstance().setCurrentIndex(0);
        MidletPirateDash again = restart();
        assertEquals(2, again.lastLevel);
        Recorder g = new Recorder();
        ((GameCanvas) get(again, "canvas")).draw(g);
        assertEquals("Level 1 - " + best, g.strings.elementAt(0));
    }

    @Test
    public void exitReleasesTheCanvasAndCancelsItsTimers() throws Exception {
        MidletPirateDash running = (MidletPirateDash) EMidlet.getInstance();
        // Paused first so the framework loop does not run during the check.
        MIDletBridge.getMIDletAccess(running).pauseApp();
        GameCanvas canvas = (GameCanvas) get(running, "canvas");
        ScoreBoards.getInstance().setCurrentIndex(0);
        canvas.handleKey(FIRE);
        canvas.init(ScoreBoards.getInstance().getCurrentIndex());
        Timer timer = (Timer) get(canvas, "gameTimer");
        MIDletBridge.getMIDletAccess(running).destroyApp(true);
        assertNull(get(canvas, "hero"));
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // reaching fail means it was never cancelled.
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the level's timer still runs");
        } catch (IllegalStateException e) {
            // cancelled
        }
    }
}
