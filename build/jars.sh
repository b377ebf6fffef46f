#!/bin/bash
# Packs the jars that the starts need from the one compiled program.
# usage: jars.sh CLASSES OUTDIR   (run by build/pom.xml after compile.sh, before the tests)
set -euo pipefail
c=$1; out=$2; root=$(cd "$(dirname "$0")/.." && pwd); mkdir -p "$out/bundles"
jar cfe "$out/ValteMex.jar" ValteMex.ValteMexApp -C "$c" LandeTor -C "$c" ValteMex
# 007's RCP application: the whole program's classes with the bundle's manifest and plugin.xml
jar cfm "$out/bundles/com.talreren.sourceanywhere.standalone_1.0.0.jar" "$root/007_standalone/bundle/META-INF/MANIFEST.MF" -C "$c" . -C "$root/007_standalone/bundle" plugin.xml
# 002's command-line client: the whole class tree, started at SAWSCmd
jar cfe "$out/SAWSCmd.jar" com.talreren.sourcehero.SAWSCmd -C "$c" .
