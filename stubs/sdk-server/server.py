# Stand-in for the bundled app-store SDK's servers (Const.SVR_URL and HttpRequestApiImpl.HTTP_SERVER_HOST), for local runs and tests only.
"""
App-store SDK stand-in: Python 3 standard library only, one file, in memory, loopback only.

Start:  python3 stubs/sdk-server/server.py [--port 8091]
Point the SDK at  -Dallelio.host=http://127.0.0.1:PORT/lc/      (older half: JSON POST per command)
             and  -Dallelio.apiHost=http://127.0.0.1:PORT/api/  (offer wall: form POST per command)

It keeps a catalogue of apps and games (the few listed in CATALOGUE, as a developer console would
have filled it), each device's points, the reports and the pushes it made; every answer is computed
from them. A device is the "uid" (the SDK's app id) with "xandroidId" of the mobile_data JSON
(offer wall) or the "uid" with "imei" of the JSON body (older half).

Offer wall (/api/<cmd>, form fields; "secret" must be the SDK's signature of the fields named
below, SHA1(MD5(Base64(each field + "-"))) in upper-case hex; a wrong one gets 403):
  recm, app, game   secret of (mobile_data). {"items": [app...]}: recm is every entry by
                    downloads, most first; app and game the entries of that type; apps the device
                    reported installed (report type 5) or launched (6) come last.
  dtls              secret of (id, mobile_data). The app with "desc" and "pics" [{"url"}]; 404 unknown id.
  score.all         secret of (mobile_data). {"status": 1, "score": held}.
  score.add         secret of (score, package, mobile_data). Adds score points once per package
                    and device: {"status": 1, "score": held}; again: {"status": 0, "msg": "已获得过积分"}.
  score.use         secret of (score, desc, mobile_data). score must be 1 or more and at most what is
                    held: {"status": 1, "score": left}; else {"status": 0, "msg": "积分不足"} (or
                    "积分数无效").
  rst               secret of (package, type, position, mobile_data). Keeps the report; type 2 (a
                    download started) counts a download of that package. {"status": 1}.
Older half (/lc/<cmd>, a JSON object with uid, apilevel, vercode, product, channel, ...):
  banner            {"items": [...]} the entries that have a banner, with "id", "bannerUrl", "position";
                    "type" 1 (an apk to download), as the older half counts types.
  push              {"items": [...]} type-1 (app) entries not installed on that device and not pushed
                    to it in the last 24 hours, fewest pushes first, at most 3; they count as pushed.
  report            keeps the report (package, type, position); type 2 counts a download, 5 an install.
  app, game, dtls   the same lists and detail as the offer wall ("aiId" for the id).
Files: /apk/<package>.apk a small zip built here (an apk is a zip) holding a manifest text, also
       by byte range ("Range: bytes=a-b", answered 206);
       /img/<package>-icon.png, /img/<package>-banner.png, /img/<package>-<n>.png solid PNGs built here.
Test only: GET /_test/reports lists the reports kept; GET /_test/points?uid=&device= the points held.
"""
import argparse
import base64
import hashlib
import io
import json
import struct
import sys
import threading
import time
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# (package, name, type 4 app / 5 game, short description, points for trying it, has a banner)
CATALOGUE = [
    ("org.example.notes", "随手记", 4, "记下每天的小事", 20, True),
    ("org.example.weather", "天气预报", 4, "未来七天的天气", 10, False),
    ("org.example.reader", "读书", 4, "随时随地读好书", 15, True),
    ("org.example.chess", "象棋", 5, "与好友对弈", 30, True),
    ("org.example.puzzle", "拼图", 5, "轻松休闲的拼图", 25, False),
]

LOCK = threading.Lock()
APPS = {}          # id -> app dict
POINTS = {}        # device -> points held
AWARDED = set()    # (device, package) that got points
REPORTS = []       # dicts of every report
INSTALLED = {}     # device -> set of packages reported installed or launched
PUSHED = {}        # device -> {package: time}
PUSH_COUNT = {}    # package -> pushes made


def sign(*params):
    key = "".join(p + "-" for p in params)
    b64 = base64.b64encode(key.encode("utf-8"))
    md5 = hashlib.md5(b64).hexdigest()
    return hashlib.sha1(md5.encode("ascii")).hexdigest().upper()


def png(rgb, w=48, h=48):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def colour(text, shift=0):
    d = hashlib.md5((text + str(shift)).encode()).digest()
    return (64 + d[0] % 160, 64 + d[1] % 160, 64 + d[2] % 160)


