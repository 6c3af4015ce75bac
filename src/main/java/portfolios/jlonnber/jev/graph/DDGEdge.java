/*
 * Base class for graph edges, which the matrix visualisation treats as vertices whose only
 * successor is the target DDGVertex. Each edge holds both endpoint vertices and the Dependency it
 * stands for. It supplies its label as a reference label, and it keeps per-state background,
 * border, pen and reference colours that callers read and overwrite through plain getters and
 * setters. Subclasses must supply getLabel.
 */
package portfolios.jlonnber.jev.graph;

import java.awt.Color;

import matrix.decoration.ColorDecorator;
import matrix.decoration.LabelDecorator;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.substructures.Vertex;

import portfolios.jlonnber.jev.model.Dependency;
import portfolios.jlonnber.jev.model.Operation;

public abstract class DDGEdge implements Vertex, LabelDecorator, ColorDecorator, Cloneable{

    DDGVertex from;
    DDGVertex to;
    Dependency dependency;
    
    private Color defaultBackgroundColor=Color.white;
	/**
	 * Derived colours are mixed once, when the edge is built, so a later setter call on a base
	 * colour leaves the colours mixed from it unchanged. Each derived field must be declared after
	 * the fields it mixes.
	 */
	private Color visitedBackgroundColor=mix(Color.orange,Color.white,0.5f);
	private Color focusedBackgroundColor=Color.blue;
	private Color visitedFocusedBackgroundColor=mix(visitedBackgroundColor,focusedBackgroundColor,0.4f);
	private Color selectedBackgroundColor=mix(Color.green,Color.white,0.5f);
	
    private Color defaultBorderColor=Color.blue;
	private Color visitedBorderColor=mix(visitedBackgroundColor, defaultBorderColor, 0.8f);
	private Color focusedBorderColor=Color.blue;
	private Color visitedFocusedBorderColor=mix(visitedBorderColor,focusedBorderColor,0.4f);
	private Color selectedBorderColor=mix(selectedBackgroundColor,defaultBorderColor,0.6f);
	
	private Color defaultPenColor=Color.red;
	private Color visitedPenColor=Color.red;
	private Color focusedPenColor=Color.white;
	private Color visitedFocusedPenColor=Color.white;
	private Color selectedPenColor=Color.yellow;
	
	private Color referenceColor=Color.black,focusedReferenceColor=Color.red,modifiedReferenceColor=Color.red,selectedReferenceColor=Color.green;
    
	/**
	 * Blends each channel linearly as (1-alpha)*original + alpha*layer and scales to the 0..1
	 * float range. Example: orange (255,200,0) mixed with white at 0.5 gives about (255,228,128).
	 */
	private Color mix(Color original,Color layer,float alpha){
		return new Color(((1-alpha)*original.getRed()+alpha*layer.getRed())/255f,((1-alpha)*original.getGreen()+alpha*layer.getGreen())/255f,((1-alpha)*original.getBlue()+alpha*layer.getBlue())/255f);
	}

    DDGEdge(DDGVertex from,DDGVertex to,Dependency dependency){
	this.from=from;
	this.to=to;
	this.dependency=dependency;
    }
    
    public abstract String getLabel();

    public String toString(){
	return from+"->"+getLabel()+"->"+to;
    }
    
	//Vertex interface 
	public void addSuccessor(Vertex vertex){}
	public Object getElement(){return null;}
	/**
	 * The edge reports its target vertex as its single successor; the other Vertex mutators ignore
	 * their arguments.
	 */
	public Vertex[] getSuccessors(){return new Vertex[]{to};}
	public void removeSuccessor(Vertex vertex){}
	public void setElement(Object element){}
	public void setSuccessors(Vertex[] successors){}
	
	//LabelDecorator Interface
	public Color getLabelColor(){
	    return null;
	}
	/**
	 * The same label is returned for every level of detail; the node label stays disabled while
	 * the reference label is enabled.
	 */
	public String getReferenceLabel(int lod){
	    return getLabel();
	}
	public boolean isLabelEnabled(){return false;}
	public boolean isReferenceLabelEnabled(){return true;}
	public void setLabel(String label){}
	public void setLabelEnabled(boolean enabled){}
	public void setReferenceLabel(int lod,String label){}
	public void setReferenceLabelEnabled(boolean enabled){}
	
