/*
 * Hands React Native the SDK's single native module through createNativeModules, which wraps the
 * given context in a new AdadaptedReactNativeSdkModule on each call, while createViewManagers
 * supplies an empty list.
 */
package reactnative;

import com.adadaptedreactnativesdk.AdadaptedReactNativeSdkModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/** Registers the SDK's native module with React Native. */
public final class NativeSdkPackage implements ReactPackage {
  @NotNull
  @Override
  public List<NativeModule> createNativeModules(@NotNull ReactApplicationContext reactContext) {
    // Arrays.asList returns a fixed-size list, so callers cannot add modules to it or remove them.
    List<NativeModule> asList = Arrays.asList(
        (NativeModule) new AdadaptedReactNativeSdkModule(reactContext)
    );
    return asList;
  }

  // no view managers will be used
  @NotNull
  @Override
  public List<ViewManager<?, ?>> createViewManagers(@NotNull ReactApplicationContext reactContext) {
    return CollectionsKt.emptyList();
  }
}
