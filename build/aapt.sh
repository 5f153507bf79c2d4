#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into things Java and Robolectric can use:
# each AAR's classes go on the classpath (compile AARs into target/classes, test ones into
# target/aar-test-classes), and aapt makes R.java for the app and every AAR with resources,
# together with the resource apk, so the ids agree. Robolectric finds the manifest and that apk
# through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
unpacked=$target/aars/unpacked
rm -rf "$gen" "$unpacked"
mkdir -p "$gen" "$unpacked" "$target/classes" "$target/aar-test-classes" \
    "$target/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=()
for scope in compile test; do
    [ -d "$target/aars/$scope" ] || continue
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/aar-test-classes
    for aar in "$target/aars/$scope"/*.aar; do
        dir=$unpacked/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        if [ "$scope" = compile ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
