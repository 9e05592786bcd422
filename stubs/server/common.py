"""Helpers shared by the back-end stand-in's route modules (see server.py)."""
import datetime


def rows(db, sql, args=()):
    """Runs a query and returns its rows as a list of dicts with string values, as the PHP back end sent them."""
    return [{k: ("" if r[k] is None else str(r[k])) for k in r.keys()} for r in db.execute(sql, args)]


def norm_date(text):
    """Turns d-M-yyyy, dd-MM-yyyy or yyyy-MM-dd into dd-MM-yyyy; other text comes back as it was."""
    for fmt in ("%d-%m-%Y", "%Y-%m-%d", "%d/%m/%Y"):
        try:
            return datetime.datetime.strptime(text.strip(), fmt).strftime("%d-%m-%Y")
        except ValueError:
            pass
    return text


def iso_date(text):
    """d-M-yyyy, dd-MM-yyyy or yyyy-MM-dd as yyyy-MM-dd (the stored form), or None when it is no date."""
    try:
        return datetime.datetime.strptime(norm_date(text or ""), "%d-%m-%Y").strftime("%Y-%m-%d")
    except ValueError:
        return None


def shown_date(iso):
    """yyyy-MM-dd as dd-MM-yyyy."""
    return datetime.datetime.strptime(iso, "%Y-%m-%d").strftime("%d-%m-%Y")
