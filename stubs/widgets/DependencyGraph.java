// Stand-in, not the real AndroidX ConstraintLayout: DependencyGraph, with only the members the code calls.
package widgets;

public final class DependencyGraph {
    public boolean needBuildGraph;
}
