/*
 * Moves a sprite across a tile grid toward a goal cell, one tile per step, with each step spread
 * over several update calls. setTarget turns a pixel point into the goal cell, setObstacles
 * supplies the occupied-cell grid, and keepApart flags a clash that freezes decisions for a
 * countdown. Each update first plays out any step in progress, then, once idle, either runs the
 * detour rule chosen by sequence or picks a direct step that tries the vertical direction first
 * and turns horizontal only when that is blocked or the rows match. hasCaught reports whether the
 * monster has stood on the goal cell at a decision point.
 */
package solleDor;

import com.jarbull.efw.manager.Collision;

import unnamed.GameSprite;

/**
 * Walks tile by tile toward the cell given to setTarget. When a direct step is refused by the Collision
 * checks, it switches to the numbered detour held in sequence.
 */
public final class Monster extends GameSprite
{
    /**
     * Frame index lists handed to setFrameSequence when a step in that direction starts.
     */
    private final int[] rightFrames = {2,2,2,12,12,12,3,3,3,13,13,13};
    private final int[] leftFrames = {4,4,4,10,10,10,5,5,5,11,11,11};
    private final int[] downFrames = {0,0,6,6,1,1,7,7};
    private final int[] upFrames = {14,14,8,8,15,15,9,9};
    
    private int boxSize;
    private int speed;
    /**
     * Updates left in the current step for each direction; every decision sets at most one of
     * them, and no new decision is made until all four are zero.
     */
    private int goUp;
    private int goLeft;
    private int goDown;
    private int goRight;
    /**
     * Updates left before a clash flagged by keepApart wears off; put back to 17 when it runs out.
     */
    private int death;
    private int[] passableTiles;
    /**
     * Stays null until setObstacles is called, yet every move decision in update passes it to Collision.
     */
    private int[][] occupiedTiles;
    private int[][] pLevelTiles;
    
    /**
     * When true, idle updates run the detour rules instead of direct steps; a rule clears it when
     * it takes its exit direction.
     */
    private boolean goAndFetchHero;
    private boolean getNewOrderNow;
    private boolean kill;
    private boolean heroNearby;
    
    private int levelXGoal;
    private int levelYGoal;
    /**
     * Picks the detour rule: 0 tries right only, 1 to 4 each try one exit direction and then a
     * sliding direction, and 5 and 6 are entry variants that fall back to rule 2.
     */
    private int sequence;
    /**
     * Length of one tile step in updates; read when a step starts and while its moves are counted
     * down.
     */
    private int steps;
	
	/**
	 * Starts in direct mode with no step pending, detour rule 0 and the freeze countdown at 17.
	 */
	public Monster(String sMonster, int boxSize, int[] passableTiles, int[][] pLevelTiles, int speed,
			int steps)
    {
    	super(sMonster, boxSize, boxSize);
        this.boxSize = boxSize;
        this.passableTiles = passableTiles;
        this.pLevelTiles = pLevelTiles;
        this.speed = speed;
        getNewOrderNow = true;
        goAndFetchHero = false;
        heroNearby = false;
        kill = false;
        goUp = 0;
        goDown = 0;
        goLeft = 0;
        goRight = 0;
        sequence = 0;
        death=17;
        this.steps=12;
    }

    /**
     * Keeps the caller's array itself, so later changes the caller makes to it are seen by the
     * occupancy checks in update.
     */
    public final void setObstacles(int[][] anotherMonster)
    {
        occupiedTiles = anotherMonster;
    }

    public final void setTarget(int targetX, int targetY)
    {
    	// Integer division maps pixels to cells, e.g. (95, 40) with boxSize 30 gives column 3, row
    	// 1; until this is called the goal is cell (0, 0).
    	int[] goalPos = toGrid(targetX,targetY,boxSize);
        levelYGoal = goalPos[1];
        levelXGoal = goalPos[0];
    }

