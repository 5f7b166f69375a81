-- Show database schema: the one schema of every edition's show database. The app's queries
-- (src/main/res/values/sql.xml, R.string.sql_*) are written against it.
--
-- Where it lives: an edition package carries release/sqlite/<locale> (e.g. sqlite/en_US), a SQLite
-- file with these tables in one show locale. DatabaseService.createShowDatabase copies it, for every
-- show locale, over the app's database "<edition full name>.<locale>.sqlite"
-- (DataProvider.createDataBase). The app never creates these tables itself: the stub backend builds
-- the file from this schema and the demo edition's data. Later changes come as revision files
-- (updates.<revision>.sql: one SQL statement per line, no empty line, since an empty line ends the
-- batch) that DeviceSQLDatabase.applyRevisions runs in one transaction; each file ends by moving
-- sync_revision.revision on, or the update counts as "no update found".
--
-- Conventions
--   id         INTEGER PRIMARY KEY: the row id that lists, intents and smart actions carry.
--   foreignid  TEXT: the backend's key of a row (QR codes, beacons, map positions, suggestions).
--   days       TEXT 'yyyy-MM-dd'; date-times TEXT 'yyyy-MM-dd HH:mm:ss' in the show's time zone
--              (edition.timezone); SQLiteQueryUtils parses both, SQLiteQuery.addDateParam binds the
--              second form, so compare with date(...) / datetime(...).
--   flags      INTEGER 0 / 1 (SQLiteQueryUtils.getBoolean).
--   files      file_resource rows; image markers and promos find their released file under the MD5
--              of file_resource.filename.
--   parameters named (:id, bound by SQLiteQuery) or positional (?, SQLiteQueryFactory
--              .buildShowDataCursor); values are never written into the SQL text.

-- Revision of the data in this file. Exactly one row: DatabaseService.databaseIsLoaded needs it.
CREATE TABLE sync_revision (
    revision  INTEGER NOT NULL,
    sync_date TEXT
);
INSERT INTO sync_revision (revision) VALUES (1);

-- The show. One row.
CREATE TABLE edition (
    id            INTEGER PRIMARY KEY,
    code          TEXT NOT NULL,   -- edition code, also the smart-action URI scheme
    name          TEXT,
    shortname     TEXT,            -- written into the notes of contacts added by QR code
    loginprovider TEXT,            -- auto-login provider (ShowParameters)
    timezone      TEXT,            -- zone id of the show's date-times, e.g. 'Europe/Paris'
    utc_offset    TEXT             -- SQLite date modifier from UTC to show time, e.g. '+2 hours'
);

-- Settings of the edition, by key. Durations in milliseconds.
--   package_sync_interval  between package update checks (sql_package_sync)
--   database_sync_interval between database revision checks (sql_database_sync)
--   stats_upload_delay     before queued statistics are uploaded (sql_stats_upload)
--   polestar_api_key, polestar_pdb_version (indoor positioning)
--   profile_page           1 when the login bar opens a profile page (sql_req_check_connect)
CREATE TABLE edition_config (
    key   TEXT PRIMARY KEY,
    value TEXT
);

CREATE TABLE show_day (
    day         TEXT PRIMARY KEY,          -- 'yyyy-MM-dd'
    geolocation INTEGER NOT NULL DEFAULT 1 -- indoor positioning runs that day
);

CREATE TABLE file_resource (
    id        INTEGER PRIMARY KEY,
    filename  TEXT NOT NULL,
    full_path TEXT                         -- folder of the file on the resource server
);

CREATE TABLE exhibit_hall (
    id         INTEGER PRIMARY KEY,
    name       TEXT,
    text_color TEXT
);

CREATE TABLE floorplan (
    id              INTEGER PRIMARY KEY,
    foreignid       TEXT NOT NULL UNIQUE,  -- floor plan name of map positions and map pages
    name            TEXT,
    exhibit_hall_id INTEGER REFERENCES exhibit_hall (id)
);

-- Anything placed on a floor plan.
CREATE TABLE geozone (
    id        INTEGER PRIMARY KEY,
    foreignid TEXT,
    type      TEXT NOT NULL,               -- geo_zone, booth, exhibitor, session
    name      TEXT,
    floorplan TEXT REFERENCES floorplan (foreignid),
    geometry  TEXT                         -- points as GeometryUtils.getGeometryPoints reads them
);

CREATE TABLE booth (
    id               INTEGER PRIMARY KEY,
    foreignid        TEXT,
    name             TEXT NOT NULL,
    geozone_id       INTEGER REFERENCES geozone (id),
    exhibit_hall_id  INTEGER REFERENCES exhibit_hall (id),
    text_color       TEXT,
    background_color TEXT
);

CREATE TABLE exhibitor (
    id          INTEGER PRIMARY KEY,
    foreignid   TEXT,
    name        TEXT NOT NULL,
    description TEXT,
    featured    INTEGER NOT NULL DEFAULT 0,
    logo_id     INTEGER REFERENCES file_resource (id)
);

