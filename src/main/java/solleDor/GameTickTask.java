/*
 * Timer callback that counts one game second on the canvas unless the level has ended or play is
 * paused.
 */
package solleDor;

import java.util.TimerTask;

final class GameTickTask
	extends TimerTask
{
	private final GameCanvas canvas;

	GameTickTask(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		if(!GameCanvas.isLevelEnded(canvas)&&!GameCanvas.paused)
			GameCanvas.countSecond(canvas);
	}
}
