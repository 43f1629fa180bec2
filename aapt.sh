#!/bin/bash
# Makes R.java and the resource apk with Debian's aapt from the app's resources and each opened AAR's res.
# Usage: aapt.sh <aar folder> <R source folder> <resource apk>
set -e
aar=$1; gen=$2; apk=$3
args=(); pkgs=()
for dir in "$aar"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ] && [ -d "$dir/res" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk"
