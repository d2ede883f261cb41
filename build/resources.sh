#!/usr/bin/env bash
# The resource step (run by Maven in generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path (target/classes), mends library res that Debian's aapt
# can't read, runs aapt to make R for the app's packages and each library, and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
# The R packages that the code imports besides the manifest's own.
pkgs="com.app.chatroomwidget:com.app.baseproduct:com.example.funnyjokeprojects:com.app.chat:com.app.core:com.example.wificheck:com.app.foundwidget:com.example.agoralib:com.alibaba.security.biometrics:com.example.wxpay:com.umeng:cn.jzvd:com.app.hx:com.app.chatinputmenu:me.next.tagview"
# Libraries built for android.support: fetched by build/jetify/pom.xml and rewritten to androidx.
if [ ! -d $T/jetify ]; then
  mvn -q -B --no-transfer-progress -f build/jetify/pom.xml dependency:copy-dependencies -DoutputDirectory="$(pwd)/$T/jetify.tmp"
  args=()
  for a in $T/jetify.tmp/*.aar; do args+=("$a" "$T/aar/$(basename "$a" | sed 's/-[0-9][0-9.]*\.aar$/.aar/')"); done
  java -cp "$T/jetify.tmp/*" build/jetify/Jetify.java "${args[@]}"
  mv $T/jetify.tmp $T/jetify
fi
res=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || true
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qq -o "$j" -d $T/classes -x "META-INF/*" 2>/dev/null || true; done
    if [ -d "$dir/res" ]; then
      # aapt v0.2 reads neither <id name=".."/> nor forward "@id/" references.
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's/="@id\//="@+id\//g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.ixbevan.app.oledu
PROPS
