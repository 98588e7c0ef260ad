#!/usr/bin/env bash
# Build step (called by pom.xml at generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes, and runs Debian's aapt over src/main/res plus the AARs'
# resources, giving the R classes (one shared id table) and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1 target=$2
aars=$target/aars unpacked=$target/aar classes=$target/classes rsrc=$target/generated-sources/r
mkdir -p "$unpacked" "$classes" "$rsrc"
res_args=() packages=(net.priveno.focusapp com.tellebex.fusion com.tellebex.focus.table)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
    done
    # this aapt rejects <id name=.../> inside values: write it as <item type="id" .../>
    if [ -d "$dir/res/values" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name=#<item type="id" name=#g; s#(<item type="id" name="[^"]*")[[:space:]]*/>#\1/>#g' {} +
    fi
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -s "$dir/R.txt" ] && packages+=("$pkg")
  # the old support libraries' attrs clash with AndroidX: their R classes come from --extra-packages alone
  case "$pkg" in android.support.*|android.arch.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -J "$rsrc" -F "$target/resources.ap_" --extra-packages "$extra"
