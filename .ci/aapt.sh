#!/usr/bin/env bash
# Unpacks the AARs and makes the R classes of the app and of the AARs, and the resource table that Robolectric reads.
# Called by the build (pom.xml); OUT is target/, R_PACKAGES the app's other R packages.
set -euo pipefail
cd "$(dirname "$0")/.."
# the AARs that the build copied to $OUT/aar-files, each unpacked to $OUT/aar/NAME
for file in "$OUT"/aar-files/*.aar; do
  dir="$OUT/aar/$(basename "$file" .aar)"
  [ "$dir" -nt "$file" ] || { rm -rf "$dir"; python3 -m zipfile -e "$file" "$dir"; touch "$dir"; }
done
res_dirs=(-S src/main/res)
packages="$R_PACKAGES"
for aar in "$OUT"/aar/*/; do
  [ -d "$aar/res" ] && res_dirs+=(-S "$aar/res")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
mkdir -p "$OUT/generated-sources/r" "$OUT/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_dirs[@]}" \
  -I "$FRAMEWORK_RES" -J "$OUT/generated-sources/r" -A src/main/assets \
  --extra-packages "$packages" -F "$OUT/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$PWD/src/main/assets
PROPS
