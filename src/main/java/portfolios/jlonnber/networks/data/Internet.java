/*
 * Holds the packets currently travelling between hosts, as a graph vertex with no successors whose
 * virtual array is drawn under the label "In transit". setElement adds a packet at the end of the
 * array. removePacket clears a packet's slot and then packArray shifts the remaining packets down,
 * so filled slots stay contiguous from first to last. getElement returns an Array view whose
 * setElement also appends and compacts, while its setObject ignores writes.
 */
package portfolios.jlonnber.networks.data;

import matrix.structures.FDT.Array;
import matrix.structures.FDT.substructures.Vertex;
import matrix.structures.memory.VirtualArray;

public class Internet extends NetNode implements Vertex {
    /** Packets currently in transit */
    private VirtualArray inTransit = new VirtualArray(0, this, "In transit");

    class PacketArray implements Array {
        public int getFirst()             { return inTransit.getFirst(); }
        public int getLast()              { return inTransit.getLast(); }
        public void setFirst(int i)       { inTransit.setFirst(i); }
        public void setLast(int i)        { inTransit.setLast(i); }
        public Object getObject(int a)    { return inTransit.getObject(a); }
        public void setObject(Object o, int a) {}
        public Object getElement()        { return this; }
        public void setElement(Object o)  { 
            inTransit.setLast(inTransit.getLast()+1);
            inTransit.setObject(o, inTransit.getLast());
            packArray();
        }
    }
    PacketArray packets = new PacketArray();
    public Object getElement() { return packets; }
    /**
     * An empty last slot, as packArray leaves when every packet is gone, is filled in place; only
     * an occupied last slot makes the array grow by one.
     */
    public void setElement(Object o) {
        if (inTransit.getObject(inTransit.getLast())!=null)
            inTransit.setLast(inTransit.getLast()+1);
        inTransit.setObject(o, inTransit.getLast());
    }
    public Vertex[] getSuccessors() { return new Vertex[0]; }
    public void removeSuccessor(Vertex v) {}
    public void addSuccessor(Vertex v) {}
    public void setSuccessors(Vertex[] v) {}

    public int getX() { return 250; }

    public void removePacket(Packet p) {
        for (int i=inTransit.getFirst(); i<=inTransit.getLast(); i++)
            if (inTransit.getObject(i)==p)
                inTransit.setObject(null, i);
        packArray();
    }
    /**
     * Each null slot takes the next non-null packet above it, or the array is cut at that slot if
     * none is left; e.g. [A,null,null,B] with last 3 becomes [A,B] with last 1.
     */
    private void packArray() {
        for (int i=inTransit.getFirst(); i<=inTransit.getLast(); i++)
            if (inTransit.getObject(i)==null) {
                int j; 
                for (j = i+1; j<=inTransit.getLast() && inTransit.getObject(j)==null; j++);
                if (j<=inTransit.getLast()) {
                    inTransit.setObject(inTransit.getObject(j), i);
                    inTransit.setObject(null, j);
                } else {
                    inTransit.setLast(i-1);
                }
            }
        // When every slot was emptied, last would fall to first-1; it is reset so that one empty
        // slot remains for setElement to reuse.
        if (inTransit.getLast()<inTransit.getFirst()) 
            inTransit.setLast(inTransit.getFirst());
    }
}
