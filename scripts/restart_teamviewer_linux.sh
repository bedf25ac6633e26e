#!/bin/sh
# Restarts the TeamViewer daemon; the player sets ROOT_PSWD.
echo "$ROOT_PSWD" | sudo -S teamviewer --daemon restart
