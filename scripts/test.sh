#!/usr/bin/env bash
# Builds and runs the tests: installs what they need when missing (MariaDB, Xvfb), loads the
# schema into the test database (iwisp_test, or $IWISP_TEST_DB), and runs Maven under a virtual display.
#   bash scripts/test.sh [maven arguments]
set -eu
cd "$(dirname "$0")/.."
if ! command -v xvfb-run >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth >/dev/null
fi
mkdir -p target/test-work
sed "s/^db.database=.*/db.database=${IWISP_TEST_DB:-iwisp_test}/" config.properties > target/test-work/config.properties
bash scripts/db.sh target/test-work/config.properties
xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B --no-transfer-progress test "$@"
