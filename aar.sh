#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and builds R and the resource table with aapt.
# Called by Maven in generate-sources with the AAR files, separated by ':'.
set -euo pipefail
out=target
rm -rf $out/aar $out/r
mkdir -p $out/aar $out/r $out/classes $out/test-classes/com/android/tools
res=() packages=()
for aar in ${1//:/ }; do
  dir=$out/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes
  done
  # The support libraries' resources are androidx's under the same names; aapt takes each attribute once.
  [[ -d "$dir/res" && $aar != */com/android/support/* ]] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $out/resources.ap_
javac -nowarn -d $out/classes $(find $out/r -name R.java)
cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=altato.com.carino
EOF
