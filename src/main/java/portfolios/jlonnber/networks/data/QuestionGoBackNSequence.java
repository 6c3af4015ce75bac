package portfolios.jlonnber.networks.data;

/**
 * GoBackN protocol that poses questions through a control pad
 */

public class QuestionGoBackNSequence extends GoBackNSequence {
    public QuestionGoBackNSequence() { this.pad = new ControlPad(this); }
}
