#!/bin/bash
# Puts the AARs' classes on the class paths, and compiles the app's res with theirs (Debian's aapt) into the
# R classes and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar, folder for its classes
    local d=$T/aar-res/$(basename "$1" .aar)
    mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    rm -rf "$2/META-INF"
    if [ -d "$d/res" ]; then
        find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
            -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' \
            -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
        find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
}

if [ ! -f $T/aar/unpacked ]; then
    rm -rf $T/aar-res
    mkdir -p $T/classes $T/test-classes $T/aar-res
    for aar in $T/aar/main/*.aar; do unpack "$aar" $T/classes; done
    for aar in $T/aar/test/*.aar; do
        [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
    done
    # stubs/ holds the caldroid listener that the app calls (with onMonthClick).
    rm -f $T/classes/com/roomorama/caldroid/CaldroidListener*.class
    touch $T/aar/unpacked
fi

res=(-S src/main/res)
packages=()
for aar in $T/aar/main/*.aar; do
    d=$T/aar-res/$(basename "$aar" .aar)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p $T/generated-sources/r
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -I $FRAMEWORK -m -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=pl.welrerex.calendar
PROPS
