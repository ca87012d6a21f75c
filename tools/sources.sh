#!/usr/bin/env bash
# Runs in generate-sources: mirrors src/main/java into target/src-main (hard links), leaving out
# the files that the pom lists in <excluded.sources> (one path per line, relative to src/main/java).
# Kotlin and javac compile the mirror, so a left-out file is neither compiled nor seen.
set -euo pipefail
target=${1:?target dir}
list=${2:-}
base=$(cd "$target/.." && pwd)
out="$target/src-main"
rm -rf "$out"
cp -al "$base/src/main/java" "$out"
while IFS= read -r p; do
  p=$(echo "$p" | xargs)
  [ -n "$p" ] || continue
  [ -e "$out/$p" ] || { echo "excluded source not found: $p" >&2; exit 1; }
  rm -rf "${out:?}/$p"
done <<< "$list"
