package assertions.diff;

/**
 * The common base of the comparison failures; DefaultComparisonFailure is its one subclass.
 */
public class BaseComparisonFailure extends AssertionError {}
