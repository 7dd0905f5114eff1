#!/usr/bin/env bash
# The example's resources as an app build would link them: the SDK's compiled res (the libraries'
# and its own, from sdk/android-resources.sh) with the example's res, under the example's package;
# the SDK's resources keep the ids compiled into its R classes (its emitted ids as stable ids).
# The manifest is merged as Android's manifest merger would: the SDK's permissions and application
# components join the host's, ${applicationId} becomes the host's package.
set -euo pipefail
root=$(cd "$1" && pwd); target=$2
sdk="$root/sdk/target/android"; out="$target/android"
rm -rf "$out"; mkdir -p "$out/gen" "$target/generated-sources/r"
pkg=$(grep -o 'package="[^"]*"' "$root/example/src/main/AndroidManifest.xml" | head -n 1 | sed 's/package="\(.*\)"/\1/')

sed -n '/<uses-permission/p' "$root/src/main/AndroidManifest.xml" > "$out/permissions.xml"
sed -n '/<application/,/<\/application>/p' "$root/src/main/AndroidManifest.xml" | sed '1d;$d' > "$out/components.xml"
awk -v p="$out/permissions.xml" -v c="$out/components.xml" '
  /<application/ { while ((getline l < p) > 0) print l }
  /<\/application>/ { while ((getline l < c) > 0) print l }
  { print }' "$root/example/src/main/AndroidManifest.xml" | sed "s/\${applicationId}/$pkg/g" > "$out/AndroidManifest.xml"
sed "s/^com\.zendevia\.sdk:/$pkg:/" "$sdk/ids.txt" > "$out/stable-ids.txt"

aapt2 compile --dir "$root/example/src/main/res" -o "$out/example.zip"
overlays=()
# The libraries' res first, then the SDK's (its tests' host layouts, host.zip, stay out).
for f in "$sdk"/flat/*.zip; do case $(basename "$f") in app.zip|host.zip) ;; *) overlays+=(-R "$f") ;; esac; done
aapt2 link -o "$target/resources.ap_" --manifest "$out/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --java "$out/gen" \
  --stable-ids "$out/stable-ids.txt" -A "$root/src/main/assets" "${overlays[@]}" -R "$sdk/flat/app.zip" -R "$out/example.zip"
cp -r "$out/gen/." "$target/generated-sources/r/"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$out/AndroidManifest.xml
android_custom_package=$pkg
PROPS
