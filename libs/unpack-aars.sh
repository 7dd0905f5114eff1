#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in <target>/aars: their classes (classes.jar and
# libs/*.jar) into <target>/classes, their res and manifest into <target>/aar-res/<name>, with
# ExoPlayer's package relocated there as the shade step relocates its classes.
set -euo pipefail
target=$1
cd "$target"
rm -rf aar-res aar-work
mkdir -p classes aar-res aar-work
for aar in aars/*.aar; do
  name=$(basename "$aar" .aar)
  work="$target/aar-work/$name"
  mkdir -p "$work"
  (cd "$work" && jar xf "$target/$aar")
  for j in "$work"/classes.jar "$work"/libs/*.jar; do
    if [ -f "$j" ]; then (cd classes && jar xf "$j"); fi
  done
  if [ -d "$work/res" ] || [ -f "$work/AndroidManifest.xml" ]; then
    mkdir -p "aar-res/$name"
    cp "$work/AndroidManifest.xml" "aar-res/$name/"
    if [ -d "$work/res" ]; then cp -r "$work/res" "aar-res/$name/"; fi
    for f in $(grep -rl 'com\.google\.android\.exoplayer2' "aar-res/$name" || true); do
      sed -i 's/com\.google\.android\.exoplayer2/com.zendevia.android.exoplayer2/g' "$f"
    done
  fi
done
rm -rf aar-work classes/META-INF/*.kotlin_module.unused
