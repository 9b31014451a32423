#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied, links the
# app's resources and theirs with Debian's aapt into target/app.ap_ (read by Robolectric) and R
# classes, and puts every AAR's classes on the class path.
set -e
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes $t/test-classes
res=()
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename $aar .aar)
    unzip -qo $aar -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
    if [ -d $d/res ]; then
        # aapt v1 can't read these forms: <id name>, a format on an android: attr, forward @id
        find $d/res -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    fi
done
for aar in $t/test-aars/*.aar; do
    unzip -p $aar classes.jar > $t/test.jar
    unzip -qo $t/test.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
    --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
