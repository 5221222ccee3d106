#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aars, puts their classes where javac and
# surefire see them, and links the app's and the libraries' resources with aapt into R classes and
# the resource APK that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
aars=$target/aars
work=$target/aar
rm -rf "$work" "$target/assets" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/assets" "$target/generated-sources/r" "$target/aar-ids/values"

res_args=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

# Some library layouts use @id/x before any @+id/x; aapt v1 rejects that unless the id is declared.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$work"/*/res 2>/dev/null | sed -E 's/@\+?id\///' | sort -u |
        sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$target/aar-ids/values/ids.xml"
res_args+=(-S "$target/aar-ids")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$target/assets" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath "$target/assets")
android_custom_package=com.cyvadex.tajsoft
PROPS
