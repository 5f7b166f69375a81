-- Map markers (layers) of the demo. An icon marker (from the marker
-- assets) at the entrance of Hall A, an image marker (a released file) on Room 1 of Hall B.
INSERT INTO file_resource (id, filename, full_path) VALUES (901, 'marker_room.png', 'markers/');
INSERT INTO marker (id, geozone_id, name, description, groupname, priority, icon, image_id) VALUES
    (1, 9, 'Information', 'Badges and show guide.', 'Services', 2, 'info', NULL),
    (2, 8, 'Conference room', 'The talks of the show.', 'Conferences', 1, NULL, 901);
