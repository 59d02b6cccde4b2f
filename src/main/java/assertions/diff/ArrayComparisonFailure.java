/*
 * Reports where two arrays first differed and keeps the element's failure as its cause. The
 * message is the optional header, each index in brackets, then the cause's message; with a null
 * header, index 2 and cause message "x" it reads "arrays first differed at element [2]; x".
 */
package assertions.diff;

import java.util.ArrayList;
import java.util.List;

public class ArrayComparisonFailure extends AssertionError {

    public final String header;
    public final AssertionError cause;
    public final List<Integer> indices = new ArrayList<Integer>();

    public ArrayComparisonFailure(String header, AssertionError cause, int index) {
        this.header = header;
        this.cause = cause;
        initCause(cause);
        indices.add(0, index);
    }

    @Override
    public synchronized Throwable getCause() {
        // Falls back to the stored field when the superclass holds no cause.
        return super.getCause() == null ? cause : super.getCause();
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        if (header != null) {
            sb.append(header);
        }
        sb.append("arrays first differed at element ");
        for (int each : indices) {
            sb.append("[");
            sb.append(each);
            sb.append("]");
        }
        sb.append("; ");
        sb.append(getCause().getMessage());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