	/**
	 * A shallow copy that shares the endpoints, dependency and Color objects with the original;
	 * because the class implements Cloneable, the catch is not reached.
	 */
	public DDGEdge clone(){
		try{
			return (DDGEdge)super.clone();
		}
		catch(CloneNotSupportedException e){
			return null;
		}
	}
	
	//DDG interface
	public Operation getFrom(){
		return dependency.getFrom();
	}
	public Operation getTo(){
		return dependency.getTo();
	}
	
	public void setDefaultBackgroundColor(Color color){
		defaultBackgroundColor=color;
	}
	public void setFocusedBackgroundColor(Color color){
		focusedBackgroundColor=color;
	}
	public void setVisitedBackgroundColor(Color color){
		visitedBackgroundColor=color;
	}
	public void setVisitedFocusedBackgroundColor(Color color){
		visitedFocusedBackgroundColor=color;
	}
	public void setSelectedBackgroundColor(Color color){
		selectedBackgroundColor=color;
	}
	public Color getDefaultBackgroundColor(){
		return defaultBackgroundColor;
	}
	public Color getFocusedBackgroundColor(){
		return focusedBackgroundColor;
	}
	public Color getVisitedBackgroundColor(){
		return visitedBackgroundColor;
	}
	public Color getVisitedFocusedBackgroundColor(){
		return visitedFocusedBackgroundColor;
	}
	public Color getSelectedBackgroundColor(){
		return selectedBackgroundColor;
	}

	public void setDefaultBorderColor(Color color){
		defaultBorderColor=color;
	}
	public void setFocusedBorderColor(Color color){
		focusedBorderColor=color;
	}
	public void setVisitedBorderColor(Color color){
		visitedBorderColor=color;
	}
	public void setVisitedFocusedBorderColor(Color color){
		visitedFocusedBorderColor=color;
	}
	public void setSelectedBorderColor(Color color){
		selectedBorderColor=color;
	}
	public Color getDefaultBorderColor(){
		return defaultBorderColor;
	}
	public Color getFocusedBorderColor(){
		return focusedBorderColor;
	}
	public Color getVisitedBorderColor(){
		return visitedBorderColor;
	}
	public Color getVisitedFocusedBorderColor(){
		return visitedFocusedBorderColor;
	}
	public Color getSelectedBorderColor(){
		return selectedBorderColor;
	}

	public void setDefaultPenColor(Color color){
		defaultPenColor=color;
	}
	public void setFocusedPenColor(Color color){
		focusedPenColor=color;
	}
	public void setVisitedPenColor(Color color){
		visitedPenColor=color;
	}
	public void setVisitedFocusedPenColor(Color color){
		visitedFocusedPenColor=color;
	}
	public void setSelectedPenColor(Color color){
		selectedPenColor=color;
	}
	public Color getDefaultPenColor(){
		return defaultPenColor;
	}
	public Color getFocusedPenColor(){
		return focusedPenColor;
	}
	public Color getVisitedPenColor(){
		return visitedPenColor;
	}
	public Color getVisitedFocusedPenColor(){
		return visitedFocusedPenColor;
	}
	public Color getSelectedPenColor(){
		return selectedPenColor;
	}

	/**
	 * The fdt argument is ignored by every reference-colour accessor, so an edge has one colour of
	 * each kind whatever structure asks for it.
	 */
	public void setReferenceColor(FDT fdt,Color color){
		referenceColor=color;
	}
	public void setFocusedReferenceColor(FDT fdt,Color color){
		focusedReferenceColor=color;
	}
	public void setModifiedReferenceColor(FDT fdt,Color color){
		modifiedReferenceColor=color;
	}
	public void setSelectedReferenceColor(FDT fdt,Color color){
		selectedReferenceColor=color;
	}
	public Color getReferenceColor(FDT fdt){
		return referenceColor;
	}
	public Color getFocusedReferenceColor(FDT fdt){
		return focusedReferenceColor;
	}
	public Color getModifiedReferenceColor(FDT fdt){
		return modifiedReferenceColor;
	}
	public Color getSelectedReferenceColor(FDT fdt){
		return selectedReferenceColor;
	}

}
