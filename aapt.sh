#!/bin/bash
# Compiles the app's and the AARs' resources with Debian's aapt into R classes and a resource package.
set -e
cd "$(dirname "$0")"
aar=target/aar
for f in target/aars/*.aar; do
  d=$aar/$(basename "$f" .aar)
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "../../../$f")
done
sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' $aar/*/res/values/values.xml 2>/dev/null || true
args=() packages=com.belrario.crowd.ui
for d in $aar/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p target/generated-sources/r
# The API 29 framework that aapt knows lacks foregroundServiceType "specialUse": aapt gets a copy without it, Robolectric reads the manifest itself.
sed 's/ android:foregroundServiceType="specialUse"//' src/main/AndroidManifest.xml > target/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M target/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.ap_ \
  --extra-packages "$packages"
