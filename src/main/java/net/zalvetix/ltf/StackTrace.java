/*
 * Prints the calling thread's current stack frames to standard output, one formatted line per
 * frame, optionally capped at a given count.
 */
package net.zalvetix.ltf;

public class StackTrace {

    public static void trace(int... level) {
        StackTraceElement[] threadstacktrace = Thread.currentThread().getStackTrace();
        int count;
        if (threadstacktrace == null) {
            return;
        }
        if (level == null || level.length == 0) {
            count = threadstacktrace.length;
        } else {
            // Only the first argument counts; it is clamped to the stack depth, so 50 on 12 frames
            // prints 12, and zero or negative prints nothing.
            count = threadstacktrace.length < level[0] ? threadstacktrace.length : level[0];
        }
        if (threadstacktrace != null) {
            for (int i = 0; i < count; i++) {
                if (threadstacktrace[i] != null) {
                    StackTraceElement el = threadstacktrace[i];
                    String msg = String.format("classaname = %s, method name = %s, filename = %s, lineNumber = %d", el.getClassName(), el.getMethodName(), el.getFileName(), el.getLineNumber());
                    System.out.println(msg);
                }
            }
        }
    }
}
