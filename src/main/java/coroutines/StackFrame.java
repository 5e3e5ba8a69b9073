package coroutines;

public interface StackFrame {
}
