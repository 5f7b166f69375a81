-- The speakers, products and deals of the demo show, to favourite, note and vote
-- for (with its exhibitors and sessions of data/container.sql). The user's own rows are not here:
-- they live on the device and in the backend (UserDataEndpoint).
INSERT INTO speaker (id, foreignid, name, description) VALUES
    (1, 'SP-1', 'Ada Byrne', 'Head of logistics research.'),
    (2, 'SP-2', 'Tom Okafor', 'Event planner.');
INSERT INTO product (id, foreignid, name, description, exhibitor_id) VALUES
    (1, 'PR-1', 'Picker arm P2', 'A robot arm for small parts.', 1),
    (2, 'PR-2', 'Planner Pro', 'Floor and schedule planning.', 3);
INSERT INTO deal (id, foreignid, name, description, exhibitor_id) VALUES
    (1, 'DE-1', 'Show discount', '20 % off every order placed at the show.', 2),
    (2, 'DE-2', 'Free banner', 'A free banner with any print order.', 4);