def apk(app):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z:
        z.writestr("AndroidManifest.xml", "package=%s\nversionCode=%d\nversionName=%s\nlabel=%s\n"
                   % (app["package"], app["vsionCode"], app["version"], app["name"]))
        z.writestr("assets/about.txt", app["shortDesc"])
    return buf.getvalue()


def load_catalogue():
    for i, (pkg, name, typ, short, score, banner) in enumerate(CATALOGUE, 1):
        app = {"id": i, "package": pkg, "name": name, "type": typ, "shortDesc": short,
               "desc": short + "。" + name + "，安装后体验即可获得积分。", "score": score, "scoreState": 0,
               "version": "1.0", "vsionCode": 1, "downs": 0, "banner": banner, "position": i}
        app["apk"] = apk(app)
        app["bytes"] = len(app["apk"])
        app["md5"] = hashlib.md5(app["apk"]).hexdigest()
        APPS[i] = app


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stdout.write("%s\n" % (fmt % args))
        sys.stdout.flush()

    def base(self):
        return "http://%s/" % self.headers.get("Host", "127.0.0.1")

    def app_json(self, app, old=False):
        base = self.base()
        j = {k: app[k] for k in ("name", "package", "type", "shortDesc", "bytes", "downs", "md5",
                                 "vsionCode", "score", "scoreState", "version", "position")}
        j["aiId" if old else "id"] = app["id"]
        j["iconUrl"] = base + "img/%s-icon.png" % app["package"]
        j["url"] = base + "apk/%s.apk" % app["package"]
        if app["banner"]:
            j["bannerUrl"] = base + "img/%s-banner.png" % app["package"]
        return j

    def detail_json(self, app, old=False):
        j = self.app_json(app, old)
        j["desc"] = app["desc"]
        j["pics"] = [{"url": self.base() + "img/%s-%d.png" % (app["package"], n)} for n in (1, 2, 3)]
        return j

    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_ranged(self, data, ctype):
        """A "Range: bytes=a-b" request gets 206 and those bytes (b past the end is cut to it)."""
        rng = self.headers.get("Range", "")
        if not rng.startswith("bytes="):
            return self.send(200, data, ctype)
        a, _, b = rng[6:].partition("-")
        start = int(a or 0)
        end = min(int(b) if b else len(data) - 1, len(data) - 1)
        if start > end:
            self.send_response(416)
            self.send_header("Content-Range", "bytes */%d" % len(data))
            self.send_header("Content-Length", "0")
            return self.end_headers()
        part = data[start:end + 1]
        self.send_response(206)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Range", "bytes %d-%d/%d" % (start, end, len(data)))
        self.send_header("Content-Length", str(len(part)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(part)

    def do_GET(self):
        url = urlparse(self.path)
        path = url.path
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        with LOCK:
            if path.startswith("/apk/") and path.endswith(".apk"):
                app = self.by_package(path[5:-4])
                if not app:
                    return self.send(404, {})
                return self.send_ranged(app["apk"], "application/vnd.android.package-archive")
            if path.startswith("/img/") and path.endswith(".png"):
                name = path[5:-4]
                pkg, _, part = name.rpartition("-")
                app = self.by_package(pkg)
                if not app:
                    return self.send(404, {})
                w, h = (480, 96) if part == "banner" else (48, 48) if part == "icon" else (180, 300)
                return self.send(200, png(colour(pkg, part), w, h), "image/png")
            if path == "/_test/reports":
                return self.send(200, REPORTS)
            if path == "/_test/points":
                return self.send(200, {"score": POINTS.get(q.get("uid", "") + "/" + q.get("device", ""), 0)})
        self.send(404, {})

    do_HEAD = do_GET

    def by_package(self, pkg):
        for app in APPS.values():
            if app["package"] == pkg:
                return app
        return None

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        path = urlparse(self.path).path
        with LOCK:
            if path.startswith("/api/"):
                return self.offer_wall(path[5:], {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
            if path.startswith("/lc/"):
                try:
                    data = json.loads(body or "{}")
                except ValueError:
                    return self.send(601, {"msg": "bad json"})
                return self.older(path[4:], data)
        self.send(404, {})

    def lists(self, cmd, device, old=False):
        apps = sorted(APPS.values(), key=lambda a: (-a["downs"], a["id"]))
        if cmd in ("app", "game"):
            apps = [a for a in apps if a["type"] == (4 if cmd == "app" else 5)]
        done = INSTALLED.get(device, set())
        apps.sort(key=lambda a: a["package"] in done)
        return {"items": [self.app_json(a, old) for a in apps]}

    def report(self, device, pkg, typ, position):
        REPORTS.append({"device": device, "package": pkg, "type": typ, "position": position, "time": time.time()})
        app = self.by_package(pkg)
        if app and typ == 2:
            app["downs"] += 1
        if typ in (5, 6):
            INSTALLED.setdefault(device, set()).add(pkg)

    def offer_wall(self, cmd, f):
        mobile_data = f.get("mobile_data", "")
        try:
            md = json.loads(mobile_data)
        except ValueError:
            return self.send(400, {"status": 0, "msg": "bad mobile_data"})
        device = "%s/%s" % (md.get("uid"), md.get("xandroidId"))
        fields = {"recm": [], "app": [], "game": [], "score.all": [], "dtls": ["id"],
                  "score.add": ["score", "package"], "score.use": ["score", "desc"],
                  "rst": ["package", "type", "position"]}
        if cmd not in fields:
            return self.send(404, {"status": 0, "msg": "unknown command"})
        if f.get("secret") != sign(*([f.get(k, "") for k in fields[cmd]] + [mobile_data])):
            return self.send(403, {"status": 0, "msg": "bad secret"})
        if cmd in ("recm", "app", "game"):
            return self.send(200, self.lists(cmd, device))
        if cmd == "dtls":
            app = APPS.get(int(f.get("id") or 0))
            return self.send(200, self.detail_json(app)) if app else self.send(404, {"status": 0})
        if cmd == "rst":
            self.report(device, f.get("package"), int(f.get("type") or 0), int(f.get("position") or 0))
            return self.send(200, {"status": 1})
        held = POINTS.get(device, 0)
        try:
            score = int(f.get("score") or 0)
        except ValueError:
            score = 0
        if cmd == "score.all":
            return self.send(200, {"status": 1, "score": held})
        if cmd == "score.add":
            key = (device, f.get("package"))
            if score < 1:
                return self.send(200, {"status": 0, "msg": "积分数无效"})
            if key in AWARDED:
                return self.send(200, {"status": 0, "msg": "已获得过积分"})
            AWARDED.add(key)
            POINTS[device] = held + score
            return self.send(200, {"status": 1, "score": POINTS[device]})
        # score.use
        if score < 1:
            return self.send(200, {"status": 0, "msg": "积分数无效"})
        if score > held:
            return self.send(200, {"status": 0, "msg": "积分不足"})
        POINTS[device] = held - score
        return self.send(200, {"status": 1, "score": POINTS[device]})

    def older(self, cmd, data):
        device = "%s/%s" % (data.get("uid"), data.get("imei"))
        if cmd == "banner":
            items = [self.app_json(a, True) for a in sorted(APPS.values(), key=lambda a: a["position"]) if a["banner"]]
            for it in items:
                it["id"] = it.pop("aiId")
                it["type"] = 1
            return self.send(200, {"items": items})
        if cmd == "push":
            now = time.time()
            pushed = PUSHED.setdefault(device, {})
            done = INSTALLED.get(device, set())
            apps = [a for a in APPS.values() if a["package"] not in done and now - pushed.get(a["package"], 0) > 86400]
            apps.sort(key=lambda a: (PUSH_COUNT.get(a["package"], 0), a["id"]))
            items = []
            for a in apps[:3]:
                pushed[a["package"]] = now
                PUSH_COUNT[a["package"]] = PUSH_COUNT.get(a["package"], 0) + 1
                it = self.app_json(a, True)
                it["type"] = 1
                it["version"] = a["vsionCode"]
                items.append(it)
            return self.send(200, {"items": items})
        if cmd == "report":
            try:
                self.report(device, data.get("package"), int(data.get("type") or 0), int(data.get("position") or 0))
            except ValueError:
                return self.send(601, {"msg": "bad report"})
            return self.send(200, {})
        if cmd in ("app", "game"):
            return self.send(200, self.lists(cmd, device, True))
        if cmd == "dtls":
            app = APPS.get(int(data.get("aiId") or 0))
            return self.send(200, {"items": self.detail_json(app, True)}) if app else self.send(404, {})
        self.send(501, {"msg": "unknown command"})


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8091)
    args = ap.parse_args()
    load_catalogue()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("SDK stand-in on http://127.0.0.1:%d/ (lc/ and api/)" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
