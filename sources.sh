#!/bin/sh
# Copies src/main/java to target/src-built less the first-commit sources that are not built yet
# (each path in not-yet-built.txt, a file or a folder under src/main/java; '#' starts a comment).
set -e
rm -rf target/src-built
mkdir -p target
cp -r src/main/java target/src-built
sed -e 's/#.*//' -e 's/[[:space:]]*$//' not-yet-built.txt | while read -r p; do
  if [ -n "$p" ]; then rm -rf "target/src-built/$p"; fi
done
