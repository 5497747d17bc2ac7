#!/usr/bin/env bash
# Build step (generate-sources): puts the unpacked AARs' classes on the class paths, compiles the
# resources with Debian's aapt into R.java and resources.ap_, and writes Robolectric's test_config.
set -eu
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)"; [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
res=() ; pkgs=(cn.jzvd com.geetest.onelogin)
for d in "$T"/aars/*/; do
  if [ ! -f "$d/.unzipped" ]; then
    dest="$T/classes"; case "$d" in *monitor*|*espresso*) dest="$T/test-classes";; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'; done
    case "$d" in *refresh-layout-kernel*) java "$ROOT/scripts/Jetify.java" "$dest/com/scwang";; esac
    touch "$d/.unzipped"
  fi
  case "$d" in *monitor*|*espresso*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
[ -d "$ROOT/stubs/res" ] && res=(-S "$ROOT/stubs/res" "${res[@]}")
assets=(); [ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$extra"
{
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$ROOT/src/main/AndroidManifest.xml"
  [ -d "$ROOT/src/main/assets" ] && echo "android_merged_assets=$ROOT/src/main/assets"
  echo "android_custom_package=com.lorvotra.xbhy"
} > "$T/test-classes/com/android/tools/test_config.properties"
