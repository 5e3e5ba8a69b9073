// Stand-in, not the real AndroidX Lifecycle ViewModel: a model kept by a ViewModelStore.
package androidx.lifecycle;

public abstract class ViewModel {
    public void onCleared() {
    }
}
