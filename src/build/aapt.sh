#!/bin/bash
# Runs Debian's aapt (apt-get install aapt android-framework-res) over the app's
# res/ (and assets/) plus the res/ of every unpacked AAR under target/aar/main, writing
#   target/generated-sources/r/**/R.java   (app package, com.dorrara.basiclibrary, one R per AAR package)
#   target/resources.ap_                   (binary resource apk read by Robolectric)
# usage: aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail
base="$1"; build="$2"
framework="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
aapt_bin="${AAPT:-aapt}"
gen="$build/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"

res_args=(-S "$base/src/main/res")
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
pkgs=(com.dorrara.basiclibrary)
if [ -d "$build/aar/main" ]; then
  for d in "$build"/aar/main/*/; do
    d="${d%/}"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    # an AAR whose R.txt is non-empty has code that reads <its package>.R
    if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
      pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
fi
extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
"$aapt_bin" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  -F "$build/resources.ap_" \
  "${extra[@]}"
