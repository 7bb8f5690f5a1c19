#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt, which writes R for
# the app and every library package, and the resource APK that Robolectric loads.
# Called by Maven (exec-maven-plugin, generate-sources) with the build directory.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/tmp"

unpack() { # $1 scope folder, $2 class output
  for aar in $(ls "$aars/$1"/*.aar 2>/dev/null | sort); do
    name=$(basename "$aar" .aar)
    dir=$aars/unpacked/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    if [ "$1" = test ] && [ -f "$aars/compile/$name.aar" ]; then continue; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack compile "$target/classes"
unpack test "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
seen=" "
for aar in $(ls "$aars/compile"/*.aar | sort); do
  dir=$aars/unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    hash=$(cd "$dir/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -c1-40)
    case "$seen" in *" $hash "*) ;; *) seen="$seen$hash "; res_args+=(-S "$dir/res") ;; esac
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
