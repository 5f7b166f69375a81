-- What the demo's beacons notify (the stand-in beacon engine reports the id).
INSERT INTO beacon_notification (id, foreignid, message, action, start_time, end_time, enabled) VALUES
    (1, 'BEACON-HALLA', 'Welcome to Hall A', 'exhibitordetail/1', NULL, NULL, 1),
    (2, 'BEACON-HALLB', 'Hall B closes at 6 pm', 'gotohome', '2020-01-01 00:00:00', '2099-12-31 23:59:59', 1);