    public final void update()
    {
        // Moves fire when the counter equals steps, steps-2, down to steps-10, so a 12-update step
        // makes six moves of speed pixels, e.g. speed 5 covers 30 pixels, one tile when boxSize is
        // 30.
        if(goUp > 0)
        {
            if(goUp == steps)
                moveUp();
            if(goUp == steps-2)
                moveUp();
            if(goUp == steps-4)
                moveUp();
            if(goUp == steps-6)
                moveUp();
            if(goUp == steps-8)
                moveUp();
            if(goUp == steps-10)
                moveUp();
            goUp--;
        }
        if(goDown > 0)
        {
            if(goDown == steps)
                moveDown();
            if(goDown == steps-2)
                moveDown();
            if(goDown == steps-4)
                moveDown();
            if(goDown == steps-6)
                moveDown();
            if(goDown == steps-8)
                moveDown();
            if(goDown == steps-10)
                moveDown();
            goDown--;
        }
        if(goLeft > 0)
        {
            if(goLeft == steps)
                moveLeft();
            if(goLeft == steps-2)
                moveLeft();
            if(goLeft == steps-4)
                moveLeft();
            if(goLeft == steps-6)
                moveLeft();
            if(goLeft == steps-8)
                moveLeft();
            if(goLeft == steps-10)
                moveLeft();
            goLeft--;
        }
        if(goRight > 0)
        {
            if(goRight == steps)
                moveRight();
            if(goRight == steps-2)
                moveRight();
            if(goRight == steps-4)
                moveRight();
            if(goRight == steps-6)
                moveRight();
            if(goRight == steps-8)
                moveRight();
            if(goRight == steps-10)
                moveRight();
            goRight--;
        }
        
        // Runs on every update, whether or not a step is in progress.
        advance();
        
        // Detour branch, taken only when not frozen and no step is pending; every path through it
        // returns, so the direct branch below is not reached in the same update.
        if(!kill && goAndFetchHero && goUp == 0 && goLeft == 0 && goRight == 0 && goDown == 0)
        {
            int[] pMonsterPos = toGrid(getX(),getY(),boxSize);
            int levelY = pMonsterPos[1];
            int levelX = pMonsterPos[0];
            
            
            // Sets the step length back to 12 before any detour step is chosen.
            steps = 12;
            
            // Only ever set to true, and nothing in this class clears it, so hasCaught stays
            // true from then on.
            if(levelY == levelYGoal && levelX == levelXGoal)
            	heroNearby = true;
            
            // The rule checks are separate ifs in order, so a rule that gives up and raises
            // sequence is tried at once by the next block, while rule 4 wrapping to 1 waits for
            // the next update because block 1 has already run; in a cell with no open neighbour,
            // rules 1 to 4 each fail once and the call ends on rule 1.
            if(sequence == 0)
            {
                if(Collision.isPassable(levelX + 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX + 1, levelY, occupiedTiles))
                {
                    goRight = steps;
                    setFrameSequence(rightFrames);
                } else
                {
                    sequence = 1;
                }
            }
            // Rule 1: an open cell to the right ends the detour; otherwise it steps down and keeps
            // rule 1, so it slides down a wall until the right side opens.
            if(sequence == 1)
            {
                if(Collision.isPassable(levelX + 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX + 1, levelY, occupiedTiles))
                {
                    goRight = steps;
                    setFrameSequence(rightFrames);
                   
                    goAndFetchHero = false;
                } else
                if(Collision.isPassable(levelX, levelY + 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY + 1, occupiedTiles))
                {
                    goDown = steps;
                    setFrameSequence(downFrames);
                } else
                {
                    sequence = 2;
                }
            }
            // Rule 2 exits downward and slides left, e.g. blocked below at column 5 it steps left
            // to 4, then 3, until the cell below opens.
            if(sequence == 2)
            {
                if(Collision.isPassable(levelX, levelY + 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY + 1, occupiedTiles))
                {
                    goDown = steps;
                    setFrameSequence(downFrames);
                    
                    goAndFetchHero = false;
                } else
                if(Collision.isPassable(levelX - 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX - 1, levelY, occupiedTiles))
                {
                    goLeft = steps;
                    setFrameSequence(leftFrames);
                } else
                {
                    sequence = 3;
                }
            }
            // Rule 3 exits left and slides up; rule 4 exits up and slides right, and when stuck
            // hands over to rule 1.
            if(sequence == 3)
            {
                if(Collision.isPassable(levelX - 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX - 1, levelY, occupiedTiles))
                {
                    goLeft = steps;
                    setFrameSequence(leftFrames);
                    
                    goAndFetchHero = false;
                } else
                if(Collision.isPassable(levelX, levelY - 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY - 1, occupiedTiles))
                {
                    goUp = steps;
                    setFrameSequence(upFrames);
                } else
                {
                    sequence = 4;
                }
            }
            if(sequence == 4)
            {
                if(Collision.isPassable(levelX, levelY - 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY - 1, occupiedTiles))
                {
                    goUp = steps;
                    setFrameSequence(upFrames);
                   
                    goAndFetchHero = false;
                } else
                if(Collision.isPassable(levelX + 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX + 1, levelY, occupiedTiles))
                {
                    goRight = steps;
                    setFrameSequence(rightFrames);
                } else
                {
                    sequence = 1;
                }
            }
            // Rule 5, chosen when the goal is up and to the left: exits left and slides down,
            // falling back to rule 2 on the next update.
            if(sequence == 5)
            {
                if(Collision.isPassable(levelX - 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX - 1, levelY, occupiedTiles))
                {
                    goLeft = steps;
                    setFrameSequence(leftFrames);
                    
                    goAndFetchHero = false;
                } else
                if(Collision.isPassable(levelX, levelY + 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY + 1, occupiedTiles))
                {
                    goDown = steps;
                    setFrameSequence(downFrames);
                } else
                {
                    sequence = 2;
                }
            }
            if(sequence != 6)
                return;
            // Rule 6, chosen when the goal is down and to the right: exits right and slides up,
            // falling back to rule 2 on the next update.
            if(Collision.isPassable(levelX + 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX + 1, levelY, occupiedTiles))
            {
                goRight = steps;
                setFrameSequence(rightFrames);
               
                goAndFetchHero = false;
                return;
            }
            if(Collision.isPassable(levelX, levelY - 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY - 1, occupiedTiles))
            {
                goUp = steps;
                setFrameSequence(upFrames);
                return;
            } else
            {
                sequence = 2;
                return;
            }
        }
        // Direct branch, reached only when detour mode is off, the monster is not frozen and no
        // step is pending.
        if(!kill && getNewOrderNow && goUp == 0 && goLeft == 0 && goRight == 0 && goDown == 0)
        {
            // Cleared here and set again before returning, so every later idle update reaches this
            // branch again.
            getNewOrderNow = false;
            int[] pMonsterPos = toGrid(getX(),getY(),boxSize);
            int levelY = pMonsterPos[1];
            int levelX = pMonsterPos[0];
            

            if(levelY == levelYGoal && levelX == levelXGoal)
            	heroNearby = true;
            
            
            // Goal above: step up if open, else toward the goal column; if that is blocked too, or
            // the columns already match, switch to a detour rule whose exit helps, e.g. goal
            // up-left and blocked both ways picks rule 5.
            if(levelY > levelYGoal)
            {
                if(Collision.isPassable(levelX, levelY - 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY - 1, occupiedTiles))
                {
                    goUp = steps;
                    setFrameSequence(upFrames);
                } else
                if(levelX > levelXGoal)
                {
                    if(Collision.isPassable(levelX - 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX - 1, levelY, occupiedTiles))
                    {
                        goLeft = steps;
                        setFrameSequence(leftFrames);
                    } else
                    {
                        sequence = 5;
                        goAndFetchHero = true;
                    }
                } else
                if(levelX < levelXGoal)
                {
                    if(Collision.isPassable(levelX + 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX + 1, levelY, occupiedTiles))
                    {
                        goRight = steps;
                        setFrameSequence(rightFrames);
                    } else
                    {
                        sequence = 1;
                        goAndFetchHero = true;
                    }
                } else
                if(levelX == levelXGoal)
                {
                    sequence = 4;
                    goAndFetchHero = true;
                }
            }
            // Goal below mirrors the case above: blocked down-left gives rule 3, blocked
            // down-right gives rule 6, and a matching column gives rule 2.
            if(levelY < levelYGoal)
            {
                if(Collision.isPassable(levelX, levelY + 1, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX, levelY + 1, occupiedTiles))
                {
                    goDown = steps;
                    setFrameSequence(downFrames);
                } else
                if(levelX > levelXGoal)
                {
                    if(Collision.isPassable(levelX - 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX - 1, levelY, occupiedTiles))
                    {
                        goLeft = steps;
                        setFrameSequence(leftFrames);
                    } else
                    {
                        sequence = 3;
                        goAndFetchHero = true;
                    }
                } else
                if(levelX < levelXGoal)
                {
                    if(Collision.isPassable(levelX + 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX + 1, levelY, occupiedTiles))
                    {
                        goRight = steps;
                        setFrameSequence(rightFrames);
                    } else
                    {
                        sequence = 6;
                        goAndFetchHero = true;
                    }
                } else
                if(levelX == levelXGoal)
                {
                    sequence = 2;
                    goAndFetchHero = true;
                }
            }
            // Same row: only a horizontal step is tried; on the goal cell itself nothing moves and
            // no detour starts.
            if(levelY == levelYGoal)
            {
                if(levelX > levelXGoal)
                {
                    if(Collision.isPassable(levelX - 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX - 1, levelY, occupiedTiles))
                    {
                        goLeft = steps;
                        setFrameSequence(leftFrames);
                    } else
                    {
                        sequence = 3;
                        goAndFetchHero = true;
                    }
                }
                if(levelX < levelXGoal)
                {
                    if(Collision.isPassable(levelX + 1, levelY, passableTiles, pLevelTiles) && !Collision.isOccupied(levelX + 1, levelY, occupiedTiles))
                    {
                        goRight = steps;
                        setFrameSequence(rightFrames);
                    } else
                    {
                        sequence = 1;
                        goAndFetchHero = true;
                    }
                }
            }
            getNewOrderNow = true;
            return;
        }
        // Frozen updates skip both decision branches but still finish a step already under way,
        // since the counters run first; with death at 17 the freeze lasts 17 updates.
        if(kill)
        {
            death--;
            if(death <= 0)
            {
                kill = false;
                death = 17;
            }
        }
    }

