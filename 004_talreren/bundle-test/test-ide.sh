#!/bin/bash
# The IDE start with 004's plug-in: builds the test fragment in bundle-test/ (an IStartup that checks the plug-in in the
# running workbench, then drives its jobs), starts the stand-in server and the IDE workbench with the plug-in and the
# fragment, and passes when
# the fragment prints "IDE-TEST PASS" and the IDE exits 0. Needs the runtime that eclipse/assemble.sh lays out, and a display.
set -u
here=$(cd "$(dirname "$0")" && pwd); root=$(cd "$here/../.." && pwd)
rt=$root/eclipse/target/runtime; work=$root/eclipse/target/ide-test
rm -rf "$work"; mkdir -p "$work/classes" "$work/cfg" "$work/home"
javac --release 17 -nowarn -encoding UTF-8 -d "$work/classes" -cp "$rt/plugins/*" $(find "$here/src" -name '*.java') || exit 1
frag=$work/com.talreren.sawsplugin.idetest_1.0.0.jar
jar cfm "$frag" "$here/META-INF/MANIFEST.MF" -C "$work/classes" . -C "$here" fragment.xml
sed "s|^osgi.bundles=|osgi.bundles=reference:file:$frag,|" "$rt/cfg-ide/config.ini" > "$work/cfg/config.ini"
# the stand-in server on a free port of this machine
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java -jar "$root/stubs/target/stand-in-server.jar" -port $port -data "$work/server" -host 127.0.0.1 > "$work/server.log" 2>&1 & server=$!
python3 -c "import socket,time,sys
for i in range(100):
    try: socket.create_connection(('127.0.0.1', $port)).close(); sys.exit(0)
    except OSError: time.sleep(0.1)
sys.exit(1)" || { echo "stand-in server did not start"; cat "$work/server.log"; kill $server; exit 1; }
log=$work/ide.log
JVMARGS="-Duser.home=$work/home -Dsaws.test.port=$port ${JVMARGS:-}" CONFIG=$work/cfg WORKSPACE=$work/ws timeout 600 "$root/eclipse/run.sh" ide > "$log" 2>&1; rc=$?
kill $server
grep -E '^IDE-TEST|Exception|Unresolved requirement' "$log" | head -60
if [ $rc = 0 ] && grep -q '^IDE-TEST PASS' "$log"; then echo "IDE start: plug-in loaded, checks passed, exit 0"; exit 0; fi
echo "IDE start failed: exit $rc; log: $log"; tail -40 "$log"; exit 1
