package portfolios.jlonnber.networks.data;

import matrix.structures.FDT.substructures.Vertex;

/**
 * Superclass for hosts and Internet nodes describing their location in visualization
 */
public abstract class NetNode implements Vertex {
    public abstract int getX();
    public int getY() { return 50; }
}
