/*
 * Stop-and-wait sequence that poses questions through a control pad.
 */
package portfolios.jlonnber.networks.data;

public class QuestionStopWaitSequence extends StopWaitSequence {
    public QuestionStopWaitSequence() { this.pad = new ControlPad(this); }
}
