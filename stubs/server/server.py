"""Stand-in for the app's PHP back end: a small working server on this machine.

It answers the form posts the app sends to R.string.Domain + "<name>.php" (and the push-token
registration at server_url) from its own SQLite store, made anew at each start from the *.sql
files beside it (schema and seed data). Routes live in institute.py and orders.py.
Photos it is sent are kept in a temporary folder and served at upload/<name> and admin/images/<name>;
the folder starts with the placeholder photos that the seed data names (photos/).

    python3 server.py [PORT]        (PORT defaults to 8089, the one res/values/strings.xml names)
"""
import email.parser
import email.policy
import glob
import json
import os
import shutil
import sqlite3
import sys
import tempfile
import urllib.parse
from http.server import BaseHTTPRequestHandler, HTTPServer

import institute
import orders

HERE = os.path.dirname(os.path.abspath(__file__))
UPLOADS = tempfile.mkdtemp(prefix="reward-uploads-")
shutil.copytree(os.path.join(HERE, "photos"), UPLOADS, dirs_exist_ok=True)
ROUTES = {}
ROUTES.update(institute.ROUTES)
ROUTES.update(orders.ROUTES)


def open_store():
    db = sqlite3.connect(":memory:")
    db.row_factory = sqlite3.Row
    for path in sorted(glob.glob(os.path.join(HERE, "*.sql"))):
        with open(path, encoding="utf-8") as f:
            db.executescript(f.read())
    return db


def parse_form(content_type, body):
    """Returns the posted fields as a dict of strings; a file part is saved and stands as its name."""
    if content_type.startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
        form = {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            filename = part.get_filename()
            if filename:
                filename = os.path.basename(filename)
                with open(os.path.join(UPLOADS, filename), "wb") as f:
                    f.write(data)
                form[name] = filename
            else:
                form[name] = data.decode(part.get_content_charset() or "utf-8")
        return form
    pairs = urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True)
    return dict(pairs)


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, content_type="text/html; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = self.path.split("?")[0]
        name = os.path.basename(path)
        if ("/upload/" in path or "/admin/images/" in path) and os.path.isfile(os.path.join(UPLOADS, name)):
            with open(os.path.join(UPLOADS, name), "rb") as f:
                self.reply(200, f.read(), "image/jpeg")
        else:
            self.reply(404, b"not found")

    def do_POST(self):
        name = self.path.split("?")[0].lstrip("/")
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_form(self.headers.get("Content-Type", ""), self.rfile.read(length))
        route = ROUTES.get(name)
        if route is None:
            self.reply(404, b"not found")
            return
        result = route(self.server.db, form)
        self.server.db.commit()
        if not isinstance(result, str):
            result = json.dumps(result)
        self.reply(200, result.encode("utf-8"))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = HTTPServer(("127.0.0.1", port), Handler)
    server.db = open_store()
    print("back end listening on http://localhost:%d/" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
