/*
 * Tests Triangulation on a 100 by 100 square, with an Animator made active so that edge edits
 * become undoable steps. Triangles appear when three edges close, they survive edge flips, and a
 * Voronoi edge is restored when a triangle forms again. The linked-list and hash-table helpers of
 * the same package are checked at the end.
 */
package content.exercises.sda.structures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import matrix.animation.Animator;
import matrix.structures.spatial.FDT.probe.SpatialElement;
import matrix.structures.spatial.FDT.probe.Triangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TriangulationTest {
	private static final Point A = new Point(0, 0), B = new Point(100, 0), C = new Point(100, 100), D = new Point(0, 100);

	private Animator a;
	private Triangulation t;

	/**
	 * Each test starts with the four corners and no edges; a is made active first, so the edits
	 * the tests make are the steps a undoes and redoes.
	 */
	@Before
	public void square() {
		a = new Animator();
		Animator.setActiveAnimator(a);
		t = new Triangulation();
		for (Point p : new Point[] { A, B, C, D })
			t.addVertex(p);
	}

	/**
	 * Puts a new active animator back, so later tests do not record into this one.
	 */
	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	/**
	 * Counts only the Triangle elements, because getSpatialElements also returns other kinds.
	 */
	private int triangles() {
		int n = 0;
		for (SpatialElement e : t.getSpatialElements())
			if (e instanceof Triangle)
				n++;
		return n;
	}

	@Test
	public void edgesCloseTrianglesAndAStepOfThemIsUndone() {
		// The three edges form one step, so one undo removes all of them and the triangle, and one
		// redo restores both.
		a.startOperation();
		t.addEdge(A, B);
		t.addEdge(B, C);
		t.addEdge(C, A);
		a.endOperation();
		assertEquals(1, triangles());
		a.undo();
		assertFalse(t.edges().hasNext());
		assertEquals(0, triangles());
		a.redo();
		assertTrue(t.hasEdge(C, A));
		assertEquals(1, triangles());
	}

	@Test
	public void flipReplacesTheDiagonalAndRemovesABorderEdge() {
		Point[][] edges = { { A, B }, { B, C }, { C, D }, { D, A }, { A, C } };
		for (Point[] e : edges)
			t.addEdge(e[0], e[1]);
		assertEquals(2, triangles());
		// Flipping diagonal CA of triangles ABC and ACD gives DB, leaving triangles ABD and BCD,
		// still two.
		t.flipEdge(C, A);
		assertFalse(t.hasEdge(A, C));
		assertTrue(t.hasEdge(D, B));
		assertEquals(2, triangles());
		// AB is a border edge with only ABD beside it; flipping it just removes it, leaving only
		// BCD.
		t.flipEdge(A, B);
		assertFalse(t.hasEdge(A, B));
		assertEquals(1, triangles());
	}

	@Test
	public void aTriangleFormedAgainOnAnEdgeWithoutVoronoiEdgeGetsOne() {
		Point e = new Point(30, 70);
		t.addVertex(e);
		t.setDrawVoronoi(Triangulation.VORONOI_EDGES);
		Point[][] edges = { { A, B }, { B, C }, { C, A }, { A, e }, { e, C } };
		for (Point[] p : edges)
			t.addEdge(p[0], p[1]);
		assertNull(t.getVoronoiEdge(A, C));
		t.removeEdge(A, B);
		t.removeEdge(e, C);
		// AB again closes ABC, whose right angle is at B, so its circumcentre is the midpoint of
		// AC, (50, 50), where AC's Voronoi edge now starts.
		t.addEdge(A, B);
		assertEquals(new Point(50, 50), t.getVoronoiEdge(A, C).getP1());
	}

	@Test
	public void listsInsertAtTheHeadOrSortedAfterEqualKeys() {
		SinglyLinkedList l = new SinglyLinkedList("a");
		l.insert("b");
		// The iterator is taken before the delete and still yields "b", so deletes after it is
		// made do not affect it; insert put "b" at the head.
		Iterator it = l.iterator();
		l.delete("b");
		assertEquals("b", it.next());
		assertEquals("a", l.removeFirst());
		assertTrue(l.isEmpty());
		// The comparator looks at the first character only, so "b1" and "b2" are equal keys, and
		// "b2", inserted later, must come out after "b1".
		SortedList s = new SortedList(new Comparator() {
			public int compare(Object x, Object y) {
				return ((String) x).charAt(0) - ((String) y).charAt(0);
			}
		});
		for (String k : new String[] { "b1", "a", "b2", "c" })
			s.insert(k);
		assertEquals(Arrays.asList("a", "b1", "b2", "c"), Arrays.asList(s.removeFirst(), s.removeFirst(), s.removeFirst(), s.removeFirst()));
	}

	@Test
	public void hashTableKeepsNullValuesAndIteratesOverASnapshot() {
		// A key stored with a null value still counts for containsKey.
		HashTable h = new HashTable();
		h.put("k", null);
		h.put("v", "1");
		assertTrue(h.containsKey("k"));
		// Keys are iterated from a snapshot: "k" removed after the iterator was made is still
		// returned.
		Iterator it = h.iteratorKeys();
		h.remove("k");
		assertEquals("k", it.next());
		assertFalse(h.containsKey("k"));
		assertEquals("1", ((HashTable.Entry) h.iterator().next()).getValue());
	}
}
