-- Delay in milliseconds before queued statistics are uploaded (sql_stats_upload).
INSERT INTO edition_config (key, value) VALUES ('stats_upload_delay', '60000');
