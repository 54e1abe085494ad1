package unnamed;

import java.util.Hashtable;

import com.jarbull.efw.manager.EMidlet;

/**
 * The current index (0: the level list; n: level n is played) and the score boards, each
 * keeping its best score in the MIDlet's settings.
 */
public final class ScoreBoards {
    private static final ScoreBoards INSTANCE = new ScoreBoards();
    private final Hashtable boards = new Hashtable();
    private volatile int currentIndex;

    private ScoreBoards() {
    }

    public static ScoreBoards getInstance() {
        return INSTANCE;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public synchronized Board getBoard(int index) {
        Integer key = new Integer(index);
        Board board = (Board) boards.get(key);
        if (board == null) {
            board = new Board("board" + index);
            boards.put(key, board);
        }
        return board;
    }

    public static final class Board {
        private final String key;
        private int best;

        Board(String key) {
            this.key = key;
            String saved = EMidlet.getInstance().getSettings().get(key);
            if (saved != null) {
                best = Integer.parseInt(saved);
            }
        }

        /** Keeps score when it beats the best so far. */
        public void submit(int score) {
            if (score > best) {
                best = score;
            }
        }

        public void save() {
            EMidlet.getInstance().getSettings().put(new SettingEntry(key, Integer.toString(best)));
        }

        public int getBest() {
            return best;
        }
    }
}
