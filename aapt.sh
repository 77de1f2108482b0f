#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the aars that copy-dependencies put in target/aars
# (classes into target/classes, res beside them) and runs Debian's aapt v1 to make R and the
# resource apk that Robolectric loads.  $1: framework-res.apk, $2: the build directory
set -euo pipefail
cd "$(dirname "$0")"
build=$2
mkdir -p $build/classes $build/generated-sources/r
res_dirs=()
packages="com.fendalin:com.branolio.retimer"
for aar in $build/aars/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # lifecycle and savedstate write <id name="x"/>, which aapt v1 rejects
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        # stderr: unzip cautions about each jar that has no META-INF
        [ -f "$jar" ] && unzip -q -o "$jar" -d $build/classes -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    --extra-packages "$packages" \
    -J $build/generated-sources/r -F $build/resources.ap_
