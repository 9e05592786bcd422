-- Schema and seed data for the institute, dashboard/store-order, account and reward routes (institute.py).
-- Student dates are kept as the app shows them (dd-MM-yyyy); fee and order dates as yyyy-MM-dd so they compare.

-- App users (stores and reward customers). A sign-up stays 'pending' until its OTP is checked.
-- A sign-up's referral code (ref) is the mobile number of an active user.
CREATE TABLE users (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    mobile TEXT NOT NULL UNIQUE,
    password TEXT NOT NULL,
    routeid TEXT NOT NULL DEFAULT '1',
    status TEXT NOT NULL DEFAULT 'active',
    otp TEXT,
    ref TEXT,
    gold INTEGER NOT NULL DEFAULT 0
);
INSERT INTO users (id, name, mobile, password, routeid, status, gold) VALUES
    (1, 'Sharma Store', '9876543210', '123456', '1', 'active', 2);

-- Reward points, one row per award; a user's points are their sum.
CREATE TABLE points (
    id INTEGER PRIMARY KEY,
    customerid INTEGER NOT NULL,
    point INTEGER NOT NULL
);
INSERT INTO points (customerid, point) VALUES (1, 20), (1, 5);

CREATE TABLE bank_details (
    id INTEGER PRIMARY KEY,
    customerid INTEGER NOT NULL,
    bankname TEXT, accname TEXT, acno TEXT, ifsc TEXT, branch TEXT
);

-- Push tokens sent by MainActivity to server_url.
CREATE TABLE push_tokens (
    storeid TEXT PRIMARY KEY,
    token TEXT, latitude TEXT, longitude TEXT
);

-- Subject ids run 1, 2, 3... in list order: update_student uses a student's subject id as its spinner position.
CREATE TABLE subjects (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    fees INTEGER NOT NULL
);
INSERT INTO subjects (id, name, fees) VALUES
    (1, 'Mathematics', 500),
    (2, 'Physics', 600),
    (3, 'Chemistry', 550),
    (4, 'English', 400);

-- subject 0 = no subject.
CREATE TABLE students (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    adm_date TEXT, reg_no TEXT, father_name TEXT, dob TEXT, gender TEXT, mobile TEXT,
    subject INTEGER NOT NULL DEFAULT 0,
    active_date TEXT, image TEXT NOT NULL DEFAULT '', address TEXT, status TEXT, "desc" TEXT
);
INSERT INTO students (id, name, adm_date, reg_no, father_name, dob, gender, mobile, subject, active_date, image, address, status, "desc") VALUES
    (1, 'Aarav Kumar', '10-01-2025', '1001', 'Rajesh Kumar', '14-03-2010', 'male', '9811111111', 1, '10-01-2025', '', '12 MG Road, Jaipur', 'Active', 'Morning batch'),
    (2, 'Priya Singh', '10-01-2025', '1002', 'Vikram Singh', '22-07-2011', 'female', '9822222222', 2, '15-01-2025', '', '4 Civil Lines, Jaipur', 'Active', 'Evening batch'),
    (3, 'Rohan Verma', '05-02-2025', '1003', 'Anil Verma', '02-11-2009', 'male', '9833333333', 0, '05-02-2025', '', '9 Station Road, Jaipur', 'Deactive', '');

-- Fees paid: student 1 paid Mathematics for this month (and the same month a year ago); student 2 paid none.
CREATE TABLE fees (
    id INTEGER PRIMARY KEY,
    student INTEGER NOT NULL,
    subject_id INTEGER NOT NULL,
    fees NUMERIC NOT NULL,
    start_date TEXT NOT NULL,
    end_date TEXT NOT NULL,
    submitted_date TEXT NOT NULL
);
INSERT INTO fees (student, subject_id, fees, start_date, end_date, submitted_date) VALUES
    (1, 1, 500, date('now', 'localtime', 'start of month', '-1 year'),
        date('now', 'localtime', 'start of month', '-1 year', '+1 month', '-1 day'),
        date('now', 'localtime', 'start of month', '-1 year')),
    (1, 1, 500, date('now', 'localtime', 'start of month'),
        date('now', 'localtime', 'start of month', '+1 month', '-1 day'),
        date('now', 'localtime', 'start of month'));

-- Orders placed with a store (storeid = the store user's id); uname is the customer's phone.
CREATE TABLE store_orders (
    id INTEGER PRIMARY KEY,
    storeid INTEGER NOT NULL,
    uname TEXT NOT NULL,
    drivername TEXT,
    orderstatus TEXT,
    datetime TEXT NOT NULL
);
INSERT INTO store_orders (id, storeid, uname, drivername, orderstatus, datetime) VALUES
    (101, 1, '9812345670', 'Ramesh', 'Delivered', '2025-06-02 09:15:00'),
    (102, 1, '9812345671', 'Suresh', 'Pending', '2025-06-03 18:40:00');

CREATE TABLE store_order_items (
    id INTEGER PRIMARY KEY,
    orderid INTEGER NOT NULL,
    item TEXT NOT NULL,
    price NUMERIC NOT NULL,
    quantity INTEGER NOT NULL
);
INSERT INTO store_order_items (orderid, item, price, quantity) VALUES
    (101, 'Milk 1L', 50, 4),
    (101, 'Bread', 35, 2),
    (102, 'Curd 500g', 40, 3),
    (102, 'Paneer 200g', 90, 1),
    (102, 'Butter 100g', 55, 2);

CREATE TABLE product_mrp (
    id INTEGER PRIMARY KEY,
    userid INTEGER NOT NULL,
    itemname TEXT NOT NULL,
    mrp NUMERIC NOT NULL
);
INSERT INTO product_mrp (userid, itemname, mrp) VALUES
    (1, 'Milk 1L', 52),
    (1, 'Bread', 40),
    (1, 'Curd 500g', 45),
    (1, 'Paneer 200g', 95);
