-- The show itself (edition, days, halls, exhibitors and their booths, sessions).
-- See stubs/edition/README.md. The other rows are in the other data/*.sql.
INSERT INTO edition (id, code, name, shortname, loginprovider, timezone, utc_offset)
    VALUES (1, 'demo', 'Demo Expo', 'Demo', '', 'Europe/Paris', '+2 hours');
INSERT INTO show_day (day) VALUES ('2030-06-12'), ('2030-06-13'), ('2030-06-14');
INSERT INTO exhibit_hall (id, name, text_color) VALUES (1, 'Hall A', '#FFFFFF'), (2, 'Hall B', '#FFFFFF');
INSERT INTO exhibitor (id, foreignid, name, description, featured) VALUES
    (1, 'EX-1', 'Acme Robotics', 'Robots for the warehouse and the shop floor.', 1),
    (2, 'EX-2', 'Blue Harbor Foods', 'Regional food and drinks.', 0),
    (3, 'EX-3', 'Cobalt Software', 'Planning tools for events.', 0),
    (4, 'EX-4', 'Delta Print', 'Signs, banners and booth printing.', 0);
INSERT INTO booth (id, foreignid, name, exhibit_hall_id) VALUES
    (1, 'A10', 'A10', 1), (2, 'A12', 'A12', 1), (3, 'B01', 'B01', 2), (4, 'B07', 'B07', 2);
INSERT INTO exhibitor_booth (exhibitor_id, booth_id) VALUES (1, 1), (2, 2), (3, 3), (4, 4);
INSERT INTO session (id, foreignid, name, description, start_time, end_time) VALUES
    (1, 'S-1', 'Opening keynote', 'Welcome to Demo Expo.', '2030-06-12 09:30:00', '2030-06-12 10:30:00'),
    (2, 'S-2', 'Robots in logistics', 'Panel with the exhibitors of Hall A.', '2030-06-12 14:00:00', '2030-06-12 15:00:00'),
    (3, 'S-3', 'Planning a trade show', 'Workshop.', '2030-06-13 11:00:00', '2030-06-13 12:30:00'),
    (4, 'S-4', 'Closing talk', 'What comes next.', '2030-06-14 16:00:00', '2030-06-14 16:45:00');
