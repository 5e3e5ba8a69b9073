package analyzer;

import widgets.ConstraintWidget;

public interface Measurer {
    void measure(ConstraintWidget widget, Measure measure);
}
