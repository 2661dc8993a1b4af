/*
 * Stand-in for the Android data binding runtime (not served by any registry): inflates a layout
 * and hands back the app's own binding class for it.
 */
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Inflates a layout and returns its binding.
 *
 * <p>Contract for the app's binding classes:
 * <ul>
 * <li>The binding of layout {@code foo_bar} is {@code com.dorrara.dorrara.databinding.FooBarBinding}
 * (each part of the layout's resource entry name capitalised, underscores dropped, then
 * {@code Binding}). It is looked up by reflection.</li>
 * <li>A binding with a name of its own (what {@code <data class="ProfileBinding">} does in a real
 * data binding layout) is named by the root view of the layout instead:
 * {@code android:tag="binding/ProfileBinding"} on the root makes
 * {@code com.dorrara.dorrara.databinding.ProfileBinding} that layout's binding. The layout-name
 * class is tried first.</li>
 * <li>The class extends {@link ViewDataBinding} and has a public constructor {@code (View root)},
 * which gets the inflated layout's root view.</li>
 * <li>A layout for which the app has no binding class gets a plain {@link ViewDataBinding} of its
 * root, so {@code getRoot()} and {@code executePendingBindings()} still work.</li>
 * </ul>
 */
public class DataBindingUtil {

    private static final String BINDING_PACKAGE = "com.dorrara.dorrara.databinding.";
    private static final String ROOT_TAG_PREFIX = "binding/";

    private DataBindingUtil() {
    }

    /** Sets the layout as the activity's content and returns the binding of its root view. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View root = content.getChildCount() == 1 ? content.getChildAt(0) : content;
        return bind(root, layoutId);
    }

    /**
     * Inflates the layout (into parent when attachToRoot is true) and returns the binding of the
     * layout's root view.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToRoot) {
        boolean attach = attachToRoot && parent != null;
        View view = inflater.inflate(layoutId, parent, attach);
        View root = attach ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return bind(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        String layoutName = root.getResources().getResourceEntryName(layoutId);
        Class<?> bindingClass = findClass(BINDING_PACKAGE + className(layoutName));
        Object tag = root.getTag();
        if (bindingClass == null && tag instanceof String && ((String) tag).startsWith(ROOT_TAG_PREFIX)) {
            String name = ((String) tag).substring(ROOT_TAG_PREFIX.length());
            bindingClass = findClass(BINDING_PACKAGE + name);
            if (bindingClass == null) {
                throw new IllegalStateException("Layout " + layoutName + " names binding " + name
                        + ", but there is no class " + BINDING_PACKAGE + name);
            }
        }
        if (bindingClass == null) {
            return (T) new PlainBinding(root);
        }
        if (!ViewDataBinding.class.isAssignableFrom(bindingClass)) {
            throw new IllegalStateException(bindingClass.getName() + " does not extend ViewDataBinding");
        }
        try {
            Constructor<?> constructor = bindingClass.getConstructor(View.class);
            return (T) constructor.newInstance(root);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(bindingClass.getName()
                    + " needs a public constructor (View root)", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Could not create " + bindingClass.getName(), cause);
        }
    }

    /** foo_bar -> FooBarBinding */
    private static String className(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name, true, DataBindingUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The binding of a layout the app has no binding class for. */
    private static class PlainBinding extends ViewDataBinding {
        PlainBinding(View root) {
            super(root);
        }
    }
}
