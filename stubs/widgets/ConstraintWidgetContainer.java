// Stand-in, not the real AndroidX ConstraintLayout: ConstraintWidgetContainer, with only the members the code calls.
package widgets;

import java.util.ArrayList;

public class ConstraintWidgetContainer extends ConstraintWidget {
    public final ArrayList<ConstraintWidget> children = new ArrayList<>();
    public final DependencyGraph dependencyGraph = new DependencyGraph();
    public int minWidth;
    public int minHeight;
    public int pass;

    /** Children keep the sizes their measurer gave them. */
    public void layout() {
    }
}
