-- The promos (banners; full-page promos). Slot codes as in
-- src/main/res/values/templates.xml: BAN_ page banner, CATBAN_ category banner, FPA_ page
-- full-page promo, CATFPA_ category full-page promo, SHOWROOM_ exhibitor's own page; the slot
-- fullPageAdCategoryPromoSlotId gives the display frequency of the category promos. A promo's
-- image is released as file_resources/<MD5 of file_resource.filename>; promo 107 has none.
INSERT INTO file_resource (id, filename, full_path) VALUES
    (101, 'promo_fpa_1.png', 'promos/'), (102, 'promo_showroom_3.png', 'promos/'),
    (103, 'promo_category.png', 'promos/'), (104, 'promo_banner_1.png', 'promos/');
INSERT INTO promo_slot (id, code, category_id, display_frequency) VALUES
    (101, 'FPA_promos', NULL, 100),
    (102, 'BAN_promos', NULL, 100),
    (103, 'SHOWROOM_exhibitors', NULL, 100),
    (104, 'fullPageAdCategoryPromoSlotId', NULL, 100),
    (105, 'CATFPA_robots', 'robots', 100),
    (106, 'CATBAN_robots', 'robots', 100),
    (107, 'FPA_never', NULL, 0),
    (108, 'FPA_noimage', NULL, 100);
INSERT INTO purchased_promo (id, promo_slot_id, exhibitor_id, image_id, display_weight, smart_action, close_delay) VALUES
    (101, 101, 1, 101, 1, NULL, 0),
    (102, 103, 3, 102, 1, NULL, 3000),
    (103, 105, 2, 103, 1, 'openpage/promos', 0),
    (104, 102, 4, 104, 1, NULL, 0),
    (105, 106, 2, 103, 1, NULL, 0),
    (106, 107, 1, 101, 1, NULL, 0),
    (107, 108, 1, NULL, 1, NULL, 0);
