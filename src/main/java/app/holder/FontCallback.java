package app.holder;

public interface FontCallback {
}
