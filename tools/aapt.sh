#!/bin/bash
# Resource step of the Maven build (generate-sources). Maven copies each AAR to target/aar-files (it
# puts no AAR on a class path); this unpacks them: classes.jar into target/classes (androidx.test's
# monitor, a test library, into target/test-classes), res/ and the manifest into target/aar/<name>.
# Then it runs Debian's aapt v1 over the app's res/ and the res/ of every AAR, and writes
#  - target/generated-sources/r: R.java for fi.pelmeza and for each library package (same ids),
#  - target/resources.ap_: the resource APK that Robolectric loads with the manifest and assets,
#  - target/generated-test-resources/com/android/tools/test_config.properties: where Robolectric finds them.
# aapt v1 reads the AAR resources only after three mechanical patches (see README).
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
S=()
R=()
PK=()
mkdir -p $T/classes $T/test-classes
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  out=$T/classes; [ "$n" = monitor ] && out=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d $out -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d $out; done
  touch "$d/.done"
done
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    S+=(-S "$d/res"); R+=("$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PK+=("$p")
  fi
done
# aapt v1 takes no forward reference to an id: declare every id that the library layouts use
mkdir -p $T/aapt-ids/res/values
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "${R[@]}" | sed -E 's#@\+?id/##' | sort -u | sed -E 's#(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > $T/aapt-ids/res/values/zz_ids.xml
EXTRA=$(IFS=:; echo "${PK[*]}")
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -S $T/aapt-ids/res \
  --auto-add-overlay --extra-packages "$EXTRA" -I $FW "${ASSETS[@]}" -F $T/resources.ap_
mkdir -p $T/generated-test-resources/com/android/tools
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=fi.pelmeza
PROPS
