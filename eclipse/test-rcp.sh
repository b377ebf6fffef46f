#!/bin/bash
# The standalone GUI's start under Equinox (needs a display; CI runs under xvfb-run): 007's application opens
# Explorer's window, which is then closed as a user would close it; the process must exit 0.
set -u
here=$(cd "$(dirname "$0")" && pwd); log=$here/target/rcp-start.log
WORKSPACE=$here/target/ws-rcp-test timeout 300 "$here/run.sh" rcp > "$log" 2>&1 & pid=$!
/usr/bin/python3 "$here/close-window.py" "Versionary Desktop" 180; seen=$?   # Debian's python3 with python3-xlib
[ $seen = 0 ] || kill $pid
wait $pid; rc=$?
grep -E 'Exception|Unresolved requirement' "$log" | head -20
if [ $seen = 0 ] && [ $rc = 0 ]; then echo "RCP start: Explorer's window opened and closed, exit 0"; exit 0; fi
echo "RCP start failed: window seen=$((1-seen)), exit $rc; log: $log"; tail -40 "$log"; exit 1
