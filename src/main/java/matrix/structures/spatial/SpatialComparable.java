package matrix.structures.spatial;

/**
 * An element that an area can hold.
 */
public interface SpatialComparable {
}
