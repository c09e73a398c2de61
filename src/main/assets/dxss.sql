-- dxss: the app's local database (DBVersion 53). Built with: sqlite3 target/assets/dxss < dxss.sql
-- Tables as read and written by data/Operate*.java; reference rows for the screens that need them.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE DBVersion (db_version INTEGER);
INSERT INTO DBVersion VALUES (53);

-- 商家分类：一级 parentid=1、path '0,1'；二级 parentid=一级 cid、path '0,1,<一级>'
CREATE TABLE DX_TC_SellerClass (cid INTEGER PRIMARY KEY, name TEXT, parentid INTEGER, path TEXT, lft INTEGER, rgt INTEGER, sort INTEGER, intentFlag INTEGER DEFAULT 0, ic_id INTEGER DEFAULT 0);
INSERT INTO DX_TC_SellerClass VALUES
 (1,'全部',0,'0',0,0,0,0,0),
 (5,'餐饮美食',1,'0,1',0,0,1,0,0),
 (2,'购物',1,'0,1',0,0,2,0,0),
 (3,'生活服务',1,'0,1',0,0,3,0,0),
 (4,'医疗保健',1,'0,1',0,0,4,0,0),
 (11,'中餐',5,'0,1,5',0,0,1,0,0),
 (12,'快餐小吃',5,'0,1,5',0,0,2,0,0),
 (21,'超市',2,'0,1,2',0,0,1,0,0),
 (22,'商场',2,'0,1,2',0,0,2,0,0),
 (31,'家政服务',3,'0,1,3',0,0,1,0,0),
 (41,'医院',4,'0,1,4',0,0,1,0,0);

-- 评论属性：type 1 为评分项（每类最多 3 个，排在前面），type 2 为消费栏名称
CREATE TABLE DX_TC_SellerClassProperty (pid INTEGER PRIMARY KEY, cid INTEGER, name TEXT, type INTEGER);
INSERT INTO DX_TC_SellerClassProperty VALUES
 (111,11,'服务',1),
 (112,11,'环境',1),
 (113,11,'质量',1),
 (114,11,'人均消费',2),
 (121,12,'服务',1),
 (122,12,'环境',1),
 (123,12,'质量',1),
 (124,12,'人均消费',2),
 (211,21,'服务',1),
 (212,21,'环境',1),
 (213,21,'质量',1),
 (214,21,'人均消费',2),
 (221,22,'服务',1),
 (222,22,'环境',1),
 (223,22,'质量',1),
 (224,22,'人均消费',2),
 (311,31,'服务',1),
 (312,31,'环境',1),
 (313,31,'质量',1),
 (314,31,'人均消费',2),
 (411,41,'服务',1),
 (412,41,'环境',1),
 (413,41,'质量',1),
 (414,41,'人均消费',2);

CREATE TABLE DX_TR_SellerClassRelation (sid INTEGER, cid INTEGER);

-- 区域：aid 5 为全区，其下为镇
CREATE TABLE DX_TC_Area (aid INTEGER PRIMARY KEY, name TEXT, parentid INTEGER, path TEXT, lft INTEGER, rgt INTEGER, sort INTEGER);
INSERT INTO DX_TC_Area VALUES
 (5,'全大兴区',0,'0',0,0,0),
 (51,'黄村镇',5,'0,5',0,0,1),
 (52,'西红门镇',5,'0,5',0,0,2),
 (53,'旧宫镇',5,'0,5',0,0,3),
 (54,'亦庄镇',5,'0,5',0,0,4);

-- 诉求分类：1 为根，一级 parent=1，二级 parent=一级 id
CREATE TABLE DX_TC_AppealClass (appealClassId INTEGER PRIMARY KEY, appealClassName TEXT, appealClassParentId INTEGER);
INSERT INTO DX_TC_AppealClass VALUES
 (1,'全部',0),
 (2,'城市管理',1),
 (3,'环境保护',1),
 (4,'社会保障',1),
 (21,'道路设施',2),
 (22,'占道经营',2),
 (31,'噪音扰民',3),
 (32,'垃圾清运',3),
 (41,'就业服务',4),
 (42,'养老服务',4);

