/*
 * Flattens an FDT into a string through the visitor pattern and counts how two such strings
 * differ. Each leaf element becomes "[x]", containers join their parts' strings in order, structs
 * wrap their fields in brackets with a trailing space after each field, and null elements become a
 * single space. countDifference splits strings on the brackets and counts the token positions that
 * differ, plus any surplus tokens.
 */
package applications.trakla2.recovery;

import java.util.StringTokenizer;

import matrix.structures.FDT.Array;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Graph;
import matrix.structures.FDT.LinkedList;
import matrix.structures.FDT.Struct;
import matrix.structures.FDT.Tree;
import matrix.structures.FDT.indexed.StaticLinkedList;
import matrix.structures.FDT.substructures.Vertex;
import matrix.structures.util.FDTVisitAssistant;
import matrix.structures.util.FDTVisitor;

/**
 * FDTVisitor that creates a String-representation of an FDT.
 */
public class StringLinearizer implements FDTVisitor {

  /** Counts the differing tokens of two linearized strings. */
  public static int countDifference(String a, String b) {
    // Brackets are delimiters and are dropped, so a struct "[[a] [b] ]" yields the tokens "a", "
    // ", "b", " ".
    StringTokenizer aTokens = new StringTokenizer(a, "[]");
    StringTokenizer bTokens = new StringTokenizer(b, "[]");
    int sum = 0;
    // Tokens are compared by position; for "[1][2][3]" against "[1][5]", the pair 2/5 differs and
    // the surplus 3 adds one, giving 2.
    while (aTokens.hasMoreElements()
           && bTokens.hasMoreElements()
          )
      {
	if (!aTokens.nextToken().equals(bTokens.nextToken())) sum++;
      }
    while (aTokens.hasMoreElements()) {
      aTokens.nextToken();
      sum++;
    }
    while (bTokens.hasMoreElements()) {
      bTokens.nextToken();
      sum++;
    }
    return sum;
  }

  /** Implementation of the Visitor-design pattern. */
  public static String linearize(FDT fdt) {
    // FDTVisitAssistant.accept dispatches to the matching visit method, whose String or
    // StringBuffer result is converted with toString.
    StringLinearizer linearizer = new StringLinearizer();
    return FDTVisitAssistant.accept(fdt, linearizer).toString();
  }
  /** Implementation of the Visitor-design pattern. */
  public Object visitNonFDT(Object object) {
    return ("[" + object.toString() + "]");
  }
  /**
   * Implementation of the Visitor-design pattern.
   */
  public Object visit(FDT fdt) {
    return ( "[" + fdt.getElement().toString() + "]");
  }
  /** Implementation of the Visitor-design pattern. */
  public Object visit(Array array) {
    StringBuffer resultBuffer = new StringBuffer();
    int aFirst = array.getFirst();
    int aLast = array.getLast();
    Object aObj;
    // Both getFirst and getLast are inclusive bounds.
    for(int i = aFirst; i <= aLast; i++) {
      aObj = array.getObject(i);
      resultBuffer.append(FDTVisitAssistant.accept(aObj, this));
    }
    return resultBuffer;
  }
  /** Implementation of the Visitor-design pattern. */
  public Object visit(Struct struct) {
    StringBuffer resultBuffer = new StringBuffer();
    Object[] fields = struct.getFields();
    resultBuffer.append("[");
    for (int i = 0; i < fields.length; i++) {
      resultBuffer.append(FDTVisitAssistant.accept(fields[i], this));
      resultBuffer.append(" ");
    }
    resultBuffer.append("]");
    return resultBuffer;
  }
  /** Implementation of the Visitor-design pattern. */
  public Object visit(LinkedList list) {
    StringBuffer returnValue = new StringBuffer();
    Object aObj = list.getElement();

    // A null element is written as a single space, so it still counts as a token in
    // countDifference.
    if(aObj == null ) {
      returnValue.append(" ");
    } else {
      returnValue.append(FDTVisitAssistant.accept(aObj, this));
    }

    // Follows the next links until hasNext is false, visiting each node's element in order.
    while(list.hasNext() == true) {
      list = list.getNext();
      aObj = list.getElement();
      if(aObj == null ) {
        returnValue.append(" ");
      } else {
        returnValue.append(FDTVisitAssistant.accept(aObj, this));
      }
    }
    return returnValue;
  }
  /** Implementation of the Visitor-design pattern. */
  public Object visit(StaticLinkedList list) {
    // Moves the list's own cursor to its first element, so visiting changes the list's current
    // position.
    list.setFirst();
    StringBuffer returnValue = new StringBuffer();
    Object aObj;
    while(list.isInList()) {
      aObj = list.currValue();
      if(aObj == null) {
        returnValue.append(" ");
      } else {
        returnValue.append(FDTVisitAssistant.accept(aObj, this));
      }
      list.next();
    }
    return returnValue;
  }
  /** Implementation of the Visitor-design pattern. */
  public Object visit(Tree tree) {
    StringBuffer returnValue = new StringBuffer();
    if(tree == null) {
      return " ";
    } else {
      Object aObj = tree.getElement();
      if(aObj == null) {
        returnValue.append(" ");
      } else {
        returnValue.append(FDTVisitAssistant.accept(aObj, this));
      }
      // Elements are written in preorder: the node's element first, then each subtree in order.
      Tree[] aTree = tree.getSubTrees();
      for (int i = 0; i < aTree.length; i++) {
        returnValue.append(FDTVisitAssistant.accept(aTree[i], this));
      }
      return returnValue;
    }
  }
  /** Implementation of the Visitor-design pattern. */
  public Object visit(Graph graph) {
    StringBuffer returnValue = new StringBuffer();
    if(graph == null) return " ";
    // Only vertex elements are visited, in the order getVertices returns them; edges add nothing
    // to the string.
    Vertex aVertices[] = graph.getVertices();
    for (int i = 0; i < aVertices.length; i++)
      {
	Object ao = aVertices[i].getElement();
	if (ao == null)
	  {
	    returnValue.append(" ");
	  }
	else returnValue.append(FDTVisitAssistant.accept( ao, this));
      }
    return returnValue;
  }
} // end class StringLinearizer
