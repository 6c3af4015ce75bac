package portfolios.jlonnber.networks;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import matrix.animation.Animator;
import matrix.decoration.LabelDecorator;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.Struct;
import matrix.structures.FDT.substructures.Vertex;
import matrix.visual.VisualAWTComponent;
import portfolios.jlonnber.networks.data.ControlPad;
import portfolios.jlonnber.networks.data.EventPoint;
import portfolios.jlonnber.networks.data.Host;
import portfolios.jlonnber.networks.data.Sequence;

/**
 * Drives a network sequence as its host would, without a window. Arguments: the sequence class
 * (simple name within portfolios.jlonnber.networks.data, or a full name), then presses:
 * send H, timeout H, arrive P, vanish P (P counts the packets in transit from 0),
 * type H FIELD TEXT, enter H FIELD TEXT (text then Enter; FIELD is a status name with _ for
 * spaces, e.g. Send_bytes), answer K (answer K of the last question shown).
 */
public class NetworkExample {
	private static final Animator anim = new Animator();
	private static Sequence seq;
	private static final List<VisualAWTComponent> hosts = new ArrayList<VisualAWTComponent>();
	private static final List<VisualAWTComponent> packets = new ArrayList<VisualAWTComponent>();
	private static final Set<String> printed = new HashSet<String>();
	private static List<JRadioButton> answers = new ArrayList<JRadioButton>();

	public static void main(String[] args) throws Exception {
		Animator.setActiveAnimator(anim);
		String name = args[0].contains(".") ? args[0] : "portfolios.jlonnber.networks.data." + args[0];
		seq = (Sequence) Class.forName(name).getDeclaredConstructor().newInstance();
		build();
		for (int i = 1; i < args.length; i++) {
			String w = args[i];
			int n = Integer.parseInt(args[++i]);
			if (w.equals("answer")) {
				answers.get(n).doClick();
				System.out.println("> answer " + n + ": " + answers.get(n).getText());
				continue;
			}
			if (w.equals("type") || w.equals("enter")) {
				String field = args[++i];
				JTextField f = (JTextField) field(hosts.get(n), field.replace('_', ' '));
				f.setText(args[++i]);
				if (w.equals("type"))
					continue;
				System.out.println("> enter " + n + " " + field + " " + f.getText());
				press(f);
				continue;
			}
			System.out.println("> " + w + " " + n);
			VisualAWTComponent v = (w.equals("arrive") || w.equals("vanish") ? packets : hosts).get(n);
			for (Component c : v.getComponents())
				if (c instanceof AbstractButton && ((AbstractButton) c).getText().equalsIgnoreCase(w))
					press(c);
		}
	}

	/** Presses a button or a field's Enter, shows the questions it posed, prints the state */
	private static void press(Component c) {
		int before = anim.getCurrentStep();
		if (c instanceof AbstractButton)
			((AbstractButton) c).doClick();
		else
			((JTextField) c).postActionEvent();
		int questions = anim.getCurrentStep() - before - 1;
		if (questions > 0) {
			while (anim.getCurrentStep() > before + 1)
				anim.undo();
			for (int k = 0; k < questions; k++) {
				showQuestion();
				anim.redo();
			}
		}
		build();
		printState();
	}

	/** Puts each host's and each in-transit packet's components into a view */
	private static void build() {
		hosts.clear();
		packets.clear();
		for (Vertex v : seq.getVertices())
			if (v instanceof Host)
				hosts.add(new VisualAWTComponent(v, anim));
		Array net = (Array) seq.getNet().getElement();
		for (int i = net.getFirst(); i <= net.getLast(); i++)
			if (net.getObject(i) != null)
				packets.add(new VisualAWTComponent((Array) net.getObject(i), anim));
	}

	private static Component field(VisualAWTComponent v, String name) {
		Component[] cs = v.getComponents();
		for (int i = 0; i < cs.length - 1; i++)
			if (cs[i] instanceof JLabel && ((JLabel) cs[i]).getText().equals(name))
				return cs[i + 1];
		throw new IllegalArgumentException("no field " + name);
	}

	private static void showQuestion() {
		for (Vertex v : seq.getVertices())
			if (v instanceof ControlPad) {
				answers = new ArrayList<JRadioButton>();
				String line = "  question:";
				for (Component c : new VisualAWTComponent(v, anim).getComponents()) {
					if (c instanceof JRadioButton) {
						line += " [" + answers.size() + ((JRadioButton) c).getText().substring(1) + "]";
						answers.add((JRadioButton) c);
					} else
						line += " " + ((JLabel) c).getText();
				}
				System.out.println(line);
			}
	}

	/** Prints the events not printed before and the counters of the hosts */
	private static void printState() {
		Map<Integer, String> nodes = new HashMap<Integer, String>();
		nodes.put(seq.getX(seq.getNet()), "net");
		int h = 0;
		for (Vertex v : seq.getVertices())
			if (v instanceof Host)
				nodes.put(seq.getX(v), "host" + h++);
		// the events come first, then the hosts with their time lines
		for (Vertex v : seq.getVertices()) {
			if (!(v instanceof EventPoint))
				break;
			String label = v instanceof LabelDecorator ? ((LabelDecorator) v).getReferenceLabel(0) : "";
			String line = "  " + event(v, nodes) + " " + label;
			for (Vertex end : v.getSuccessors())
				line += " -> " + event(end, nodes) + " " + end.getElement();
			if (printed.add(line))
				System.out.println(line);
		}
		String counters = " ";
		for (Vertex v : seq.getVertices())
			if (v instanceof Host) {
				Struct s = (Struct) ((Array) v.getElement()).getObject(0);
				counters += (counters.length() > 1 ? "; " : " ") + s.getField(0) + ":";
				for (int i = 1; i <= 3; i++)
					counters += " " + s.getFieldName(i) + " " + s.getField(i);
			}
		System.out.println(counters);
	}

	/** Kind, place and time of an event; the time is read back from the y of its point */
	private static String event(Vertex v, Map<Integer, String> nodes) {
		String kind = v.getClass().getSimpleName().replace("Packet", "").replace("Event", "");
		return kind.toLowerCase() + " " + nodes.get(seq.getX(v)) + " t" + (seq.getY(v) - 350) / 20;
	}
}
