"""Routes of the institute (students, subjects, fees), dashboard/store-order, account and reward parts.

Each route takes (db, form) and returns the reply body, as the app's callers parse it.
Schema and seed data: institute.sql.
"""
import datetime
import random

from common import iso_date, norm_date, rows, shown_date


def number(text):
    """The posted amount as an int or float, or None."""
    try:
        value = float(text)
    except (TypeError, ValueError):
        return None
    return int(value) if value.is_integer() else value


def as_int(text, default=None):
    try:
        return int(text)
    except (TypeError, ValueError):
        return default


# ---- api.php -------------------------------------------------------------------------------

def dashboard(db, form):
    today = datetime.date.today()
    students = db.execute("SELECT COUNT(*) FROM students").fetchone()[0]
    monthly = db.execute("SELECT COALESCE(SUM(fees), 0) FROM fees WHERE substr(submitted_date, 1, 7) = ?",
                         (today.strftime("%Y-%m"),)).fetchone()[0]
    yearly = db.execute("SELECT COALESCE(SUM(fees), 0) FROM fees WHERE substr(submitted_date, 1, 4) = ?",
                        (today.strftime("%Y"),)).fetchone()[0]
    return [{"student": str(students), "monthly": str(monthly), "yearly": str(yearly)}]


def students(db, form):
    return rows(db, "SELECT name, id FROM students ORDER BY id")


def get_subject(db, form):
    """success1: the student's subject with its last fee; success2: no fee yet; success3 alone: no subject."""
    subject = rows(db, "SELECT st.id AS student, st.active_date, su.id AS subject_id, su.name AS subject, su.fees"
                       " FROM students st JOIN subjects su ON su.id = st.subject WHERE st.id = ?",
                   (as_int(form.get("student"), -1),))
    if not subject:
        return "success3"
    s = subject[0]
    fee = db.execute("SELECT start_date, end_date, submitted_date FROM fees WHERE student = ? AND subject_id = ?"
                     " ORDER BY submitted_date DESC, id DESC LIMIT 1", (s["student"], s["subject_id"])).fetchone()
    reply = {"subject": s["subject"], "fees": s["fees"], "subject_id": s["subject_id"]}
    if fee:
        reply.update(month=shown_date(fee["start_date"]) + " to " + shown_date(fee["end_date"]),
                     submitdate=shown_date(fee["submitted_date"]), status="success1")
    else:
        reply.update(month="", submitdate=s["active_date"], status="success2")
    return [reply]


def submit_fees(db, form):
    """1 stored, 2 bad request, 3 this student already paid this subject for this period."""
    student = as_int(form.get("id"))
    subject_id = as_int(form.get("subject_id"))
    fees = number(form.get("fees"))
    start, end, submitted = (iso_date(form.get(k)) for k in ("start_date", "end_date", "submitted_date"))
    if (None in (student, subject_id, fees, start, end, submitted)
            or not db.execute("SELECT 1 FROM students WHERE id = ?", (student,)).fetchone()
            or not db.execute("SELECT 1 FROM subjects WHERE id = ?", (subject_id,)).fetchone()):
        return "2"
    if db.execute("SELECT 1 FROM fees WHERE student = ? AND subject_id = ? AND start_date = ? AND end_date = ?",
                  (student, subject_id, start, end)).fetchone():
        return "3"
    db.execute("INSERT INTO fees (student, subject_id, fees, start_date, end_date, submitted_date)"
               " VALUES (?, ?, ?, ?, ?, ?)", (student, subject_id, fees, start, end, submitted))
    return "1"


def getstudentdata(db, form):
    return rows(db, 'SELECT name, adm_date, reg_no, father_name, dob, gender, mobile, subject, active_date, image,'
                    ' address, status, "desc", id FROM students WHERE id = ?', (as_int(form.get("id"), -1),))


