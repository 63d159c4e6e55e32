package br.com.almeren.taxi.drivermachine.textwatchers;

import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Makes a field's watcher once the field exists (CustomBindings.bindTextWeakRefWatcher).
 */
public interface WeakEditTextWatcherInstantiator {
    /**
     * The field comes in weakly, so the watcher does not keep it alive.
     */
    WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> wET);
}
