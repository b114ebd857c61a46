#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files onto the class path (target/classes) and runs
# Debian's aapt over src/main/res (with src/main/assets) and every AAR's res, making R for the app and each R package
# the code imports.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports besides the manifest's own
OWN=com.pelnelix.ventures.tm_qing_news:com.ixnevex.matrixnum:com.xw.tvlive2:com.pelbelio.news.mobile.live_xm:com.pelnelix.ventures.usercenter:com.quavovik.tm_web_contain
mkdir -p $T/aar $T/classes $T/generated-sources/r
res_args=()
pkgs=$OWN
for aar in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets "${res_args[@]}" -I $FRAMEWORK --extra-packages "$pkgs" -F $T/resources.ap_
