#!/usr/bin/env bash
# Unpacks the copied AARs (classes onto the class paths, res for aapt), then makes every R class
# and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
T=$1
cd "$(dirname "$0")/../.."
rm -rf "$T/aar"
for scope in main test; do
  dest=classes; [ $scope = test ] && dest=test-classes
  mkdir -p "$T/$dest"
  for a in $(find "$T/aars/$scope" -name '*.aar' 2>/dev/null | sort); do
    d="$T/aar/$scope/$(dirname "${a#$T/aars/$scope/}" | tr / .)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/$dest"
    done
  done
done
res=(-S src/main/res); packages=grant.image.editor
for d in "$T"/aar/main/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages:$p"
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=grant.thumbnail.maker.two
PROPS
