#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars (their classes
# go to target/classes or target/test-classes), lets Debian's aapt make R and the resource package, and writes
# the hosts file and certificate that point the code's backend hosts at the local replacement.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=() packages=()
for scope in compile test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/$scope/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then (cd "$out" && jar xf "$jar" && rm -rf META-INF); fi
    done
    if [ $scope = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p $t/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/aapt -F $t/resources.ap_

hosts="www.app-backend.example www.events-api.example www.events-portal.example"
echo "127.0.0.1 localhost $hosts" > $t/hosts
if [ ! -e $t/backend-trust.p12 ]; then
  keytool -genkeypair -keystore $t/backend.p12 -storetype PKCS12 -storepass changeit -alias backend \
    -keyalg RSA -dname CN=backend -validity 3650 -ext "SAN=dns:${hosts// /,dns:},dns:localhost" 2>/dev/null
  keytool -exportcert -keystore $t/backend.p12 -storepass changeit -alias backend -file $t/backend.cer
  keytool -importcert -noprompt -keystore $t/backend-trust.p12 -storetype PKCS12 -storepass changeit \
    -alias backend -file $t/backend.cer
fi
