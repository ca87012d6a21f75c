#!/usr/bin/env bash
# Starts the app in Robolectric and drives it from standard input (see RemoteDrive).
set -euo pipefail
cd "$(dirname "$0")/.."
# In-process (forkCount=0) so that standard input reaches the app; the JVM options point the
# outside servers' host names at the stand-ins (stubs/servers/README.md), so Maven runs offline.
export MAVEN_OPTS="${MAVEN_OPTS:-} @stubs/servers/jvm.options"
exec mvn -B -q -o test -Dtest=RemoteDrive -Djanky.remote=true -Dsurefire.failIfNoSpecifiedTests=false -DforkCount=0 \
  -Drobolectric.usePreinstrumentedJars=false -DtrimStackTrace=false "$@"
