#!/usr/bin/env bash
# Starts the app in Robolectric and drives it from standard input (see RemoteDrive).
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=RemoteDrive -Dsurefire.failIfNoSpecifiedTests=false -DforkCount=0 \
  -Drobolectric.usePreinstrumentedJars=false -DtrimStackTrace=false "$@"
