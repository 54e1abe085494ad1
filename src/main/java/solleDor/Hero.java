package solleDor;

import unnamed.GameSprite;

public final class Hero extends GameSprite
{
	private int stepSize;
	private int dx;
	private int dy;
	//number of steps per tile
	private int steps;
	private int offsetX;
	private int offsetY;
	private int progressX;
	private int progressY;
	public boolean moving;

	

	public Hero(int stepSize)
	{
		
		super("/image/hero.png",30,30);
		setPosition(60,60);
		steps=5;
		this.stepSize = stepSize;
	}

	public final void update()
	{
		if (moving){
			// With stepSize 30 and steps 5 the offset is 6. Progress runs 6 to 30 over five
			// updates, and the sixth exceeds 30 and zeroes the offset.
			progressX += offsetX;
			progressY += offsetY;
			if(Math.abs(progressX) > Math.abs(dx) || Math.abs(progressY) > Math.abs(dy))
			{
				progressX = 0;
				offsetX = 0;
				progressY = 0;
				offsetY = 0;
			}
			advance();
			move(offsetX, offsetY);
		}
		
	}

	// animation for going left
	public final void moveLeft()
	{
		dx = -stepSize;
		dy = 0;
		// A second call before the reset keeps the same offset, so the step still ends on the
		// next tile. Integer division drops remainders.
		offsetX = dx / steps;
		offsetY = dy / steps;
	}

	//for going right

	public final void moveRight()
	{
		dx = stepSize;
		dy = 0;
		offsetX = dx / steps;
		offsetY = dy / steps;
	}

//for going up
	public final void moveUp()
	{
		dx = 0;
		dy = -stepSize;
		offsetX = dx / steps;
		offsetY = dy / steps;
	}

//for going down
	public final void moveDown()
	{
		dx = 0;
		dy = stepSize;
		offsetX = dx / steps;
		offsetY = dy / steps;
	}

	
}
