#!/bin/bash
# Starts the program under Equinox from the runtime that `mvn package` lays out in eclipse/target/runtime.
# usage: eclipse/run.sh rcp [eclipse args]   the standalone GUI (007's application opening 003's Explorer)
#        eclipse/run.sh ide [eclipse args]   the Eclipse IDE workbench with 004's plug-in
# The launcher (not the framework jar itself) is used, so that the JVM exits when the application returns.
rt=$(cd "$(dirname "$0")" && pwd)/target/runtime
case ${1:-} in
  rcp) app=com.talreren.sourceanywhere.standalone.application;;
  ide) app=org.eclipse.ui.ide.workbench;;
  *) echo "usage: $0 rcp|ide [eclipse args]" >&2; exit 2;;
esac
kind=$1; shift
exec ${JAVA:-java} ${JVMARGS:-} -jar "$(ls "$rt"/plugins/org.eclipse.equinox.launcher-*.jar)" -install "$rt" \
  -configuration "${CONFIG:-$rt/cfg-$kind}" -data "${WORKSPACE:-$rt/ws-$kind}" -clean -consoleLog -nosplash -application $app "$@"
