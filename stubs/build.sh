#!/usr/bin/env bash
# Build step for the stand-ins (run by Maven in target/stub): the empty libmegjb that
# CMGameApplicationAgent loads, and the stand-in server's key with a trust store for its clients.
set -e
pass="$1"
here=$(cd "$(dirname "$0")" && pwd)
gcc -shared -fPIC -o libmegjb.so "$here/megjb.c"
rm -f keystore.jks truststore.jks server.cer
keytool -genkeypair -keystore keystore.jks -storepass "$pass" -keypass "$pass" -alias stub -keyalg RSA -validity 3650 \
    -dname CN=api.weixin.qq.com -ext SAN=dns:api.weixin.qq.com,dns:api.mch.weixin.qq.com,dns:stats.example,dns:wx.gamesdk.example
keytool -exportcert -keystore keystore.jks -storepass "$pass" -alias stub -file server.cer
keytool -importcert -noprompt -keystore truststore.jks -storepass "$pass" -alias stub -file server.cer
