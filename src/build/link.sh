#!/bin/bash
# Build step, run by Maven at generate-sources: unpacks the AARs and jars that
# maven-dependency-plugin copied into target/libs (their classes into target/classes, Robolectric's
# androidx.test:monitor into target/test-classes), links the app's and the libraries' resources with
# Debian's aapt into R and target/resources.ap_, writes the test config that Robolectric reads and
# makes the backend stand-in's certificate and the app's trust store.
set -e
t=target a=target/aar g=target/generated-sources/r
rm -rf $a $g
mkdir -p $a $g $t/classes $t/test-classes/com/android/tools
res=() pkgs=()
for f in $t/libs/*; do
    n=$(basename "$f" .aar)
    case $f in
    *.jar) unzip -qo "$f" -d $t/classes ;;
    *.aar)
        unzip -qo "$f" -d $a/$n
        dest=$t/classes
        [[ $n == monitor-* ]] && dest=$t/test-classes
        [ -f $a/$n/classes.jar ] && unzip -qo $a/$n/classes.jar -d $dest
        [ -d $a/$n/res ] && res+=(-S $a/$n/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/$n/AndroidManifest.xml)) ;;
    esac
done
# aapt v1 rejects a few forms that newer tools accept
find $a -path '*/res/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find $a -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $g -F $t/resources.ap_
# one R holds every id; each library's R inherits its fields
app=com.belraria.pingtestspeed
sed -i 's/public static final class/public static class/' $g/${app//.//}/R.java
types=$(sed -n 's/.*public static class \([a-z]*\).*/\1/p' $g/${app//.//}/R.java)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
    mkdir -p $g/${p//.//}
    { echo "package $p; public final class R {"
      for c in $types; do echo "public static final class $c extends $app.R.$c {}"; done
      echo "}"; } > $g/${p//.//}/R.java
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" $app > $t/test-classes/com/android/tools/test_config.properties
if [ ! -f $t/truststore.p12 ]; then
    keytool -genkeypair -keystore $t/keystore.p12 -storepass changeit -alias backend -keyalg RSA -validity 3650 \
        -dname CN=speedserver.example -ext SAN=dns:speedserver.example,dns:api.example
    keytool -exportcert -keystore $t/keystore.p12 -storepass changeit -alias backend -file $t/backend.cer
    keytool -importcert -noprompt -keystore $t/truststore.p12 -storepass changeit -alias backend -file $t/backend.cer
fi
