/*
 * Basic TCP sequence that poses questions through a control pad.
 */
package portfolios.jlonnber.networks.data;

public class QuestionTCPSequence extends BasicTCPSequence {
    public QuestionTCPSequence() { this.pad = new ControlPad(this); }
}
