#!/bin/bash
# Unpacks every AAR that maven-dependency-plugin:copy-dependencies put in
#   target/aar/main-files (compile scope)  -> target/aar/main/<name>/  + classes into target/classes
#   target/aar/test-files (test-only AARs) -> target/aar/test/<name>/  + classes into target/test-classes
# usage: explode-aars.sh <project.build.directory> <java.home>
set -euo pipefail
build="$1"; jar="$2/bin/jar"
[ -x "$jar" ] || jar="$(dirname "$2")/bin/jar"   # java.home may be a JRE inside the JDK
explode() { # <files dir> <unpack root> <classes dir>
  local files="$1" root="$2" classes="$3"
  mkdir -p "$root" "$classes"
  [ -d "$files" ] || return 0
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name="$(basename "$aar" .aar)"
    local dir="$root/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && "$jar" xf "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      (cd "$classes" && "$jar" xf "$j")
    done
  done
  rm -rf "$classes/META-INF"
}
explode "$build/aar/main-files" "$build/aar/main" "$build/classes"
explode "$build/aar/test-files" "$build/aar/test" "$build/test-classes"
