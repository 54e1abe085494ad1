/*
 * Application entry that reads the saved last level, builds and installs the game canvas, and maps
 * pause and resume onto the shared paused flag.
 */
package solleDor;

import com.jarbull.efw.manager.EMidlet;

public class MidletPirateDash extends EMidlet{
	   private GameCanvas canvas;
	   int lastLevel=1;
	public void start() {
		String str=getSettings().get("lastlevel");
		// A missing or non-numeric setting throws inside parseInt, is caught, and leaves lastLevel
		// at 1.
		try {
			lastLevel=Integer.parseInt(str);
		} catch (Exception e) {
		}
		canvas = new GameCanvas();
		canvas.d(50);
		canvas.c(50);
        setUserCanvas(canvas);
	}

	public void pause() {
		GameCanvas.paused=true;
	}

	public void resume() {
		GameCanvas.paused=false;
	}

	public void destroy() {
		canvas.release();
	}

}
