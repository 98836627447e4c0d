#!/bin/bash
# Build step run by Maven (generate-sources): lays out the sources that are in the build, unpacks
# the AARs, makes R and the resource table with Debian's aapt, and writes the test config that
# Robolectric reads.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
cd "$base"

# 1. src/main/java less the first-commit files listed in build/excluded-sources.txt
app="$target/generated-sources/app"
rm -rf "$app" && mkdir -p "$app"
python3 - "$base" "$app" <<'PY'
import os, shutil, sys
base, app = sys.argv[1], sys.argv[2]
src = os.path.join(base, "src/main/java")
excluded = set()
with open(os.path.join(base, "build/excluded-sources.txt")) as f:
    for line in f:
        line = line.strip()
        if line and not line.startswith("#"):
            excluded.add(line)
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel in excluded:
            continue
        dest = os.path.join(app, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copy2(os.path.join(root, name), dest)
PY

# 2. AARs: each unpacked into its own folder, its classes into target/classes
mkdir -p "$target/aar" "$target/classes"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" >/dev/null
        done
        touch "$dir"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# 3. R and the resource table
r="$target/generated-sources/r"
rm -rf "$r" && mkdir -p "$r"
extra="com.renvozo.webview:com.renvozo.library.analytics.sdk:com.renvozo.library.revival"
for p in "${packages[@]}"; do extra="$extra:$p"; done
# The assets: src/main/assets plus local_resource.zip, zipped from src/main/assets-src
assets_dir="$target/assets"
rm -rf "$assets_dir" && mkdir -p "$assets_dir"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets_dir/"
(cd src/main/assets-src && zip -q -r -X "$assets_dir/local_resource.zip" local_resource)
assets=(-A "$assets_dir" -0 zip)
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$r" --extra-packages "$extra" -F "$target/resources.ap_"

# 4. What Robolectric reads
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.renvozo.airvid
PROPS
