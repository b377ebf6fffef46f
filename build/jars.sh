#!/bin/bash
# Packs the jars that the starts need from the one compiled program.
# usage: jars.sh CLASSES OUTDIR   (run by build/pom.xml after compile.sh, before the tests)
set -euo pipefail
c=$1; out=$2; mkdir -p "$out"
jar cfe "$out/ValteMex.jar" ValteMex.ValteMexApp -C "$c" LandeTor -C "$c" ValteMex $(cd "$c" && for f in com/talreren/sourceanywhere/*.class com/talreren/security/MD5Digest.class com/talreren/sourcehero/common/BaseDataObject.class; do echo -C "$c" "$f"; done)
