#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes on the class path and
# compiles all res/ dirs with Debian's aapt (v1) into R.java + resources.ap_.
# Called from the pom (exec-maven-plugin, phase generate-sources):
#   android-res.sh <basedir> <build dir> <app package> <extra packages (colon list)> <packages never to generate R for>
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; EXTRA=$4; SKIP_R=":$5:"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

AARDIR=$OUT/aar
APK=$OUT/resources.ap_
# up to date? (nothing under res/, the manifest, this script or the AAR lists is newer than resources.ap_)
if [ -f "$APK" ] && [ -f "$OUT/aar-classes.jar" ] && [ -d "$OUT/generated-sources/r" ] && [ -z "$(find "$BASE/src/main/res" \
     "$BASE/src/main/AndroidManifest.xml" "${BASH_SOURCE[0]}" "$OUT/aar-main.txt" "$OUT/aar-test.txt" -newer "$APK" -print -quit)" ]; then
  echo "android resources up to date"; exit 0
fi
mkdir -p "$AARDIR" "$OUT/classes" "$OUT/test-classes"

# $1 = classpath-style list written by dependency:build-classpath, $2 = dest for classes
unpack_list() {
  local list=$1 classes=$2 f name dir
  [ -s "$list" ] || return 0
  IFS=':' read -r -a files < "$list" || true   # file has no trailing newline
  for f in "${files[@]}"; do
    [ -n "$f" ] || continue
    name=$(basename "$f" .aar)
    dir=$AARDIR/$name
    if [ ! -f "$dir/.stamp" ] || [ "$f" -nt "$dir/.stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$f" -d "$dir"
      touch "$dir/.stamp"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' >&2
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x 'META-INF/*' >&2; done
    echo "$dir"
  done
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=$EXTRA
REFS=$OUT/aar/r-refs.txt; : > "$REFS"
# AAR classes: one jar (for kotlinc) and the same classes in target/classes (for javac and surefire)
rm -rf "$OUT/aar-classes"; mkdir -p "$OUT/aar-classes"
unpack_list "$OUT/aar-main.txt" "$OUT/aar-classes" > "$OUT/aar/dirs.txt"
(cd "$OUT/aar-classes" && jar cf "$OUT/aar-classes.jar" .)
cp -a "$OUT/aar-classes/." "$OUT/classes/"
mapfile -t AAR_DIRS < "$OUT/aar/dirs.txt"
for dir in "${AAR_DIRS[@]}"; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
  [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" '*.class' | LC_ALL=C grep -ao '[A-Za-z0-9_/]*/R\$[a-z]*' >> "$REFS" || true
done
# an R class is generated for each library package whose R some library class reads
for dir in "${AAR_DIRS[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [[ $SKIP_R != *":$pkg:"* ]] && grep -qF "${pkg//.//}/R\$" "$REFS"; then
    PKGS="$PKGS:$pkg"
  fi
done
unpack_list "$OUT/aar-test.txt" "$OUT/test-classes" >/dev/null

GEN=$OUT/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --custom-package "$APP_PKG" \
  --extra-packages "${PKGS#:}" \
  -F "$APK"
{ set +x; } 2>/dev/null

# Robolectric's "build system API": com/android/tools/test_config.properties on the test class path
CFG=$OUT/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$APK
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
