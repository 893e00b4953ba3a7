#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies.
#  - unzips every target/aars/*.aar into target/aars/<name>/ and its classes.jar (and libs/*.jar)
#    into target/classes; test-scope AARs (target/test-aars/*.aar) go into target/test-classes
#  - runs Debian's aapt once: R.java for the app package and for every AAR package
#    (--extra-packages), resources of the app + all AARs merged (--auto-add-overlay),
#    and the binary resource apk target/resources.ap_ that Robolectric loads.
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PKG=$3
AAPT=${4:-/usr/bin/aapt}
FRAMEWORK_RES=${5:-/usr/share/android-framework-res/framework-res.apk}
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
mkdir -p "$GEN" "$TARGET/classes" "$TARGET/test-classes"

unpack() {  # $1 = aar file, $2 = where its classes go; unpacks into ${1%.aar}/
  local aar=$1 out=$2 dir=${1%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  local jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # -x: keep the jars' manifests out; unzip warns ("caution") when a jar has no META-INF
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null; fi
  done
}

for aar in "$TARGET"/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$TARGET/test-classes"
done

extra_pkgs=()
res_args=()
for aar in "$TARGET"/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$TARGET/classes"
  dir=${aar%.aar}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && extra_pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done

pkgs=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --custom-package "$APP_PKG" \
  --extra-packages "$pkgs" \
  -F "$APK"
set +x
# the source tree keeps its own com/landarel/now/Manifest.java: drop aapt's copy
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"
