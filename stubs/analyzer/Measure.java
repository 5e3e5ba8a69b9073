// Stand-in, not the real AndroidX ConstraintLayout: Measure, with only the members the code calls.
package analyzer;

public final class Measure {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measureStrategy;
    public boolean measuredNeedsSolverPass;
    public int measuredWidth;
    public int measuredHeight;
    public boolean measuredHasBaseline;
    public int measuredBaseline;
}
