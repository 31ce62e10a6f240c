#!/bin/sh
# Stand-in for the system's /opt/xtra-pc/supportTicket.sh, which this project does not hold.
# Usage: supportTicket.sh <file name>
# Gathers this computer's information into /tmp/sysinfo, /tmp/lshw.html and /tmp/dpkg, packs them
# into /home/$SUDO_USER/<file name> (a gzip'd tar) and removes them again.

section() {
    echo "===== $1"
    shift
    "$@" 2>&1
    echo
}

{
    section "Kernel" uname -a
    section "OS release" cat /etc/os-release
    section "CPU" lscpu
    section "Memory" free -h
    section "Disks" df -h
    section "Block devices" lsblk
    section "Network interfaces" ip addr
    section "PCI devices" lspci
    section "USB devices" lsusb
} > /tmp/sysinfo
lshw -html > /tmp/lshw.html
dpkg -l > /tmp/dpkg

tar -czf "/home/$SUDO_USER/$1" -C /tmp sysinfo lshw.html dpkg || exit 1
rm -f /tmp/sysinfo /tmp/lshw.html /tmp/dpkg
echo "Support ticket written to /home/$SUDO_USER/$1"
