// Stand-in, not the real Kotlin coroutines: StackFrame, with only the members the code calls.
package coroutines;

public interface StackFrame {
}
