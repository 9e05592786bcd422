"""Order routes of the back-end stand-in (see server.py); their store is orders.sql.

Shift orders: itemlist.php, insertorder.php, orders.php, updateorder.php, ordersearch.php and the
cut-off times (shifttime.php, timelimit.php, timeconfig.php).
Sample orders: get_data.php, addtokart.php, submit_order.php, view_order_history.php.
"""
import datetime
import json

from common import iso_date, rows, shown_date


def number(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return None


def amount(value):
    return str(int(value)) if value == int(value) else "%.2f" % value


def save_lines(db, orderid, array):
    """Stores the quantities of the posted Array, [{"itemid":..,"quantity":..}, ...]."""
    for line in json.loads(array or "[]"):
        db.execute("INSERT OR REPLACE INTO shift_order_lines (orderid, itemid, qty) VALUES (?, ?, ?)",
                   (orderid, int(line["itemid"]), str(line["quantity"])))


# ---- shift orders ----

def itemlist(db, form):
    return rows(db, "SELECT itemname, itemid FROM category_items WHERE cateid = ? ORDER BY itemid",
                (form.get("cateid", ""),))


def insertorder(db, form):
    date = iso_date(form.get("date"))
    if date is None or date < datetime.date.today().isoformat():
        return {"success": 4}
    found = db.execute("SELECT 1 FROM shift_orders WHERE userid = ? AND date = ? AND shift = ? AND cateid = ?",
                       (form.get("userid", ""), date, form.get("shift", ""), form.get("cateid", ""))).fetchone()
    if found:
        return {"success": 3}
    cur = db.execute("INSERT INTO shift_orders (userid, routeid, cateid, date, shift, total) VALUES (?, ?, ?, ?, ?, ?)",
                     (form.get("userid", ""), form.get("routeid", ""), form.get("cateid", ""), date,
                      form.get("shift", ""), form.get("total", "")))
    save_lines(db, cur.lastrowid, form.get("Array"))
    return {"success": 1}


def orders(db, form):
    """Every item of the order's category with the order's quantity (0 when it has none)."""
    return rows(db, "SELECT i.itemname, i.itemid, COALESCE(l.qty, '0') AS qty, o.date, o.shift"
                    " FROM shift_orders o JOIN category_items i ON i.cateid = o.cateid"
                    " LEFT JOIN shift_order_lines l ON l.orderid = o.orderid AND l.itemid = i.itemid"
                    " WHERE o.orderid = ? ORDER BY i.itemid", (form.get("orderid", ""),))


def updateorder(db, form):
    orderid = form.get("orderid", "")
    cur = db.execute("UPDATE shift_orders SET shift = ?, total = ? WHERE orderid = ?",
                     (form.get("shift", ""), form.get("total", ""), orderid))
    if cur.rowcount == 0:
        return {"success": 0}
    save_lines(db, int(orderid), form.get("Array"))
    return {"success": 1}


def ordersearch(db, form):
    date = iso_date(form.get("date"))
    sql = "SELECT orderid, date, shift, total FROM shift_orders WHERE userid = ? AND date = ?"
    args = [form.get("userid", ""), date]
    if form.get("cateid"):
        sql += " AND cateid = ?"
        args.append(form["cateid"])
    found = rows(db, sql + " ORDER BY orderid", args)
    for row in found:
        row["date"] = shown_date(row["date"])
    return found


def shifttime(db, form):
    return rows(db, "SELECT shift, time, message FROM shift_times ORDER BY shift DESC")


def cutoff(db, shift):
    return db.execute("SELECT time FROM shift_times WHERE shift = ?", (shift,)).fetchone()["time"]


def timelimit(db, form):
    mh, mm = cutoff(db, "Morning").split(":")
    eh, em = cutoff(db, "Evening").split(":")
    return [{"morninghour": int(mh), "morningminute": int(mm), "eveninghour": int(eh), "eveningminute": int(em)}]


def timeconfig(db, form):
    return {"morningorderlimit": cutoff(db, "Morning"), "eveningorderlimit": cutoff(db, "Evening")}


# ---- sample orders ----

def cart_lines(db, orderno):
    return rows(db, "SELECT sample, qty, rate, total, orderitemid FROM sample_order_lines"
                    " WHERE orderno = ? ORDER BY orderitemid", (orderno,))


def get_data(db, form):
    kind = form.get("type")
    if kind == "customer":
        return rows(db, "SELECT customer_name, cid FROM order_customers ORDER BY cid")
    if kind == "category":
        return rows(db, "SELECT category_name, cid FROM order_categories ORDER BY cid")
    if kind == "quality_name":
        return rows(db, "SELECT quality_name FROM qualities ORDER BY quality_name")
    if kind == "sample":
        return rows(db, "SELECT sample FROM quality_samples WHERE quality_name = ? ORDER BY sample",
                    (form.get("quality_name", ""),))
    if kind == "orderid":
        return rows(db, "SELECT MAX((SELECT COALESCE(MAX(orderno), 0) FROM sample_orders),"
                        " (SELECT COALESCE(MAX(orderno), 0) FROM sample_order_lines)) + 1 AS orderid")
    if kind == "order_id":
        found = rows(db, "SELECT o.cid, c.customer_name AS cname, o.date FROM sample_orders o"
                         " JOIN order_customers c ON c.cid = o.cid WHERE o.orderno = ?", (form.get("orderno", ""),))
        for row in found:
            row["date"] = shown_date(row["date"])
        return found
    if kind == "delete":
        cur = db.execute("DELETE FROM sample_order_lines WHERE orderitemid = ?", (form.get("orderitemid", ""),))
        return "1" if cur.rowcount else "0"
    if kind == "sendemail":
        cur = db.execute("UPDATE sample_orders SET emailed = 1 WHERE orderno = ?", (form.get("orderno", ""),))
        return "1" if cur.rowcount else "0"
    return "0"


def addtokart(db, form):
    qty, rate = number(form.get("qty")), number(form.get("rate"))
    if not form.get("orderid", "").isdigit() or qty is None or rate is None:
        return "2"
    cur = db.execute("INSERT INTO sample_order_lines (orderno, name, sample, cate, qty, rate, total, sapcode)"
                     " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                     (int(form["orderid"]), form.get("name", ""), form.get("sample", ""), form.get("cate", ""),
                      form["qty"], form["rate"], amount(qty * rate), form.get("sapcode", "")))
    # The screens append the reply under the rows they show: answer the line just added.
    return rows(db, "SELECT sample, qty, rate, total, orderitemid FROM sample_order_lines WHERE orderitemid = ?",
                (cur.lastrowid,))


