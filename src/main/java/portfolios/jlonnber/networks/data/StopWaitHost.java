/*
 * Runs stop-and-wait with one-bit sequence numbers for a host, shown as a status record and a
 * contents box with send and timeout controls. Pressing send sends a packet only when nothing is
 * outstanding, that is when sendNext equals unacked, and then flips sendNext. Pressing timeout
 * resends the outstanding packet, if there is one. Each sent packet gets a send event, enters the
 * network and gets an in-transit end event. receivePacket takes the peer's ack, and for data
 * packets advances receiveNext on the expected bit and replies with an ack.
 */
package portfolios.jlonnber.networks.data;

import java.awt.event.ActionEvent;

import matrix.visual.VisualAWTComponent;

public class StopWaitHost extends Host {
    public StopWaitHost(int i, Sequence s) {
        super(i, s);
        status = new HostStatus();
        content = new HostContents();
    }

    class HostStatus extends Host.HostStatus {
        public HostStatus() {
            super();
            fieldNames = new String[] { "Address", "Receive", "Send", "Acked" };
        }
        public Object getField(int location) {
            switch (location) {
            case 0:
                return "Host "+id;               
            case 1:
                return ""+receiveNext;               
            case 2:
                return ""+sendNext;               
            case 3:
                return ""+unacked;               
            default:
                return null;
            }            
        }
    }
    class HostContents extends Host.HostContents {
        HostContents() { super(); }
        Object [] createContents() {
            return new Object[] { status, send, timeout } ;        
        }
        Object [] createDisabledContents() {
            return new Object[] { status };        
        }
        public void actionPerformed(ActionEvent e) {
            ((VisualAWTComponent)send.getParent()).getAnimator().startOperation();
            if ("send".equals(e.getActionCommand())) {
                int cseq = sendNext.eval();
                // XOR with 1 flips the bit, so 0 becomes 1 and 1 becomes 0.
                int nseq = cseq^1;
                // If sendNext is 1 and unacked is 0, packet 0 is still unacknowledged, so the
                // press only ticks the clock.
                if (cseq==unacked.eval()) {
                    seq.question("What will the sequence number of the packet be?", new String[] {"0", "1"}, cseq);
                    Packet p = new UnsizedPacket(cseq, receiveNext.eval(), 1);
                    seq.addVertex(new PacketSendEvent(p, StopWaitHost.this, seq.getTime()));
                    seq.getNet().setElement(p);
                    // The constructor registers this end on the network node, which keeps the
                    // packet drawn as in transit until it arrives or vanishes.
                    new PacketEndEvent(p, seq.getNet(), seq.getTime());
                    sendNext.assign(nseq);
                    
                }
            } else {
                seq.question("What will host "+id+" do now?", 
                             new String[] { "Nothing", "Send packet with seq 0", "Send packet with seq 1" }, 
                             sendNext.eval()!=unacked.eval() ? unacked.eval()+1 : 0);
                seq.addVertex(new TimeoutEvent(StopWaitHost.this, seq.getTime()));
                if (sendNext.eval()!=unacked.eval()) {
                    Packet p = new UnsizedPacket(unacked.eval(), receiveNext.eval(), 1);
                    seq.addVertex(new PacketSendEvent(p, StopWaitHost.this, seq.getTime()));
                    seq.getNet().setElement(p);
                    new PacketEndEvent(p, seq.getNet(), seq.getTime());
                }
            }
            // The clock advances on every press, even when nothing was sent.
            seq.tick();
            ((VisualAWTComponent)send.getParent()).getAnimator().endOperation();
            ((VisualAWTComponent)send.getParent()).setInvalid();
        }
    }

    public void receivePacket(Packet p) {
        int want = receiveNext.eval();
        int gotstart = p.seq;
        // A packet's ack carries the sender's receiveNext, so unacked equal to sendNext means
        // every sent packet has been acknowledged.
        unacked.assign(p.ack);
        // Data 0 marks a pure ack, so acks get no reply.
        if (p.data==0) return; // just ack
        // A duplicate does not advance receiveNext but is still answered, repeating the ack for
        // the bit expected next.
        if (want==gotstart)
            receiveNext.assign(1^gotstart);
        Packet ap = new UnsizedPacket(sendNext.eval(), receiveNext.eval(), 0);
        seq.addVertex(new PacketSendEvent(ap, this, seq.getTime()));
        seq.getNet().setElement(ap);
        new PacketEndEvent(ap, seq.getNet(), seq.getTime());
    }
}
