/*
 * Stand-in for the Android data binding runtime (not served by any registry): the base class of
 * every binding. See DataBindingUtil for how a binding is found and built.
 */
package android.databinding;

import android.view.View;

/**
 * Base of the app's {@code com.dorrara.dorrara.databinding.*Binding} classes.
 *
 * <p>A binding holds the root view of the layout it was made for. An app binding subclass has a
 * public constructor {@code (View root)} that calls {@code super(root)} and looks up its view
 * fields under the root; its setters store the variables, and {@link #executeBindings()} writes
 * them to the views. {@link #executePendingBindings()} runs that hook at once.
 */
public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    /** The outermost view of the layout this binding was made for. */
    public View getRoot() {
        return mRoot;
    }

    /** Applies the variables set on this binding to its views now, on the calling thread. */
    public void executePendingBindings() {
        executeBindings();
    }

    /**
     * Writes the binding's variables to its views. Empty here; app bindings override it.
     */
    protected void executeBindings() {
    }
}
