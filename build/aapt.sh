#!/bin/bash
# Run by maven-antrun-plugin in generate-sources: unpacks the AARs' classes onto the class path,
# builds R.java and the resource apk with Debian's aapt, and points Robolectric at them.
set -e
cd "$(dirname "$0")/.."
out=target; mkdir -p $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
args=()
for a in $out/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out/classes -x 'META-INF/*' 'androidx/activity/result/ActivityResult*'
  [ -d "$d/res" ] && ! grep -qs '<id ' "$d"/res/values/values.xml && args+=(-S "$d/res")
done
for a in $out/aar-test/*.aar; do  # test-scope AARs (androidx.test monitor for Robolectric): classes only
  unzip -q -o -j "$a" classes.jar -d "${a%.aar}" && unzip -q -o "${a%.aar}/classes.jar" -d $out/test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -J $out/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  --extra-packages com.torviria.core:com.torviria.widget.toolbar:androidx.appcompat:androidx.core:androidx.recyclerview \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.vivo.dorroria
P
