#!/bin/sh
# Prints the box's hardware, as the player reports it in playerInfo.
echo "Hostname: $(hostname)"
echo "Kernel: $(uname -srm)"
grep -m1 'model name' /proc/cpuinfo
echo "CPU cores: $(grep -c ^processor /proc/cpuinfo)"
grep -E 'MemTotal|MemAvailable' /proc/meminfo
df -h . | tail -n 1 | awk '{print "Disk: " $2 " total, " $4 " free"}'
