#!/usr/bin/env bash
# Prepares an Android app for a plain-Maven build (run by exec-maven-plugin in generate-sources):
#  1. explodes every AAR that dependency:copy-dependencies put in target/aar/{main,test};
#  2. puts their classes.jar (+ libs/*.jar) into target/classes (main AARs: on every class path)
#     or target/aar-test-classes (test-only AARs, added by surefire);
#  3. runs aapt over the app's res + every AAR's res: R.java for the app package, the extra
#     packages and each AAR's package (identical ids), and the resource APK Robolectric loads.
#  4. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
basedir=$1 target=$2 app_pkg_extra=$3
aapt=${AAPT:-aapt}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$aapt" >/dev/null && [ -f "$framework" ] ||
  { echo "android-prep: needs aapt and $framework (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

explode() {  # <dir with *.aar> <class output dir>
  local aar d j
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
explode "$target/aar/main" "$target/classes"
explode "$target/aar/test" "$target/aar-test-classes"   # surefire additionalClasspathElements

packages=$app_pkg_extra
res=()
for aar in "$target"/aar/main/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then packages="$packages:$p"; fi
  if [ -d "$d/res" ]; then
    # aapt2 accepts <attr name="android:x" format="..."/> inside declare-styleable, aapt 10 calls it
    # a redefinition ("has already been defined"): drop the format of android: attrs;
    # aapt 10 also knows no <id name="x"/> tag (lifecycle 2.3): write it as <item type="id">
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    res+=(-S "$d/res")
  fi
done

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$basedir/src/main/res" "${res[@]}" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
