#!/usr/bin/env bash
# Unpacks the aars, compiles their res and the app's res with aapt2, and links R and the resource apk.
set -euo pipefail
base=$1; target=$2; framework=$3
libs=()
packages=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f "$target/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$target/flat/$name.zip"
        libs+=(-R "$target/flat/$name.zip")
    fi
    # each library whose classes read their own R gets one
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt2 compile --dir "$base/src/main/res" -o "$target/app-res.zip"
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" \
    --java "$target/generated-sources/r" --auto-add-overlay "${libs[@]}" -R "$target/app-res.zip" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