-- 常用电话：最小的分类号为 98（未点分类时显示它）
CREATE TABLE CommonNumbersCategory (_id INTEGER PRIMARY KEY AUTOINCREMENT, cn_categoryId INTEGER, cn_categoryName TEXT);
INSERT INTO CommonNumbersCategory (cn_categoryId, cn_categoryName) VALUES (98,'紧急求助'),(99,'公共服务'),(100,'生活服务');
CREATE TABLE CommonNumbers (_id INTEGER PRIMARY KEY AUTOINCREMENT, cn_categoryId INTEGER, cn_numberName TEXT, cn_number TEXT);
INSERT INTO CommonNumbers (cn_categoryId, cn_numberName, cn_number) VALUES
 (98,'报警','110'),(98,'火警','119'),(98,'急救','120'),(98,'交通事故','122'),
 (99,'政务服务热线','12345'),(99,'消费者投诉','12315'),(99,'天气预报','12121'),
 (100,'供电服务','95598'),(100,'邮政服务','11185');

-- 常用分类：系统默认项 cc_deletable=0，"添加更多"在最后
CREATE TABLE CommonClasses (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, cc_name TEXT, cc_deletable INTEGER, ic_id INTEGER);
INSERT INTO CommonClasses (cid, cc_name, cc_deletable, ic_id) VALUES
 (11,'中餐',0,0),(21,'超市',0,0),(41,'医院',0,0),(0,'添加更多',0,0);

-- 公共自行车站点（十进制度）
CREATE TABLE Bike (id INTEGER PRIMARY KEY, station TEXT NOT NULL, lon TEXT NOT NULL, lat TEXT NOT NULL);
INSERT INTO Bike VALUES
 (1,'黄村站','116.3320','39.7470'),
 (2,'兴华大街站','116.3390','39.7560'),
 (3,'清源路站','116.3240','39.7650'),
 (4,'西红门站','116.3270','39.7750'),
 (5,'枣园站','116.3480','39.7330');

CREATE TABLE Emergency (id INTEGER PRIMARY KEY, level INTEGER, name TEXT NOT NULL, lon TEXT NOT NULL, lat TEXT NOT NULL);

-- 新闻分类：21（热点）在最前；名称即资讯栏目按钮上的字，栏目页按它找分类
CREATE TABLE InformationType (type_id INTEGER PRIMARY KEY, type_name TEXT);
INSERT INTO InformationType VALUES (21,'热点'),(22,'工作'),(23,'社区'),(24,'邻里'),(25,'通知'),(26,'生活手册');

