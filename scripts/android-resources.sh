#!/usr/bin/env bash
# Unpacks the AARs (copied to target/aar-files by maven-dependency-plugin), puts each one's
# classes.jar into the build output, since javac and the JVM cannot read an .aar on the
# classpath, and makes the R classes and the resource package with Debian's aapt from
# src/main/res and the AARs' res/.
#   $1 = the build directory (target), $2 = framework-res.apk
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes"

res_args=(-S "$base/src/main/res")
packages=()
rm -rf "$target/aars"
for file in "$target"/aar-files/*.aar; do
    aar=$target/aars/$(basename "$file" .aar)
    mkdir -p "$aar"
    unzip -qo "$file" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$aar" 2>/dev/null || true
    if [ -f "$aar/classes.jar" ]; then
        (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*' > /dev/null 2>&1)
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt 10 rejects the <id name="..."/> tag; rewrite it to <item type="id" .../>
        { grep -rl '<id name=' "$aar/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
# own R packages beside the manifest's
packages+=(com.soldalin.gallery com.norrovex.ad.gdt)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" "${res_args[@]}" \
    -I "$framework" -F "$target/resources.ap_" --extra-packages "$extra"

# where Robolectric finds the app's resources
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$manifest" | head -n 1)
PROPS
