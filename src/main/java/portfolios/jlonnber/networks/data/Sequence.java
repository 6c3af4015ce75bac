package portfolios.jlonnber.networks.data;

import matrix.structures.FDT.advanced.GeometricGraph;
import matrix.structures.FDT.substructures.Vertex;
import matrix.structures.memory.VirtualArray;
import matrix.structures.memory.VirtualInteger;

/**
 * This class implements the basic structure of a typical Networks problem.
 * Hosts in the Network send Packets to each other, those packets travel
 * through Internet nodes over the course of simulation.
 */

public class Sequence implements GeometricGraph {
    /** This array stores all events in the order they were created.
     * Events are then geometrically laid out using coordinates provided by
     * associated event points */
    private VirtualArray eventStartNodes = new VirtualArray(0, this, "Sequence");

    /** The two hosts involved in the process */
    protected Host[] hosts = createHosts();

    protected Host[] createHosts() {
        return new Host[] { new Host(0, this), new Host(1, this) };
    }

    /** The network that connects the hosts */
    private Internet net = new Internet();

    /** Notion of time in simulation; incremented every time sent packet
     * reaches its destination or dies (and also issues some other events );
     * events use current time value for their coordinates */
    private VirtualInteger time = new VirtualInteger(0, this, "time");

    /** Whether controls for packets should appear in the packet contents box */
    protected boolean controls = true;

    /** Extended sequences can use this variable to ask questions */
    protected ControlPad pad;

    /** Set whether controls should be shown */
    public void setControls(boolean c) { controls = c; }

    /** Make list of all nodes, events are hanging from their starts */
    public Vertex[] getVertices() {
        ControlPad pad = this.pad;
        if (pad!=null && pad.ctrls.getObject(0)==null)
            pad = null;

        Vertex tmp[] = new Vertex[eventStartNodes.size()+(pad!=null ? 2 : 1)+3*hosts.length];
        int i;
        for (i=0; i<eventStartNodes.size(); i++)
            tmp[i] = (Vertex)eventStartNodes.getObject(i);
        for (int j=0; j<hosts.length; j++) {
            tmp[i++] = hosts[j];
            Vertex arend = new EventPoint(hosts[j], getTime());
            tmp[i++] = arend; // a node for packet to attach to from the right
            tmp[i++] = new EventPoint(hosts[j], 0) {
                public Vertex[] getSuccessors() {
                    return new Vertex[] { arend };
                }
                public int getY() { return node.getY(); }
            };
        }
        tmp[i++] = net;
        if (pad!=null)
            tmp[i++] = pad;
        return tmp;
    }

    /** Find out who's the other host */
    public Host otherHost(Host h) {
        if (h == hosts[0])
            return hosts[1];
        else
            return hosts[0];
    }

    /** Set list of nodes - does nothing */
    public void setVertices(Vertex[] v) {}

    public void addVertex(Object o) {
        int last = eventStartNodes.getLast();
        if (eventStartNodes.getObject(last)==null)
            last--;
        eventStartNodes.setObject((EventPoint)o, last+1);        
    }

    /** The graph itself is the element */
    public Object getElement() { return this; }

    /** Adding vertices like plain elements */
    public void setElement(Object o) { addVertex(o); }

    /** Remove a node from the list -- does nothing */
    public void removeVertex(Vertex v) {}

    /** Provide x coordinate - position of Host/Internet */
    public int getX(Vertex vertex) { 
        if (vertex instanceof EventPoint) return ((EventPoint)vertex).getX();
        if (vertex instanceof NetNode) return ((NetNode)vertex).getX();
        return 200;
    }
    /** Provide y coordinate - position of Host/Internet */
    public int getY(Vertex vertex) { 
        if (vertex instanceof EventPoint) return ((EventPoint)vertex).getY();
        if (vertex instanceof NetNode) return ((NetNode)vertex).getY();
        return 200; 
    }
    /** Set coordinates of particular vertex -- disabled */
    public void setCoordinates(Vertex vertex, int x, int y) {}

    /** Get the value of the clock */
    public int getTime() { return time.eval(); }

    /** Increase the value of the clock */
    public void tick() { time.inc(); }

    public Internet getNet() { return net; }

    public void question(String query, String[] answers, int right) {
        if (pad!=null)
            pad.poseQuestion(query, answers, right);
    }
}
