#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aars on the class path, runs Debian's aapt
# over the app's resources and theirs (R classes for every package), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aars-unpacked
res=()
pkgs=()
for aar in $(find $t/aars -name '*.aar' | sort); do
  rel=${aar#$t/aars/}
  d=$t/aars-unpacked/${rel%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    dest=$t/classes
    [[ $rel == androidx/test/* ]] && dest=$t/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' 'module-info.class' -d $dest
    done
  fi
  [[ $rel == androidx/test/* ]] && continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  case $rel in
    com/android/support/*|android/arch/*) ;;
    *) [ -d "$d/res" ] && res+=(-S "$d/res") ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_custom_package=ringtones.ringtonemaker.iphone.iphoneringtone
PROPS
