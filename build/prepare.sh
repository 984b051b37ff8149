#!/bin/bash
# Android steps Maven lacks: unpack the AARs that Maven copied into target/aars (classes onto the class path,
# res/ for aapt), make R.java and the resource apk with Debian's aapt, and write Robolectric's test_config.properties.
set -e
root="$(cd "$(dirname "$0")/.." && pwd)"
t="$root/target"
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt and framework-res.apk are missing: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for f in "$t"/aars/*.aar; do
  n="$(basename "$f" .aar)"
  d="$t/aar/$n"
  mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  out="$t/classes"
  case "$n" in monitor-*|espresso-*) out="$t/test-classes" ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF/MANIFEST.MF)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
  -I "$fw" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalnonex
CFG
