#!/usr/bin/env bash
# Run by the pom in target/: unpacks the AARs (their classes into classes/, androidx.test's into
# test-aar-classes/ for surefire), has aapt make R and resources.ap_, and writes the file by which
# Robolectric finds the app.  Arguments: project dir, framework-res.apk.
set -e
base=$1
rm -rf unpacked gen; mkdir -p unpacked gen/r classes test-classes/com/android/tools
res=(); pkgs=()
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-aar-classes
  for aar in aar/$kind/*.aar; do
    d=unpacked/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ $kind = main ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res"); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$2" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" \
  com.jallato.overlap.happyholiphotoeffect.pv1 > test-classes/com/android/tools/test_config.properties
