#!/bin/bash
# Build step run by Maven (pom.xml): unpacks the AARs copied to target/aars, puts their classes
# into target/classes, and links src/main/res with their resources through Debian's aapt into the
# R classes (target/generated-sources/r) and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=()
pkgs=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d $T/classes
    fi
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        # aapt (v1) rejects <id name="x"/> in values.xml.
        find "$d/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/drawline.ap_
