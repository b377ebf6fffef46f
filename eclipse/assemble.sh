#!/bin/bash
# Lays out the Eclipse runtime in target/runtime: plugins/ (the Maven Central bundles copied by the pom, the
# framework renamed as the launcher looks for it, and the program's bundles from build/target), then one
# configuration per start: cfg-rcp (007's standalone application) and cfg-ide (the IDE with 004's plug-in).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd); rt=$here/target/runtime; plug=$rt/plugins
for f in "$plug"/org.eclipse.osgi-*.jar; do [ -e "$f" ] && mv -f "$f" "$plug/org.eclipse.osgi_${f##*/org.eclipse.osgi-}"; done
cp "$here"/../build/target/bundles/*.jar "$plug"/ 2>/dev/null || true
config() {   # config DIR EXCLUDE-REGEX: osgi.bundles = every bundle in plugins/ but the framework and launcher
  local cfg=$1 excl=$2 entries=() j bsn s
  rm -rf "$cfg"; mkdir -p "$cfg"
  for j in "$plug"/*.jar; do
    bsn=$(unzip -p "$j" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' | grep -E '^Bundle-SymbolicName:' | cut -d' ' -f2 | cut -d';' -f1 || true)
    [ -z "$bsn" ] && continue
    case $bsn in org.eclipse.osgi|org.eclipse.equinox.launcher) continue;; esac
    echo "$bsn" | grep -qE "$excl" && continue
    case $bsn in
      org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) s='@2:start';;
      org.eclipse.core.runtime) s='@start';;
      *) s='';;
    esac
    entries+=("reference:file:$j$s")
  done
  { echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
    echo "osgi.bundles.defaultStartLevel=4"
    echo "osgi.checkConfiguration=true"
    echo "eclipse.consoleLog=true"
  } > "$cfg/config.ini"
  echo "$cfg/config.ini: ${#entries[@]} bundles"
}
config "$rt/cfg-rcp" '^com\.talreren\.sawsplugin'
config "$rt/cfg-ide" '^com\.talreren\.sourceanywhere\.standalone$'
