#!/usr/bin/env bash
# Android resources with Debian's aapt2: compiles the libraries' res (unpacked by libs/) and
# src/main/res (and the host layouts of src/test/res), links them with src/main/assets against the framework into
# <target>/resources.ap_ for Robolectric, and writes the R classes that the code has no committed
# R.java for. Every id that a committed R.java gives is pinned through a stable-ids file, so those
# numbers hold at run time; all the ids it gives go to android/ids.txt for a host app's link (example/).
set -euo pipefail
root=$(cd "$1" && pwd); libres=$2; target=$3
manifest="$root/src/main/AndroidManifest.xml"
# Own packages whose R class comes from aapt (no committed R.java).
own_packages="com.torbedex.bridge com.zendevia.ads.player com.zendevia.player.pager.livestreamplayer com.zendevia.videofeed"

first_package() { grep -o 'package="[^"]*"' "$1" | head -n 1 | sed 's/package="\(.*\)"/\1/'; }
pkg=$(first_package "$manifest")
out="$target/android"
rm -rf "$out"; mkdir -p "$out/flat" "$out/gen"

# Stable ids from the committed R.java files (the styleable indices are not ids).
find "$root/src/main/java" -name R.java -print0 | xargs -0 -r awk -v pkg="$pkg" '
  /static final class [a-z_]+/ { match($0, /class [a-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
  type != "styleable" && /static final int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+);/ {
    match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
    match($0, /= *(0x[0-9a-fA-F]+|[0-9]+)/); v = substr($0, RSTART, RLENGTH); sub(/= */, "", v)
    if (v !~ /^0x/) v = sprintf("0x%08x", v + 0)
    print pkg ":" type "/" name " = " tolower(v)
  }' | sort -u > "$out/stable-ids.txt"

overlays=(); extra=()
for lib in "$libres"/*/; do
  name=$(basename "$lib")
  extra+=("$(first_package "$lib/AndroidManifest.xml")")
  if [ -d "$lib/res" ]; then
    aapt2 compile --dir "$lib/res" -o "$out/flat/$name.zip"
    overlays+=(-R "$out/flat/$name.zip")
  fi
done
if [ -d "$root/src/main/res" ]; then
  aapt2 compile --dir "$root/src/main/res" -o "$out/flat/app.zip"
  overlays+=(-R "$out/flat/app.zip")
fi
# A host app's layouts that the tests inflate (src/test/res).
if [ -d "$root/src/test/res" ]; then
  aapt2 compile --dir "$root/src/test/res" -o "$out/flat/host.zip"
  overlays+=(-R "$out/flat/host.zip")
fi
extra+=($own_packages)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt2 link -o "$target/resources.ap_" --manifest "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --java "$out/gen" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  --stable-ids "$out/stable-ids.txt" --emit-ids "$out/ids.txt" "${assets[@]}" "${overlays[@]}"

# Generated R classes go beside the sources, except where a committed R.java stands.
(cd "$out/gen" && find . -name R.java) | while read -r r; do
  if [ ! -f "$root/src/main/java/$r" ]; then
    mkdir -p "$target/src/$(dirname "$r")"; cp "$out/gen/$r" "$target/src/$r"
  fi
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$pkg
PROPS
