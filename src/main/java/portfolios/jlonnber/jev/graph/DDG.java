/*
 * Builds a dependence graph over the operations of an execution trace that ExecutionModel reads
 * from a file. Each operation gets one DDGVertex, kept in a map. addDDGVertex puts the vertex into
 * a per-thread sorted order, splices dummy edges so that neighbours within a thread stay chained,
 * and adds dummy edges to and from other threads from their happens-before relations. The matrix
 * Graph mutators do nothing, so vertices enter the graph only through addOperation or
 * addDDGVertex.
 */
package portfolios.jlonnber.jev.graph;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import matrix.structures.FDT.Graph;
import matrix.structures.FDT.substructures.Vertex;
import matrix.util.Note;

import portfolios.jlonnber.jev.model.ExecutionModel;
import portfolios.jlonnber.jev.model.HappensBefore;
import portfolios.jlonnber.jev.model.Operation;
import portfolios.jlonnber.jev.model.StartingPoint;
import portfolios.jlonnber.jev.model.ThreadModel;

public class DDG implements Graph{	   
    

    /**
     * Every vertex added to the graph; it stops a vertex being added twice and is what getVertices
     * returns.
     */
    Set<DDGVertex> successors=new HashSet<DDGVertex>();
    
    ExecutionModel em;
    /**
     * Sorted by DDGVertex's natural ordering, which the neighbour lookups and DummyDDGVertex
     * probes in addDDGVertex depend on.
     */
    class VertexOrder extends TreeSet<DDGVertex> {}
    
    Map<ThreadModel,VertexOrder> verticesPerThread=new HashMap<ThreadModel,VertexOrder>();
    /**
     * Operation-to-vertex cache; getVertex can put vertices here that were never added to the
     * graph.
     */
    HashMap<Operation, DDGVertex> vertices=new HashMap<Operation, DDGVertex>();

    //Initialization
    public DDG(File file) throws IOException{
	load(file);
    }
    
    public void load(File file) throws IOException {
	em=new ExecutionModel(file);
    }
    
    /**
     * Copies the model's starting points into a fresh set, so callers can change the result
     * without touching the model.
     */
    public Set<StartingPoint> getStartingPoints(){
	Set<StartingPoint> sp = em.getStartingPoints();
	Set<StartingPoint> spl=new HashSet<StartingPoint>();
	for(StartingPoint startingPoint:sp)
	    spl.add(startingPoint);
	return spl;
    }
    
    //Graph Interface
    public void addOperation(Operation operation){
	addDDGVertex(vertices.computeIfAbsent(operation,o->new DDGVertex(this,o)));
    }
    
    public void addVertex(Object vertex){
    }
    
    DDGEdge addDummyEdge(DDGVertex from,DDGVertex to){
    	DummyEdge edge=new DummyEdge(from,to);
    	from.successors.add(edge);
    	to.predecessors.add(edge);
    	Note.out(this,"Dummy: "+edge.from+"->"+edge.to);
    	return edge;
    }
    
