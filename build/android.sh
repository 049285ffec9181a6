#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AARs that copy-dependencies put in
# target/aars, compiles the resources with Debian's aapt into R classes and the resource package
# that Robolectric loads, and builds the native stand-in library with gcc.
# Usage: android.sh TARGET_DIR FRAMEWORK_RES_APK JAVA_HOME
set -e
target=$1 framework=$2 jdk=$3
command -v aapt >/dev/null && [ -f "$framework" ] ||
    { echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/native" \
    "$target/test-classes/com/android/tools"
res=(-S src/main/res)
packages=com.galdemex.kkid
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native/FirebaseCppDatabase.c \
    -o "$target/native/libFirebaseCppDatabase.so"
