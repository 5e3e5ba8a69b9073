package widgets;

public final class DependencyGraph {
    public boolean needBuildGraph;
}
