#!/usr/bin/env python3
"""Waits for a top-level window whose title starts with TITLE, then closes it as a user would: it sends
WM_DELETE_WINDOW to the other visible windows first (dialogs), then to that one.
usage: close-window.py TITLE [SECONDS]; exit 1 when no such window appears in time."""
import sys, time
from Xlib import X, display, protocol

def visible(d):
    found = []
    for w in d.screen().root.query_tree().children:
        try:
            if w.get_attributes().map_state == X.IsViewable and w.get_wm_name():
                found.append(w)
        except Exception:
            pass
    return found

def close(d, w):
    atoms = d.intern_atom('WM_PROTOCOLS'), d.intern_atom('WM_DELETE_WINDOW')
    w.send_event(protocol.event.ClientMessage(window=w, client_type=atoms[0], data=(32, [atoms[1], X.CurrentTime, 0, 0, 0])))
    d.flush()

title, limit = sys.argv[1], float(sys.argv[2]) if len(sys.argv) > 2 else 120
d = display.Display(); end = time.time() + limit
while time.time() < end:
    main = [w for w in visible(d) if str(w.get_wm_name()).startswith(title)]
    if main:
        time.sleep(2)
        names = [str(w.get_wm_name()) for w in visible(d)]
        print('windows:', names)
        for w in visible(d):
            if w.id != main[0].id:
                close(d, w); time.sleep(1)
        close(d, main[0])
        sys.exit(0)
    time.sleep(0.5)
print('no window titled', title); sys.exit(1)
