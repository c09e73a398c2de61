-- bjbs: bus lines (DBVersion 3). Built with: sqlite3 target/assets/bjbs < bjbs.sql
-- busw: one row per line; bus: one row per stop and direction (kind 1 去程, 2 回程; pm = stop order).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE DBVersion (db_version INTEGER);
INSERT INTO DBVersion VALUES (3);
CREATE TABLE busw (id INTEGER PRIMARY KEY, busw TEXT NOT NULL, shuzi INTEGER, shijian TEXT, piao TEXT, note TEXT);
INSERT INTO busw VALUES
 (1,'828路',828,'5:30-22:00','1元','黄村火车站—西红门'),
 (2,'937路',937,'5:00-23:00','2元','枣园—旧宫'),
 (3,'兴13路',13,'6:00-20:00','1元','亦庄桥—清源路');
CREATE TABLE bus (id INTEGER PRIMARY KEY, xid INTEGER NOT NULL, zhan TEXT NOT NULL, kind INTEGER NOT NULL, pm INTEGER NOT NULL);
CREATE INDEX bus_zhan ON bus(zhan);
CREATE INDEX bus_xid_kind_pm ON bus(xid, kind, pm);
INSERT INTO bus (xid, zhan, kind, pm) VALUES
 (1,'黄村火车站',1,1),(1,'兴华大街',1,2),(1,'清源路',1,3),(1,'高米店',1,4),(1,'西红门',1,5),
 (1,'西红门',2,1),(1,'高米店',2,2),(1,'清源路',2,3),(1,'兴华大街',2,4),(1,'黄村火车站',2,5),
 (2,'枣园',1,1),(2,'兴华大街',1,2),(2,'黄村火车站',1,3),(2,'团河',1,4),(2,'旧宫东',1,5),(2,'旧宫',1,6),
 (2,'旧宫',2,1),(2,'旧宫东',2,2),(2,'团河',2,3),(2,'黄村火车站',2,4),(2,'兴华大街',2,5),(2,'枣园',2,6),
 (3,'亦庄桥',1,1),(3,'旧宫',1,2),(3,'小红门',1,3),(3,'西红门',1,4),(3,'清源路',1,5),
 (3,'清源路',2,1),(3,'西红门',2,2),(3,'小红门',2,3),(3,'旧宫',2,4),(3,'亦庄桥',2,5);