def submit_order(db, form):
    """Saves the order header (new or edited); "2" when the customer, date or order number is wrong
    or the order has neither cart lines nor a picture."""
    orderno, date = form.get("orderno", ""), iso_date(form.get("date"))
    customer = db.execute("SELECT 1 FROM order_customers WHERE cid = ?", (form.get("customer", ""),)).fetchone()
    if not orderno.isdigit() or date is None or customer is None:
        return "2"
    old = db.execute("SELECT imageorder FROM sample_orders WHERE orderno = ?", (int(orderno),)).fetchone()
    image = form.get("imageorder") or (old["imageorder"] if old else "")
    if not image and not cart_lines(db, int(orderno)):
        return "2"
    db.execute("INSERT OR REPLACE INTO sample_orders (orderno, cid, date, userid, lat, long, imageorder)"
               " VALUES (?, ?, ?, ?, ?, ?, ?)",
               (int(orderno), int(form["customer"]), date, form.get("userid", ""), form.get("lat", ""),
                form.get("long", ""), image))
    return "1"


def view_order_history(db, form):
    if form.get("type") == "userid":
        return rows(db, "SELECT o.date, c.customer_name AS customer, o.imageorder, o.orderno, o.lat, o.long"
                        " FROM sample_orders o"
                        " JOIN order_customers c ON c.cid = o.cid WHERE o.userid = ?"
                        " ORDER BY o.date DESC, o.orderno DESC", (form.get("userid", ""),))
    orderno = form.get("orderno", "")
    lines = rows(db, "SELECT COALESCE(c.category_name, l.cate) AS category, l.sapcode AS itemid,"
                     " l.sample AS sampleno, l.qty, l.rate AS price, l.total, l.orderitemid"
                     " FROM sample_order_lines l LEFT JOIN order_categories c ON c.cid = l.cate"
                     " WHERE l.orderno = ? ORDER BY l.orderitemid", (orderno,))
    if lines:
        return lines
    return rows(db, "SELECT imageorder AS image FROM sample_orders WHERE orderno = ? AND imageorder != ''", (orderno,))


ROUTES = {
    "itemlist.php": itemlist,
    "insertorder.php": insertorder,
    "orders.php": orders,
    "updateorder.php": updateorder,
    "ordersearch.php": ordersearch,
    "shifttime.php": shifttime,
    "timelimit.php": timelimit,
    "timeconfig.php": timeconfig,
    "get_data.php": get_data,
    "addtokart.php": addtokart,
    "submit_order.php": submit_order,
    "view_order_history.php": view_order_history,
}
