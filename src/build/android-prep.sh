#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources). Args: <basedir> <build dir> <R package>
# 1. explode each AAR that maven-dependency-plugin copied to <build>/aar/*.aar into <build>/aar/<name>/,
#    and its classes.jar (+ libs/*.jar) into <build>/classes, which is on the compile and test class path;
#    androidx.core >= 1.9 declares android:lStar (API 31), which Debian's framework-res (API 29) lacks:
#    it is renamed to a plain attr android_lStar so the styleable field keeps its name;
# 2. Debian's aapt over src/main/res + every AAR's res/: R.java for the app package and for every
#    library package that has resources, plus the resources apk <build>/resources.ap_;
# 3. com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -eu
base=$1 build=$2 rpkg=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $fw ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
cd "$build"
rm -rf generated-sources/r
mkdir -p classes test-classes/com/android/tools generated-sources/r
set -- -S "$base/src/main/res"
pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax that aapt (v1) rejects: <id name=".."/>, format= on android: attrs,
    # and forward references to ids that are declared later in the same file
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    set -- "$@" -S "$d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    # the project keeps its own org/jboss/aerogear/android/core/R.java: no second copy
    [ "$p" = org.jboss.aerogear.android.core ] || pkgs="$pkgs${pkgs:+:}$p"
  fi
done
if [ -d "$base/src/main/assets" ]; then set -- "$@" -A "$base/src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I $fw \
  -J generated-sources/r -F resources.ap_ \
  --custom-package "$rpkg" --extra-packages "$pkgs" "$@"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$rpkg
PROPS
