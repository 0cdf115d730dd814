-- Tables that Bean reads and writes for extended attributes: the catalog of the class
-- attributes (columns added to an extended table by _createExtendedAttr, table and column names
-- upper-cased) and the instance attributes, live and in history.
CREATE TABLE Extended_Attributes_Catalog (
  Table_Name  VARCHAR2(30) NOT NULL,
  Column_Name VARCHAR2(30) NOT NULL,
  Description VARCHAR2(200),
  Protected   VARCHAR2(1),
  PRIMARY KEY (Table_Name, Column_Name)
);

CREATE TABLE HPIA_instance_attributes (
  classname VARCHAR2(100) NOT NULL,
  pk        VARCHAR2(400) NOT NULL,
  name      VARCHAR2(100) NOT NULL,
  value     VARCHAR2(4000),
  type      VARCHAR2(1),
  PRIMARY KEY (classname, pk, name)
);

CREATE TABLE HIST_instance_attributes (
  classname VARCHAR2(100) NOT NULL,
  pk        VARCHAR2(400) NOT NULL,
  name      VARCHAR2(100) NOT NULL,
  value     VARCHAR2(4000),
  type      VARCHAR2(1)
);
