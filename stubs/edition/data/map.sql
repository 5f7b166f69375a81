-- Two floors, Hall A (hall_a) and Hall B (hall_b), 40 x 30 m each in floor
-- plan units of 10 cm (a booth is 10 x 7 m). Booth outlines are geozone geometries ("x y, x y, ...");
-- the routing graphs are release/floorplans/*, made from stubs/edition/map/floorplans.txt.
INSERT INTO floorplan (id, foreignid, name, exhibit_hall_id) VALUES (1, 'hall_a', 'Hall A', 1), (2, 'hall_b', 'Hall B', 2);
INSERT INTO geozone (id, foreignid, type, name, floorplan, geometry) VALUES
    (1, 'A10', 'booth', 'A10', 'hall_a', '50 50, 150 50, 150 120, 50 120'),
    (2, 'A12', 'booth', 'A12', 'hall_a', '250 50, 350 50, 350 120, 250 120'),
    (3, 'A14', 'booth', 'A14', 'hall_a', '50 180, 150 180, 150 250, 50 250'),
    (4, 'A16', 'booth', 'A16', 'hall_a', '250 180, 350 180, 350 250, 250 250'),
    (5, 'B01', 'booth', 'B01', 'hall_b', '50 50, 150 50, 150 120, 50 120'),
    (6, 'B07', 'booth', 'B07', 'hall_b', '250 50, 350 50, 350 120, 250 120'),
    (7, 'B09', 'booth', 'B09', 'hall_b', '50 180, 150 180, 150 250, 50 250'),
    (8, 'R1', 'booth', 'Room 1', 'hall_b', '250 180, 350 180, 350 250, 250 250'),
    (9, 'ENTRANCE', 'geo_zone', 'Entrance', 'hall_a', '10 140, 30 140, 30 160, 10 160');
UPDATE booth SET geozone_id = 1 WHERE foreignid = 'A10';
UPDATE booth SET geozone_id = 2 WHERE foreignid = 'A12';
UPDATE booth SET geozone_id = 5 WHERE foreignid = 'B01';
UPDATE booth SET geozone_id = 6 WHERE foreignid = 'B07';
INSERT INTO booth (id, foreignid, name, geozone_id, exhibit_hall_id) VALUES
    (10, 'A14', 'A14', 3, 1), (11, 'A16', 'A16', 4, 1), (12, 'B09', 'B09', 7, 2), (13, 'R1', 'Room 1', 8, 2);
-- Acme Robotics also shows at A16; the show's four sessions take place in Room 1.
INSERT INTO exhibitor_booth (exhibitor_id, booth_id) VALUES (1, 11);
UPDATE session SET geozone_id = 8 WHERE foreignid IN ('S-1', 'S-2', 'S-3', 'S-4');
-- Georeference (affine, floor plan units to degrees: lat = offset_y + lat_x x + lat_y y, lon =
-- offset_x + lon_x x + lon_y y): 0.1 m per unit near 48.83 N, 2.29 E.
INSERT INTO polestar_config (floorplan_name, altitude, lat_x, lat_y, lon_x, lon_y, offset_x, offset_y, image_height, image_width, pixels_per_meter, clockwise_rotation_degrees) VALUES
    ('hall_a', 0, 0, -0.0000008993, 0.0000013660, 0, 2.29, 48.83, 300, 400, 10, 0),
    ('hall_b', 6, 0, -0.0000008993, 0.0000013660, 0, 2.29, 48.83, 300, 400, 10, 0);
