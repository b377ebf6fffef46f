#!/bin/bash
# Compiles the seven parts as one program: every */src/main/java file less those named in left-out.txt.
# usage: compile.sh CLASSPATH OUTDIR   (run by build/pom.xml; the argfile lands beside OUTDIR)
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd); cp=$1; out=$2
mkdir -p "$out"; list=$(dirname "$out")/sources.txt
cd "$root"
grep -v '^#' build/left-out.txt | cut -f1 | sort > "$list.out"
find 00*/src/main/java -name '*.java' | sort | comm -23 - "$list.out" > "$list"
echo "compiling $(wc -l < "$list") files ($(wc -l < "$list.out") left out)"
javac --release 17 -encoding UTF-8 -nowarn -Xmaxerrs 100000 -proc:none -d "$out" -cp "$cp" @"$list"
for d in 00*/src/main/resources; do [ -d "$d" ] && cp -r "$d"/. "$out"/; done
exit 0
