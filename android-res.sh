#!/usr/bin/env bash
# Build step run by Maven (pom.xml): unpacks the AARs copied to TARGET/aar, puts their classes
# on the class path (TARGET/classes), and links the app's resources with theirs through Debian's
# aapt: R for the app and each library package, and the resource apk that Robolectric loads.
set -euo pipefail
t=$1
cd "$(dirname "$0")"
res=(-S src/main/res)
pkgs=
for a in "$t"/aar/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes"
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ "$p" = androidx.cardview ] || pkgs+=${pkgs:+:}$p
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/app.ap_" --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=ke.co.hlctv.hlctv
END
