package portfolios.jlonnber.jev.visual;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import portfolios.jlonnber.jev.model.Operation;

/**
 * Layered view of a dependency graph: operations are placed in columns by thread and in rows by
 * layer, and each dependency edge is itself a vertex (a VisualDDGEdge) that is never drawn.
 */
public class VisualDDG
	extends matrix.visual.VisualLayeredGraph
	{
	
	
	/**
	 * Sorted ids of the involved threads; a thread's position is its index */
	private long[] threadList;
	
	
	/**
	 * Should the hb edges between instances of different threads be visible */
	public boolean hbVisible = false;


	/**
	 * Constructor */
	public VisualDDG( matrix.structures.FDT.Graph g )
		{
		super( g );
		}


	/**
	 * Creates an operation node for DDG vertices and a special node for dependency edges */
	protected matrix.visual.VisualGraphComponent createNewComponent( matrix.structures.FDT.substructures.Vertex v )
		{
		if ( v instanceof portfolios.jlonnber.jev.graph.DDGVertex ) return  new portfolios.jlonnber.jev.visual.VisualOperation( v );
		else return new VisualDDGEdge( v );
		}


	/**
	 * This kind of graph is a nested container */
	public boolean isNestedContainer()
		{
		return true;
		}


	/**
	 * Initiates the layout algorithm */
	protected matrix.visual.LayoutSize doActualLayout()
		{
		// Order matters: resetComponentData rebuilds threadList, and placeNodes indexes its column
		// arrays by positions in that list.
		resetComponentData();
		removeCyclesGreedily();
		assignToLayers();
		return placeNodes( 0, 0 );
		}


	/**
	 * Space between nodes */
	public int getGapWidth() { return 50; }
	public int getGapHeight() { return 20; }


	/**
	 * Resets the component data */
	private void resetComponentData()
		{
		// Create a set of the different involved threads
		java.util.HashSet<Long> threads = new java.util.HashSet<Long>();
		Component[] comps = getItems();
		for ( int i = 0; i < comps.length; i++ )
			{
			((matrix.visual.VisualLayeredGraphComponent)comps[i]).resetData();
			if ( comps[i] instanceof VisualOperation )
				{
				portfolios.jlonnber.jev.graph.DDGVertex op = (portfolios.jlonnber.jev.graph.DDGVertex)((VisualOperation)comps[i]).getStructure();
				portfolios.jlonnber.jev.model.ThreadModel tm = op.getOperation().getThread();
				long tid;
				// An operation with no thread is counted under id -1.
				if ( tm != null ) tid = tm.getId(); else tid = -1;
				threads.add( tid );
				matrix.util.Note.out( this, tid + ":" + op.getOperation().getId() );
				}
			}
		Component[] links = getLinks();
		for ( int i = 0; i < links.length; i++ )
			((matrix.visual.VisualReference)links[i]).forgetMidPoints();

		// Alloc thread[] and populate it, and sort it
		int s = threads.size();
		threadList = new long[s];
		int tn=0; 
		for ( Long t : threads )
			threadList[tn++] = t.longValue();
		// Sorting lets getThreadPos binary-search and orders columns by ascending thread id; ids
		// {7,3,12} give [3,7,12], so thread 7 is column 1.
		java.util.Arrays.sort( threadList );
		}


	/**
	 * Returns the id of the thread of vertex c */
	private static long getThreadId( VisualOperation c )
		{
		portfolios.jlonnber.jev.graph.DDGVertex op = (portfolios.jlonnber.jev.graph.DDGVertex)c.getStructure();
		long id = op.getOperation().getThread() == null ? -1 : op.getOperation().getThread().getId();
		return id;
		}


	/**
	 * Returns the position in threadList of the thread id n */
	private int getThreadPos( long n )
		{
		// The id must be in threadList; an absent id gives a negative result.
		return java.util.Arrays.binarySearch( threadList, n );
		}

	/**
	 * Keeps info about frames */
	private class FrameBox {
		int x,y;
		}

	/** The Frame boxes */
	Map<portfolios.jlonnber.jev.model.Operation,FrameBox> boxes = new HashMap<portfolios.jlonnber.jev.model.Operation,FrameBox>();
	
	/**
	 * Arranges the nodes. Can handle graphs with cycles */
	private matrix.visual.LayoutSize placeNodes( int ulx, int uly )
		{
		int x, y;
		int height;
		Enumeration e;

		int width = 0;
		height = 0;
		x = ulx;
		y = uly+100;
		int threadWidth[] = new int[threadList.length];
		int threadX[] = new int[threadList.length];
		int layerHeight[] = new int[layers.size()];
		boxes.clear();

		//
		// Operations
		//

		// For each layer (starting with the lowest)
		for ( int curLayer = layers.size()-1; curLayer >= 0; curLayer-- )
			{
			e = ((Vector)layers.elementAt( curLayer )).elements();
			x = ulx;
			layerHeight[curLayer] = 0;
			// For each vgc in layer
			while ( e.hasMoreElements() )
				{
				Object vgc = e.nextElement();
				if ( !(vgc instanceof VisualOperation) ) continue;
				VisualOperation c = (VisualOperation)vgc;
				int threadPos = getThreadPos( getThreadId(c) );
				matrix.visual.LayoutSize cSize = c.lGetPreferredSize();
				// x is left at 0 here; the real x is set in the next pass, once every column width
				// is known.
				c.lSetBounds( 0, y, cSize.width, cSize.height );
				x += cSize.width + getGapWidth();
				// A column is as wide as its widest operation plus one gap: widths 80 and 120 give
				// 170.
				if ( threadWidth[threadPos] < cSize.width + getGapWidth() )
					threadWidth[threadPos] = cSize.width + getGapWidth();
				if ( layerHeight[curLayer] < cSize.height ) layerHeight[curLayer] = cSize.height;
				}
			if ( x > ulx ) x -= getGapWidth();
			y += layerHeight[curLayer] + getGapHeight();
			}

		// Height
		if( y > uly ) y -= getGapHeight();
		height = y - uly;

		// thread xposes
		int tx = 0;
		// Running sum of column widths: widths [170,100] give x [0,170].
		for ( int i = 0; i < threadList.length; i++ )
			{
			threadX[i] = tx;
			tx += threadWidth[i];
			}

		// set the threads in x-direction
		for ( int curLayer = layers.size()-1; curLayer >= 0; curLayer-- )
			{
			e = ((Vector)layers.elementAt( curLayer )).elements();
			// For each node (vgc) in layer
			while ( e.hasMoreElements() )
				{
				Object vgc = e.nextElement();
				if ( !(vgc instanceof VisualOperation) ) continue;
				VisualOperation c = (VisualOperation)vgc;
				portfolios.jlonnber.jev.model.Operation o = ((portfolios.jlonnber.jev.graph.DDGVertex)c.getStructure()).getOperation();
				portfolios.jlonnber.jev.model.Operation parentop = o.getParent();
				int d = 0;
				// d counts the operation and all its ancestors, indenting 10 px per level; an
				// operation with a parent and a grandparent gets d=3, so 30 px.
				while ( o != null ) { o = o.getParent(); d++; } 
				matrix.visual.LayoutBounds cb = c.lGetBounds();
				int nx = ulx + threadX[getThreadPos( getThreadId(c) )] + d*10;
				// The drag offset is added on every layout, so user moves survive a relayout.
				c.lSetBounds( nx+c.xo, cb.y+c.yo, cb.width, cb.height );

				// add a frame for this method execution
				if ( parentop != null && boxes.get( parentop ) == null )
					{
					FrameBox fb = new FrameBox();
					fb.x = nx+c.xo;
					fb.y = cb.y+c.yo;
					boxes.put( parentop, fb );
					}
				}
			}
		
		//
		// Dependency edges
		//

		y = 0;
		// For each layer (starting with the lowest)
		for ( int curLayer = layers.size()-1; curLayer >= 0; curLayer-- )
			{
			e = ((Vector)layers.elementAt( curLayer )).elements();
			// For each node (vgc) in layer
			while ( e.hasMoreElements() )
				{
				Object vgc = e.nextElement();
				if ( !(vgc instanceof VisualDDGEdge) ) continue;
				VisualDDGEdge c = (VisualDDGEdge)vgc;
				VisualOperation vo = (VisualOperation)c.getPredecessorComponents()[0];
				matrix.visual.LayoutBounds cb = vo.lGetBounds();
				// Edge nodes sit as 1x1 boxes at the centre of their first predecessor operation.
				c.lSetBounds( cb.x+cb.width/2, cb.y+cb.height/2, 1, 1 );
				matrix.visual.VisualReference[] vr = c.getPredecessors();
				for ( int i = 0; i < vr.length; i++ ) vr[i].setVisible( false );

				// only show the HB-link between different threads, and only if hbVisible is set
				if ( c.getStructure() instanceof portfolios.jlonnber.jev.graph.DummyEdge )
					{
					// Happens-before edges within one thread are always hidden; edges across
					// threads show only when hbVisible is set.
					boolean visible = hbVisible && !((portfolios.jlonnber.jev.graph.DummyEdge)(c.getStructure())).sameThread();
					c.setVisible( visible );
					vr = c.getSuccessors();
					for ( int i = 0; i < vr.length; i++ ) vr[i].setVisible( visible );
					}
				}
			y += layerHeight[curLayer];
			}

		//
		// Move to the right position
		//

		// ... compute where it is
		int minx=0, miny=0;
		// minx and miny start at 0, so only negative positions cause a shift; content already at
		// positive coordinates keeps its offset.
		for ( Component c : getComponents() )
			{
			if ( c.isVisible() && ( c instanceof VisualOperation || c instanceof VisualDDGEdge ) )
				{
				if ( c.getX() < minx ) minx = c.getX();
				if ( c.getY() < miny ) miny = c.getY();
				}
			}
		for ( FrameBox b : boxes.values() )
			{
			// Matches the label baseline used in paintComponent.
			int nHeight = getMetrics().getDescent();
			int lx = b.x, ly = b.y - nHeight;
			if ( lx < minx ) minx = lx;
			if ( ly < miny ) miny = ly;
			}

		// ... move accordingly
		for ( Component c : getComponents() )
			{
			// Hidden components are shifted as well, so they stay in place relative to the visible
			// ones.
			if ( c instanceof VisualOperation || c instanceof VisualDDGEdge )
				c.setLocation( c.getX()-minx, c.getY()-miny );
			}
		for ( FrameBox b : boxes.values() )
			{
			b.x -= minx;
			b.y -= miny;
			}

		//
		// Compute the Size and return
		//
		for ( Component c : getComponents() )
			{
			if ( c.isVisible() )
				{
				if ( c.getX()+c.getWidth() > width ) width = c.getX()+c.getWidth();
				if ( c.getY()+c.getHeight() > height ) height = c.getY()+c.getHeight();
				}
			}
		// A frame label widens the size by its text width; for height only its anchor y is
		// counted.
		for ( Map.Entry<Operation,FrameBox> e2 : boxes.entrySet() )
			{
			String name = e2.getKey().toString();
			int lx = getMetrics().stringWidth( name ) + e2.getValue().x;
			int ly = e2.getValue().y;
			if ( lx > width ) width = lx;
			if ( ly > height ) height = ly;
			}
		return new matrix.visual.LayoutSize( width, height );		
		}


	/** Paint the frames */
	public void paintComponent( Graphics g )
		{
		// With no items left, stale frames from an earlier layout are dropped so no labels are
		// painted.
		if ( getItemCount() == 0 ) boxes.clear();
		for ( Map.Entry<Operation,FrameBox> e : boxes.entrySet() )
			{
			String name = e.getKey().toString();
			int nHeight = getMetrics().getDescent();
			g.drawString( name, e.getValue().x, e.getValue().y - nHeight );
			}
		// Labels are drawn first, so child components paint over them.
		super.paintComponent( g );
		}
	}