def student_values(form):
    """The student columns from an insert/update form (the parts update_student sends)."""
    return (form.get("name", "").strip(), norm_date(form.get("adm_date", "")), form.get("reg_no", ""),
            form.get("father_name", ""), norm_date(form.get("dob", "")), form.get("gender", ""),
            form.get("mobile", ""), as_int(form.get("subject"), 0), norm_date(form.get("date", "")),
            form.get("imagename", ""), form.get("address", ""), form.get("status", ""), form.get("desc", ""))


def update(db, form):
    values = student_values(form)
    student = as_int(form.get("id"))
    if not values[0] or not db.execute("SELECT 1 FROM students WHERE id = ?", (student,)).fetchone():
        return "2"
    db.execute('UPDATE students SET name = ?, adm_date = ?, reg_no = ?, father_name = ?, dob = ?, gender = ?,'
               ' mobile = ?, subject = ?, active_date = ?, image = ?, address = ?, status = ?, "desc" = ?'
               ' WHERE id = ?', values + (student,))
    return "1"


def next_reg_no(db):
    return str(db.execute("SELECT COALESCE(MAX(CAST(reg_no AS INTEGER)), 1000) + 1 FROM students").fetchone()[0])


def reg_no(db, form):
    return [{"reg_no": next_reg_no(db)}]


def insert(db, form):
    values = student_values(form)
    if not values[0]:
        return "2"
    if not values[2].strip():
        values = values[:2] + (next_reg_no(db),) + values[3:]
    db.execute('INSERT INTO students (name, adm_date, reg_no, father_name, dob, gender, mobile, subject,'
               ' active_date, image, address, status, "desc") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)', values)
    return "1"


def search(db, form):
    day = norm_date(form.get("date", ""))
    return [{"name": r["name"], "id": r["id"]} for r in rows(db, "SELECT name, id, adm_date FROM students ORDER BY id")
            if norm_date(r["adm_date"]) == day]


API = {"dashboard": dashboard, "students": students, "get_subject": get_subject, "submit_fees": submit_fees,
       "getstudentdata": getstudentdata, "update": update, "reg_no": reg_no, "insert": insert, "search": search}


def api(db, form):
    action = API.get(form.get("type", ""))
    return action(db, form) if action else "2"


def subject(db, form):
    return rows(db, "SELECT name, id FROM subjects ORDER BY id")


# ---- store orders (dashboard and Detail) -----------------------------------------------------

ORDER_SUMS = ("SELECT o.id AS \"order\", o.uname, o.drivername, o.orderstatus,"
              " strftime('%d-%m-%Y %H:%M', o.datetime) AS Datetime,"
              " COALESCE((SELECT SUM(i.price * i.quantity) FROM store_order_items i WHERE i.orderid = o.id), 0)"
              " AS orderamount FROM store_orders o")


def itamorder(db, form):
    return [{k: r[k] for k in ("Datetime", "order", "orderamount", "uname")}
            for r in rows(db, ORDER_SUMS + " WHERE o.storeid = ? ORDER BY o.datetime DESC",
                          (as_int(form.get("storeid"), -1),))]


def orderdetail(db, form):
    return rows(db, ORDER_SUMS + " WHERE o.id = ?", (as_int(form.get("orderid"), -1),))


def orderview(db, form):
    return rows(db, "SELECT i.orderid, i.item, i.price, i.quantity, i.price * i.quantity AS amount,"
                    " t.total_amount, t.total_quantity FROM store_order_items i"
                    " JOIN (SELECT orderid, SUM(price * quantity) AS total_amount, SUM(quantity) AS total_quantity"
                    "       FROM store_order_items GROUP BY orderid) t ON t.orderid = i.orderid"
                    " WHERE i.orderid = ? ORDER BY i.id", (as_int(form.get("orderid"), -1),))


# ---- account -----------------------------------------------------------------------------

def login(db, form):
    user = db.execute("SELECT id, name, routeid FROM users WHERE mobile = ? AND password = ? AND status = 'active'",
                      (form.get("mobile", ""), form.get("password", ""))).fetchone()
    if not user:
        return {"success": 0}
    return {"success": 1, "name": user["name"], "id": str(user["id"]), "routeid": str(user["routeid"])}


