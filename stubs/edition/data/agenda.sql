-- A session that asks for a registration before it goes into the agenda (AddSessionActivity
-- warns first). The show days, exhibitors and other sessions to book are data/container.sql's.
INSERT INTO session (id, foreignid, name, description, start_time, end_time, requires_warning) VALUES
    (5, 'S-5', 'Robot lab', 'Hands-on lab, seats on registration.', '2030-06-13 14:00:00', '2030-06-13 16:00:00', 1);
