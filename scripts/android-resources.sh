#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack the AARs it resolved (lists written by
# maven-dependency-plugin), copy their classes into target/classes (test-only AARs into
# target/test-classes), and link the app's res/ with theirs through Debian's aapt, generating R
# and the resource apk that Robolectric loads.
set -euo pipefail
base=$1
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S "$base/src/main/res")
packages=()
seen=" "

# unpack <list file> <classes dir> <link res: yes|no>
unpack() {
    local aar dir jar
    for aar in $(tr ':' ' ' < "$1"); do
        case "$seen" in *" $aar "*) continue ;; esac
        seen="$seen$aar "
        dir=$t/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ "$3" = yes ] && [ -s "$dir/R.txt" ]; then
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}

unpack "$t/aar-main.txt" "$t/classes" yes
unpack "$t/aar-test.txt" "$t/test-classes" no

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.torratro.search.client
EOF
