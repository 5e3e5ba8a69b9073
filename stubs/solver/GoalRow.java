// Stand-in, not the real AndroidX ConstraintLayout: GoalRow, with only the members the code calls.
package solver;

public final class GoalRow {
}
