#!/bin/sh
# Installs the player downloaded by the scheduled upgrade (linuxplayer.tar.gz beside this script)
# into the player's folder, then restarts the player.
cd "$(dirname "$0")" || exit 1
PLAYER_DIR="${PLAYER_DIR:-$HOME/dmbplayer}"
mkdir -p "$PLAYER_DIR"
tar -xzf linuxplayer.tar.gz -C "$PLAYER_DIR" || exit 1
cd "$PLAYER_DIR" && nohup java -jar dmbplayer.jar >/dev/null 2>&1 &