    /**
     * Flags a freeze when two pixel points fall in the same cell, e.g. (31, 0) and (59, 29) with
     * boxSize 30 both map to (1, 0); points in different cells leave kill as it was.
     */
    public final void keepApart(int otherX, int otherY, int pMonsterX, int pMonsterY)
    {
    	int[] otherPos= toGrid(otherX, otherY, boxSize);
    	int[] monPos= toGrid(pMonsterX,pMonsterY,boxSize);
        if(otherPos[0] == monPos[0] && otherPos[1] == monPos[1])
            kill = true;
    }

    public final boolean hasCaught()
    {
    	return heroNearby;
    }
    
    private void moveLeft()
    {
        move(-speed, 0);
    }

    private void moveRight()
    {
        move(speed, 0);
    }

    private void moveDown()
    {
        move(0, speed);
    }

    private void moveUp()
    {
        move(0, -speed);
    }

    
    /**
     * This function gives back the tile-numbers in x and y corresponding to the pixel-Positions.
     * @param x xpixel
     * @param y ypixel
     * @param boxSize tile size in pixels
     * @return position in grid
     */
    private static int[] toGrid(int x,int y,int boxSize ){
    	// Division truncates toward zero, so pixel -5 and pixel 5 both land in cell 0, and a
    	// boxSize of 0 throws ArithmeticException.
    	int levelY = y / boxSize;
        int levelX = x / boxSize;
        return new int[]{levelX,levelY};
    }
}
