package solver;

public final class GoalRow {
}
