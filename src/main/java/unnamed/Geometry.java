package unnamed;

public final class Geometry {
    private Geometry() {
    }

    /** The Euclidean distance between two points, floored to an integer. */
    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
