#!/bin/bash
# Packs the jars that the starts need from the one compiled program.
# usage: jars.sh CLASSES OUTDIR   (run by build/pom.xml after compile.sh, before the tests)
set -euo pipefail
c=$1; out=$2; root=$(cd "$(dirname "$0")/.." && pwd); mkdir -p "$out/bundles"
jar cfe "$out/ValteMex.jar" ValteMex.ValteMexApp -C "$c" LandeTor -C "$c" ValteMex $(cd "$c" && for f in com/talreren/sourceanywhere/*.class com/talreren/security/MD5Digest.class com/talreren/sourcehero/common/BaseDataObject.class; do echo -C "$c" "$f"; done)
# target is the application directory that Explorer runs in: ValteMex.jar and 003's help pages in help/
rm -rf "$out/help"; cp -r "$root/003_talreren/help" "$out/help"
# 007's RCP application: the whole program's classes with the bundle's manifest and plugin.xml
jar cfm "$out/bundles/com.talreren.sourceanywhere.standalone_1.0.0.jar" "$root/007_standalone/bundle/META-INF/MANIFEST.MF" -C "$c" . -C "$root/007_standalone/bundle" plugin.xml
# 004's plug-in: its packages and the SDK classes they use, with the bundle's manifest, plugin.xml, icons and messages
b=$root/004_talreren/bundle; dirs=()
for d in com/talreren/sawsplugin com/talreren/sourcehero com/talreren/directorycache com/talreren/security; do [ -d "$c/$d" ] && dirs+=(-C "$c" "$d"); done
jar cfm "$out/bundles/com.talreren.sawsplugin_1.0.0.jar" "$b/META-INF/MANIFEST.MF" "${dirs[@]}" -C "$b" plugin.xml -C "$b" icons -C "$b" com/talreren/sawsplugin/messages.properties
# 002's command-line client: the whole class tree, started at SAWSCmd
jar cfe "$out/SAWSCmd.jar" com.talreren.sourcehero.SAWSCmd -C "$c" .
# 006 Ant tasks: the task definitions (com/talreren/saws/ant/sawsant/antlib.xml) with the SDK classes they run on
jar cf "$out/sawsant.jar" -C "$c" .
