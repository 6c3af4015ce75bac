package content.interfaces;

/**
 * Marks an exercise whose steps are judged in blocks; it declares no members.
 */
public interface JudgeBlocks {
}
