package matrix.structures.FDT.advanced;

import matrix.structures.FDT.Graph;
import matrix.structures.FDT.substructures.Vertex;

/**
 * A graph whose vertices have places on a plane.
 */
public interface GeometricGraph extends Graph {

	public int getX(Vertex vertex);

	public int getY(Vertex vertex);
}
