#!/usr/bin/env bash
# Build helper, run by Maven in generate-sources (see pom.xml): puts the AARs' classes on the class
# path, makes R with Debian's aapt, generates the view bindings and lays out the sources to compile.
# $1 = "partial" (leave out build/not-built.txt and build/left-out.txt) or "all" (only left-out.txt).
set -euo pipefail
scope=${1:-partial}
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/aar-res $T/generated-sources/r $T/generated-sources/viewbinding

# 1. AARs: unpack each, its classes (and libs) into target/classes
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d "$T/aar/$name" ] && continue
  unzip -qo "$aar" -d "$T/aar/$name"
  for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d $T/classes 2>/dev/null || true
    # its Kotlin module files, without which kotlinc sees no top-level function of the library
    # (viewModels, ViewGroup.children, ...)
    unzip -qo "$jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true
  done
  # library res written for aapt2, made readable for aapt v1 (on a copy)
  if [ -d "$T/aar/$name/res" ]; then
    cp -r "$T/aar/$name/res" "$T/aar-res/$name"
    find "$T/aar-res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  fi
done

# library res written for aapt2, made readable for aapt v1 (once, on the copies)
if [ ! -f $T/aar-res/.patched ]; then
  find $T/aar-res -name '*.xml' -print0 | xargs -0 perl -ne \
    'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' > $T/aar-res/.macros
  find $T/aar-res -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    BEGIN { local $/ = "\n"; open my $f, "<", "'$T'/aar-res/.macros"; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
    s/<macro name="[^"]+">[^<]*<\/macro>\s*//g;
    for my $i (1..5) { s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge }
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]+)"\s*\/>/<attr name="$1"\/>/g;
    s/<attr name="android:lStar"\s*\/>/<attr format="float" name="android_lStar"\/>/g;
    s/<dimen name="([^"]+)">(-?[\d.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};'
  touch $T/aar-res/.patched
fi

# 2. R for the app and every library, and the resource package Robolectric reads
packages=$(for m in $T/aar/*/AndroidManifest.xml; do
  d=$(dirname "$m"); [ -d "$d/res" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1
done | sort -u | paste -sd: -)
libres=(); for d in $T/aar-res/*; do libres+=(-S "$d"); done
out=$(aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" -I $FRAMEWORK \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) --extra-packages "$packages" -F $T/resources.ap_ 2>&1) ||
  { echo "$out" | grep -v 'nothing matches overlay'; exit 1; }

# 3. view bindings generated from the app's layouts
java build/ViewBindings.java src/main/res/layout $T/generated-sources/viewbinding

# 4. the sources to compile: src/main/java and stubs/, less the files not built
rm -rf $T/src && mkdir -p $T/src
lists=(build/left-out.txt); [ "$scope" = all ] || lists+=(build/not-built.txt)
cat "${lists[@]}" 2>/dev/null | sed 's/#.*//; s/[[:space:]]*$//' | grep -v '^$' > $T/excluded.txt || true
for root in src/main/java stubs; do
  [ -d $root ] || continue
  find $root -name '*.kt' -o -name '*.java' | sort | awk -v list=$T/excluded.txt '
    BEGIN { while ((getline l < list) > 0) if (l ~ /\/\*\*$/) pre[substr(l, 1, length(l) - 2)]; else ex[l] }
    { if ($0 in ex) next; for (p in pre) if (index($0, p) == 1) next; print }' |
  while read -r p; do
    f=${p#$root/}; mkdir -p "$T/src/$(dirname "$f")"; ln -sf "$PWD/$p" "$T/src/$f"
  done
done
