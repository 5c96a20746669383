#!/usr/bin/env bash
# Unpacks the Android archives (AARs) that Maven copied into target/aars and target/aars-test,
# puts their classes where javac and Robolectric see them, and has Debian's aapt make R and the
# resource package target/resources.ap_ from src/main/res and every AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() packages=()
for aar in "$T"/aars/*.aar "$T"/aars-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  dest="$T/classes"
  case "$aar" in "$T"/aars-test/*) dest="$T/test-classes" ;; esac
  # Unpacked once per build directory; mvn clean starts over.
  if [ ! -f "$dir/.unpacked" ] || [ ! -d "$dest/androidx" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'; fi
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # src/main/java holds androidx/cardview/R.java itself.
    [ "$pkg" != "androidx.cardview" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$extra"
printf 'android_resource_apk=%s\nandroid_custom_package=br.com.selteren.cpmtracking.afip\n' \
  "$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
