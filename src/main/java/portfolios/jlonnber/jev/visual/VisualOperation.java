/*
 * Draws one operation vertex of the dependency graph as a draggable node and gives it a
 * right-click menu for growing or shrinking the graph around it. Dragging adds up into the xo and
 * yo offsets, which VisualDDG adds to the laid-out position on every layout, so a moved node stays
 * moved until the offsets are reset. Each menu action calls one method on the underlying DDGVertex
 * and then calls setInvalid on this node. The nested listener classes do the same for a single
 * chosen data dependency. Expanding more than MAX_EXPANSION inputs or outputs first goes through a
 * yes/no dialog.
 */
package portfolios.jlonnber.jev.visual;

import java.awt.event.KeyEvent;

public class VisualOperation
	extends matrix.visual.VisualLayeredGraphComponent
	{
	
	/** Number of edges above which expanding them asks for confirmation */
	public static final int MAX_EXPANSION = 100;
	
	/** Offset from the laid-out position, changed by dragging */
	int xo=0,yo=0;
	
	/**
	 * Folds the finished drag into the stored offset: xo -= down_x-last_x adds last_x-down_x, so
	 * with down_x 40 and last_x 70, xo grows by 30, and yo works the same way. Because
	 * VisualDDG.placeNodes adds xo and yo to every newly computed position, the shift survives
	 * later relayouts.
	 */
	public void released()
		{
		xo -= down_x-last_x;
		yo -= down_y-last_y;
		this.setInvalid();
		super.released();
		}
	
	public VisualOperation( matrix.structures.FDT.substructures.Vertex v )
		{
		super( v );
		}
	
	public boolean isRoundRectangle() { return false; }

	public void validateComponents()
		{
		super.validateComponents();
		// Runs after the superclass validation, so disabling the visual type's sub-components is
		// applied on top of whatever that validation set up.
		getVisualType().enableSubComponents( false );
		}


	/**
	 * For making actionlisteners */
	private class DataDependencyActionListener implements java.awt.event.ActionListener
		{
		/**
		 * The one dependency this menu item stands for, fixed at construction; the Out subclass
		 * reads the same field.
		 */
		portfolios.jlonnber.jev.model.DataDependency dep;
		
		public DataDependencyActionListener( portfolios.jlonnber.jev.model.DataDependency d )
			{
			dep = d;
			}
		
		public void actionPerformed( java.awt.event.ActionEvent e )
			{
			// Any exception from the vertex is printed and swallowed, so a failed expansion leaves
			// the menu and graph usable. setInvalid is skipped in that case because it comes after
			// the call.
			try
				{
				((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).showDataDependency( dep );
				VisualOperation.this.setInvalid();
				}
			catch ( Exception ioe )
				{
				ioe.printStackTrace();
				}
			}
		}


	/**
	 * For making actionlisteners */
	private class DataDependencyOutActionListener extends DataDependencyActionListener
		{
		
		public DataDependencyOutActionListener( portfolios.jlonnber.jev.model.DataDependency d )
			{
			super( d );
			}
		
		/**
		 * Same flow as the parent listener, but it calls showDataDependencyOut for the stored
		 * dependency instead of showDataDependency.
		 */
		public void actionPerformed( java.awt.event.ActionEvent e )
			{
			try
				{
				((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).showDataDependencyOut( dep );
				VisualOperation.this.setInvalid();
				}
			catch ( Exception ioe )
				{
				ioe.printStackTrace();
				}
			}
		}


	/**
	 * If a potentially large amount of edges are requested this can be called
	 * first to confirm if it's intentional */
	protected boolean confirmExpandEdges( int i )
		{
		// Only an explicit Yes returns true; No, or closing the dialog, which yields
		// JOptionPane.CLOSED_OPTION, returns false and the caller abandons the expansion.
		if ( javax.swing.JOptionPane.showConfirmDialog( VisualOperation.this, "This node has " + i + " edges of the specified type; do you really want to show them all?", "Large amount of edges requested", javax.swing.JOptionPane.YES_NO_OPTION ) == javax.swing.JOptionPane.YES_OPTION )
			{
			return true;
			}
		return false;
		}
	
	
	/**
	 * The node's popup */
	protected javax.swing.JPopupMenu getPopUp()
		{
		// A fresh menu is built on each call, so the per-dependency submenus match the operation's
		// inputs and outputs at that moment. The menu is also stored through setPopUp before being
		// returned.
		javax.swing.JPopupMenu jpm = new javax.swing.JPopupMenu();
		javax.swing.JMenuItem jmi = new javax.swing.JMenuItem( "Show data sources" ); 
		jmi.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e )
				{
				try
					{
					java.util.Set<portfolios.jlonnber.jev.model.DataDependency> ins = ((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).getOperation().getInputs();
					// The check is strictly greater, so 100 inputs expand at once and 101 ask
					// first. The count comes from the model's input set, while the expansion
					// itself is done by the vertex.
					if ( ins.size() > MAX_EXPANSION )
						if ( !confirmExpandEdges( ins.size() ) )
							return;
					((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).showDataDependencies();
					VisualOperation.this.setInvalid();
					}
				catch ( Exception ioe )
					{
					ioe.printStackTrace();
					}
				}
			} );
		// Each item in this menu gets its own mnemonic letter, so keyboard selection is never
		// ambiguous.
		jmi.setMnemonic( KeyEvent.VK_D ); jpm.add( jmi );
		jmi = new javax.swing.JMenuItem( "Show data uses" ); 
		jmi.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e )
				{
				try
					{
					java.util.Set<portfolios.jlonnber.jev.model.DataDependency> outs = ((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).getOperation().getOutputs();
					// Same threshold as for inputs, applied to the output set before
					// showDataDependenciesOut runs.
					if ( outs.size() > MAX_EXPANSION )
						if ( !confirmExpandEdges( outs.size() ) )
							return;
					((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).showDataDependenciesOut();
					VisualOperation.this.setInvalid();
					}
				catch ( Exception ioe )
					{
					ioe.printStackTrace();
					}
				}
			} );
		jmi.setMnemonic( KeyEvent.VK_U ); jpm.add( jmi );
		javax.swing.JMenu dataSources = new javax.swing.JMenu( "Show data source" );
		// One item per input dependency, labelled by its long description and bound to its own
		// listener instance, so picking an item passes only that dependency to showDataDependency.
		java.util.Set<portfolios.jlonnber.jev.model.DataDependency> in = ((portfolios.jlonnber.jev.graph.DDGVertex)getStructure()).getOperation().getInputs();
		for ( portfolios.jlonnber.jev.model.DataDependency d : in )
			{
			jmi = new javax.swing.JMenuItem( d.getLongDescription() );
			jmi.addActionListener( new DataDependencyActionListener(d) );
			dataSources.add( jmi );
			}
		dataSources.setMnemonic( KeyEvent.VK_A ); jpm.add( dataSources );
		javax.swing.JMenu dataUses = new javax.swing.JMenu( "Show data use" );
		// Mirrors the data-source submenu for outputs, using the Out listener so each item calls
		// showDataDependencyOut.
		java.util.Set<portfolios.jlonnber.jev.model.DataDependency> out = ((portfolios.jlonnber.jev.graph.DDGVertex)getStructure()).getOperation().getOutputs();
		for ( portfolios.jlonnber.jev.model.DataDependency d : out )
			{
			jmi = new javax.swing.JMenuItem( d.getLongDescription() );
			jmi.addActionListener( new DataDependencyOutActionListener(d) );
			dataUses.add( jmi );
			}
		dataUses.setMnemonic( KeyEvent.VK_S ); jpm.add( dataUses );

		// The previous-line item is offered only when the operation is a Line.
		if ( ((portfolios.jlonnber.jev.graph.DDGVertex)getStructure()).getOperation() instanceof portfolios.jlonnber.jev.model.Line )
			{
			jmi = new javax.swing.JMenuItem( "Show previous line" ); 
			jmi.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed( java.awt.event.ActionEvent e )
					{
					try
						{
						((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).showPreviousLine();
						VisualOperation.this.setInvalid();
						}
					catch ( Exception ioe )
						{
						ioe.printStackTrace();
						}
					}
				} );
			jmi.setMnemonic( KeyEvent.VK_P ); jpm.add( jmi );
			}
		// Offered for every operation kind, unlike the Line-only and MethodExecution-only items.
		jmi = new javax.swing.JMenuItem( "Show previous branch" ); 
		jmi.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e )
				{
				try
					{
					((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).showControlDependencies();
					VisualOperation.this.setInvalid();
					}
				catch ( Exception ioe )
					{
					ioe.printStackTrace();
					}
				}
			} );
		jmi.setMnemonic( KeyEvent.VK_C ); jpm.add( jmi );
		jmi = new javax.swing.JMenuItem( "Show caller" ); 
		jmi.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e )
				{
				try
					{
					((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).showCaller();
					VisualOperation.this.setInvalid();
					}
				catch ( Exception ioe )
					{
					ioe.printStackTrace();
					}
				}
			} );
		jmi.setMnemonic( KeyEvent.VK_E ); jpm.add( jmi );
		jmi = new javax.swing.JMenuItem( "Hide" ); 
		jmi.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e )
				{
				try
					{
					((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).hide();
					VisualOperation.this.setInvalid();
					}
				catch ( Exception ioe )
					{
					ioe.printStackTrace();
					}
				}
			} );
		jmi.setMnemonic( KeyEvent.VK_H ); jpm.add( jmi );
		jmi = new javax.swing.JMenuItem( "Combine into parent operation" ); 
		jmi.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e )
				{
				try
					{
					((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).collapse();
					VisualOperation.this.setInvalid();
					}
				catch ( Exception ioe )
					{
					ioe.printStackTrace();
					}
				}
			} );
		jmi.setMnemonic( KeyEvent.VK_M ); jpm.add( jmi );
		// Splitting into child operations is offered only for a MethodExecution; the two items
		// differ only in the boolean passed to split.
		if ( ((portfolios.jlonnber.jev.graph.DDGVertex)getStructure()).getOperation() instanceof portfolios.jlonnber.jev.model.MethodExecution )
			{
			jmi = new javax.swing.JMenuItem( "Show all child operations" ); 
			jmi.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed( java.awt.event.ActionEvent e )
					{
					try
						{
						((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).split( true );
						VisualOperation.this.setInvalid();
						}
					catch ( Exception ioe )
						{
						ioe.printStackTrace();
						}
					}
				} );
			jmi.setMnemonic( KeyEvent.VK_I ); jpm.add( jmi );
			jmi = new javax.swing.JMenuItem( "Show child operations with visible edges" ); 
			jmi.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed( java.awt.event.ActionEvent e )
					{
					try
						{
						((portfolios.jlonnber.jev.graph.DDGVertex)VisualOperation.this.getStructure()).split( false );
						VisualOperation.this.setInvalid();
						}
					catch ( Exception ioe )
						{
						ioe.printStackTrace();
						}
					}
				} );
			jmi.setMnemonic( KeyEvent.VK_V ); jpm.add( jmi );
			}
		jmi = new javax.swing.JMenuItem( "Move to original position" ); 
		jmi.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e )
				{
				// Zeroing the drag offsets lets the next layout put the node back exactly at the
				// position VisualDDG computes for it.
				VisualOperation.this.xo=0;
				VisualOperation.this.yo=0;
				VisualOperation.this.setInvalid();
				}
			} );
		jmi.setMnemonic( KeyEvent.VK_O ); jpm.add( jmi );


		
		setPopUp( jpm );
		return jpm;
		}
	}
