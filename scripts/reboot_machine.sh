#!/bin/sh
# Reboots the machine; the player sets ROOT_PSWD.
echo "$ROOT_PSWD" | sudo -S reboot
