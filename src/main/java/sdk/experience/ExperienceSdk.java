/*
 * Turns a publisher's content setup into the URL that an experience page is loaded from, held in
 * process-wide static state. initialize picks DEV or LIVE from the dev flag, checks its input and
 * stores a ContentEndpointConfig whose query string is built once. getUrl then reads both static
 * fields and asks that config for the matching URL, so initialize must run first or getUrl throws.
 * INSTANCE is the only instance, and the static localeOf and fetchUrl let the nested config reach
 * the private helpers.
 */
package sdk.experience;

import android.app.Application;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import endpoint.Environment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Configures the endpoint from which experiences are loaded. */
public final class ExperienceSdk {
  /** Static instance of EndpointConfig */
  private static ExperienceSdk.EndpointConfig config;
  /** Experience endpoint, see [Environment] */
  private static Environment endpoint;

  /** Experience callback interface. */
  public interface LoadCallback {
    /**
     * env initialization result OK or ERROR
     */
    void onResult(@NotNull ExperienceSdk.LoadCallback.LoadResult result);

    /**
     * result enum for [onResult]
     */
    enum LoadResult {
      OK,
      ERROR
    }
  }

  public interface EndpointConfig {
    @NotNull URL getDevUrl();

    @NotNull URL getLiveUrl();
  }

  /**
   * Return the Locale
   *
   * @return language and country joined by a dash, for example "en-US" for English (United States)
   */
  private String getLocale(Application app) {
    // Only the first, highest-priority locale of the current configuration is used.
    LocaleListCompat localeList = ConfigurationCompat.getLocales(app.getResources().getConfiguration());
    Locale currentLocale = localeList.get(0);
    return currentLocale.getLanguage() + "-" + currentLocale.getCountry();
  }


  /** Public api - initializes ExperienceSdk for environment, publisher name & content code. */
  public final void initialize(
      @NotNull Application app,
      @NotNull String publisherName,
      @NotNull String contentCode,
      long siteId,
      @NotNull String userId,
      boolean dev,
      @NotNull List<Long> zoneIds,
      @Nullable ExperienceSdk.LoadCallback callback
  ) {
    // The endpoint is set before the checks below, so a call that throws still switches between
    // DEV and LIVE while the config from an earlier successful call stays in place.
    endpoint = dev ? Environment.DEV : Environment.LIVE;

    boolean publisherNameEmpty = false;
    if (publisherName.length() == 0) {
      publisherNameEmpty = true;
    }

    // An empty publisher name is checked before zone ids, so when both are empty the message names
    // the publisher. Either failure leaves config unchanged and skips the callback.
    if (publisherNameEmpty) {
      throw new IllegalArgumentException("Publisher name is empty");
    } else if (zoneIds.isEmpty()) {
      throw new IllegalArgumentException("You must provide at least 1 zoneId. received 0");
    } else {
      // Each successful call replaces the previous config. Only publisher name and zone ids are
      // checked, so userId and contentCode may be empty.
      config = new ExperienceSdk.ContentEndpointConfig(
          contentCode,
          publisherName,
          userId,
          siteId,
          app,
          zoneIds
      );
      // The callback runs synchronously on the caller's thread and only with OK; failures surface
      // as exceptions instead.
      if (callback != null) {
        callback.onResult(ExperienceSdk.LoadCallback.LoadResult.OK);
      }
    }
  }

  /**
   * If endpoint or config is still null, the Kotlin intrinsic throws
   * UninitializedPropertyAccessException naming that field. DEV selects the dev URL and any other
   * value selects the live one.
   */
  public final URL getUrl() {
    Environment currentEndpoint = endpoint;
    if (currentEndpoint == null) {
      Intrinsics.throwUninitializedPropertyAccessException("endpoint");
    }

    URL url;
    if (currentEndpoint == Environment.DEV) {
      EndpointConfig devConfig = config;
      if (devConfig == null) {
        Intrinsics.throwUninitializedPropertyAccessException("config");
      }

      url = devConfig.getDevUrl();
    } else {
      EndpointConfig liveConfig = config;
      if (liveConfig == null) {
        Intrinsics.throwUninitializedPropertyAccessException("config");
      }

      url = liveConfig.getLiveUrl();
    }

    return url;
  }

  private ExperienceSdk() {
  }

  public static final class ContentEndpointConfig implements EndpointConfig {
    /**
     * The dev and live URLs share this query string and differ only in their base URL.
     */
    @NotNull private final String queryParams;

    @NotNull final String contentCode;
    @NotNull final String publisherName;
    @NotNull final String userId;
    final long siteId;
    @NotNull final Application app;
    @NotNull final List<Long> zoneIds;

    ContentEndpointConfig(@NotNull String contentCode,
        @NotNull String publisherName,
        @NotNull String userId,
        long siteId,
        @NotNull Application app,
        @NotNull List<Long> zoneIds) {
      this.contentCode = contentCode;
      this.publisherName = publisherName;
      this.userId = userId;
      this.siteId = siteId;
      this.app = app;
      this.zoneIds = zoneIds;
      // The query is built once, so a later locale change is not reflected. Content code, publisher
      // name and user id are URL-encoded. Zone ids [1, 2] give "zoneId=1,2".
      this.queryParams = "platform=android&sdk=1.3&flipp-content-code=" + encode(contentCode)
          + "&" + "publisherName=" + encode(publisherName) + "&" + "userId=" + encode(userId) + "&" + "siteId=" + siteId
          + "&" + "locale=" + ExperienceSdk.localeOf(ExperienceSdk.INSTANCE, app) + "&" + "zoneId="
          + CollectionsKt.joinToString(this.zoneIds, ",", "", "", -1, "...", null);
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c". The checked encoding exception is wrapped
     * in IllegalStateException so callers need not declare it.
     */
    private static String encode(String value) {
      try {
        return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public URL getDevUrl() {
      return this.buildUrl(Environment.DEV.getBaseUrl(), queryParams);
    }

    @Override
    public URL getLiveUrl() {
      return this.buildUrl(Environment.LIVE.getBaseUrl(), queryParams);
    }

    /**
     * Joins base B and params P as "B?P". A malformed result is rethrown unchecked from toUrl.
     */
    public final URL buildUrl(@NotNull String baseUrl, @NotNull String params) {
      return ExperienceSdk.fetchUrl(
          ExperienceSdk.INSTANCE,
          baseUrl + "?" + params
      );
    }
  }

  public static final ExperienceSdk INSTANCE;

  public static final String localeOf(ExperienceSdk sdk, Application app) {
    return sdk.getLocale(app);
  }

  public static final URL fetchUrl(ExperienceSdk sdk, String url) {
    return sdk.toUrl(url);
  }

  /**
   * new URL throws the checked MalformedURLException, and sneakyThrow rethrows it unchanged, so
   * getDevUrl and getLiveUrl need no throws clause.
   */
  private final URL toUrl(String urlString) {
    try {
      return new URL(urlString);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows the exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so the original
    // exception propagates. The return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }

  static {
    ExperienceSdk instance = new ExperienceSdk();
    INSTANCE = instance;
  }
}
