#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes go to target/classes), links the
# app's resources and theirs with Debian's aapt against the API 29 framework, and writes R for the
# app and one R for each library package that ships resources, with the app's linked ids.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes/com/android/tools
res=(-S src/main/res)
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
    # This aapt predates some syntax of newer AARs: rewrite it before linking.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.apk
echo "android_resource_apk=$PWD/$T/resources.apk" > $T/classes/com/android/tools/test_config.properties

# One R a library package: the names its R.txt lists, with the values of the app's R.txt.
for d in $T/aar/*/; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    cat "$d/R.txt" >> "$T/aar/$pkg.names"
done
for names in $T/aar/*.names; do
    pkg=$(basename "$names" .names)
    dir=$T/generated-sources/r/${pkg//.//}
    mkdir -p "$dir"
    awk -v pkg="$pkg" '
        FNR == NR { value[$2 " " $3] = $0; next }
        ($2 " " $3) in value && !seen[$2 " " $3]++ {
            n = split(value[$2 " " $3], f, " ")
            v = f[4]; for (i = 5; i <= n; i++) v = v " " f[i]
            body[$2] = body[$2] "        public static final " f[1] " " f[3] " = " v ";\n"
        }
        END {
            print "package " pkg ";\npublic final class R {"
            for (t in body) print "    public static final class " t " {\n" body[t] "    }"
            print "}"
        }' $T/R.txt "$names" > "$dir/R.java"
done
