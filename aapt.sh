#!/bin/bash
# Run by Maven before compiling: puts the classes of the androidx AARs (copied to target/aar) where
# the compile and test class paths see them, and links the app's resources with theirs through
# Debian's aapt into R (target/r) and target/resources.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")/target"
rm -rf aarx && mkdir -p aarx classes r
res=(-S ../src/main/res) pkgs=
for a in aar/*.aar; do
  d=aarx/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    # aapt 10 takes an id declared in values only in its item form
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J r -F resources.ap_ --extra-packages "${pkgs#:}"
