#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB, the stand-in for MySQL, then creates the database
# named in the given settings file (default: config.properties) from sql/iwisp.sql, dropping any
# earlier copy. The user and password of that file are granted on it.
#   bash scripts/db.sh [settings-file]
set -eu
cd "$(dirname "$0")/.."
conf=${1:-config.properties}
prop() { sed -n "s/^$1=//p" "$conf" | tr -d '\r'; }

if ! command -v mariadbd >/dev/null 2>&1 && ! [ -x /usr/sbin/mariadbd ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld && (mysqld_safe >/dev/null 2>&1 &))
  for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi

db=$(prop db.database); user=$(prop db.user); pass=$(prop db.password)
mariadb -uroot <<SQL
DROP DATABASE IF EXISTS \`$db\`;
CREATE DATABASE \`$db\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'localhost';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'127.0.0.1';
GRANT PROCESS, SUPER ON *.* TO '$user'@'localhost';
GRANT PROCESS, SUPER ON *.* TO '$user'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mariadb -uroot "$db" < sql/iwisp.sql
echo "database $db ready"
