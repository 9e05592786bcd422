-- Store for the order routes in orders.py: schema and seed data.
-- Two kinds of order live here:
--   shift orders (insertorder.php, orders.php, updateorder.php, ordersearch.php): one per user, date,
--   shift and category, with a quantity per item of that category;
--   sample orders (addtokart.php, submit_order.php, view_order_history.php, get_data.php): a customer,
--   cart lines of quality/sample/qty/rate, or only a picture of the order.
-- Dates are kept as yyyy-MM-dd.

CREATE TABLE order_customers (
    cid INTEGER PRIMARY KEY,
    customer_name TEXT NOT NULL
);

CREATE TABLE order_categories (
    cid INTEGER PRIMARY KEY,
    category_name TEXT NOT NULL
);

CREATE TABLE category_items (
    itemid INTEGER PRIMARY KEY,
    cateid INTEGER NOT NULL,
    itemname TEXT NOT NULL,
    price INTEGER NOT NULL
);

CREATE TABLE qualities (
    quality_name TEXT PRIMARY KEY
);

CREATE TABLE quality_samples (
    sample TEXT NOT NULL,
    quality_name TEXT NOT NULL
);

-- Cut-off time (HH:mm) and refusal message of each shift.
CREATE TABLE shift_times (
    shift TEXT PRIMARY KEY,
    time TEXT NOT NULL,
    message TEXT NOT NULL
);

CREATE TABLE shift_orders (
    orderid INTEGER PRIMARY KEY,
    userid TEXT NOT NULL,
    routeid TEXT NOT NULL,
    cateid TEXT NOT NULL,
    date TEXT NOT NULL,
    shift TEXT NOT NULL,
    total TEXT NOT NULL
);

CREATE TABLE shift_order_lines (
    orderid INTEGER NOT NULL,
    itemid INTEGER NOT NULL,
    qty TEXT NOT NULL,
    PRIMARY KEY (orderid, itemid)
);

CREATE TABLE sample_orders (
    orderno INTEGER PRIMARY KEY,
    cid INTEGER NOT NULL,
    date TEXT NOT NULL,
    userid TEXT NOT NULL,
    lat TEXT NOT NULL DEFAULT '',
    long TEXT NOT NULL DEFAULT '',
    imageorder TEXT NOT NULL DEFAULT '',
    emailed INTEGER NOT NULL DEFAULT 0
);

-- Cart lines; they exist before their order is submitted.
CREATE TABLE sample_order_lines (
    orderitemid INTEGER PRIMARY KEY,
    orderno INTEGER NOT NULL,
    name TEXT NOT NULL,
    sample TEXT NOT NULL,
    cate TEXT NOT NULL,
    qty TEXT NOT NULL,
    rate TEXT NOT NULL,
    total TEXT NOT NULL,
    sapcode TEXT NOT NULL DEFAULT ''
);

INSERT INTO order_customers (cid, customer_name) VALUES
    (1, 'Gupta Traders'),
    (2, 'Verma General Store'),
    (3, 'Khan Provisions');

INSERT INTO order_categories (cid, category_name) VALUES
    (1, 'Milk'),
    (2, 'Bakery');

INSERT INTO category_items (itemid, cateid, itemname, price) VALUES
    (1, 1, 'Toned Milk 500ml', 27),
    (2, 1, 'Full Cream Milk 500ml', 33),
    (3, 1, 'Buttermilk 200ml', 12),
    (4, 2, 'Bread 400g', 40),
    (5, 2, 'Buns (pack of 4)', 30),
    (6, 2, 'Rusk 200g', 35);

INSERT INTO qualities (quality_name) VALUES ('Premium'), ('Standard');

INSERT INTO quality_samples (sample, quality_name) VALUES
    ('P-101', 'Premium'),
    ('P-102', 'Premium'),
    ('S-201', 'Standard'),
    ('S-202', 'Standard');

INSERT INTO shift_times (shift, time, message) VALUES
    ('Morning', '10:00', 'Morning orders close at 10:00, Change Shift or Date'),
    ('Evening', '15:00', 'Evening orders close at 15:00, Change Shift or Date');

-- Shift orders of user 1 (route 1): one on a fixed past date, the others relative to today.
INSERT INTO shift_orders (orderid, userid, routeid, cateid, date, shift, total) VALUES
    (1, '1', '1', '1', '2024-03-10', 'Morning', '15'),
    (2, '1', '1', '1', date('now', 'localtime'), 'Evening', '10'),
    (3, '1', '1', '1', date('now', 'localtime', '+2 days'), 'Morning', '8'),
    (4, '1', '1', '2', date('now', 'localtime', '+2 days'), 'Evening', '5');

INSERT INTO shift_order_lines (orderid, itemid, qty) VALUES
    (1, 1, '10'), (1, 2, '5'),
    (2, 1, '4'), (2, 3, '6'),
    (3, 2, '8'),
    (4, 4, '3'), (4, 5, '2');

-- Sample orders of user 1 on fixed past dates; 503 is an order sent as a picture only.
INSERT INTO sample_orders (orderno, cid, date, userid, lat, long, imageorder) VALUES
    (501, 1, '2024-02-12', '1', '28.6139', '77.2090', ''),
    (502, 2, '2024-03-05', '1', '28.6139', '77.2090', ''),
    (503, 3, '2024-03-20', '1', '28.6139', '77.2090', 'order503.jpg');

INSERT INTO sample_order_lines (orderitemid, orderno, name, sample, cate, qty, rate, total, sapcode) VALUES
    (1001, 501, 'Premium', 'P-101', '1', '10', '45', '450', 'SAP-1101'),
    (1002, 501, 'Standard', 'S-202', '2', '4', '30', '120', 'SAP-1202'),
    (1003, 502, 'Premium', 'P-102', '1', '6', '50', '300', 'SAP-1102');
