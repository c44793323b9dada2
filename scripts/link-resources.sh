#!/bin/bash
# Unpacks every AAR that Maven copied, puts its classes beside ours (test libraries beside the
# tests), then links src/main/res with the AARs' res/ through Debian's aapt, writing R for the app
# and for each library package, and the resource APK that Robolectric reads.
# Given an assets dir as well, it only links the resource APK again, with those assets in it.
# Usage: link-resources.sh <AAR dir> <classes dir> <test classes dir> <R source dir> <resource APK>
#        <framework-res.apk> [<assets dir>]
set -euo pipefail
aars=$1 classes=$2 testClasses=$3 gen=$4 apk=$5 framework=$6 assets=${7:-}
cd "$(dirname "$0")/.."
args=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    python3 -m zipfile -e "$aar" "$dir"
    target=$classes
    case $(basename "$dir") in androidx.test.*) target=$testClasses ;; esac
    mkdir -p "$target"
    if [ -f "$dir/classes.jar" ]; then python3 -m zipfile -e "$dir/classes.jar" "$target"; fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
if [ -n "$assets" ]; then
  args+=(-A "$assets")
else
  mkdir -p "$gen"
  args+=(-m -J "$gen")
fi
aapt package -f -M src/main/AndroidManifest.xml "${args[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I "$framework" -F "$apk"
