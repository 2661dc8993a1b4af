/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContext (RN 0.5x API as this app calls
 * it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no JVM here,
 * and the JS bundle is not part of the project. Here the context holds the native modules its
 * manager built, as plain Java objects, and invokeNativeMethod calls them the way the JS bridge
 * would.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context a React instance runs in: the application context plus the host activity and the
 * native modules.
 */
public class ReactContext extends ContextWrapper {

    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private WeakReference<Activity> currentActivity;
    private NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Called by the manager once it has built the modules of its packages. Two modules may not
     * share a name, as JS looks them up by name.
     */
    public void initializeWithModules(List<NativeModule> modules) {
        nativeModules.clear();
        for (NativeModule module : modules) {
            NativeModule existing = nativeModules.put(module.getName(), module);
            if (existing != null) {
                throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                        + " tried to override " + existing.getClass().getSimpleName()
                        + " for module name " + module.getName());
            }
        }
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        nativeModuleCallExceptionHandler = handler;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public boolean hasNativeModule(Class<? extends NativeModule> moduleInterface) {
        return getNativeModule(moduleInterface) != null;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /** The module JS knows under this name, or null. */
    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    public List<NativeModule> getNativeModules() {
        return Collections.unmodifiableList(new ArrayList<>(nativeModules.values()));
    }

    /**
     * Calls a module's @ReactMethod as JS would: by module name, method name and arguments, on the
     * calling thread. An exception the method throws goes to the manager's
     * NativeModuleCallExceptionHandler when one is set, and is rethrown otherwise. Returns what the
     * method returned (null for void methods).
     */
    public Object invokeNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        Object[] callArgs = args == null ? new Object[0] : args.clone();
        Method target = null;
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName)
                    && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == callArgs.length) {
                target = method;
                break;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("Module " + moduleName + " has no @ReactMethod "
                    + methodName + " taking " + callArgs.length + " arguments");
        }
        Class<?>[] parameterTypes = target.getParameterTypes();
        for (int i = 0; i < callArgs.length; i++) {
            callArgs[i] = fromJS(callArgs[i], parameterTypes[i]);
        }
        try {
            target.setAccessible(true);
            return target.invoke(module, callArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            Exception failure = cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
            if (nativeModuleCallExceptionHandler != null) {
                nativeModuleCallExceptionHandler.handleException(failure);
                return null;
            }
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            throw new RuntimeException(failure);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JS has one number type: a number goes to whichever number type the parameter declares. */
    private static Object fromJS(Object arg, Class<?> type) {
        if (!(arg instanceof Number)) {
            return arg;
        }
        Number number = (Number) arg;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        return arg;
    }
}
