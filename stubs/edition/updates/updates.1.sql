INSERT INTO exhibitor (id, foreignid, name, description, featured) VALUES (5, 'EX-5', 'Echo Audio', 'Sound systems for stages and booths.', 0);
UPDATE sync_revision SET revision = 2, sync_date = '2030-06-01 12:00:00';
