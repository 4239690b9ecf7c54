#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin copied the AARs to target/aar/{main,test}-files.
#  1. unpacks each AAR; puts classes.jar (+ libs/*.jar) of compile-scope AARs into
#     target/classes and of test-scope AARs into target/test-classes, so javac and
#     surefire see them (Maven itself never puts an AAR on a class path);
#  2. runs aapt (v1) over the app res + every AAR's res: R.java for the app package
#     and, via --extra-packages, for every library package that has resources,
#     plus the binary resource apk target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail

basedir=$(cd "${1:?usage: android-res.sh BASEDIR}" && pwd)
target=$basedir/target
aapt=${AAPT:-aapt}
platform=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
res=$basedir/src/main/res
assets=$basedir/src/main/assets
gen=$target/generated-sources/r
apk=$target/resources.ap_

stamp=$target/aar/.android-res.stamp

# Up to date? (nothing newer than the stamp among the inputs) -> keep R.java as is,
# so maven-compiler-plugin sees no change and skips recompiling.
if [ -f "$stamp" ] && [ -f "$apk" ] && [ -z "$(find "$basedir/pom.xml" "$0" "$manifest" "$res" \
     "$assets" "$target/aar/main-files" "$target/aar/test-files" -newer "$stamp" 2>/dev/null | head -n 1)" ]; then
  exit 0
fi

command -v "$aapt" >/dev/null || { echo "android-res.sh: no aapt; apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$platform" ] || { echo "android-res.sh: no $platform; apt-get install android-framework-res" >&2; exit 1; }

# $1 dir with *.aar, $2 unpack dir, $3 class output dir
explode() {
  local files=$1 out=$2 classes=$3 aar d j
  mkdir -p "$out" "$classes"
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    d=$out/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$classes"; fi
    for j in "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
}
explode "$target/aar/main-files" "$target/aar/main" "$target/classes"
explode "$target/aar/test-files" "$target/aar/test" "$target/test-classes"

res_args=(-S "$res")
pkgs=()
for d in "$target"/aar/main/*/; do
  d=${d%/}
  # only EventDay and OnDayClickListener are used: its AndroidX layouts stay out of aapt
  if [ "$(basename "$d")" = com.applandeo.material-calendar-view ]; then continue; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
asset_args=()
if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi

extra_packages=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gen" && mkdir -p "$gen"
cmd=("$aapt" package -f -m --auto-add-overlay --no-version-vectors
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}"
  -I "$platform" -J "$gen" -F "$apk"
  --extra-packages "$extra_packages")
if [ -n "${ANDROID_RES_VERBOSE:-}" ]; then echo "${cmd[*]}" >&2; fi
"${cmd[@]}"

app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_resources=$res
android_merged_assets=$assets
android_resource_apk=$apk
android_custom_package=$app_package
PROPS
touch "$stamp"
