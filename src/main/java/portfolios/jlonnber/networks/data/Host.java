/*
 * Makes a network node that the user drives by hand. Each host keeps three animated counters,
 * shows them through HostStatus, and shows HostContents as that status plus Send and Timeout
 * buttons. seq.controls decides, on every read, whether the editable fields and buttons appear.
 * Send builds a packet from three typed fields, logs a send event, puts the packet on the net and
 * ticks the sequence; Timeout only logs a timeout event. receivePacket does nothing here;
 * subclasses replace it and the contents.
 */
package portfolios.jlonnber.networks.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

import matrix.structures.FDT.Array;
import matrix.structures.FDT.Struct;
import matrix.structures.FDT.substructures.Vertex;
import matrix.structures.memory.VirtualInteger;
import matrix.visual.VisualAWTComponent;

public class Host extends NetNode {
	protected int id;
	protected Sequence seq;

	/**
	 * The three counters all start at 0, are registered with this host as their owner, and carry
	 * their own names as labels.
	 */
	protected VirtualInteger
		receiveNext = new VirtualInteger(0, this, "receiveNext"),
		sendNext = new VirtualInteger(0, this, "sendNext"),
		unacked = new VirtualInteger(0, this, "unacked");

	class HostStatus implements Struct {
		protected String[] fieldNames = {
			"Address", "Receive", "Send", "Acked", "Send bytes",
			"Send seq", "Send ack" };
		protected String[] disabledFieldNames = {
			"Address", "Receive", "Send", "Acked"
		};
		public String[] getFieldNames() {
			// Because controls is checked on every call, switching it changes the table without
			// rebuilding anything.
			if (seq.controls)
				return fieldNames;
			else
				return disabledFieldNames;
		}
		public String getFieldName(int num) { return getFieldNames()[num]; }
		public Object[] getFields() {
			Object[] field = new Object[getFieldNames().length];
			for (int i = 0; i < field.length; i++)
				field[i] = getField(i);
			return field;
		}
		public Object getField(int num) {
			if (seq.controls)
				switch (num) {
					case 0: return "Host " + id;
					// Each StoredField wraps the live counter, so pressing Enter in it writes the
					// edited value back.
					case 1: return new StoredField(receiveNext);
					case 2: return new StoredField(sendNext);
					case 3: return new StoredField(unacked);
					case 4: return ndata;
					case 5: return nseq;
					case 6: return nack;
				}
			else
				switch (num) {
					case 0: return "Host " + id;
					case 1: return receiveNext.toString();
					case 2: return sendNext.toString();
					case 3: return unacked.toString();
				}
		// Any other index returns null; with controls off, indices 4 to 6 fall through to here.
		return null;
		}

		public void setField(Object value, int num) {
			switch (num) {
				// The value is parsed from its toString; index 0, the address, cannot be set.
				case 1: receiveNext.assign(new Integer(value.toString())); break;
				case 2: sendNext.assign(new Integer(value.toString())); break;
				case 3: unacked.assign(new Integer(value.toString())); break;
			}
		}
		public Object getElement() { return this; }
		public void setElement(Object element) { }
	}

	public class IndexField extends JTextField {
		public IndexField(String text) {
			super(text, 5);
		}

		public String toString() {
			return getText();
		}
	}

	public class StoredField extends IndexField implements ActionListener {
		public StoredField(VirtualInteger number) {
			super(number.eval() + "");
			value = number;
			addActionListener(this);
			setText("" + value);
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			((VisualAWTComponent)this.getParent()).getAnimator().startOperation();
			try {
				// Bad input closes the operation and returns, leaving the counter unchanged and
				// the component not invalidated.
				value.assign(new Integer(getText()));
			}
			catch (NumberFormatException nfe) {
				((VisualAWTComponent)getParent()).getAnimator().endOperation();
				return;
			}
			((VisualAWTComponent)getParent()).getAnimator().endOperation();
			((VisualAWTComponent)getParent()).setInvalid();
		}

		VirtualInteger value;
	}

	/**
	 * Each host has its own input fields; Send reads them when it builds a packet, and getObject
	 * empties them.
	 */
	JTextField
		ndata = new IndexField(""),
		nseq = new IndexField(""),
		nack = new IndexField("");


	HostStatus status;
	HostContents content;
	class HostContents implements Array, ActionListener {
		transient JButton
			send = new JButton("Send"),
			timeout = new JButton("Timeout");
		Object[] createContents() {
			return new Object[] {status, send, timeout };
		}

		Object[] createDisabledContents() {
			return new Object[] {status};
		}
		/**
		 * These initializers call the overridable create methods, so a subclass's version builds
		 * the arrays, using whichever status object exists when the contents are built.
		 */
		Object[] contents = createContents(), disabledContents = createDisabledContents();

		public int getFirst() {
			return 0;
		}

		public int getLast() {
			if (seq.controls)
				return contents.length - 1;
			else
				return disabledContents.length - 1;
		}

		public void setFirst(int first) {
		}

		public void setLast(int last) {
		}

		public Object getObject(int address) {
			// Reading any cell clears all three input fields.
			ndata.setText(""); nseq.setText(""); nack.setText("");
			if (seq.controls)
				return contents[address];
			else
				return disabledContents[address];
		}

		public void setObject(Object object, int address) {
		}

		public Object getElement() {
			return this;
		}
		public void setElement(Object element) {
		}

		HostContents() {
			// The action commands are how actionPerformed tells the two buttons apart.
			send.addActionListener(this);
			timeout.addActionListener(this);
			send.setActionCommand("send");
			timeout.setActionCommand("timeout");
		}

		public void actionPerformed(ActionEvent e) {
			((VisualAWTComponent)send.getParent()).getAnimator().startOperation();
			if ("send".equals(e.getActionCommand())) {
				Packet p;
				try {
					// All three fields must parse as integers; an empty or non-numeric field ends
					// the operation with no packet and no tick.
					p = new Packet(new Integer(nseq.getText()).intValue(),
							new Integer(nack.getText()).intValue(),
							new Integer(ndata.getText()).intValue());
				}
				catch (NumberFormatException nfe) {
					((VisualAWTComponent)send.getParent()).getAnimator().endOperation();
					return;
				}
				// The send event and the PacketEndEvent both use the current time; only then does
				// tick advance the clock.
				seq.addVertex(new PacketSendEvent(p, Host.this, seq.getTime()));
				seq.getNet().setElement(p);
				new PacketEndEvent(p, seq.getNet(), seq.getTime());
			}
			else {
				seq.addVertex(new TimeoutEvent(Host.this, seq.getTime()));
			}
			seq.tick();
			((VisualAWTComponent)send.getParent()).getAnimator().endOperation();
			((VisualAWTComponent)send.getParent()).setInvalid();
		}

	}

	public Host(int id, Sequence seq) {
		this.id = id;
		this.seq = seq;
		status = new HostStatus();
		content = new HostContents();
	}

	public int getX() {
		// Host 0 sits at x 50 and host 1 at x 750.
		return 50 + id * 700;
	}

	public void addSuccessor(Vertex successor) {
	}

	public Object getElement() {
		return content;
	}

	public Vertex[] getSuccessors() {
		return new Vertex[] {};
	}

	public void removeSuccessor(Vertex successor) {
	}

	public void setElement(Object element) {
	}

	public void setSuccessors(Vertex[] successors) {
	}

	public int getY() {
		return 50;
	}

	public Sequence getSequence() {
		return seq;
	}

	public void receivePacket(Packet p) {
	}

}
