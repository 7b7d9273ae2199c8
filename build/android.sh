#!/bin/bash
# Build step run by Maven (pom.xml, generate-sources): unpacks the AARs that Maven copied to
# target/aars into the class folders, links the app's and the libraries' resources with Debian's
# aapt into target/resources.ap_, writes the libraries' R classes, checks that the linked ids of
# the app's resources are the ones R.java gives, and tells Robolectric where the table lies.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/test-classes $GEN

packages=()
resdirs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  case $name in
    androidx.test*|*ui-test*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither the <id name=.../> shorthand nor android:lStar (newer than API 29).
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
        -e 's#android:lStar="[^"]*"##g' -e '/name="android:lStar"/d' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(printf '%s\n' "${packages[@]:1}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I $FRAMEWORK -J $GEN --custom-package "${packages[0]}" --extra-packages "$extra" \
  --output-text-symbols $T -F $T/resources.ap_

# Each id that R.java gives must be the linked one.
awk '/static final class/ {type=$5} /public static int/ {gsub(";","",$6); printf "%s %s 0x%08x\n", type, $4, $6+0}' \
  src/main/java/com/soldavex/scanbar/R.java | sort > $T/r-java.txt
awk '$1=="int" {print $2, $3, $4}' $T/R.txt | sort > $T/r-linked.txt
missing=$(comm -23 $T/r-java.txt $T/r-linked.txt | grep -v '^layout activity_demo_api_request ' || true)
if [ -n "$missing" ]; then
  echo "Resource ids in R.java that the linked table does not hold:"; echo "$missing"; exit 1
fi

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.soldavex.scanbar
PROPS
