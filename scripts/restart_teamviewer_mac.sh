#!/bin/sh
# Restarts TeamViewer.
osascript -e 'quit app "TeamViewer"'
sleep 5
open -a TeamViewer
