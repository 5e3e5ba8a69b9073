// Stand-in, not the real AndroidX ConstraintLayout: ConstraintWidget, with only the members the code calls.
package widgets;

public class ConstraintWidget {
    /** Horizontal and vertical dimension behaviour; 3 means match constraints. */
    public int[] listDimensionBehaviors = new int[2];
    public int[] resolvedMatchConstraintDefault = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Nothing here lays out by baseline, so the distance is not kept. */
    public void setBaselineDistance(int baselineDistance) {
    }
}
