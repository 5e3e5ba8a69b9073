// Stand-in, not the real AndroidX ConstraintLayout: SolverVariable, with only the members the code calls.
package solver;

public final class SolverVariable {
    public final float[] goalStrengthVector = new float[9];
}