    /**
     * Inserts the vertex into its thread's order, then rewires edges. For example, with A and C
     * adjacent in a thread and A->C between them, inserting B removes the old edge from C's
     * predecessors and A's successors and adds A->B and B->C. For each other thread it then links
     * the last vertex at or before the last happens-before id to this vertex, and this vertex to
     * the first vertex at or after the first happens-after id.
     */
    @SuppressWarnings("unchecked")
	public void addDDGVertex(DDGVertex vertex){
    	// A repeated call for the same vertex returns here, before any edges are added.
    	if(successors.contains(vertex)) return;
    	successors.add(vertex);
    	ThreadModel thread=vertex.getOperation().getThread();
    	VertexOrder threadVertices=verticesPerThread.get(thread);
    	if(threadVertices==null){
    		threadVertices=new VertexOrder();
    		verticesPerThread.put(thread,threadVertices);
    	}
    	threadVertices.add(vertex);
    	SortedSet<DDGVertex> later=threadVertices.tailSet(vertex,false);
    	SortedSet<DDGVertex> earlier=threadVertices.headSet(vertex,false);
    	if(!later.isEmpty()){
    		DDGVertex succ=later.first();
    		// Drops the edge from the old predecessor; the matching removal from that
    		// predecessor's successors happens in the earlier branch below.
    		if(succ.previous!=null) succ.predecessors.remove(succ.previous);
    		DDGEdge edge=addDummyEdge(vertex,succ);
    		vertex.next=edge;
    		succ.previous=edge;
    	}
    	if(!earlier.isEmpty()){
    		DDGVertex pred=earlier.last();
    		if(pred.next!=null) pred.successors.remove(pred.next);
    		DDGEdge edge=addDummyEdge(pred,vertex);
    		vertex.previous=edge;
    		pred.next=edge;
    	}
    	for(Map.Entry<ThreadModel,VertexOrder> entry:verticesPerThread.entrySet()){
    		ThreadModel otherThread=entry.getKey();
    		if(thread==otherThread)continue;
    		VertexOrder otherVertices=entry.getValue();
    		Note.out(this,otherVertices.toString());
    		//Dependencies to vertex
    		HappensBefore threadHappensBefore=thread.getHappensBefore(otherThread);
    		long lastHappensBefore=threadHappensBefore.lastHappensBefore(vertex.op.getId());
    		Note.out(this,"Last hb in "+otherThread+": "+lastHappensBefore);
    		// A probe vertex placed at the given id in the other thread, so headSet and tailSet
    		// can find the nearest real vertices around that point.
    		DummyDDGVertex dummyVertex=new DummyDDGVertex(otherThread,lastHappensBefore);
    		SortedSet<DDGVertex> precedingVertices=otherVertices.headSet(dummyVertex, true);
    		// These cross-thread edges are not recorded in next or previous, so the splicing above
    		// never removes them.
    		if(!precedingVertices.isEmpty())
    			addDummyEdge(precedingVertices.last(),vertex);
    		//Dependencies from vertex
    		HappensBefore otherHappensBefore=otherThread.getHappensBefore(thread);
    		long firstHappensAfter=otherHappensBefore.firstHappensAfter(vertex.op.getId());
    		Note.out(this,"First ha in "+otherThread+": "+firstHappensAfter);
    		DummyDDGVertex dummyVertexAfter=new DummyDDGVertex(otherThread,firstHappensAfter);
    		SortedSet<DDGVertex> followingVertices=otherVertices.tailSet(dummyVertexAfter, true);
    		if(!followingVertices.isEmpty())
    			addDummyEdge(vertex,followingVertices.first());
    	}
    }

    /**
     * Array order follows HashSet iteration, so it is unspecified.
     */
    public Vertex[] getVertices(){
    	Vertex[] v=new Vertex[successors.size()];
    	successors.toArray(v);
    	return v;
    }
    public void removeVertex(Vertex vertex){
    }
    public void setVertices(Vertex[] newVertices){
    }
    
    public Object getElement(){
    	return this;
    }
    public void setElement(Object element){
    }

    /**
     * Walks up the parent chain and returns the vertex of the nearest ancestor that has one,
     * counting origin itself. If none has one, it creates a vertex for origin and caches it but
     * does not add it to the graph.
     */
    public DDGVertex getVertex(Operation origin){
    	if(origin==null) throw new NullPointerException();
    	DDGVertex vertex=null;
    	Operation current=origin;
    	while(current!=null&&vertex==null){
    		vertex=vertices.get(current);
    		current=current.getParent();
    	}
    	if(vertex==null){
    		vertex=new DDGVertex(this,origin);
    		vertices.put(origin,vertex);
    	}
    	return vertex;
    }
    
    /**
     * Empties the vertex sets and orders but keeps the loaded ExecutionModel.
     */
    public void clear(){
    	successors.clear();
    	verticesPerThread.clear();
    	vertices.clear();
    }
    

	
}
