#!/usr/bin/env bash
# Opens one phone (MicroEmulator) running Pocket Bluetooth Chat; run it again for a second phone.
# Starts, when not already listening, BlueCove's emulated Bluetooth radio and the updates stand-in.
set -e
cd "$(dirname "$0")"
BT_PORT=${BT_PORT:-8090}
UPDATES_PORT=${UPDATES_PORT:-8091}
[ -f target/pocket-bluetooth-chat.jar ] || mvn -q -DskipTests package
[ -f target/classpath ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath
CP=$(cat target/classpath)
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
listening "$BT_PORT" || java -cp "$CP" com.intel.bluetooth.emu.EmuServer --port "$BT_PORT" &
listening "$UPDATES_PORT" || java stubs/updates/UpdatesServer.java "$UPDATES_PORT" &
for i in $(seq 50); do listening "$BT_PORT" && listening "$UPDATES_PORT" && break; sleep 0.2; done
exec java -cp "$CP" -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost \
    -Dbluecove.emu.rmiRegistryPort="$BT_PORT" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$UPDATES_PORT" \
    org.microemu.app.Main target/pocket-bluetooth-chat.jar
