/*
 * A Ref fixed at id -1 with class name Unknown.
 */
package portfolios.jlonnber.jev.model;

public class UninitRef extends Ref {

	UninitRef() {
		super(-1,"Unknown");
	}

}