def changepass(db, form):
    """1 changed, 3 the old password is wrong."""
    changed = db.execute("UPDATE users SET password = ? WHERE id = ? AND password = ?",
                         (form.get("newpass", ""), as_int(form.get("userid"), -1), form.get("oldpass", "")))
    return "1" if changed.rowcount else "3"


def productmrp(db, form):
    return rows(db, "SELECT itemname, mrp FROM product_mrp WHERE userid = ? ORDER BY id",
                (as_int(form.get("userid"), -1),))


def insertbank(db, form):
    customer = as_int(form.get("customerid"))
    if not db.execute("SELECT 1 FROM users WHERE id = ?", (customer,)).fetchone():
        return "0"
    db.execute("INSERT INTO bank_details (customerid, bankname, accname, acno, ifsc, branch) VALUES (?, ?, ?, ?, ?, ?)",
               (customer,) + tuple(form.get(k, "") for k in ("bankname", "accname", "acno", "ifsc", "branch")))
    return "1"


def signupfile(db, form):
    """1 pending user made and OTP sent, 3 the mobile is known, 2 the referral (an active user's mobile) is unknown."""
    mobile, ref = form.get("mobile", ""), form.get("ref", "").strip()
    if db.execute("SELECT 1 FROM users WHERE mobile = ?", (mobile,)).fetchone():
        return {"success": 3}
    if ref and not db.execute("SELECT 1 FROM users WHERE mobile = ? AND status = 'active'", (ref,)).fetchone():
        return {"success": 2}
    otp = "%04d" % random.randint(0, 9999)
    db.execute("INSERT INTO users (name, mobile, password, status, otp, ref) VALUES (?, ?, ?, 'pending', ?, ?)",
               (mobile, mobile, form.get("pass", ""), otp, ref or None))
    print("SMS to %s: your OTP is %s" % (mobile, otp), flush=True)
    return {"success": 1}


def verifyotp(db, form):
    done = db.execute("UPDATE users SET status = 'active', otp = NULL WHERE mobile = ? AND otp = ? AND status = 'pending'",
                      (form.get("phone", ""), form.get("otp", "").strip()))
    return {"success": 1 if done.rowcount else 0}


# ---- rewards -----------------------------------------------------------------------------

def pointcount(db, form):
    user = as_int(form.get("username"))
    if not db.execute("SELECT 1 FROM users WHERE id = ?", (user,)).fetchone():
        return {"success": 0}
    total = db.execute("SELECT COALESCE(SUM(point), 0) FROM points WHERE customerid = ?", (user,)).fetchone()[0]
    return {"success": 1, "point": str(total)}


def countgold(db, form):
    user = db.execute("SELECT gold FROM users WHERE id = ?", (as_int(form.get("username")),)).fetchone()
    return {"success": 1, "gold": str(user["gold"])} if user else {"success": 0}


def addpoint(db, form):
    user, point = as_int(form.get("customerid")), as_int(form.get("point"))
    if point is None or not db.execute("SELECT 1 FROM users WHERE id = ?", (user,)).fetchone():
        return {"success": 0}
    db.execute("INSERT INTO points (customerid, point) VALUES (?, ?)", (user, point))
    return {"success": 1}


def register_token(db, form):
    """MainActivity's push-token registration, posted to server_url itself."""
    db.execute("INSERT OR REPLACE INTO push_tokens (storeid, token, latitude, longitude) VALUES (?, ?, ?, ?)",
               (form.get("storeid", ""), form.get("token", ""), form.get("latitude", ""), form.get("longitude", "")))
    return "1"


ROUTES = {
    "api.php": api,
    "subject.php": subject,
    "itamorder.php": itamorder,
    "orderdetail.php": orderdetail,
    "orderview.php": orderview,
    "login.php": login,
    "changepass.php": changepass,
    "productmrp.php": productmrp,
    "insertbank.php": insertbank,
    "signupfile.php": signupfile,
    "verifyotp.php": verifyotp,
    "pointcount.php": pointcount,
    "countgold.php": countgold,
    "addpoint.php": addpoint,
    "": register_token,
}
