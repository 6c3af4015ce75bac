package portfolios.jlonnber.jev.visual;

/**
 * Vertex standing for one dependency edge; it is never shown itself.
 */
public class VisualDDGEdge
	extends matrix.visual.VisualLayeredGraphComponent
	{
	
	/**
	 * Constructor */
	public VisualDDGEdge( matrix.structures.FDT.substructures.Vertex v )
		{
		super( v );
		}


	/** Edge nodes themselves are never shown */
	public boolean isVisible() { return false; }
	
	}
