#!/bin/bash
# Stand-in certificate for local runs and tests: makes target-cert/server.jks (self-signed key for
# stubs/StandInServer.java) and target-cert/truststore.jks (that certificate, for the player's JVM).
# Idempotent: does nothing when both files exist. Password: changeit.
set -euo pipefail
cd "$(dirname "$0")"
dir=target-cert
pass=changeit
if [ -f "$dir/server.jks" ] && [ -f "$dir/truststore.jks" ]; then
	echo "make-cert: $dir already has server.jks and truststore.jks"
	exit 0
fi
rm -rf "$dir"
mkdir -p "$dir"
# Every name in the hosts file beside this script, plus localhost and 127.0.0.1.
san="IP:127.0.0.1"
for name in $(grep -v '^#' hosts | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u); do
	san="$san,DNS:$name"
done
keytool -genkeypair -keystore "$dir/server.jks" -storetype JKS -storepass "$pass" -keypass "$pass" \
	-alias standin -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=www.webtool.example, OU=stand-in, O=local test" -ext "SAN=$san"
keytool -exportcert -keystore "$dir/server.jks" -storepass "$pass" -alias standin -rfc -file "$dir/server.pem"
keytool -importcert -noprompt -keystore "$dir/truststore.jks" -storetype JKS -storepass "$pass" \
	-alias standin -file "$dir/server.pem"
echo "make-cert: made $dir/server.jks, $dir/truststore.jks, $dir/server.pem (SAN $san)"
