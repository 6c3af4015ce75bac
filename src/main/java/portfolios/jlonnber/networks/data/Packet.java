/*
 * Carries one packet's sequence number, acknowledgement number and data amount, and records its
 * send and end events in virtual objects so the graph can draw its path. As an Array it shows its
 * description, followed by Arrive and Vanish buttons when the sender's sequence has controls
 * enabled. Pressing a button, inside one animator operation, takes the packet out of the network.
 * Arrive then makes it end at the other host and be received there, while Vanish ends it in a loss
 * event. Either way the clock ticks.
 */
package portfolios.jlonnber.networks.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import matrix.structures.FDT.Array;
import matrix.structures.memory.VirtualObject;
import matrix.visual.VisualAWTComponent;

public class Packet implements Array, ActionListener {
    /** Event at which this packet was sent */
    private VirtualObject send = new VirtualObject(this, "send");

    /** Event at which this packet is in transit, reached its destination or was lost */
    private VirtualObject end = new VirtualObject(this, "end");

    /** Acknowledgement number sent with this packet */
    int ack;

    /** Sequence number of this packet */
    int seq;

    /** Amount of data sent with this packet */
    int data;

    /**
     * Both buttons go to this listener and are told apart by their action command.
     */
    public Packet(int s, int a, int d) { 
        arrive.addActionListener(this); 
        vanish.addActionListener(this);
        arrive.setActionCommand("arrive");
        vanish.setActionCommand("vanish");
        seq = s; ack = a; data = d;
    }

    protected void setEnd(PacketEndEvent e) { end.setObject(e); }

    protected void setStart(PacketSendEvent e) { send.setObject(e); }

    PacketEndEvent getEnd() { return (PacketEndEvent)end.getObject(); }

    PacketSendEvent getSend() { return (PacketSendEvent)send.getObject(); }

    public String toString() { 
        return data+" bytes, Seq: "+seq+", Ack: "+ack;
    }

    JButton arrive = new JButton("Arrive"), vanish = new JButton("Vanish");

    public int getFirst() { return 0; }

    /**
     * Needs the send event to be set already; 2 exposes description plus both buttons, 0 the
     * description alone.
     */
    public int getLast() { return ((Host)(getSend().node)).getSequence().controls ? 2 : 0; }

    public void setFirst(int i) {}

    public void setLast(int i) {}

    public Object getObject(int a) { 
        switch(a) {
        case 0: 
            return toString();
        case 1:
            return arrive;
        case 2:
            return vanish;
        default:
            return null;
        }
    }

    public void setObject(Object o, int a) {}

    public Object getElement() { return this; }

    public void setElement(Object o) {}

    /**
     * Expects the end event to sit on the Internet node, as senders set it when the packet enters
     * the network.
     */
    public void actionPerformed(ActionEvent e) {
        PacketSendEvent send = getSend();
        PacketEndEvent end = getEnd();
        Sequence s = ((Host)(send.node)).getSequence();
        ((VisualAWTComponent)arrive.getParent()).getAnimator().startOperation();
        if ("arrive".equals(e.getActionCommand())) {
            ((Internet)end.node).removePacket(this);
            // The receiver is the host other than the one that sent the packet.
            Host rh = s.otherHost((Host)getSend().node);
            PacketEndEvent p = new PacketEndEvent(this, rh, s.getTime());
            setEnd(p);
            rh.receivePacket(this);
            // Advancing the clock places the events that follow delivery later in time.
            s.tick();
        } else {
            ((Internet)end.node).removePacket(this);
            // The loss event replaces the in-transit end event, so the packet's edge now ends at
            // the network node.
            setEnd(new PacketLossEvent(this, s.getNet(), s.getTime()));
            s.tick();
        }
        ((VisualAWTComponent)arrive.getParent()).getAnimator().endOperation();
        ((VisualAWTComponent)arrive.getParent()).setInvalid();
    }
}