CREATE TABLE exhibitor_booth (
    exhibitor_id INTEGER NOT NULL REFERENCES exhibitor (id),
    booth_id     INTEGER NOT NULL REFERENCES booth (id),
    PRIMARY KEY (exhibitor_id, booth_id)
);

CREATE TABLE session (
    id               INTEGER PRIMARY KEY,
    foreignid        TEXT,
    name             TEXT NOT NULL,
    description      TEXT,
    start_time       TEXT,
    end_time         TEXT,
    geozone_id       INTEGER REFERENCES geozone (id),
    requires_warning INTEGER NOT NULL DEFAULT 0 -- warn before adding it to the agenda
);

-- Map markers (layers).
CREATE TABLE marker (
    id          INTEGER PRIMARY KEY,
    geozone_id  INTEGER REFERENCES geozone (id),
    name        TEXT,
    description TEXT,
    groupname   TEXT,                      -- layer
    priority    INTEGER NOT NULL DEFAULT 0,
    icon        TEXT,                      -- icon of the marker assets; NULL or '' for an image marker
    image_id    INTEGER REFERENCES file_resource (id)
);

-- Places where promos show: banners of a page or category, full-page promos.
CREATE TABLE promo_slot (
    id                INTEGER PRIMARY KEY,
    code              TEXT NOT NULL UNIQUE, -- starts with PromoSlotType.databasePrefix
    category_id       TEXT,                 -- category whose pages show the slot
    display_frequency INTEGER NOT NULL DEFAULT 100 -- percent of navigations that show a full-page promo
);

-- Promos that exhibitors bought in a slot.
CREATE TABLE purchased_promo (
    id             INTEGER PRIMARY KEY,
    promo_slot_id  INTEGER NOT NULL REFERENCES promo_slot (id),
    exhibitor_id   INTEGER REFERENCES exhibitor (id),
    image_id       INTEGER REFERENCES file_resource (id),
    display_weight INTEGER NOT NULL DEFAULT 1,
    smart_action   TEXT,                   -- NULL: open the exhibitor's page
    close_delay    INTEGER NOT NULL DEFAULT 0 -- ms before a full-page promo can be closed
);

-- What a seen beacon notifies.
CREATE TABLE beacon_notification (
    id         INTEGER PRIMARY KEY,
    foreignid  TEXT,                       -- beacon id reported by the beacon engine
    message    TEXT,
    action     TEXT,                       -- smart action
    start_time TEXT,                       -- NULL leaves that side of the window open
    end_time   TEXT,
    enabled    INTEGER NOT NULL DEFAULT 1
);

-- Georeference of each floor plan for indoor positioning.
CREATE TABLE polestar_config (
    floorplan_name             TEXT PRIMARY KEY REFERENCES floorplan (foreignid),
    altitude                   REAL,
    lat_x                      REAL,
    lat_y                      REAL,
    lon_x                      REAL,
    lon_y                      REAL,
    offset_x                   REAL,
    offset_y                   REAL,
    image_height               REAL,
    image_width                REAL,
    pixels_per_meter           REAL,
    clockwise_rotation_degrees REAL
);

-- OAuth login providers (OAuthLoginProvider reads "select * from login_provider_config").
CREATE TABLE login_provider_config (
    id   INTEGER PRIMARY KEY,              -- provider id of the OAuth flow
    name TEXT
);

-- Codes that a QR scan resolves here (R.string.scan_qr_code_select).
CREATE TABLE qr_code (
    qrc_data               TEXT PRIMARY KEY,
    targetid               INTEGER,
    smartaction_after_scan TEXT
);

-- The speakers, products and deals of the show (user data: favourites, notes, votes).
CREATE TABLE speaker (
    id          INTEGER PRIMARY KEY,
    foreignid   TEXT,
    name        TEXT NOT NULL,
    description TEXT
);

CREATE TABLE product (
    id           INTEGER PRIMARY KEY,
    foreignid    TEXT,
    name         TEXT NOT NULL,
    description  TEXT,
    exhibitor_id INTEGER REFERENCES exhibitor (id)
);

CREATE TABLE deal (
    id           INTEGER PRIMARY KEY,
    foreignid    TEXT,
    name         TEXT NOT NULL,
    description  TEXT,
    exhibitor_id INTEGER REFERENCES exhibitor (id)
);

-- The user's own rows (user_data: notes, favourites, visited booths, appointments, scans, shared
-- locations; synced with the backend) are not in the show database: a package replaces it. They
-- live in "userdata_<edition full name>.sqlite" beside it, attached to every show-DB connection
-- (UserDataProvider.attachUserData; table: sql_create_user_data in sql.xml), so plain user_data
-- works in every query. Columns: id, sherpa_key (key shared with the backend), class_type (entity
-- kind), group_name, target_type, target_id, pl_int, pl_int2, pl_str1..4, pl_date1, pl_date2,
-- deleted, modified. Each entity's fields map onto the pl_* columns
-- (DataField.ColumnType PARAM_INT, PARAM_STRING_1..3). An appointment keeps its request status in
-- pl_int (1 callback, 2 meeting request, 3 pending, 4 confirmed), its alert interval (minutes
-- before begin) in pl_int2, subject / location / description in pl_str1..3, its portal link in
-- pl_str4 and its begin / end in pl_date1 / pl_date2.

