package solleDor;

import unnamed.GameSprite;

/**
 * A rock or a diamond. It shows frame code - 1 of its sheet and keeps it there. While falling it
 * moves down by its speed on every update.
 */
public final class LevelObject extends GameSprite {
    private boolean diamond;
    private boolean rock;
    private boolean resting = true;
    private int speed;

    public LevelObject(String path, int width, int height, int code) {
        super(path, width, height);
        // A sequence of one frame, so advance() keeps showing it.
        setFrameSequence(new int[]{code - 1});
    }

    public void markDiamond() {
        diamond = true;
    }

    public void markRock() {
        rock = true;
    }

    public boolean isDiamond() {
        return diamond;
    }

    public boolean isRock() {
        return rock;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setResting(boolean resting) {
        this.resting = resting;
    }

    public boolean isFalling() {
        return !resting;
    }

    public void update() {
        if (isFalling()) {
            move(0, speed);
        }
    }
}
