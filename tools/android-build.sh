#!/usr/bin/env bash
# Build-time step (run by Maven in generate-sources): the source tree to compile (src/main/java less
# build-excludes.txt, plus stubs/java), AAR classes onto the class paths, resources and R made by Debian's aapt,
# and Robolectric's config. Usage: android-build.sh TARGET_DIR ANDROID_ALL_JAR FRAMEWORK_APK BACKEND_URL EXCLUDES_FILE
set -euo pipefail
T=$1; ALL_JAR=$2; FW=$3; BACKEND=$4; EXCLUDES=$5
ROOT=$(pwd)
PKG=it.quanolio.shopping

# 1. sources: a tree of links, so one list (build-excludes.txt) keeps files out of the build
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
python3 - "$T/app-src" "$EXCLUDES" <<'EOF'
import os, sys
out = sys.argv[1]
ex = [l.split("#")[0].strip().rstrip("/") for l in open(sys.argv[2])]
ex = [e for e in ex if e]
def skip(rel):
    return any(rel == e or rel.startswith(e + "/") for e in ex)
for base in ("src/main/java", "stubs/java"):
    for d, _, files in os.walk(base):
        for f in files:
            p = os.path.join(d, f)
            rel = os.path.relpath(p, base)
            if base == "src/main/java" and skip(rel):
                continue
            dst = os.path.join(out, base.split("/")[0], rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(p), dst)
EOF

# 2. AARs: classes onto the class paths, res and assets unpacked once per AAR list
A="$T/aars/x"
STAMP=$( (ls "$T/aars/main" "$T/aars/all"; echo "$FW") | sha1sum | cut -c1-12)
if [ "$(cat "$A/.stamp" 2>/dev/null)" != "$STAMP" ]; then
  rm -rf "$A"; mkdir -p "$A" "$T/classes" "$T/test-classes"
  for aar in "$T"/aars/all/*.aar; do
    n=$(basename "$aar" .aar); d="$A/$n"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    dest="$T/test-classes"; [ -f "$T/aars/main/$n.aar" ] && dest="$T/classes"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest" || true
    done
  done
  aapt dump resources "$FW" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$A/fw-attrs.txt"
  : > "$A/dropped.txt"
  python3 tools/aar-res-fix.py "$A/fw-attrs.txt" "$A/dropped.txt" "$A"/*
  echo "$STAMP" > "$A/.stamp"
fi

# 3. resources and R: app res first (first -S wins), then each AAR's res; assets of the app and the AARs merged
mkdir -p "$T/generated-res/values" "$T/android" "$T/generated-sources/aapt"
cat > "$T/generated-res/values/backend.xml" <<EOF
<?xml version="1.0" encoding="utf-8"?>
<!-- written by tools/android-build.sh from the build property backend.url -->
<resources><string name="QUANOLIO_BASE_URL" translatable="false">$BACKEND</string></resources>
EOF
rm -rf "$T/android/assets"; mkdir -p "$T/android/assets"
for d in "$A"/*/assets src/main/assets; do [ -d "$d" ] && cp -r "$d"/. "$T/android/assets/"; done
S_ARGS=(-S src/main/res -S "$T/generated-res"); EXTRA=it.quanolio.sillebroen
for d in "$A"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && EXTRA="$EXTRA:$p"
  fi
done
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" \
  "${S_ARGS[@]}" -A "$T/android/assets" -J "$T/generated-sources/aapt" --extra-packages "$EXTRA" \
  -F "$T/android/resources.ap_"
python3 tools/r-patch.py "$ALL_JAR" "$A/dropped.txt" "$T/generated-sources/aapt"

# 4. Robolectric reads the app's manifest, resources and assets from here (what the Android Gradle plugin writes)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$T/android/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$PKG
EOF
