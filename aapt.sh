#!/usr/bin/env bash
# generate-sources step: AARs (copied by maven-dependency-plugin to $T/aar = main, $T/aar-test = all)
# -> classes.jar/libs/*.jar unzipped into $T/aar-classes and $T/classes (test-only AARs: $T/test-classes);
# -> res patched for aapt v1 and linked against framework-res 29: R.java per package + $T/resources.apk
# Usage: aapt.sh [build dir, default target]
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}; FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
# packages that the code imports R from, besides the app's own
CODE_PKGS=(zalvidor devices app.remote.multiservice)
GEN=$T/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$T/aar-x" "$GEN" "$T/classes" "$T/test-classes" "$T/aar-classes" "$T/aar-test-classes"
S=(-S src/main/res); P=("${CODE_PKGS[@]}"); NEW=0
for f in "$T"/aar-test/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar-x/$n
  if [ -f "$T/aar/$n.aar" ]; then out=$T/aar-classes; else out=$T/aar-test-classes; fi
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; unzip -q -o "$f" -d "$d"; NEW=1
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi; done
    if [ -d "$d/res" ]; then
      # res dirs for API > 29 reference attrs/colors framework-res 29 lacks: drop them
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v([3-9][0-9]|[1-9][0-9]{2,})' -exec rm -rf {} +
      # aapt v1 quirks: <id name=>, format= on android: attrs in styleables, % dimens, forward @id refs
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then P+=("$p"); fi
done
if [ ! -f "$T/classes/.aar-copied" ] || [ "$NEW" = 1 ]; then
  cp -r "$T/aar-classes/." "$T/classes/"; cp -r "$T/aar-test-classes/." "$T/test-classes/"; touch "$T/classes/.aar-copied"
fi
A=(); if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I "$FW" --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)" -J "$GEN" -F "$T/resources.apk"
