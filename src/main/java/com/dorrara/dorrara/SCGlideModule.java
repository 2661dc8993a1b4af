/*
 * Sets Glide options for the whole app: every request prefers RGB_565 decoding, which uses two
 * bytes per pixel instead of four, unless a request overrides it, and parsing Glide modules from
 * the manifest is turned off.
 */
package com.dorrara.dorrara;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class SCGlideModule extends AppGlideModule {

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    builder.setDefaultRequestOptions(
        new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565));
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
