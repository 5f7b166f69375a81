-- The OAuth providers (two: the login opens the provider selector page), and the login
-- bar's profile page switch (sql_req_check_connect).
INSERT INTO login_provider_config (id, name) VALUES (1, 'Demo Expo account');
INSERT INTO login_provider_config (id, name) VALUES (2, 'Partner account');
INSERT INTO edition_config (key, value) VALUES ('profile_page', '1');
