// Stand-in, not the real AndroidX Lifecycle InitializerViewModelFactory.
package androidx.lifecycle.viewmodel;

import androidx.lifecycle.ViewModelProvider;

public interface InitializerViewModelFactory extends ViewModelProvider.Factory {
}
