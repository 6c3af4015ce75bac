/*
 * Marks when and from which host a packet was sent, and registers itself as the packet's start.
 * Its only successor is the packet's end event, so the graph draws an edge from send to end; while
 * no end is set it has no successors. Only the reference label, the packet description, is shown.
 */
package portfolios.jlonnber.networks.data;

import java.awt.Color;

import matrix.decoration.LabelDecorator;
import matrix.structures.FDT.substructures.Vertex;

public class PacketSendEvent extends  PacketEvent implements LabelDecorator {
    public PacketSendEvent(Packet p, Host h, int t) { 
        super(p, h, t); packet = p; p.setStart(this);
    }
    public Vertex[] getSuccessors() {
        PacketEndEvent dest = packet.getEnd();
        if (dest!=null)
            return new Vertex[] {dest};
        else
            return new Vertex[0];
    }

    //Label stuff - only the reference label (packet description) is shown
    public boolean isLabelEnabled() { return false; }
    public void setLabelEnabled(boolean b) {}
    public void setLabel(String s) {}
    public String getLabel() { return ""; }
    public boolean isReferenceLabelEnabled() { return true; }
    public void setReferenceLabelEnabled(boolean b) {}
    public void setReferenceLabel(int i, String s) {}
    public String getReferenceLabel(int i) { return packet.toString(); }
    public Color getLabelColor() { return Color.BLACK; }
    public String toString() { return ""; }
}
