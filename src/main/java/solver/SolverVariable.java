package solver;

public final class SolverVariable {
    public final float[] goalStrengthVector = new float[9];
}
