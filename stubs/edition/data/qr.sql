-- The show's own codes that a leaderboard scan resolves (scan_qr_code_select).
INSERT INTO qr_code (qrc_data, targetid, smartaction_after_scan) VALUES
    ('LB-HALLA', 1, 'exhibitordetail/1'),
    ('LB-HALLB', 3, 'exhibitordetail/3');
