#!/usr/bin/env bash
# Does the Android build tools' part: unpacks the library AARs that maven-dependency-plugin copied to
# target/aar (their classes into target/classes, or target/test-classes for the test ones), compiles
# the app's and the libraries' resources with aapt into R.java and the resource apk that Robolectric
# loads, and builds the libiconv.so that ZbarScanner loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/native $t/test-classes/com/android/tools
res=() pkgs=com.pribetra.dictionary
for aar in $t/aar/*.aar $t/aar/test/*.aar; do
  d=${aar%.aar} out=$t/classes
  [[ $aar == */test/* ]] && out=$t/test-classes
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d $out
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$pkgs" -F $t/resources.ap_
gcc -shared -fPIC -o $t/native/libiconv.so stubs/native/iconv.c
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pribetra
P
