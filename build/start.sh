#!/usr/bin/env bash
# Starts the app in its host: builds if needed, starts the backend stand-in on this machine, runs
# the real App and its launcher activity in Robolectric (src/start/java, Maven profile "start"),
# prints what the screen shows, then stops the backend. The picture goes to target/start/main.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
rm -f target/start/screen.txt
java stubs/backend/BackendServer.java 18080 > target/start/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 100); do grep -q listening target/start/backend.log && break; sleep 0.2; done
mvn -B -ntp -q -Dstyle.color=never -Pstart test
cat target/start/screen.txt
