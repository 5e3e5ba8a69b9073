// Stand-in, not the real Firebase Crashlytics: ThreadInfo, with only the members the code calls.
package model;

import java.util.List;

public final class ThreadInfo {
    public final String name;
    public final Integer importance;
    public final List<?> frames;

    public ThreadInfo(String name, Integer importance, List<?> frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
