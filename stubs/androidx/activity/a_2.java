// Stand-in, not the real AndroidX Activity class: the callback that a listener list invalidates.
package androidx.activity;

public class a_2 {
}
