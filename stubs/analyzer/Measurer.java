// Stand-in, not the real AndroidX ConstraintLayout: Measurer, with only the members the code calls.
package analyzer;

import widgets.ConstraintWidget;

public interface Measurer {
    void measure(ConstraintWidget widget, Measure measure);
}
