#!/usr/bin/env bash
# Starts the program: the API stand-in on loopback, then the launcher activity under Robolectric,
# which prints each screen it reaches and saves its picture under target/screens.
# Usage: scripts/start.sh [SCREEN] [maven arguments]. SCREEN is a screen class (a simple name is
# taken in cn.renrarel.ui, e.g. BrowserAct) to open instead of the launcher, as Android would.
# Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8090}
mkdir -p target
python3 stubs/api-server/server.py --port "$PORT" --cities src/main/assets/location.json > target/api-server.log 2>&1 &
SERVER=$!
SCREEN=""
if [ $# -gt 0 ] && [ "${1#-}" = "$1" ]; then SCREEN=$1; shift; fi
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 1
mvn -B -q test -Dtest=ProgramRun -Dsurefire.failIfNoSpecifiedTests=false \
  -Dezdx.host="http://127.0.0.1:$PORT/ezdx.cn/" -Dezdx.uploadHost="http://127.0.0.1:$PORT/ezdx.cn/fs/" -Dezdx.wxHost="http://127.0.0.1:$PORT/" -Dscreen="$SCREEN" "$@"
echo "API stand-in log: target/api-server.log"
