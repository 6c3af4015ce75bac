package content.exercises.sda.structures;

import java.awt.Point;
import java.util.Random;

/**
 * Draws random points that keep a minimum distance from each other.
 */
public class PointGenerator {

    /**
     * how often a whole set of points is drawn again before giving up
     */
    private static final int SETS = 100;

    /**
     * how often one point is drawn again before the set is started over
     */
    private static final int DRAWS = 1000;

    /**
     * Thrown when no points can be found within the given constraints.
     */
    public static class IllegalConstraintsException extends Exception {
        private static final long serialVersionUID = 1L;

        public IllegalConstraintsException(String msg) {
            super(msg);
        }
    }

    /**
     * Returns count points with whole coordinates in [minX, maxX] x [minY, maxY],
     * each at least minDistance from the others, drawn from r only.
     */
    public static Point[] generatePoints(int minX, int minY, int maxX, int maxY, int count, int minDistance, Random r) throws IllegalConstraintsException {
        if (count < 0 || maxX < minX || maxY < minY)
            throw new IllegalConstraintsException("Illegal constraints: " + count + " points in [" + minX + "," + maxX + "]x[" + minY + "," + maxY + "]");
        for (int set = 0; set < SETS; set++) {
            Point[] points = new Point[count];
            int found = 0;
            for (int draw = 0; draw < DRAWS && found < count; draw++) {
                Point p = new Point(minX + r.nextInt(maxX - minX + 1), minY + r.nextInt(maxY - minY + 1));
                boolean far = true;
                for (int i = 0; i < found && far; i++)
                    far = points[i].distance(p) >= minDistance;
                if (far)
                    points[found++] = p;
            }
            if (found == count)
                return points;
        }
        throw new IllegalConstraintsException("Could not place " + count + " points at distance " + minDistance + " in [" + minX + "," + maxX + "]x[" + minY + "," + maxY + "]");
    }
}
