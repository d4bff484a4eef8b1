#!/usr/bin/env bash
# Android resources with Debian's aapt (run by Maven in generate-sources, from the project root).
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes go into target/classes),
# stages fixed-up copies of the app's and the AARs' res in target/res, then writes target/app.apk,
# R.java for the app and every library package (compiled into target/classes), and Robolectric's test_config.
set -euo pipefail
T=$PWD/target R=target/generated-sources/r A=target/res/0app PKG=com.valdavio.pay.merchantapp
rm -rf target/res $R && mkdir -p $A $R target/classes target/test-classes/com/android/tools
S=() P=()
for a in target/aar/*.aar; do
  d=target/res/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d target/classes; done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  S+=(-S "$d/res") P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -f target/classes/META-INF/MANIFEST.MF
[ -d src/main/res ] && cp -r src/main/res $A/
mkdir -p $A/res/xml
# aapt 1 has no res/navigation: graphs go to res/xml, @navigation/ becomes @xml/, R.navigation is added below.
NAV=
if [ -d $A/res/navigation ]; then NAV=$(ls $A/res/navigation | sed -n 's/\.xml$//p'); mv $A/res/navigation/* $A/res/xml/; rmdir $A/res/navigation; fi
# aapt 1 fix-ups (staged copies only): <id name=x/>; format= on android: attrs; forward @id/ references.
find target/res -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' \
  -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
find target/res -path '*/res/*' -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' -e 's#"@navigation/#"@xml/#g' {} +
aapt p -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S $A/res "${S[@]}" --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J $R --output-text-symbols $R -F target/app.apk
N=$R/${PKG//.//}/R.java
{ sed '$d' $N; echo '  public static final class navigation {'
  for n in $NAV; do awk -v n=$n '$2=="xml" && $3==n {print "    public static final int " n "=" $4 ";"}' $R/R.txt; done; echo '  }'; echo '}'; } > $N.tmp && mv $N.tmp $N
javac -nowarn -encoding UTF-8 -d target/classes $(find $R -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/app.apk" $PKG > target/test-classes/com/android/tools/test_config.properties
