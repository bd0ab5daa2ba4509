#!/usr/bin/env bash
# The part of an Android build that Android's Gradle plugin would do, for Maven: unpacks the AARs
# that Maven copied to target/aar, puts their classes on the class paths, and makes R and the
# resource package (resources.ap_) with Debian's aapt. Then tells Robolectric where they are.
# Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
T=$(cd "$1" && pwd)
FW=$2
B=$(cd "$T/.." && pwd)

# Unpacks each AAR of target/aar/<set> into target/exploded, its classes into <classes dir>
explode() {
  mkdir -p "$2"
  for aar in "$T/aar/$1"/*.aar; do
    d="$T/exploded/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
explode main "$T/classes"
explode test "$T/test-classes"

# aapt v1 reads the AARs' values (written for aapt2) once three forms are rewritten
mkdir -p "$T/exploded/lstar/res/values"
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$T/exploded/lstar/res/values/attrs.xml"
res=(-S "$T/exploded/lstar/res")
packages=com.alletia.sbaseobjects:com.alletia.scomposecomponents
for aar in "$T/aar/main"/*.aar; do
  d="$T/exploded/$(basename "$aar" .aar)"
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#android:lStar#android_lStar#g' {} +
  res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${res[@]}" --custom-package com.alletia.community --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.alletia.community
EOF
