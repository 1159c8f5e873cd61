#!/usr/bin/env bash
# Unpacks the AAR libraries into target/classes and the apklibs into target/apklib and target/generated-sources, links the app's resources
# with theirs through Debian's aapt, writing R for every package the code imports, and tells Robolectric where
# they are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res_args=()
packages=(com.beltabex.libsquare com.miribex.libcollage org.cyvirix.lib meltavik.best.libcamera
          com.miribex.face.rate org.cyvirix.lib.sysoperation com.effect.ai org.cyvirix.SysSnap)
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  out=$t/classes
  case $name in androidx.test.*) out=$t/test-classes ;; esac  # Robolectric's own test-scope AARs
  if [ ! -e "$out/.aar-$name" ] || [ "$aar" -nt "$out/.aar-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$out"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
    done
    touch "$out/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done
for lib in "$t"/aar/*.apklib; do  # source libraries: src/ goes to target/generated-sources/, res/ joins aapt
  [ -e "$lib" ] || continue
  name=$(basename "$lib" .apklib)
  dir=$t/apklib/$name
  if [ "$lib" -nt "$dir/.unpacked" ] || [ ! -d "$t/generated-sources/$name" ]; then
    rm -rf "$dir" "$t/generated-sources/$name"; mkdir -p "$dir"
    # leaves out their bundled old support jar, and ViewPagerIndicator's IcsLinearLayout with the two
    # indicators built on it (the app uses neither): its private hasDividerBeforeChildAt clashes with
    # the protected one that LinearLayout has today
    unzip -q -o "$lib" -x 'META-INF/*' 'libs/*' '*/IcsLinearLayout.java' '*/TabPageIndicator.java' \
      '*/IconPageIndicator.java' -d "$dir"
    mv "$dir/src" "$t/generated-sources/$name"
    touch "$dir/.unpacked"
  fi
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$t/generated-sources/r.new"; mkdir -p "$t/generated-sources/r.new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r.new" \
  -F "$t/resources.ap_" --extra-packages "$extra"
rm -rf "$t/generated-sources/r"; mv "$t/generated-sources/r.new" "$t/generated-sources/r"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.beltabex.squareart
PROPS
