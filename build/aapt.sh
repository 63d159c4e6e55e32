#!/bin/bash
# Unpacks the AARs listed in $1 (a classpath file written by dependency:build-classpath),
# puts their classes into target/classes and runs Debian's aapt over app + library resources.
# Usage: aapt.sh <aar-list-file> <basedir> <build-dir> <app-package>
set -euo pipefail
list=$1 base=$2 out=$3 pkg=$4
aars=$out/aar; gen=$out/generated-sources/r; mkdir -p "$aars" "$gen" "$out/classes"
# Library resources are written for aapt2 and compileSdk 33+; Debian's aapt is aapt1 with the API 29 framework.
aapt2_to_aapt1() {
  local res=$1 macros
  rm -rf "$res"/*-v3[0-9] "$res"/*-v3[0-9]-*                      # values-v31 etc.: attrs/colours unknown to API 29
  macros=$(sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' "$res"/values/*.xml 2>/dev/null || true)
  { grep -rlE 'android:lStar|<id name=|<attr format="[^"]*" name="android:|<macro |@macro/|%</dimen>' "$res" || true; } | while read -r f; do
    sed -i -e '/android:lStar/d' \
           -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
           -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
           -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
           -e '/<macro /d' ${macros:+-e "$macros"} "$f"
  done
  find "$res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +   # aapt1: no forward @id references
}
res_args=(); pkgs=()
for aar in $(tr ':' '\n' < "$list" | sort -u); do
  d=$aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")").$(basename "$aar" .aar)   # group-leaf.artifact-version
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    # library code goes straight into target/classes: then it is on javac's and surefire's classpath
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out/classes"; fi
    done
    # aapt (v1, API 29 framework) cannot resolve android attributes/colours newer than API 29
    if [ -d "$d/res" ]; then aapt2_to_aapt1 "$d/res"; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/resources.ap_"
set +x
# App R: nested classes made non-final so that library R classes can extend them; alias for the dropped android:lStar.
appR=$gen/${pkg//.//}/R.java
sed -i -e 's/public static final class /public static class /' \
       -e 's/^\(\s*public static final int ColorStateListItem_\)lStar = \(.*\)$/&\n\1android_lStar = \2/' "$appR"
# Library R classes (what --extra-packages would write, but as 1-line subclasses: getstatic resolves through superclasses).
kinds=$(sed -n 's/^    public static class \([a-z]*\) {$/\1/p' "$appR")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$pkg"); do
  [ -f "$base/src/main/java/${p//.//}/R.java" ] && continue   # the project's own copy stays
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $pkg.R.$k {}"; done; echo "}"; } > "$gen/${p//.//}/R.java"
done
