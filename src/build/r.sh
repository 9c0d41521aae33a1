#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: their classes onto the class paths, their res/ into aapt,
# which makes R for the app and each of those packages, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/../.."
t=$PWD/target res=(-S src/main/res) pkgs=
for aar in "$t"/aar/*.aar; do
  d=$t/aar/x/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  case $aar in */androidx.test.*) c=$t/test-classes ;; *) c=$t/classes ;; esac
  mkdir -p "$c" && (cd "$c" && jar xf "$d/classes.jar" && rm -rf META-INF)
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