-- Lists: leader boards, written only by the data aggregate sync (DataAggregateService
-- runs the backend's SQL transaction: DELETE, then the first rows by points); a leader board page
-- names its table ("tableName"). target_id: the exhibitor id / the user id of a participant.
CREATE TABLE leader_board_exhibitor (
    rank      INTEGER NOT NULL,
    target_id TEXT NOT NULL,
    name      TEXT,
    points    INTEGER NOT NULL
);

CREATE TABLE leader_board_participant (
    rank      INTEGER NOT NULL,
    target_id TEXT NOT NULL,
    name      TEXT,
    points    INTEGER NOT NULL
);

-- The app's queries against this schema (name: what it reads; its callers' parameters).
-- Written in sql.xml: sql_req_select_last_rev_sync, sql_req_check_synced_revision_exist,
-- sql_req_select_show_first_date, sql_req_get_days, sql_req_select_edition, sql_req_show_utc_offset.
--   sql_req_get_geolocation_days              show_day.day where geolocation = 1, ordered
--   sql_req_get_timezone                      edition.timezone
--   sql_package_sync / sql_stats_upload       edition_config values, as numbers
--   sql_req_check_connect                     column "enabled" from edition_config 'profile_page'
--   sql_req_get_polestar_api_key / _pdb_version  edition_config values
--   sql_req_get_pole_star_config              polestar_config row nearest to :altitude
--   sql_req_get_polestar_config_floorplan     polestar_config row of :floorplan
--   sql_req_get_notification_by_id            beacon_notification of :id
--   sql_req_get_notification_by_foreign_id    enabled beacon_notification rows of :foreign_id
--   sql_req_select_marker_by_geozone          marker of :geozoneid: id, name, description, groupname,
--                                             priority, icon, filename (file_resource)
--   sql_req_list_image_markers                id of markers without icon
--   sql_req_list_markers_by_floorplan         as by geozone, plus geozone geometry and floorplan, for
--                                             :floorplanID
--   sql_select_geozone_ids_by_foreignids      geozone.id where foreignid IN (:foreignids)
--   sql_req_select_exhibithall_id             floorplan.exhibit_hall_id of :foreignid
--   sql_req_select_exhibitor_booth_list_by_exhibitor_id  booth id, name of exhibitor ? (positional)
--   sql_req_select_geozone_booth_list         _id, type, title, subtitle, hallName, foreignid; four ?
--   sql_req_select_booths_sharedLocations_list  the same with the shared people (user_data); five ?
--                                             (the ? are LIKE patterns)
--   sql_req_select_promo_code_by_categoryid   promo_slot.code of :category, code LIKE :promoSlotType
--   sql_req_select_promo_banner               promo_slot_id, exhibitor_id, purchased_promo_id (in
--                                             this order), smart_action of slot code :promoId
--   sql_req_get_all_fullpageads_for_code      promo_slot_id, exhibitor_id, purchased_promo_id,
--   sql_req_get_all_fullpageads_for_category  display_weight, smart_action, close_delay by slot
--   sql_req_get_fullpagead_from_exhibitor     :code, slot :categoryId or :exhibitorId
--   sql_req_get_promoslot_displayfrequency_from_code  promo_slot.display_frequency of :code
--   sql_req_session_requires_warning          session.requires_warning of :session_id
--   sql_req_list_appointments                 subject, local, description, begin, end, alert_interval
--                                             of the undeleted appointments (user_data)
--   sql_req_get_appointments_for_day[_deleted]  appointment rows (UserDataProvider.parseResultLineToEntity)
--                                             whose day is date(:date)
--   sql_req_get_appointments_for_conference_days[_deleted]  the same from :startdate to :enddate
--   scan_qr_code_select                       targetid, smartaction_after_scan of :qrc_data
-- Page XML queries bind :search (a LIKE pattern) and :near (the geozone ids near the user).
--
-- Two small databases live beside the show database, each created by its provider's onCreate from
-- sql.xml:
--   edition tracking (EditionTrackingProvider, R.string.sql_create_edition_tracking):
--     edition_tracking (edition_code, githubBranch, pkg_type, active); the
--     sql_req_*_edition_tracking queries and sql_req_edition_branch bind ? in the order
--     edition code, branch.
--   statistics "<statistics_database_name>_<edition full name>.sqlite" (StatisticsDataProvider,
--     R.string.sql_create_statistic_event): statistic_event with the twelve columns that
--     sql_req_insert_stat_event binds, in the order that sql_req_select_events[_limit] must select
--     them; sql_req_stat_remove_events_rowid deletes the first :count rows by rowid.
