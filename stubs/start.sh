#!/usr/bin/env bash
# Starts it all on this machine: the test certificates (stubs/make-certs.sh), the WNoDeS core
# stand-in (stubs/wnodes_core.py, 127.0.0.1:8555) and the web application in Jetty
# (mvn jetty:run, HTTPS on 127.0.0.1:8443). Ctrl-C stops both.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/make-certs.sh
python3 stubs/wnodes_core.py 8555 &
core=$!
trap 'kill $core' EXIT
mvn -B jetty:run