CREATE TABLE Region (_id INTEGER PRIMARY KEY AUTOINCREMENT, r_id INTEGER, r_name TEXT);
CREATE TABLE Information (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, typeId INTEGER, otherchannel TEXT, topic TEXT, shorttopic TEXT, light TEXT, content TEXT, contentType INTEGER, pagination TEXT, keywords TEXT, click INTEGER, source TEXT, publishHtml INTEGER, commend INTEGER, dateTime TEXT, modTime TEXT, islink INTEGER, linkaddr TEXT, scroll INTEGER, imgPath TEXT, author TEXT, appusername TEXT, modusername TEXT, typeindex INTEGER, newsdate TEXT, showdate INTEGER, moduleId INTEGER, pagename TEXT, firstpage INTEGER, target INTEGER, isindex INTEGER, imageCachePath TEXT);
CREATE TABLE SearchHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, sh_content TEXT);
CREATE TABLE NetworkDowndata (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT);
CREATE TABLE StartImageActivity (aid INTEGER, title TEXT, startTime TEXT, endTime TEXT, createTime TEXT, imagePath TEXT);
CREATE TABLE DX_TD_User (uid INTEGER PRIMARY KEY, account TEXT, password TEXT, username TEXT, realname TEXT, avatar TEXT, sex INTEGER, mobile TEXT, verifymobile INTEGER, phone TEXT, email TEXT, verifyemail INTEGER, worklng TEXT, worklat TEXT, workaddress TEXT, lifelng TEXT, lifelat TEXT, lifeaddress TEXT, birthday TEXT, address TEXT, industry TEXT, hobby TEXT, school TEXT, signature TEXT, registime TEXT, logintime TEXT, close INTEGER, collectNum INTEGER, releaseSellerNum INTEGER, appealNum INTEGER, reportNum INTEGER, complaintNum INTEGER);
CREATE TABLE DX_TD_UserOAuth (oid INTEGER PRIMARY KEY, uid INTEGER, openid TEXT, type TEXT, createtime TEXT);
CREATE TABLE DX_TD_UserCollect (cid INTEGER, uid INTEGER, title TEXT, id INTEGER, type TEXT, createtime TEXT);
CREATE TABLE DX_TD_UserLoginLocation (lid INTEGER PRIMARY KEY, uid INTEGER, lng TEXT, lat TEXT, ei_id INTEGER);
CREATE TABLE DX_TD_Seller (sid INTEGER, uid INTEGER, account TEXT, name TEXT, password TEXT, avatar TEXT, intro TEXT, aid INTEGER, cid INTEGER, address TEXT, lng TEXT, lat TEXT, geohash TEXT, traffic TEXT, tradetime TEXT, tags TEXT, tel TEXT, email TEXT, fax TEXT, createtime TEXT, modifytime TEXT, collectcount INTEGER, commentcount INTEGER, avetotalpoint INTEGER, aveconsume INTEGER, status INTEGER, audit INTEGER, valid INTEGER, isCollected INTEGER, isReleased INTEGER);
CREATE TABLE DX_TD_SellerCollect (sid INTEGER, uid INTEGER, account TEXT, name TEXT, password TEXT, avatar TEXT, intro TEXT, aid INTEGER, cid INTEGER, address TEXT, lng TEXT, lat TEXT, geohash TEXT, traffic TEXT, tradetime TEXT, tags TEXT, tel TEXT, email TEXT, fax TEXT, createtime TEXT, modifytime TEXT, collectcount INTEGER, commentcount INTEGER, avetotalpoint INTEGER, aveconsume INTEGER, status INTEGER, audit INTEGER, valid INTEGER, isCollected INTEGER, isReleased INTEGER);
CREATE TABLE DX_TD_Appeal (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, cid INTEGER, type TEXT, uid INTEGER, name TEXT, tel TEXT, photo TEXT, audio TEXT, address TEXT, lng TEXT, lat TEXT, hasReleased TEXT DEFAULT 'false', createtime TEXT, classname TEXT);
CREATE TABLE Demands (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, appeal_type TEXT, appealer_id INTEGER, appealer_name TEXT, appealer_telephone TEXT, appeal_photo TEXT, appeal_audio TEXT, appealer_address TEXT, lng TEXT, lat TEXT, hasReleased TEXT DEFAULT 'false', createtime TEXT);
CREATE TABLE DX_TD_IC (icid INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, type INTEGER, name TEXT, sex TEXT, tel TEXT, content TEXT, demand TEXT, time TEXT, to_name TEXT, to_brand TEXT, to_productname TEXT, to_address TEXT, to_lng TEXT, to_lat TEXT, to_tel TEXT, money REAL, buytime TEXT, happenedtime TEXT, state INTEGER, reason TEXT, certificate INTEGER, createtime TEXT, adminid INTEGER, adminname TEXT, isPublished TEXT DEFAULT 'false');
CREATE TABLE DX_TD_ICMessage (mid INTEGER PRIMARY KEY, uid INTEGER, icid INTEGER, message TEXT, type INTEGER, createtime TEXT);
-- 本地草稿的自增号从大数开始，避免与服务器的编号相撞
INSERT INTO sqlite_sequence (name, seq) VALUES ('DX_TD_IC',1000000000),('DX_TD_Appeal',1000000000);
