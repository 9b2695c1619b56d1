# Unpacks androidx.txt into target/classes; aapt makes the resource apk and the libraries' R classes.
set -e
A=target/aar; mkdir -p $A target/classes target/gen
while read g v as; do for a in $as; do t=aar; case $a in *.jar) a=${a%.jar}; t=jar;; esac
  [ -f $A/$a-$v.$t ] || mvn -q dependency:copy -Dartifact=androidx.$g:$a:$v:$t -DoutputDirectory=$A
done; done < androidx.txt
for f in $A/*.?ar; do
  case $f in *.jar) unzip -qo $f -d target/classes; continue;; esac
  d=${f%.aar}; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes; done
  [ -d $d/res ] && S="$S -S $d/res" && find $d/res -path '*values*.xml' | xargs -r sed -i '/android:lStar/d
    s/<id name=\("[^"]*"\)[^>]*\/>/<item type="id" name=\1\/>/g'
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/appstore.apk -J target/gen --extra-packages ${P#:}
rm target/gen/com/quabenex/appstore/R.java
javac -d target/classes $(find target/gen -name R.java)
