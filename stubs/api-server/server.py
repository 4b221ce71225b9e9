# Stand-in for the app's own API backend (EzdxReq.HOST and the upload host), for local runs and tests only.
"""
API stand-in server: Python 3 standard library only, one file, in memory, loopback only.

Start:  python3 stubs/api-server/server.py [--port 8090] [--cities path/to/location.json]
Point the app at  http://127.0.0.1:PORT/ezdx.cn/       (API base)
             and  http://127.0.0.1:PORT/ezdx.cn/fs/    (upload host; /fs/ without the prefix works too)
The app's request signer takes the path after the first ".cn" of the URL, so every URL carries the
"/ezdx.cn" prefix; the server strips an optional leading "/ezdx.cn" from every path.

It keeps users, profiles, messages, follows, moments, gifts and orders in memory and starts EMPTY:
users appear only by registering (POST usr). Every answer is computed from what users did here.
The caller is the "uid" header that every request carries ("0" before login; a "uid" query
parameter is read when there is no header); the other common headers (nonce, did, prt, chl, ver,
ts, uri, sign) are accepted and not checked.
Every answer is JSON {"code": int, "msg": str, "data": ...}; data field names are the Java field
names of the beans in src/main/java/cn/renrarel/bean.

DATES: the client builds its Gson with plain `new GsonBuilder().create()` (NetworkMgr), no
setDateFormat. Gson's default Date adapter tries the US/local DateFormat styles and then falls
back to ISO 8601 (ISO8601Utils). The US style text differs between JDK/ICU versions ("Dec 16, 2026
10:00:00 AM" vs "Dec 16, 2026, 10:00:00 AM", with a narrow no-break space on newer JDKs), so
this server writes every Date as ISO 8601 with milliseconds and the server's UTC offset, e.g.
"2026-12-16T10:00:00.000+08:00", which every Gson version parses. Plain text times (BuyHistoryBean
.orderTime) are "yyyy-MM-dd HH:mm:ss". The msg lastTime parameter is read as server local time in
"yyyy-MM-dd HH:mm:ss[.SSS]" (the format MsgSyncObserver stores).

RULES AND CODES (0 is success everywhere; 401 = the uid parameter is not a registered user)
  contact details  = text with 5 or more consecutive digits, or "wx", "vx", "weixin", "微信", "qq",
                     "扣扣" (any case).
  illegal content  = text containing a word of BANNED_WORDS.
  SMS   POST sms/{mobile}: 1 mobile is not 1 + 10 digits; 6 a code was sent to it less than 60 s ago.
        A new random 6 digit code is printed to stdout ("SMS code for <mobile>: <code>").
        GET sms/{mobile}?code=: 1 no unexpired code (10 min) for that mobile; 3 wrong code; 0 the
        mobile counts as verified for 30 minutes.
  login GET usr?bindType=&token=: "mobile": token is the phone number alone (PhoneLoginSmsObserver
        sends the phone after the code check passed): 3 the mobile was not verified by an SMS code
        check; 0 known user {uid}; 2 not registered. "wx-token": the token names a WeChat account:
        0 known {uid}, 2 not registered. Other bindType 1.
  register POST usr?bindType=&token=&sex=: 1 sex not "male"/"female" or bad bindType/token; 3 mobile
        not verified; 4 mobile or WeChat account already registered; 0 {uid} (uids start at 10001).
  bind phone POST usr/{uid}/mobile/{mobile}: 1 uid is not the caller; 3 mobile not verified; 4 mobile
        bound to another user.
  profile PUT usr/{uid}: 1 uid is not the caller; 2 nick/feeling has contact details; 3 a number
        field (age, height, income, city) is not a number; 4 avatar is not a file uploaded here.
        Query keys taken: nick avatar age height income city interest sign feeling text (the WeChat
        id, given back in the profile to its owner alone); others ignored.
        The city may also come under the empty key (MyDetailAct/MyTargetAct send it so).
  requirement PUT usr/{uid}/requirement: 1 not the caller; 3 age/height not "from-to" or income/city
        not a number.
  user GET usr/{uid}: 1 unknown user. GET usrs/{uid,uid,...}: their profiles (usrs/ with no uids: []).
        DELETE usr?key=: 1 key is neither the caller's uid nor the
        key the client sends (lower-case hex MD5 of the decimal text of uid - 10300000).
  lists GET usrs?mode=head|more (match) or search-head|search-more with age=a-b, height=a-b,
        loc=city code (0 any; a code ending in 00 takes its whole province), searchId=last "no",
        sex=male|female (default: the opposite sex of the caller). head/more without filters use
        the caller's saved requirement. 20 per page. usr/today: 10 users of the opposite sex that
        meet the requirement, newest first. Users who blocked or were blocked by the caller are left out.
  message POST msg?dstUid=&tp=&content= (first rule that applies):
        1 empty content, unknown receiver or oneself; 2 the sender has no bound mobile (SMS check
        needed); 36 the receiver blocked the sender; non-VIP sender: 34 tp "jpg", 31 contact
        details, 30 already 10 messages sent today; VIP sender to a non-VIP receiver: 35 tp "jpg",
        32 contact details. A message refused with 30-36 is kept, visible only to its sender, with
        lockSt = the code (the client shows such a contact as locked). uid 1000 is the service
        desk mailbox: messages to it are kept as feedback and never refused.
  read PUT msg/{fromUid}: 33 a non-VIP reader already opened chats with 5 other senders today and
        this one has unread messages (nothing is marked read); else all from fromUid become msgSt 3.
  hi POST hi?dstUid=: 1 unknown/oneself, or already greeted with no answer since; 36 blocked;
        39 a non-VIP already said hi 5 times today. Creates a "hello" message.
  moment POST dyn?contentTxt=&tp=&contentRes=: 1 no text and no picture; 2 contact details;
        3 illegal content; 4 a picture name that is not a file uploaded here.
  comment POST dyn/{id}/com?tp=&content=: 1 no such moment; 4 empty; 2 contact details; 3 the
        caller already wrote the same text on that moment; 5 illegal content.
  praise POST dyn/{id}/praise: 1 no such moment; 3 already praised. DELETE dyn/{id}: 1 no such
        moment; 2 not the owner. GET dyn/{id}: 1 no such moment.
  follow POST/DELETE love/myLove/{uid}: 1 unknown user or oneself.
  contact DELETE contact/{uid}: 1 not a contact (hidden until a newer message). PUT contact/{uid}
        ?block=: 1 unknown user. POST kefu/report: 1 unknown user; 2 empty reason.
  gift POST usr/{uid}/gift?giftId=&cnt=&chargeType=: 1 unknown receiver or oneself; 3 unknown gift or
        cnt < 1; chargeType "gold": 2 gold balance below price*cnt; any other chargeType is the free
        couple gift: 4 unless the receiver is a couple candidate of the caller, the gift is the
        couple gift, cnt is 1 and it was not sent free to them before. Creates a "gift" message.
        PUT usr/{uid}/gift/{ids}?st=: 1 uid not the caller or an id not a gift received by them.
  couple GET couple: candidates = users of the other sex who follow the caller and whom the caller
        follows, not yet accepted/rejected; giftId = the cheapest gift. PUT couple: 1 a uid that is
        not a candidate.
  orders POST pay/alipay|pay/wxpay?itemId=: 1 unknown product; order starts "unpaid". pay/alipay answers
        {orderNo, reqdata} (the order text for the Alipay SDK); pay/wxpay answers {orderNo, partnerId,
        prepayId, nonceStr, timeStamp, sign}, signed with a key of this stand-in (no WeChat app takes it).
        PUT pay/order/{no}: 1 not the caller's order; 2 already paid; else "cancelled".
        Nothing here marks an order paid except the TEST-ONLY call below. VIP (svip) time and gold
        come only from paid orders; gold is spent on gifts.
  badge PUT badge?tp=: tp "dyn" | "loveMe" | "gift" | "msg" clears that count; else 1.
  auth  GET usr/auth: the caller's real-name state {authzSt, idno, imgurl, name}; authzSt "0" none,
        "1" submitted (nothing here reviews it). POST usr/auth?idno=&name=&imgurl=: 1 empty name or
        an ID number not 17 digits + digit/X; 4 a photo URL that is not a file uploaded here.
  other: POST feedback: 1 empty content. POST push/{cid}: 1 not logged in. POST commendMsg: 1 when
        dstUid is missing or unknown (the client sends no parameters for it).
  push: for a delivered message or a new follower a payload is queued for each client id of the
        receiver: {"pushtype": "1" (message, shown as popup) or "2" (follower), "title", "content",
        "fromNick", "fromUid", "icon"} - the keys ui/service/GeTuiIntentService reads.

OLDER VERSION (the d.* requests of the older screens and services; code 200 = success there):
  combine GET old/combine?mailTime=&visitorTime= ("yyyy-MM-dd HH:mm:ss", server local time):
        {serverTime, mails, msgs, visitors, ticker}. mails = messages to the caller (not locked, not
        between blocked users) sent after mailTime: type 2 "hello", 5 "gift", 31 from the service
        desk, else 1 (a "jpg" message's picture in picurl); read 1 once opened. A user who began to follow the
        caller after mailTime gives a type 6 mail (a fan; empty content) from them. msgs = the caller's
        messages read by their receiver after mailTime. visitors = profile views of the caller
        reported after visitorTime. ticker = the caller's latest notice (a paid order), tickerId =
        how many there were; null when none.
  gifts GET old/gifts?lastId=: gifts the caller received with a record id above lastId.
  push  POST old/push?registrationId=: 1 empty id; the id then receives the caller's pushes.
  visit POST old/visitor/{uid}: 1 unknown user or oneself; records that the caller viewed uid.
  sms   POST old/sms?mobile=&type=: as POST sms/{mobile}, but 201 where that gives 6 (a code sent less
        than 60 s ago). POST old/sms/verify?mobile=&code=&type=: as GET sms/{mobile}?code= (1 no code,
        3 wrong code), then binds the mobile to the caller as POST usr/{uid}/mobile/{mobile} does (202
        when it is bound to another user): data {authCode}, a token of that check. Type 7 (signing in
        with the code) needs no signed-in caller: verify then gives data {userId}, the mobile's user,
        -1 when nobody holds it (the mobile stays checked, so old/signup bindType 2 signs it up).
  sign-up POST old/signup?unionId=&gender=&nick=&birthYear=&bindType=&authCode=: bindType 2 a mobile
        (unionId, checked with the texted code authCode unless already verified: 1 no code, 3 wrong code),
        1 a WeChat account (unionId), 0 with no unionId an account of the phone alone (the quick sign-up);
        gender 1 male, 0 female; then as POST usr (1 bad gender, bindType
        or unionId, 4 already registered), with nick (2 contact details) and the age from birthYear:
        data {userId, regionCode (the new user's city, 0), token (its id), defaultChatUser (the service desk)}.
  password POST old/password?oldPassword=&newPassword=: 1 empty new password; 3 old password wrong (until
        a user sets one, the password is the member ID, the uid's decimal text).
  feedback POST old/feedback?content=: 1 empty content; kept with the program's feedback.
  upgrade GET old/upgrade?versionCode=&channel=: data null, as no release newer than the caller's is known here.
  phone bill POST old/paycode?phone=&productId=: as POST sms/{phone} (1 bad mobile, 6 within 60 s; the code is
        logged as "SMS code for ..."), and a 4-digit payment password is logged ("SMS pay password for
        <phone>: <password>"). POST old/paycode/verify?password=&code=: 1 no purchase asked for; 3 wrong
        code or password; else 2: nothing is charged to a phone bill here, the purchase stays unpaid.
  rank  GET old/rank: the charm ranking: women by the gold value (price * count) of the gifts they
        received in the last 7 days, highest first (equal values: lower uid first), at most 50;
        {userId, nickname, avatar, rank} with rank from 1.
  orders GET old/orders: the caller's orders, newest first {orderno, payitem, productname, applytime,
        status}: status 0 unpaid, 1 paid, 2 cancelled.
  bank card POST old/upmp/order?productId=: 1 not a matchmaker or mail service (3821 armor, 3621 red
        line, 3721 scarf, 3521/3522/3523 mail) nor an older gold, VIP or send-mail product (group I below); an unpaid order {orderId, tn}. POST old/upmp/result?orderId=&code=: 1 not the
        caller's order; the plugin's code is only reported, the answer is the order's state (a paid
        service runs 30 days from payment).
  profile PUT old/usr?nickname=&...: the caller's older profile; the nickname is the program's
        nick: 1 empty nickname; 2 contact details; 202 another user has that nickname; 3 a list
        position (OLD_INTS) that is not a number. OLD_INTS and OLD_TEXTS are kept, other keys
        ignored; feeling (NicknameAct's signature, the program's self-introduction): 2 contact details, GET gives it as signature. GET old/usr: {nickname, and the kept OLD_INTS (0 unset) and OLD_TEXTS ("" unset)}.
  upload POST old/upload?type= (multipart files): 1 no file or a type other than 1 avatar, 2 album
        photo, 3 ID card, 4 diploma, 7 video with its cover. The files are kept like fs/UpV3's. An
        avatar waits for review (nothing here reviews it): its owner's profile gives it as
        newAvatar. The ID card, diploma and video are kept as the caller's certification
        uploads, the photo in the caller's album.
  terms GET old/terms: the caller's search terms {location, nativeLocation, agefrom, ageto,
        heightfrom, heightto, income, education}: age, height and location (a province code, 0
        any) are the caller's requirement (usr/{uid}/requirement), the others kept with it.
        PUT old/terms (the same keys): 3 a value that is not a number; else saved so.
  service GET old/service: the gold packages on sale {gold: [{payitem, productname, url}]}, url a picture of
        one colour (fs/product/{payitem}.png); buying one goes through POST pay/alipay (stays unpaid).
  [old group B: describe routes here]
  day's people GET old/recommend: up to 18 users as usr/today chooses them (other sex, the caller's
        requirement, newest first) {token, users: [{userId, nickname, age, height, avatar, province, city}]};
        the token names that list for old/hello.
  hello POST old/hello?token=&hello=1|0 or ?userIds=[uid,uid,...]&content=: greets each user as POST hi does
        (content, when given, is the hello's text); hello=0 only closes the token's list. 1 a token that
        is not the caller's (each is used once) or no users; when no user could be greeted, the code of
        the last refusal (1, 36, 39 as for hi); else data {greeted: [uid, ...]}.
  [old group C: describe routes here]
  mail  POST old/mail?toUid=&type=&content= (a picture: multipart file, type 51): the chat's mail as POST msg
        (type 1 "txt", 51 "jpg" with the uploaded file) with its codes (1 empty, 2 no bound mobile, 30-36
        refused and kept locked for the sender); type 2 a greet as POST hi (1, 36, 39); data {msgid}.
  unlock POST old/unlock?fromUid=: a contact's locked mail opened for pay: 1 unknown user or oneself; 201
        the caller is no VIP (the unlock is paid; nothing here takes a payment); else 200 and the
        messages from fromUid to the caller lose their lock.
  [old group D: describe routes here]
  combine (above) also gives the comments (type 20, content the comment) and praises (type 21) that
        others gave the caller's moments after mailTime: did the moment, owerid the caller, pic its first
        picture ("" none); the mail lists then read the senders' profiles from GET usrs/{uids}.
  [old group E: describe routes here]
  near  GET old/near?lat=&lng=: the position (degrees) is kept as the caller's (3 not a number); 1 when
        the caller has no position; else users of the other sex with a kept position, not blocked
        either way: {users: [{userId, nickname, avatar, sex (1 male, 0 female), age, height, city,
        distance}]}, distance in metres (great circle) from the caller.
  [old group F: describe routes here]
  album GET old/album/{uid}: 1 unknown user; the user's album photos (old/upload type 2), uploaded
        oldest first {id, photo, thumbnail, status}: id the number of the file's name, status 2 (shown: nothing
        reviews them here). DELETE old/album/photo/{id}: 1 not a photo of the caller's album.
  profile GET old/profile/{uid}: 1 unknown user; the older profile of another user: the kept OLD_INTS and
        OLD_TEXTS, nickname, avatar, feeling, height, weight, city and province (the program's city where
        the older one is unset), birthday (from the age when unset), vip 2 VIP else 1, mobilechk 1 a bound
        mobile, idcardchk/educhk 2 an ID card/diploma uploaded (waits for review), isFollow 1 the caller
        follows the user, lastlogin, wx/qq (the WeChat id, to its owner alone), giftsnew [{imgurl}] the
        pictures of the gifts received, newest first.
  greeting POST old/greeting?dstUid=&content=&type=: type 2 a greeting ("hello" message), 1 asks for contact details,
        3 for more photos (text messages): 1 unknown receiver, oneself or empty content; 36 the receiver
        blocked the caller; 201 a non-VIP already sent 5 of that type today.
  follow POST old/follow/{uid}?action=: action 2 unfollows, else follows, as love/myLove/{uid} (1 unknown user
        or oneself); 201 a new follow past 100 followed users (300 for a VIP).
  recommend GET old/recommend/range?from=&to=: {users: [{uid, nickname, avatar, age, height, city}]}, positions
        from..to (from 1) of the users of the other sex, newest first, without blocked ones.
  gifts GET old/livegifts?startIndex=&pageSize=: the gifts the caller received, newest first, pageSize (30)
        from startIndex (a negative one is 0): {gifts: [{imgurl, giftname, giftprice, number, uid (the
        sender), nickname, time}]}.
  terms GET old/terms?touid=: touid another user's terms (1 unknown user).
  [old group G: describe routes here]
  briefs GET old/briefs?lastNo=&pageSize=: the users recommended to the caller (as usr/today chooses them: other sex,
        the caller's requirement, newest first), numbered from 1 ("no"): pageSize of them after the one numbered
        lastNo (-9999999 or 0: from the first) [{uid, no, nickname, avatar, sex (1 male, 0 female), age, height,
        province, city, education, style, vip (2 VIP, else 1)}].
  search GET old/search?age=&height=&weight=&income=&education=&job=&nativeplace=&province=&city=&fromNo=&count=:
        users of the other sex with age, height and weight (the older profile's) within the "from-to" ranges
        (999 an open end), the older profile's income and education positions at least the ones given, its job
        position and native province the ones given (0 any), living in the city (or the province, when the city
        is 0 or the province itself); numbered and paged as old/briefs by fromNo and count. 3 a range that is
        not "from-to".
  [old group H: describe routes here]
  timeline GET old/timeline?type=&mode=&sinceId=: the moments (the program's dyn) of type 0 the caller,
        1 the users of the other sex (not blocked), newest first, 24 at most; mode 0 with sinceId
        only those older than moment sinceId. {id, uid, nickname, age, avatar, text, pics (addresses),
        media (4 a video: pics = [video, cover]; else 1), likes (the program's praises), time, published 1}.
        POST old/upload?type=5 (pictures) or 6 (a video and its cover) &text=: a moment of the
        caller with those files, as POST dyn makes one: 2 contact details, 3 illegal content.
  spotlight GET old/spotlight?type=&seq=: the users who took a place in the spotlight, the last one to
        take it first (no = place from 0), 20 from place seq on; type 1 the other sex, 2 the caller's
        own (1 another type). {uid, no, nickname, avatar, age}. POST old/spotlight/rob?type=1&goldNum=:
        takes the top place for 50 gold: 1 type not 1 or goldNum not 50; 201 gold below 50.
  promo GET old/promo: data null, as no promotion banner is kept here.
  [old group I: describe routes here]
  older products (for old/upmp/order, bank card; data): gold 3224/3223/3222/1201 (100/50/30/10 gold at 0.1 yuan
        each, as the program's gold), VIP 32401/32402/32403 (50/100/200 yuan: 1/3/12 svip months, the program's
        membership), send-mail month 32301/32302/32304 (50/100/200 yuan: a service as the mail ones, "sendMail").
  service GET old/service also gives {baoyue: [...]}: the monthly private-message plans, which are the program's
        svip products (a VIP writes without the daily limit), bought through POST pay/alipay (stays unpaid).
  reward POST old/reward?type=: 1 a type other than 2..8 (GoldFreeAct's tasks); else 201: no gold is given
        here but from a paid order, so every free-gold claim is refused.
  profile GET old/usr also gives serviceExpireTime ("yyyy-MM-dd HH:mm:ss", "" none) and sendMailStatus (2 while
        the send-mail month runs), newVideoPath: the address of the caller's video under review (old/upload
        type 7), "" none, and videoStatus: 2 (under review: nothing reviews here) once one was sent, else 1;
        idCardStatus/eduStatus 2 (under review) once an ID card (or usr/auth)/diploma was sent, else 0;
        phoneNumStat and mobileVerified 1 with a bound mobile, else 0; mailServiceExpire, armorExpireTime,
        redLineExpireTime, scarfExpireTime: the end of a paid mail, armor, red line or scarf service ("" none).
  [old group A: describe routes here]
  cover GET old/cover: the launch cover offered to the caller: the recommended VIP package ("pay-vip") to a user
        who is not VIP, else the recommended gold package ("pay-gold"); {target (its payitem), type,
        imageUrl (its picture), url ""}. POST old/cover?target=: 1 not a package on sale; records the tap.
  emoji GET old/emoji: the emoji sets on sale (EMOJI_PACKS) [{title, comment, price (gold, 0 free), type,
        status 1 on sale, ver, url (a one-colour picture fs/emoji/{n}.png)}].
        POST old/emoji/buy?title=: 1 no such set; 201 the caller's gold is short of its price; else the price
        is taken from the caller's gold and the set is the caller's (S.emoji_owned).
  login POST old/login?platform=&openId=: a QQ (0) or WeChat (1) account: 200 {userId, gender 1 male 0 female,
        regionCode} for a user registered with it (WeChat: as GET usr with wx-token), 201 none.
  config GET old/config?type=&sex=: {config (the server's settings as JSON text), nickname, city (its name),
        avatar, token (the caller's id)}.
  active POST old/active?versionCode=&channel=: records an install's first launch (kept in S.actives).

TEST-ONLY / STAND-IN ENDPOINTS (not part of the app's API):
  POST /_test/orders/{orderNo}/paid   marks an unpaid order paid and grants what it bought.
  GET  /_push/poll?cid=...            returns and clears the queued push payloads for that cid.
  GET  /sns/oauth2/access_token?appid=&secret=&code=&grant_type=   stands for WeChat's OAuth code
                                      exchange (WXEntryActivity, setting ezdx.wxHost): plain WeChat-style
                                      JSON {"access_token", "expires_in", "openid", "scope"} with openid
                                      "o" + code; {"errcode": 40029, ...} for an empty code.
"""
import argparse
import hashlib
import email.parser
import email.policy
import hashlib
import json
import math
import random
import re
import struct
import sys
import threading
import time
import zlib
from datetime import datetime
from types import SimpleNamespace
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote, urlsplit

PREFIX = "/ezdx.cn"
SERVICE_DESK = 1000
FIRST_UID = 10300001  # member ids start above 10300000, as the app reads them (kefu ids are below 2000)
PAGE = 20
FREE_SENDS_PER_DAY = 10
FREE_READ_SENDERS_PER_DAY = 5
FREE_HI_PER_DAY = 5
ONLINE_SECONDS = 300
CONTACT_RE = re.compile(r"\d{5,}|wx|vx|weixin|微信|qq|扣扣", re.I)
BANNED_WORDS = ("赌博", "毒品", "色情", "代孕", "发票", "枪支")
HELLO_TEXT = "你好，很高兴认识你！"
GIFT_TEXT = "请接收我送给你的礼物："   # the same prefix ChatAct shows; GiftShowHandler splits on "："

# Fixed catalogues (data): gifts priced in gold; products priced in yuan.
GIFTS = [  # id, name, price (gold), colour of the picture served for it
    (1, "玫瑰", 10, (220, 40, 60)), (2, "巧克力", 30, (120, 70, 30)), (3, "棒棒糖", 50, (240, 120, 200)),
    (4, "香水", 100, (150, 100, 220)), (5, "钻戒", 520, (80, 200, 230)), (6, "跑车", 1314, (250, 200, 0)),
]
GIFT_VER = 1
WX_PARTNER_ID = "standin"     # merchant id in WeChat Pay answers (a stand-in's, not a real merchant)
WX_STANDIN_KEY = "standin-key"  # key of the stand-in's own WeChat Pay signature
PRODUCTS = [  # itemId, tp, name, price (yuan), svip months, gold, recommended
    ("svip-1", "svip", "1个月", 30, 1, 0, False), ("svip-3", "svip", "3个月", 78, 3, 0, True),
    ("svip-12", "svip", "12个月", 238, 12, 0, False),
    ("gold-100", "gold", "100金币", 10, 0, 100, False), ("gold-600", "gold", "600金币", 50, 0, 600, True),
    ("gold-1300", "gold", "1300金币", 98, 0, 1300, False),
]


LOG_LOCK = threading.Lock()


def log(line):
    """One whole line to stdout: lines from request threads never interleave (tests read SMS codes from it)."""
    with LOG_LOCK:
        sys.stdout.write(line + "\n")
        sys.stdout.flush()


def now():
    return time.time()


def iso(t):
    """Date as Gson reads it: ISO 8601 with milliseconds and the local offset."""
    return None if t is None else datetime.fromtimestamp(t).astimezone().isoformat(timespec="milliseconds")


def day(t):
    return datetime.fromtimestamp(t).strftime("%Y-%m-%d")


def has_contact(text):
    return bool(text) and bool(CONTACT_RE.search(text))


def is_illegal(text):
    return bool(text) and any(w in text for w in BANNED_WORDS)


def to_int(v, default=0):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return default


def parse_range(v):
    """'20-30' -> (20, 30); '*' or '' -> None; anything else raises ValueError."""
    if v is None or v.strip() in ("", "*"):
        return None
    a, b = v.split("-", 1)
    return int(a), int(b)


def png(rgb):
    """A 16x16 PNG of one colour (the gift pictures)."""
    raw = b"".join(b"\x00" + bytes(rgb) * 16 for _ in range(16))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class ApiError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


class State:
    def __init__(self, cities):
        self.lock = threading.RLock()
        self.city_names = cities
        self.users = {}            # uid -> dict
        self.next_uid = FIRST_UID
        self.by_mobile, self.by_wx = {}, {}
        self.sms = {}              # mobile -> {"code", "sent"}
        self.verified = {}         # mobile -> valid until
        self.files = {}            # name -> (content type, bytes, owner uid)
        self.msgs = []             # dicts, see send_message
        self.follows = {}          # (follower, followed) -> {"time", "new"}
        self.blocks = set()        # (blocker, blocked)
        self.contact_deleted = {}  # (owner, other) -> time
        self.reads = {}            # (uid, day) -> set of sender uids opened
        self.moments, self.praises, self.comments = {}, {}, []
        self.gift_records = []
        self.free_gifts = set()    # (sender, receiver)
        self.couple_decisions = {}  # (uid, candidate) -> "accepted" | "rejected"
        self.couple_shown = set()  # (uid, candidate) returned by GET couple
        self.orders = {}
        self.feedback, self.reports, self.events, self.commends = [], [], [], []
        self.notices = {}          # uid -> [text]
        self.tickers = {}          # uid -> [text], every notice, for the older version's ticker
        self.visits = []           # {"from", "to", "time"}: profile views the older version reported
        self.paycodes = {}         # uid -> {"phone", "password", "productId"}: phone-bill purchases asked for
        self.cids, self.push_queue = {}, {}  # cid -> uid ; cid -> [payload]
        self.dyn_seen, self.last_sync = {}, {}
        self.match_cursor = {}     # uid -> offset for mode head/more
        self.seq = 0
        self.base = ""             # API base URL of the current request (file URLs are built on it)

    def next_id(self):
        self.seq += 1
        return self.seq

    # ---- users -------------------------------------------------------------------------------
    def user(self, uid):
        return self.users.get(to_int(uid, -1))

    def need_user(self, uid):
        u = self.user(uid)
        if u is None:
            raise ApiError(1, "no such user")
        return u

    def is_vip(self, u):
        return bool(u.get("member_due")) and u["member_due"] > now()

    def online(self, u):
        return now() - u.get("last_seen", 0) < ONLINE_SECONDS

    def touch(self, u):
        t = now()
        if t - u.get("last_seen", 0) >= ONLINE_SECONDS:
            u["online_since"] = t
        u["last_seen"] = t

    def blocked_between(self, a, b):
        return (a, b) in self.blocks or (b, a) in self.blocks

    def city_name(self, code):
        return self.city_names.get(code) or self.city_names.get(code // 100 * 100, "")

    def file_url(self, base, name):
        if not name:
            return ""
        if name in self.files:
            return base + "fs/files/" + quote(name)
        return name if name.startswith("http") else ""

    def person(self, u, viewer, base):
        me = viewer is not None and viewer["uid"] == u["uid"]
        mobile = u.get("mobile") or ""
        if mobile and not me:
            mobile = mobile[:3] + "****" + mobile[-4:]
        req = u.get("requirement")
        return {
            "uid": u["uid"], "nick": u["nick"], "avatar": self.file_url(base, u.get("avatar")),
            "newAvatar": self.file_url(base, u.get("new_avatar")) if me else "",
            "sex": u["sex"], "age": u["age"], "height": u["height"], "income": u["income"], "city": u["city"],
            "cityName": self.city_name(u["city"]), "interest": u["interest"], "sign": u["sign"],
            "feeling": u["feeling"], "mobile": mobile, "gold": u["gold"] if me else 0, "vip": self.is_vip(u),
            "contact": viewer is not None and u["uid"] in self.contact_times(viewer["uid"]),
            "myFollow": viewer is not None and (viewer["uid"], u["uid"]) in self.follows,
            "receivedGift": [g["giftId"] for g in self.gift_records if g["receiver"] == u["uid"]],
            "member": [{"tp": "svip", "due": iso(u["member_due"])}] if u.get("member_due") else [],
            "requirement": dict(req) if req else None, "text": u.get("text", "") if me else "",
        }

    def match_bean(self, u, viewer, no):
        return {"uid": u["uid"], "no": no, "nick": u["nick"], "avatar": self.file_url(self.base, u.get("avatar")),
                "sex": u["sex"], "vip": 2 if self.is_vip(u) else 0, "city": u["city"],
                "cityName": self.city_name(u["city"]), "age": u["age"], "interest": u["interest"],
                "sign": u["sign"], "myLove": (viewer["uid"], u["uid"]) in self.follows}

    def candidates(self, me, sex=None, age=None, height=None, loc=0, income=0):
        """Users (newest first) shown to `me`: other sex unless sex is given, filters applied."""
        want_sex = sex or ("female" if me["sex"] == "male" else "male")
        out = []
        for u in sorted(self.users.values(), key=lambda x: -x["uid"]):
            if u["uid"] == me["uid"] or u["sex"] != want_sex or self.blocked_between(me["uid"], u["uid"]):
                continue
            if age and not age[0] <= u["age"] <= age[1]:
                continue
            if height and not height[0] <= u["height"] <= height[1]:
                continue
            if loc and u["city"] != loc and not (loc % 100 == 0 and u["city"] // 100 == loc // 100):
                continue
            if income and u["income"] < income:
                continue
            out.append(u)
        return out

    def requirement_filters(self, me):
        r = me.get("requirement") or {}

        def rng(a, b):
            return (r[a], r[b]) if r.get(a) is not None and r.get(b) is not None else None
        return dict(age=rng("agefrom", "ageto"), height=rng("heightfrom", "heightto"),
                    loc=to_int(r.get("city")), income=r.get("income") or 0)

    # ---- messages ----------------------------------------------------------------------------
    def visible(self, m, uid):
        return m["from"] == uid or (m["to"] == uid and m["lock"] == 0)

    def msg_bean(self, m, owner):
        return {"msgId": m["id"], "ownerUid": owner, "fromUid": m["from"], "toUid": m["to"], "msgTp": m["tp"],
                "content": m["content"], "msgSt": m["st"], "lockSt": m["lock"], "sendTime": iso(m["time"])}

    def add_msg(self, frm, to, tp, content, lock=0):
        t = now()
        m = {"id": self.next_id(), "from": frm, "to": to, "tp": tp, "content": content, "st": 0, "lock": lock,
             "time": t, "upd": t}
        self.msgs.append(m)
        if lock == 0 and to in self.users:
            sender = self.users.get(frm)
            preview = "[图片]" if tp == "jpg" else content
            self.push(to, {"pushtype": "1", "title": "新消息", "content": preview,
                           "fromNick": sender["nick"] if sender else "", "fromUid": frm,
                           "icon": self.file_url(self.base, sender.get("avatar")) if sender else ""})
        return m

    def contact_times(self, uid):
        """other uid -> time of the last exchange that makes them a contact of uid."""
        last = {}
        for m in self.msgs:
            if m["from"] == uid or (m["to"] == uid and m["lock"] == 0):
                other = m["to"] if m["from"] == uid else m["from"]
                last[other] = max(last.get(other, 0), m["time"])
        for (a, b), d in self.couple_decisions.items():
            if d == "accepted" and uid in (a, b):
                other = b if a == uid else a
                last[other] = max(last.get(other, 0), 0.0)
        return {o: t for o, t in last.items()
                if o in self.users and t >= self.contact_deleted.get((uid, o), -1)}

    def unread(self, uid, frm=None):
        return [m for m in self.msgs if m["to"] == uid and m["lock"] == 0 and m["st"] != 3
                and (frm is None or m["from"] == frm)]

    def push(self, uid, payload):
        for cid, owner in self.cids.items():
            if owner == uid:
                self.push_queue.setdefault(cid, []).append(payload)

    def couple_candidates(self, uid):
        me = self.users[uid]
        return [u["uid"] for u in self.users.values()
                if u["uid"] != uid and u["sex"] != me["sex"] and (uid, u["uid"]) in self.follows
                and (u["uid"], uid) in self.follows and (uid, u["uid"]) not in self.couple_decisions]

    def grant(self, order):
        """Apply a paid order: svip months extend the membership, gold is added."""
        u = self.users.get(order["uid"])
        p = PRODUCT_BY_ID[order["itemId"]]
        if u is None:
            return
        if p[4]:
            start = max(now(), u.get("member_due") or 0)
            u["member_due"] = start + p[4] * 30 * 86400
        u["gold"] += p[5]
        if p in OLD_SERVICES:
            u.setdefault("services", {})[p[1]] = max(now(), u.get("services", {}).get(p[1], 0)) + SERVICE_DAYS * 86400
        self.notices.setdefault(u["uid"], []).append("订单已支付：" + p[2])
        self.tickers.setdefault(u["uid"], []).append("订单已支付：" + p[2])


# the older version's matchmaker and mail services, paid by bank card (UpmpAct); not in the program's product list
OLD_SERVICES = [("3821", "armor", "战衣", 1599, 0, 0, False), ("3621", "redLine", "红线", 200, 0, 0, False),
                ("3721", "scarf", "围脖", 500, 0, 0, False), ("3521", "mail", "收信宝", 30, 0, 0, False),
                ("3522", "mail", "收信宝", 50, 0, 0, False), ("3523", "mail", "收信宝", 100, 0, 0, False)]
SERVICE_DAYS = 30
PRODUCT_BY_ID = {p[0]: p for p in PRODUCTS + OLD_SERVICES}
GIFT_BY_ID = {g[0]: g for g in GIFTS}
ROUTES = []


def route(method, pattern, login=True, ok=0):
    def deco(fn):
        ROUTES.append((method, re.compile("^" + pattern + "$"), login, fn, ok))
        return fn
    return deco


# ---- login, registration, SMS --------------------------------------------------------------------
@route("POST", r"sms/([^/]+)", login=False)
def sms_send(S, c, mobile):
    if not re.fullmatch(r"1\d{10}", mobile):
        raise ApiError(1, "bad mobile")
    old = S.sms.get(mobile)
    if old and now() - old["sent"] < 60:
        raise ApiError(6, "code sent less than 60 s ago")
    code = "%06d" % random.randint(0, 999999)
    S.sms[mobile] = {"code": code, "sent": now()}
    log("SMS code for %s: %s" % (mobile, code))
    return None


@route("GET", r"sms/([^/]+)", login=False)
def sms_check(S, c, mobile):
    s = S.sms.get(mobile)
    if not s or now() - s["sent"] > 600:
        raise ApiError(1, "no code for this mobile")
    if c.q.get("code", "").strip() != s["code"]:
        raise ApiError(3, "wrong code")
    del S.sms[mobile]
    S.verified[mobile] = now() + 1800
    return None


def verified(S, mobile):
    return S.verified.get(mobile, 0) > now()


@route("GET", r"usr", login=False)
def login(S, c):
    bind, token = c.q.get("bindType", ""), c.q.get("token", "").strip()
    if bind == "mobile":
        if not verified(S, token):
            raise ApiError(3, "mobile not verified")
        uid = S.by_mobile.get(token)
        if uid is None:
            raise ApiError(2, "not registered")
        S.verified.pop(token, None)
    elif bind == "wx-token" and token:
        uid = S.by_wx.get(token)
        if uid is None:
            raise ApiError(2, "not registered")
    else:
        raise ApiError(1, "bad bindType")
    S.touch(S.users[uid])
    return {"uid": uid}


@route("POST", r"usr", login=False)
def register(S, c, device=False):
    bind, token, sex = c.q.get("bindType", ""), c.q.get("token", "").strip(), c.q.get("sex", "")
    if sex not in ("male", "female") or (not device and (not token or bind not in ("mobile", "wx-token"))):
        raise ApiError(1, "bad sex, bindType or token")
    if bind == "mobile":
        if not verified(S, token):
            raise ApiError(3, "mobile not verified")
        if token in S.by_mobile:
            raise ApiError(4, "already registered")
    elif token in S.by_wx:
        raise ApiError(4, "already registered")
    uid = S.next_uid
    S.next_uid += 1
    S.users[uid] = {"uid": uid, "nick": "用户%d" % uid, "avatar": "", "sex": sex, "age": 0, "height": 0,
                    "income": 0, "city": 0, "interest": "", "sign": "", "feeling": "", "gold": 0,
                    "mobile": token if bind == "mobile" else "", "member_due": None, "requirement": None,
                    "created": now(), "last_seen": 0}
    if bind == "mobile":
        S.by_mobile[token] = uid
        S.verified.pop(token, None)
    elif not device:
        S.by_wx[token] = uid
    S.touch(S.users[uid])
    return {"uid": uid}


@route("POST", r"usr/(\d+)/mobile/([^/]+)")
def bind_phone(S, c, uid, mobile):
    if int(uid) != c.me["uid"]:
        raise ApiError(1, "not your account")
    if not verified(S, mobile):
        raise ApiError(3, "mobile not verified")
    if S.by_mobile.get(mobile, c.me["uid"]) != c.me["uid"]:
        raise ApiError(4, "mobile bound to another user")
    if c.me.get("mobile"):
        S.by_mobile.pop(c.me["mobile"], None)
    c.me["mobile"] = mobile
    S.by_mobile[mobile] = c.me["uid"]
    S.verified.pop(mobile, None)
    return None


@route("DELETE", r"usr")
def delete_user(S, c):
    uid = c.me["uid"]
    if c.q.get("key", "") not in (str(uid), hashlib.md5(str(uid - 10300000).encode()).hexdigest()):
        raise ApiError(1, "key is not your uid")
    u = S.users.pop(uid)
    S.by_mobile.pop(u.get("mobile"), None)
    S.by_wx = {k: v for k, v in S.by_wx.items() if v != uid}
    S.follows = {k: v for k, v in S.follows.items() if uid not in k}
    S.moments = {k: v for k, v in S.moments.items() if v["owner"] != uid}
    S.cids = {k: v for k, v in S.cids.items() if v != uid}
    return None


# ---- profiles and lists --------------------------------------------------------------------------
@route("GET", r"usr/today")
def today(S, c):
    return [S.person(u, c.me, c.base) for u in S.candidates(c.me, **S.requirement_filters(c.me))[:10]]


@route("POST", r"usr/online")
def online(S, c):
    return None


@route("GET", r"usr/(\d+)")
def get_user(S, c, uid):
    return S.person(S.need_user(uid), c.me, c.base)


@route("GET", r"usrs/([\d,]*)")
def get_users(S, c, uids):
    return [S.person(S.users[int(x)], c.me, c.base) for x in uids.split(",") if x and int(x) in S.users]


@route("PUT", r"usr/(\d+)")
def set_user(S, c, uid):
    if int(uid) != c.me["uid"]:
        raise ApiError(1, "not your profile")
    q = dict(c.q)
    if "" in q and "city" not in q:
        q["city"] = q.pop("")
    if has_contact(q.get("nick")) or has_contact(q.get("feeling")):
        raise ApiError(2, "contact details are not allowed")
    for k in ("age", "height", "income", "city"):
        if k in q and to_int(q[k], None) is None:
            raise ApiError(3, k + " is not a number")
    if q.get("avatar") and any(n not in S.files for n in q["avatar"].split(",")):
        raise ApiError(4, "avatar is not an uploaded file")
    for k in ("nick", "interest", "sign", "feeling", "text"):
        if k in q:
            c.me[k] = q[k]
    for k in ("age", "height", "income", "city"):
        if k in q:
            c.me[k] = int(q[k])
    if q.get("avatar"):
        c.me["avatar"] = q["avatar"].split(",")[0]
    return None


@route("PUT", r"usr/(\d+)/requirement")
def set_requirement(S, c, uid):
    if int(uid) != c.me["uid"]:
        raise ApiError(1, "not your profile")
    try:
        age, height = parse_range(c.q.get("age")), parse_range(c.q.get("height"))
        income = int(c.q.get("income", "0") or 0)
        city_q = c.q.get("city") or c.q.get("")
        city = str(int(city_q)) if city_q else (c.me.get("requirement") or {}).get("city")
    except ValueError:
        raise ApiError(3, "bad range or number")
    c.me["requirement"] = {"city": city, "agefrom": age and age[0], "ageto": age and age[1],
                           "heightfrom": height and height[0], "heightto": height and height[1], "income": income}
    return None


@route("GET", r"usrs")
def user_list(S, c):
    q, me = c.q, c.me
    mode = q.get("mode", "head")
    if mode in ("head", "more"):
        found = S.candidates(me, sex=q.get("sex"), **S.requirement_filters(me))
        start = 0 if mode == "head" else S.match_cursor.get(me["uid"], 0)
        S.match_cursor[me["uid"]] = start + PAGE
    elif mode in ("search-head", "search-more"):
        try:
            found = S.candidates(me, sex=q.get("sex"), age=parse_range(q.get("age")),
                                 height=parse_range(q.get("height")), loc=to_int(q.get("loc")))
        except ValueError:
            raise ApiError(3, "bad range")
        start = 0 if mode == "search-head" else to_int(q.get("searchId"))
    else:
        raise ApiError(1, "unknown mode")
    return [S.match_bean(u, me, i + 1) for i, u in enumerate(found) if start <= i < start + PAGE]


@route("GET", r"feed/([^/]+)/today")
def today_sign(S, c, sign):
    other = "female" if c.me["sex"] == "male" else "male"
    signs = []
    for u in S.users.values():  # signs of the other sex's users seen online today
        if u["sex"] == other and u["sign"] and day(u.get("last_seen", 0)) == day(now()) and u["sign"] not in signs:
            signs.append(u["sign"])
    return {"feeds": [{"topic": "matches", "content": ",".join(signs)}] if signs else []}


# ---- messages, contacts, hi ----------------------------------------------------------------------
@route("GET", r"msg")
def msg_list(S, c):
    uid = c.me["uid"]
    if "lastTime" not in c.q:
        return [S.msg_bean(m, uid) for m in S.msgs if S.visible(m, uid)]
    since = 0
    lt = c.q.get("lastTime", "").strip()
    for fmt in ("%Y-%m-%d %H:%M:%S.%f", "%Y-%m-%d %H:%M:%S"):
        try:
            since = datetime.strptime(lt, fmt).timestamp() - 2  # 2 s overlap; the client replaces by msgId
            break
        except ValueError:
            pass
    return {"lastTime": iso(now()), "msgList": [S.msg_bean(m, uid) for m in S.msgs
                                                 if S.visible(m, uid) and m["upd"] > since]}


@route("POST", r"msg")
def send_message(S, c):
    me, q = c.me, c.q
    dst, tp, content = to_int(q.get("dstUid"), -1), q.get("tp", "txt") or "txt", q.get("content", "")
    if not content.strip():
        raise ApiError(1, "empty message")
    if dst == SERVICE_DESK:
        S.feedback.append({"uid": me["uid"], "tp": tp, "content": content, "time": now()})
        S.add_msg(me["uid"], dst, tp, content)
        return {"qaList": []}
    if dst not in S.users or dst == me["uid"]:
        raise ApiError(1, "no such receiver")
    if not me.get("mobile"):
        raise ApiError(2, "bind a mobile first")
    other = S.users[dst]
    text = content if tp != "jpg" else ""
    lock = 0
    if (dst, me["uid"]) in S.blocks:
        lock = 36
    elif not S.is_vip(me):
        sent_today = sum(1 for m in S.msgs if m["from"] == me["uid"] and m["lock"] == 0
                         and m["to"] != SERVICE_DESK and day(m["time"]) == day(now()))
        lock = 34 if tp == "jpg" else 31 if has_contact(text) else 30 if sent_today >= FREE_SENDS_PER_DAY else 0
    elif not S.is_vip(other):
        lock = 35 if tp == "jpg" else 32 if has_contact(text) else 0
    S.add_msg(me["uid"], dst, tp, content, lock)
    if lock:
        raise ApiError(lock, "message locked")
    return {"qaList": []}


@route("PUT", r"msg/(\d+)")
def read_messages(S, c, frm):
    me, frm = c.me, int(frm)
    unread = S.unread(me["uid"], frm)
    opened = S.reads.setdefault((me["uid"], day(now())), set())
    if unread and not S.is_vip(me) and frm not in opened and frm != SERVICE_DESK \
            and len(opened) >= FREE_READ_SENDERS_PER_DAY:
        raise ApiError(33, "free reads used up today")
    if unread:
        opened.add(frm)
    for m in unread:
        m["st"], m["upd"] = 3, now()
    return {"fromUid": frm, "readCnt": len(unread)}


@route("GET", r"contact")
def contacts(S, c):
    uid, vip = c.me["uid"], S.is_vip(c.me)
    times = S.contact_times(uid)
    order = sorted(times, key=lambda o: -times[o])
    beans = []
    for o in order:
        u = S.users[o]
        mine = [m for m in S.msgs if m["from"] == uid and m["to"] == o]
        beans.append({"contactUid": o, "nick": u["nick"], "avatar": S.file_url(c.base, u.get("avatar")),
                      "sex": u["sex"], "age": u["age"], "vip": S.is_vip(u), "cityName": S.city_name(u["city"]),
                      "priority": 2 if S.online(u) else 1,
                      "lockType": 0 if vip or not mine else mine[-1]["lock"]})
    return {"page": len(order), "contactUids": order, "contactList": beans}


@route("DELETE", r"contact/(\d+)")
def delete_contact(S, c, other):
    if int(other) not in S.contact_times(c.me["uid"]):
        raise ApiError(1, "not a contact")
    S.contact_deleted[(c.me["uid"], int(other))] = now()
    return None


@route("PUT", r"contact/(\d+)")
def block(S, c, other):
    S.need_user(other)
    pair = (c.me["uid"], int(other))
    if c.q.get("block", "false").lower() == "true":
        S.blocks.add(pair)
    else:
        S.blocks.discard(pair)
    return None


@route("POST", r"kefu/report")
def report(S, c):
    S.need_user(c.q.get("dstUid"))
    if not c.q.get("reason", "").strip():
        raise ApiError(2, "empty reason")
    S.reports.append({"uid": c.me["uid"], "dstUid": int(c.q["dstUid"]), "reason": c.q["reason"], "time": now()})
    return None


@route("POST", r"hi")
def say_hi(S, c):
    me, dst = c.me, to_int(c.q.get("dstUid"), -1)
    if dst not in S.users or dst == me["uid"]:
        raise ApiError(1, "no such user")
    if (dst, me["uid"]) in S.blocks:
        raise ApiError(36, "blocked")
    last_hi = max((m["time"] for m in S.msgs if m["from"] == me["uid"] and m["to"] == dst and m["tp"] == "hello"),
                  default=None)
    if last_hi is not None and not any(m["from"] == dst and m["to"] == me["uid"] and m["time"] > last_hi
                                       for m in S.msgs):
        raise ApiError(1, "already greeted, wait for an answer")
    his_today = sum(1 for m in S.msgs if m["from"] == me["uid"] and m["tp"] == "hello" and day(m["time"]) == day(now()))
    if not S.is_vip(me) and his_today >= FREE_HI_PER_DAY:
        raise ApiError(39, "too many greetings today")
    S.add_msg(me["uid"], dst, "hello", HELLO_TEXT)
    return None


@route("POST", r"feedback")
def feedback(S, c):
    if not c.q.get("content", "").strip():
        raise ApiError(1, "empty feedback")
    S.feedback.append({"uid": c.me["uid"], "tp": c.q.get("tp", ""), "content": c.q["content"], "time": now()})
    return None


@route("POST", r"commendMsg")
def commend(S, c):
    S.need_user(c.q.get("dstUid"))
    S.commends.append({"uid": c.me["uid"], "dstUid": int(c.q["dstUid"]), "weChatid": c.q.get("weChatid", "")})
    return None


# ---- real-name auth ---------------------------------------------------------------------------------
@route("GET", r"usr/auth")
def auth_state(S, c):
    a = c.me.get("auth")
    return dict(a) if a else {"authzSt": "0", "idno": "", "imgurl": "", "name": ""}


@route("POST", r"usr/auth")
def auth_submit(S, c):
    idno, name, urls = c.q.get("idno", ""), c.q.get("name", "").strip(), c.q.get("imgurl", "")
    if not name or not re.fullmatch(r"\d{17}[\dXx]", idno):
        raise ApiError(1, "name or ID number missing or malformed")
    if not urls or any(u.rsplit("/", 1)[-1] not in S.files for u in urls.split(",")):
        raise ApiError(4, "ID photo is not an uploaded file")
    # nobody reviews here: a submission stays "1" (submitted, waiting for review)
    c.me["auth"] = {"authzSt": "1", "idno": idno, "imgurl": urls, "name": name}
    return None


# ---- follows ----------------------------------------------------------------------------------------
@route("POST", r"love/myLove/(\d+)")
def follow(S, c, other):
    u = S.need_user(other)
    if u["uid"] == c.me["uid"]:
        raise ApiError(1, "cannot follow oneself")
    key = (c.me["uid"], u["uid"])
    if key not in S.follows:
        S.follows[key] = {"time": now(), "new": True, "id": S.next_id()}
        S.push(u["uid"], {"pushtype": "2", "title": "新关注", "content": c.me["nick"] + " 关注了你",
                          "fromNick": c.me["nick"], "fromUid": c.me["uid"],
                          "icon": S.file_url(c.base, c.me.get("avatar"))})
    return None


@route("DELETE", r"love/myLove/(\d+)")
def unfollow(S, c, other):
    u = S.need_user(other)
    if u["uid"] == c.me["uid"]:
        raise ApiError(1, "cannot follow oneself")
    S.follows.pop((c.me["uid"], u["uid"]), None)
    return None


def followers(S, uid):
    return sorted(((a, f) for (a, b), f in S.follows.items() if b == uid and a in S.users), key=lambda x: -x[1]["time"])


@route("GET", r"love/myLove")
def my_follows(S, c):
    idx = max(0, to_int(c.q.get("index")))
    mine = sorted(((b, f) for (a, b), f in S.follows.items() if a == c.me["uid"] and b in S.users),
                  key=lambda x: -x[1]["time"])[idx:idx + PAGE]
    return {"index": idx + len(mine), "myLove": [
        {"uid": b, "nick": S.users[b]["nick"], "avatar": S.file_url(c.base, S.users[b].get("avatar")),
         "sex": S.users[b]["sex"], "cityName": S.city_name(S.users[b]["city"]), "followed": True} for b, f in mine]}


@route("GET", r"love/loveMe")
def follows_me(S, c):
    idx = max(0, to_int(c.q.get("index")))
    allf = followers(S, c.me["uid"])
    page = [a for a, f in allf if not f["new"]][idx:idx + PAGE]
    return {"index": idx + len(page), "loveMe": page, "newLoveMe": [a for a, f in allf if f["new"]]}


@route("GET", r"love/newLoveMe")
def new_follows(S, c):
    return {"newLoveMe": [{"uid": a, "nick": S.users[a]["nick"], "avatar": S.file_url(c.base, S.users[a].get("avatar"))}
                          for a, f in followers(S, c.me["uid"]) if f["new"]]}


@route("PUT", r"love/newLoveMe")
def clear_new_follows(S, c):
    for a, f in followers(S, c.me["uid"]):
        f["new"] = False
    return None


@route("GET", r"love/newLoveMeCnt")
def new_follows_count(S, c):
    return {"newLoveMeCnt": sum(1 for a, f in followers(S, c.me["uid"]) if f["new"])}


# ---- moments -----------------------------------------------------------------------------------------
def dyna_bean(S, m, c):
    owner = S.users.get(m["owner"], {})
    return {"dynaId": m["id"], "dynaOwner": m["owner"], "nick": owner.get("nick", ""),
            "avatar": S.file_url(c.base, owner.get("avatar")), "contentTxt": m["txt"],
            "contentResMedium": ",".join(S.file_url(c.base, n) for n in m["res"]), "pubTime": iso(m["time"]),
            "praised": (m["id"], c.me["uid"]) in S.praises,
            "praiseCnt": sum(1 for (d, u) in S.praises if d == m["id"]),
            "comCnt": sum(1 for x in S.comments if x["dynaId"] == m["id"])}


def need_moment(S, dyna_id):
    m = S.moments.get(int(dyna_id))
    if m is None:
        raise ApiError(1, "no such moment")
    return m


@route("POST", r"dyn")
def post_moment(S, c):
    txt = c.q.get("contentTxt", "").strip()
    res = [n for n in c.q.get("contentRes", "").split(",") if n]
    if not txt and not res:
        raise ApiError(1, "empty moment")
    if has_contact(txt):
        raise ApiError(2, "contact details are not allowed")
    if is_illegal(txt):
        raise ApiError(3, "illegal content")
    if any(n not in S.files for n in res):
        raise ApiError(4, "picture not uploaded here")
    mid = S.next_id()
    S.moments[mid] = {"id": mid, "owner": c.me["uid"], "txt": txt, "tp": c.q.get("tp", ""), "res": res, "time": now()}
    return None


@route("GET", r"dyns")
def moments(S, c):
    page, owner, com_owner = max(0, to_int(c.q.get("page"))), to_int(c.q.get("dynaOwner")), to_int(c.q.get("comOwner"))
    found = [m for m in sorted(S.moments.values(), key=lambda m: -m["time"])
             if not S.blocked_between(c.me["uid"], m["owner"]) and (not owner or m["owner"] == owner)
             and (not com_owner or any(x["dynaId"] == m["id"] and x["comOwner"] == com_owner for x in S.comments))]
    return {"dynas": [dyna_bean(S, m, c) for m in found[page * 10:page * 10 + 10]]}


@route("GET", r"dyn/(\d+)")
def moment(S, c, mid):
    return dyna_bean(S, need_moment(S, mid), c)


@route("DELETE", r"dyn/(\d+)")
def delete_moment(S, c, mid):
    m = need_moment(S, mid)
    if m["owner"] != c.me["uid"]:
        raise ApiError(2, "not your moment")
    del S.moments[m["id"]]
    return None


@route("GET", r"dyn/(\d+)/com")
def comments(S, c, mid):
    need_moment(S, mid)
    out = []
    for x in S.comments:
        if x["dynaId"] == int(mid):
            u = S.users.get(x["comOwner"], {})
            out.append({"comId": x["id"], "dynaId": x["dynaId"], "comOwner": x["comOwner"], "nick": u.get("nick", ""),
                        "avatar": S.file_url(c.base, u.get("avatar")), "tp": x["tp"], "content": x["content"],
                        "pubTime": iso(x["time"])})
    return out


@route("POST", r"dyn/(\d+)/com")
def comment(S, c, mid):
    m = need_moment(S, mid)
    text = c.q.get("content", "").strip()
    if not text:
        raise ApiError(4, "empty comment")
    if has_contact(text):
        raise ApiError(2, "contact details are not allowed")
    if any(x["dynaId"] == m["id"] and x["comOwner"] == c.me["uid"] and x["content"] == text for x in S.comments):
        raise ApiError(3, "already commented")
    if is_illegal(text):
        raise ApiError(5, "illegal content")
    S.comments.append({"id": S.next_id(), "dynaId": m["id"], "comOwner": c.me["uid"], "tp": c.q.get("tp", ""),
                       "content": text, "time": now()})
    return None


@route("POST", r"dyn/(\d+)/praise")
def praise(S, c, mid):
    m = need_moment(S, mid)
    if (m["id"], c.me["uid"]) in S.praises:
        raise ApiError(3, "already praised")
    S.praises[(m["id"], c.me["uid"])] = {"id": S.next_id(), "time": now()}
    return None


# ---- gifts and couples ---------------------------------------------------------------------------------
@route("GET", r"giftInfos")
def gift_catalogue(S, c):
    return {"giftVer": GIFT_VER, "infoList": [
        {"id": g, "giftId": g, "giftName": n, "giftPrice": p, "imgUrl": c.base + "fs/gift/%d.png" % g, "svgaUrl": ""}
        for g, n, p, rgb in GIFTS]}


@route("POST", r"usr/(\d+)/gift")
def send_gift(S, c, dst):
    me, other = c.me, S.need_user(dst)
    if other["uid"] == me["uid"]:
        raise ApiError(1, "cannot send oneself a gift")
    gift, cnt = GIFT_BY_ID.get(to_int(c.q.get("giftId"))), to_int(c.q.get("cnt"), 1)
    if gift is None or cnt < 1:
        raise ApiError(3, "unknown gift or count")
    if c.q.get("chargeType", "gold") == "gold":
        if me["gold"] < gift[2] * cnt:
            raise ApiError(2, "not enough gold")
        me["gold"] -= gift[2] * cnt
    else:
        pair = (me["uid"], other["uid"])
        if other["uid"] not in S.couple_candidates(me["uid"]) or gift[0] != min(GIFTS, key=lambda g: g[2])[0] \
                or pair in S.free_gifts or cnt != 1:
            raise ApiError(4, "no free gift for this user")
        S.free_gifts.add(pair)
    S.gift_records.append({"id": S.next_id(), "sender": me["uid"], "receiver": other["uid"], "giftId": gift[0],
                           "cnt": cnt, "time": now(), "st": "new"})
    S.add_msg(me["uid"], other["uid"], "gift", GIFT_TEXT + gift[1])
    return None


@route("GET", r"usr/(\d+)/gift")
def gifts_of(S, c, uid):
    uid = S.need_user(uid)["uid"]
    side = "sender" if c.q.get("tp") == "sent" else "receiver"
    return [{"id": g["id"], "sender": g["sender"], "giftId": g["giftId"], "sendTime": iso(g["time"])}
            for g in S.gift_records if g[side] == uid]


@route("PUT", r"usr/(\d+)/gift/([\d,]+)")
def gift_status(S, c, uid, ids):
    mine = {g["id"]: g for g in S.gift_records if g["receiver"] == c.me["uid"]}
    wanted = [to_int(i) for i in ids.split(",") if i]
    if int(uid) != c.me["uid"] or any(i not in mine for i in wanted):
        raise ApiError(1, "not your gifts")
    for i in wanted:
        mine[i]["st"] = c.q.get("st", "read")
    return None


@route("GET", r"couple")
def couple(S, c):
    cands = S.couple_candidates(c.me["uid"])
    S.couple_shown.update((c.me["uid"], o) for o in cands)
    return {"giftId": min(GIFTS, key=lambda g: g[2])[0], "coupleList": [{"coupleUid": o} for o in cands[:2]]}


@route("PUT", r"couple")
def set_couple(S, c):
    cands = S.couple_candidates(c.me["uid"])
    acc = [to_int(x) for x in c.q.get("acceptedUids", "").split(",") if x]
    rej = [to_int(x) for x in c.q.get("rejectedUids", "").split(",") if x]
    if any(x not in cands for x in acc + rej):
        raise ApiError(1, "not a couple candidate")
    for x in acc:
        S.couple_decisions[(c.me["uid"], x)] = "accepted"
    for x in rej:
        S.couple_decisions[(c.me["uid"], x)] = "rejected"
    return None


# ---- products and orders -------------------------------------------------------------------------------
@route("GET", r"pay/payInfo")
def products(S, c):
    out = []
    for pid, tp, name, price, months, gold, hot in PRODUCTS:
        if tp != c.q.get("tp", tp):
            continue
        base = [p for p in PRODUCTS if p[1] == tp][0]  # the smallest product of the kind sets the unit price
        unit = base[3] / (base[4] or base[5])
        full = unit * (months or gold)
        out.append({"itemId": pid, "itemName": name, "itemPrice": str(price),
                    "extraUnitPrice": ("%.1f元/月" % (price / months)) if months else ("%.2f元/个" % (price / gold)),
                    "extratSave": ("省%d元" % round(full - price)) if full - price >= 1 else "",
                    "extraCommend": "推荐" if hot else ""})
    return out


def create_order(S, c, pay_type, item=None):
    p = PRODUCT_BY_ID.get(item or c.q.get("itemId", ""))
    if p is None or (item is None and p in OLD_SERVICES + OLD_PRODUCTS):
        raise ApiError(1, "unknown product")
    no = datetime.now().strftime("%Y%m%d%H%M%S") + "%06d" % S.next_id()
    S.orders[no] = {"orderNo": no, "uid": c.me["uid"], "itemId": p[0], "payType": pay_type, "state": "unpaid",
                    "time": now()}
    return no, p


@route("POST", r"pay/alipay")
def alipay_order(S, c):
    no, p = create_order(S, c, "alipay")
    return {"orderNo": no, "reqdata": "out_trade_no=%s&subject=%s&total_amount=%d" % (no, quote(p[2]), p[3])}


@route("POST", r"pay/wxpay")
def wxpay_order(S, c):
    """The values of a WeChat Pay app request, signed the way WeChat signs them (MD5 with a key of this
    stand-in's own: no WeChat merchant stands behind it, so no WeChat app accepts the order)."""
    no, p = create_order(S, c, "wxpay")
    req = {"partnerid": WX_PARTNER_ID, "prepayid": "prepay-" + no, "noncestr": "%032x" % random.getrandbits(128),
           "timestamp": str(int(now())), "package": "Sign=WXPay"}
    text = "&".join("%s=%s" % (k, req[k]) for k in sorted(req)) + "&key=" + WX_STANDIN_KEY
    return {"orderNo": no, "partnerId": req["partnerid"], "prepayId": req["prepayid"], "nonceStr": req["noncestr"],
            "timeStamp": req["timestamp"], "sign": hashlib.md5(text.encode()).hexdigest().upper()}


@route("PUT", r"pay/order/([^/]+)")
def cancel_order(S, c, no):
    o = S.orders.get(no)
    if o is None or o["uid"] != c.me["uid"]:
        raise ApiError(1, "not your order")
    if o["state"] == "paid":
        raise ApiError(2, "already paid")
    o["state"] = "cancelled"
    return None


@route("GET", r"pay/order")
def buy_history(S, c):
    return [{"orderNo": o["orderNo"], "itemName": PRODUCT_BY_ID[o["itemId"]][2],
             "orderStatus": "success" if o["state"] == "paid" else o["state"],
             "orderTime": datetime.fromtimestamp(o["time"]).strftime("%Y-%m-%d %H:%M:%S")}
            for o in sorted(S.orders.values(), key=lambda o: -o["time"]) if o["uid"] == c.me["uid"]]


@route("POST", r"_test/orders/([^/]+)/paid", login=False)
def test_mark_paid(S, c, no):
    """TEST-ONLY: the one way an order becomes paid (no payment provider stands behind this server)."""
    o = S.orders.get(no)
    if o is None:
        raise ApiError(1, "no such order")
    if o["state"] != "unpaid":
        raise ApiError(2, "order is " + o["state"])
    o["state"] = "paid"
    S.grant(o)
    return {"orderNo": no, "state": "paid"}


# ---- sync, badges, push ---------------------------------------------------------------------------------
@route("POST", r"sync")
def sync(S, c):
    uid = c.me["uid"]
    try:
        for e in json.loads(c.q.get("events") or "[]"):
            S.events.append({"uid": uid, "key": e.get("key"), "val": e.get("val"), "time": now()})
    except (ValueError, AttributeError):
        pass
    since = S.last_sync.get(uid, now())
    S.last_sync[uid] = now()
    came = [u["uid"] for u in S.users.values() if u["uid"] != uid and S.online(u) and u.get("online_since", 0) > since]
    contacts_now = S.contact_times(uid)
    upline = {"myLove": [o for o in came if (uid, o) in S.follows], "contact": [o for o in came if o in contacts_now],
              "loveMe": [o for o in came if (o, uid) in S.follows]}
    noti = S.notices.pop(uid, [])
    return {"noti": noti, "friendUpline": upline if any(upline.values()) else None,
            "badge": {"msgCnt": len(S.unread(uid)),
                      "loveMeCnt": sum(1 for a, f in followers(S, uid) if f["new"]),
                      "giftCnt": sum(1 for g in S.gift_records if g["receiver"] == uid and g["st"] == "new"),
                      "dynCnt": sum(1 for m in S.moments.values()
                                    if m["owner"] != uid and m["time"] > S.dyn_seen.get(uid, 0)),
                      "dynJstr": None},
            "newCouple": sum(1 for o in S.couple_candidates(uid) if (uid, o) not in S.couple_shown)}


@route("PUT", r"badge")
def clear_badge(S, c):
    tp, uid = c.q.get("tp", ""), c.me["uid"]
    if tp == "dyn":
        S.dyn_seen[uid] = now()
    elif tp == "loveMe":
        clear_new_follows(S, c)
    elif tp == "gift":
        for g in S.gift_records:
            if g["receiver"] == uid and g["st"] == "new":
                g["st"] = "seen"
    elif tp == "msg":
        for m in S.unread(uid):
            m["st"], m["upd"] = 3, now()
    else:
        raise ApiError(1, "unknown badge type")
    return None


@route("POST", r"push/([^/]+)")
def push_cid(S, c, cid):
    S.cids[cid] = c.me["uid"]
    return None


# ---- the older version's requests (d.*): they answer code 200 on success -------------------------
def old_time(t):
    return datetime.fromtimestamp(t).strftime("%Y-%m-%d %H:%M:%S")


def since(text):
    try:
        return datetime.strptime((text or "").strip(), "%Y-%m-%d %H:%M:%S").timestamp()
    except ValueError:
        return 0


MAIL_TYPES = {"hello": 2, "gift": 5}
RANK_DAYS, RANK_SIZE = 7, 50


@route("GET", r"old/combine", ok=200)
def old_combine(S, c):
    me, base = c.me["uid"], c.base
    mail_since, visit_since = since(c.q.get("mailTime")), since(c.q.get("visitorTime"))
    mails = [{"msgid": m["id"], "myid": me, "contact": m["from"], "sender": 0, "read": 1 if m["st"] == 3 else 0,
              "lock": 0, "type": 31 if m["from"] == SERVICE_DESK else MAIL_TYPES.get(m["tp"], 1),
              "content": "" if m["tp"] == "jpg" else m["content"], "date": old_time(m["time"]),
              "picurl": S.file_url(base, m["content"]) if m["tp"] == "jpg" else None}
             for m in S.msgs if m["to"] == me and m["lock"] == 0 and m["time"] > mail_since
             and not S.blocked_between(me, m["from"])]
    mails += [{"msgid": f["id"], "myid": me, "contact": a, "sender": a, "read": 0, "lock": 0, "type": 6,
               "content": "", "date": old_time(f["time"]), "picurl": None}
              for (a, b), f in S.follows.items() if b == me and f["time"] > mail_since and a in S.users
              and not S.blocked_between(me, a)]
    mine = {mid: m for mid, m in S.moments.items() if m["owner"] == me}  # comments (20) and praises (21) on my moments
    notes = [(x["id"], x["comOwner"], 20, x["content"], x["time"], x["dynaId"]) for x in S.comments if x["dynaId"] in mine]
    notes += [(p["id"], u, 21, "", p["time"], d) for (d, u), p in S.praises.items() if d in mine]
    mails += [{"msgid": i, "myid": me, "contact": u, "sender": u, "read": 0, "lock": 0, "type": tp, "content": text,
               "date": old_time(t), "did": d, "owerid": me, "pic": S.file_url(base, (mine[d]["res"] or [None])[0]),
               "picurl": None} for i, u, tp, text, t, d in notes
              if u != me and u in S.users and t > mail_since and not S.blocked_between(me, u)]
    msgs = [{"msgId": m["id"], "myId": me, "contact": m["to"], "content": m["content"], "time": old_time(m["upd"]),
             "state": m["st"]} for m in S.msgs if m["from"] == me and m["st"] == 3 and m["upd"] > mail_since]
    texts = S.tickers.get(me, [])
    visitors = []
    for v in S.visits:
        u = S.users.get(v["from"])
        if v["to"] == me and v["time"] > visit_since and u and not S.blocked_between(me, u["uid"]):
            visitors.append({"visitorUid": u["uid"], "myId": me, "nickname": u["nick"],
                             "avatar": S.file_url(base, u.get("avatar")), "time": old_time(v["time"]),
                             "vip": 1 if S.is_vip(u) else 0})
    return {"serverTime": old_time(now()), "mails": mails, "msgs": msgs, "visitors": visitors,
            "ticker": {"myId": me, "tickerId": len(texts), "content": texts[-1]} if texts else None}


@route("GET", r"old/gifts", ok=200)
def old_gifts(S, c):
    last = to_int(c.q.get("lastId"), 0)
    return {"gifts": [{"id": g["id"], "myId": g["receiver"], "fromUid": g["sender"], "giftId": g["giftId"],
                       "count": g["cnt"], "time": old_time(g["time"])}
                      for g in S.gift_records if g["receiver"] == c.me["uid"] and g["id"] > last]}


@route("POST", r"old/push", ok=200)
def old_push(S, c):
    reg = c.q.get("registrationId", "").strip()
    if not reg:
        raise ApiError(1, "no registration id")
    S.cids[reg] = c.me["uid"]
    return None


@route("POST", r"old/visitor/(\d+)", ok=200)
def old_visitor(S, c, uid):
    u = S.need_user(uid)
    if u["uid"] == c.me["uid"]:
        raise ApiError(1, "own profile")
    S.visits.append({"from": c.me["uid"], "to": u["uid"], "time": now()})
    return None


@route("POST", r"old/sms", login=False, ok=200)
def old_sms(S, c):
    if c.me is None and c.q.get("type") != "7":
        raise ApiError(401, "not logged in")
    try:
        sms_send(S, c, c.q.get("mobile", "").strip())
    except ApiError as e:
        raise ApiError(201, e.msg) if e.code == 6 else e
    return None


@route("POST", r"old/sms/verify", login=False, ok=200)
def old_sms_verify(S, c):
    mobile = c.q.get("mobile", "").strip()
    if c.me is None and c.q.get("type") != "7":
        raise ApiError(401, "not logged in")
    sms_check(S, c, mobile)
    if c.q.get("type") == "7":
        return {"userId": S.by_mobile.get(mobile, -1)}
    try:
        bind_phone(S, c, str(c.me["uid"]), mobile)
    except ApiError as e:
        raise ApiError(202, e.msg) if e.code == 4 else e
    return {"authCode": hashlib.md5(("%s:%s" % (c.me["uid"], mobile)).encode()).hexdigest()[:8]}


@route("POST", r"old/signup", login=False, ok=200)
def old_signup(S, c):
    q = c.q
    bind, union, gender = to_int(q.get("bindType"), -1), q.get("unionId", "").strip(), q.get("gender", "")
    nick = q.get("nick", "").strip()
    if has_contact(nick):
        raise ApiError(2, "contact details in nick")
    if bind == 2 and union and not verified(S, union):
        sms_check(S, SimpleNamespace(q={"code": q.get("authCode", "")}), union)
    sex = {"1": "male", "0": "female"}.get(gender, "")
    reg = {2: "mobile", 1: "wx-token"}.get(bind, "")
    uid = register(S, SimpleNamespace(q={"bindType": reg, "token": union, "sex": sex}), device=bind == 0 and not union)["uid"]
    u = S.users[uid]
    if nick:
        u["nick"] = nick
    year = to_int(q.get("birthYear"), 0)
    if year:
        u["age"] = datetime.now().year - year
    return {"userId": uid, "regionCode": u["city"], "token": str(uid), "defaultChatUser": SERVICE_DESK}


@route("POST", r"old/password", ok=200)
def old_password(S, c):
    me, new = c.me, c.q.get("newPassword", "")
    if not new.strip():
        raise ApiError(1, "empty password")
    if c.q.get("oldPassword", "") != me.get("password", str(me["uid"])):
        raise ApiError(3, "wrong password")
    me["password"] = new
    return None


@route("POST", r"old/feedback", ok=200)
def old_feedback(S, c):
    if not c.q.get("content", "").strip():
        raise ApiError(1, "empty feedback")
    S.feedback.append({"uid": c.me["uid"], "tp": "", "content": c.q["content"], "time": now()})
    return None


@route("GET", r"old/upgrade", login=False, ok=200)
def old_upgrade(S, c):
    return None


@route("POST", r"old/paycode", ok=200)
def old_paycode(S, c):
    phone = c.q.get("phone", "").strip()
    sms_send(S, c, phone)
    password = "%04d" % random.randint(0, 9999)
    S.paycodes[c.me["uid"]] = {"phone": phone, "password": password, "productId": to_int(c.q.get("productId"))}
    log("SMS pay password for %s: %s" % (phone, password))
    return None


@route("POST", r"old/paycode/verify", ok=200)
def old_paycode_verify(S, c):
    p = S.paycodes.get(c.me["uid"])
    s = p and S.sms.get(p["phone"])
    if not s:
        raise ApiError(1, "no purchase asked for")
    if c.q.get("code", "").strip() != s["code"] or c.q.get("password", "") != p["password"]:
        raise ApiError(3, "wrong code or password")
    raise ApiError(2, "not charged: the purchase stays unpaid")
@route("GET", r"old/rank", ok=200)
def old_rank(S, c):
    since_t, score = now() - RANK_DAYS * 86400, {}
    for g in S.gift_records:
        u = S.users.get(g["receiver"])
        if u and u["sex"] == "female" and g["time"] > since_t:
            score[u["uid"]] = score.get(u["uid"], 0) + GIFT_BY_ID[g["giftId"]][2] * g["cnt"]
    best = sorted(score, key=lambda uid: (-score[uid], uid))[:RANK_SIZE]
    return [{"userId": uid, "nickname": S.users[uid]["nick"], "avatar": S.file_url(c.base, S.users[uid].get("avatar")),
             "rank": i + 1} for i, uid in enumerate(best)]
OLD_ORDER_STATUS = {"unpaid": 0, "paid": 1}


@route("GET", r"old/orders", ok=200)
def old_orders(S, c):
    return {"orders": [{"orderno": o["orderNo"], "payitem": o["itemId"], "url": "",
                        "productname": PRODUCT_BY_ID[o["itemId"]][2], "applytime": old_time(o["time"]),
                        "status": OLD_ORDER_STATUS.get(o["state"], 2)}
                       for o in sorted(S.orders.values(), key=lambda o: -o["time"]) if o["uid"] == c.me["uid"]]}


@route("POST", r"old/upmp/order", ok=200)
def upmp_order(S, c):
    p = PRODUCT_BY_ID.get(c.q.get("productId", ""))
    if p not in OLD_SERVICES + OLD_PRODUCTS:
        raise ApiError(1, "unknown product")
    no, p = create_order(S, c, "upmp", p[0])
    return {"orderId": no, "tn": "tn-" + no}


@route("POST", r"old/upmp/result", ok=200)
def upmp_result(S, c):
    o = S.orders.get(c.q.get("orderId", ""))
    if o is None or o["uid"] != c.me["uid"]:
        raise ApiError(1, "not your order")
    return {"orderId": o["orderNo"], "state": o["state"]}
OLD_INTS = ("height", "weight", "education", "province", "city", "bloodtype", "income", "job", "marriage", "child",
            "charmparts", "remotelove", "sexfirst", "withparent", "smoke", "drink")
OLD_TEXTS = ("birthday", "interest", "style")


@route("PUT", r"old/usr", ok=200)
def old_profile(S, c):
    ints = {k: to_int(c.q[k], None) for k in OLD_INTS if k in c.q}
    if None in ints.values():
        raise ApiError(3, "not a number")
    nick = c.q.get("nickname")
    if nick is not None:
        nick = nick.strip()
        if not nick:
            raise ApiError(1, "empty nickname")
        if has_contact(nick):
            raise ApiError(2, "contact details are not allowed")
        if any(u["nick"] == nick and u is not c.me for u in S.users.values()):
            raise ApiError(202, "nickname taken")
        c.me["nick"] = nick
    if "feeling" in c.q:  # the signature of NicknameAct: the program's self-introduction
        if has_contact(c.q["feeling"]):
            raise ApiError(2, "contact details are not allowed")
        c.me["feeling"] = c.q["feeling"].strip()
    old = c.me.setdefault("old", {})
    old.update(ints)
    old.update({k: c.q[k] for k in OLD_TEXTS if k in c.q})
    return None


@route("GET", r"old/usr", ok=200)
def old_profile_get(S, c):
    old = c.me.get("old") or {}
    out = {k: old.get(k, 0) for k in OLD_INTS}
    out.update({k: old.get(k, "") for k in OLD_TEXTS})
    out["nickname"] = c.me["nick"]
    out["signature"] = c.me["feeling"]
    due = c.me.get("services", {}).get("sendMail", 0)
    out.update({"serviceExpireTime": old_time(due) if due > now() else "", "sendMailStatus": 2 if due > now() else 0,
                "newVideoPath": S.file_url(c.base, c.me["video"][0]) if c.me.get("video") else "",
                "videoStatus": 2 if c.me.get("video") else 1, "eduStatus": 2 if c.me.get("diploma") else 0,
                "idCardStatus": 2 if c.me.get("idcard") or c.me.get("auth") else 0,
                "phoneNumStat": 1 if c.me.get("mobile") else 0, "mobileVerified": 1 if c.me.get("mobile") else 0})
    svc = c.me.get("services", {})
    out.update({key: old_time(svc[s]) if svc.get(s, 0) > now() else "" for key, s in (("mailServiceExpire", "mail"),
                ("armorExpireTime", "armor"), ("redLineExpireTime", "redLine"), ("scarfExpireTime", "scarf"))})
    return out


TERM_KEYS = ("location", "nativeLocation", "agefrom", "ageto", "heightfrom", "heightto", "income", "education")


@route("GET", r"old/terms", ok=200)
def old_terms(S, c):
    u = S.need_user(c.q["touid"]) if c.q.get("touid") else c.me
    req, extra = u.get("requirement") or {}, u.get("old_terms") or {}
    return {"location": to_int(req.get("city"), 0), "nativeLocation": extra.get("nativeLocation", 0),
            "agefrom": req.get("agefrom") or 0, "ageto": req.get("ageto") or 0, "heightfrom": req.get("heightfrom") or 0,
            "heightto": req.get("heightto") or 0, "income": extra.get("income", 0), "education": extra.get("education", 0)}


@route("PUT", r"old/terms", ok=200)
def old_terms_save(S, c):
    t = {k: to_int(c.q.get(k, "0"), None) for k in TERM_KEYS}
    if None in t.values():
        raise ApiError(3, "not a number")
    req = dict(c.me.get("requirement") or {"income": 0})
    req.update({"city": str(t["location"]) if t["location"] else None, "agefrom": t["agefrom"], "ageto": t["ageto"],
                "heightfrom": t["heightfrom"], "heightto": t["heightto"]})
    c.me["requirement"] = req
    c.me["old_terms"] = {k: t[k] for k in ("nativeLocation", "income", "education")}
    return None


OLD_UPLOADS = {1: "new_avatar", 2: "photos", 3: "idcard", 4: "diploma", 5: "timeline", 6: "timeline", 7: "video"}


@route("POST", r"old/upload", ok=200)
def old_upload(S, c):
    kind = OLD_UPLOADS.get(to_int(c.q.get("type"), 0))
    if not c.files or kind is None:
        raise ApiError(1, "no file or unknown type")
    if kind == "timeline":
        return old_timeline_post(S, c)
    names = upload(S, c)["filenames"].split(",")
    if kind == "photos":
        c.me.setdefault("photos", []).extend(names)
    else:
        c.me[kind] = names[0] if kind == "new_avatar" else names
    return {"filenames": ",".join(names)}


@route("GET", r"old/service", ok=200)
def old_service(S, c):
    return {kind: [{"payitem": p[0], "productname": p[2], "url": c.base + "fs/product/%s.png" % p[0]}
                   for p in PRODUCTS if p[1] == tp] for kind, tp in (("gold", "gold"), ("baoyue", "svip"))}


# [old group B routes]
DAY_LIST_SIZE = 18


@route("GET", r"old/recommend", ok=200)
def old_recommend(S, c):
    users = S.candidates(c.me, **S.requirement_filters(c.me))[:DAY_LIST_SIZE]
    token = "%d-%d" % (c.me["uid"], S.next_id())
    vars(S).setdefault("day_lists", {})[token] = (c.me["uid"], [u["uid"] for u in users])
    return {"token": token, "users": [{"userId": u["uid"], "nickname": u["nick"], "age": u["age"], "height": u["height"],
                                       "avatar": S.file_url(c.base, u.get("avatar")), "province": u["city"] // 100 * 100,
                                       "city": u["city"]} for u in users]}


@route("POST", r"old/hello", ok=200)
def old_hello(S, c):
    token = c.q.get("token")
    if token is not None:
        owner, uids = vars(S).setdefault("day_lists", {}).pop(token, (None, []))
        if owner != c.me["uid"]:
            raise ApiError(1, "not your list")
        if c.q.get("hello") != "1":
            return {"greeted": []}
    else:
        uids = [to_int(x, -1) for x in c.q.get("userIds", "").strip().strip("[]").split(",") if x.strip()]
    greeted, refused = [], ApiError(1, "no users")
    for uid in uids:
        try:
            say_hi(S, SimpleNamespace(q={"dstUid": str(uid)}, me=c.me))
        except ApiError as e:
            refused = e
            continue
        if c.q.get("content", "").strip():
            S.msgs[-1]["content"] = c.q["content"].strip()
        greeted.append(uid)
    if not greeted:
        raise refused
    return {"greeted": greeted}

# [old group C routes]
@route("POST", r"old/mail", ok=200)
def old_mail(S, c):
    tp = {"2": "hello", "51": "jpg"}.get(c.q.get("type", "1"), "txt")
    c.q = dict(c.q, dstUid=c.q.get("toUid", ""))
    if tp == "hello":
        say_hi(S, c)
    else:
        if tp == "jpg":
            c.q["content"] = upload(S, c)["filenames"] if c.files else ""
        c.q["tp"] = tp
        send_message(S, c)
    return {"msgid": S.msgs[-1]["id"]}


@route("POST", r"old/unlock", ok=200)
def old_unlock(S, c):
    me, frm = c.me, to_int(c.q.get("fromUid"), -1)
    if frm not in S.users or frm == me["uid"]:
        raise ApiError(1, "no such user")
    if not S.is_vip(me):
        raise ApiError(201, "not paid")
    for m in S.msgs:
        if m["from"] == frm and m["to"] == me["uid"]:
            m["lock"] = 0
    return None



# [old group D routes]

# [old group E routes]
def distance_m(a, b):
    """Great-circle distance in metres between two (lat, lng) in degrees."""
    la1, lo1, la2, lo2 = (math.radians(x) for x in (a[0], a[1], b[0], b[1]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(h))


@route("GET", r"old/near", ok=200)
def old_near(S, c):
    me = c.me
    if "lat" in c.q and "lng" in c.q:
        try:
            me["pos"] = (float(c.q["lat"]), float(c.q["lng"]))
        except ValueError:
            raise ApiError(3, "not a number")
    if "pos" not in me:
        raise ApiError(1, "no position")
    return {"users": [{"userId": u["uid"], "nickname": u["nick"], "avatar": S.file_url(c.base, u.get("avatar")),
                       "sex": 1 if u["sex"] == "male" else 0, "age": u["age"], "height": u["height"],
                       "city": u["city"], "distance": int(round(distance_m(me["pos"], u["pos"])))}
                      for u in S.users.values() if u is not me and "pos" in u and u["sex"] != me["sex"]
                      and not S.blocked_between(me["uid"], u["uid"])]}

# [old group F routes]
def old_photo_id(name):
    """The number of an uploaded file's name ("f<number>-...")."""
    return to_int(name[1:].split("-", 1)[0])


@route("GET", r"old/album/(\d+)", ok=200)
def old_album(S, c, uid):
    u = S.need_user(uid)
    return {"photos": [{"id": old_photo_id(n), "photo": S.file_url(c.base, n), "thumbnail": S.file_url(c.base, n),
                        "status": 2} for n in u.get("photos", [])]}


@route("DELETE", r"old/album/photo/(\d+)", ok=200)
def old_album_delete(S, c, pid):
    photos = c.me.get("photos", [])
    name = next((n for n in photos if old_photo_id(n) == int(pid)), None)
    if name is None:
        raise ApiError(1, "not a photo of the caller")
    photos.remove(name)
    return None


@route("GET", r"old/profile/(\d+)", ok=200)
def old_other_profile(S, c, uid):
    u, me = S.need_user(uid), c.me
    old = u.get("old") or {}
    out = {k: old.get(k, 0) for k in OLD_INTS}
    out.update({k: old.get(k, "") for k in OLD_TEXTS})
    city = old.get("city") or u["city"]
    out.update({"uid": u["uid"], "nickname": u["nick"], "avatar": S.file_url(c.base, u.get("avatar")),
                "feeling": u["feeling"], "height": old.get("height") or u["height"], "city": city,
                "province": old.get("province") or city // 100 * 100,
                "birthday": old.get("birthday") or ("%d-01-01" % (datetime.now().year - u["age"]) if u["age"] else ""),
                "vip": 2 if S.is_vip(u) else 1, "mobilechk": 1 if u.get("mobile") else 0,
                "idcardchk": 2 if u.get("idcard") or u.get("auth") else 0, "educhk": 2 if u.get("diploma") else 0,
                "isFollow": 1 if (me["uid"], u["uid"]) in S.follows else 0,
                "lastlogin": old_time(u["last_seen"]) if u.get("last_seen") else "",
                "wx": u.get("text", "") if u is me else "", "qq": "",
                "giftsnew": [{"imgurl": c.base + "fs/gift/%d.png" % g["giftId"]}
                             for g in sorted(S.gift_records, key=lambda g: -g["id"]) if g["receiver"] == u["uid"]]})
    return out


@route("POST", r"old/greeting", ok=200)
def old_greeting(S, c):
    me, dst, tp = c.me, to_int(c.q.get("dstUid"), -1), to_int(c.q.get("type"), 2)
    content = c.q.get("content", "").strip()
    if dst not in S.users or dst == me["uid"] or not content:
        raise ApiError(1, "no such user or empty content")
    if (dst, me["uid"]) in S.blocks:
        raise ApiError(36, "blocked")
    today = sum(1 for m in S.msgs if m["from"] == me["uid"] and m.get("oldType") == tp and day(m["time"]) == day(now()))
    if not S.is_vip(me) and today >= FREE_HI_PER_DAY:
        raise ApiError(201, "the day's greetings or requests are used up")
    S.add_msg(me["uid"], dst, "hello" if tp == 2 else "txt", content)["oldType"] = tp
    return None


@route("POST", r"old/follow/(\d+)", ok=200)
def old_follow(S, c, other):
    if c.q.get("action") == "2":
        return unfollow(S, c, other)
    mine = sum(1 for (a, b) in S.follows if a == c.me["uid"])
    if (c.me["uid"], to_int(other)) not in S.follows and mine >= (300 if S.is_vip(c.me) else 100):
        raise ApiError(201, "follow limit")
    return follow(S, c, other)


@route("GET", r"old/recommend/range", ok=200)
def old_recommend_range(S, c):
    frm, to = max(1, to_int(c.q.get("from"), 1)), to_int(c.q.get("to"), PAGE)
    return {"users": [{"uid": u["uid"], "nickname": u["nick"], "avatar": S.file_url(c.base, u.get("avatar")),
                       "age": u["age"], "height": u["height"], "city": u["city"]}
                      for u in S.candidates(c.me)[frm - 1:to]]}


@route("GET", r"old/livegifts", ok=200)
def old_live_gifts(S, c):
    start, size = max(0, to_int(c.q.get("startIndex"), 0)), max(1, to_int(c.q.get("pageSize"), 30))
    recs = sorted((g for g in S.gift_records if g["receiver"] == c.me["uid"]), key=lambda g: -g["id"])[start:start + size]
    return {"gifts": [{"imgurl": c.base + "fs/gift/%d.png" % g["giftId"], "giftname": GIFT_BY_ID[g["giftId"]][1],
                       "giftprice": str(GIFT_BY_ID[g["giftId"]][2]), "number": str(g["cnt"]), "uid": str(g["sender"]),
                       "nickname": S.users[g["sender"]]["nick"] if g["sender"] in S.users else "",
                       "time": old_time(g["time"])} for g in recs]}


# [old group G routes]
def old_brief(S, u, no):
    old = u.get("old") or {}
    return {"uid": u["uid"], "no": no, "nickname": u["nick"], "avatar": S.file_url(S.base, u.get("avatar")),
            "sex": 1 if u["sex"] == "male" else 0, "age": u["age"], "height": u["height"],
            "province": u["city"] // 100 * 100, "city": u["city"], "education": old.get("education", 0),
            "style": old.get("style", ""), "vip": 2 if S.is_vip(u) else 1}


def old_page(S, users, after, count):
    """Users numbered from 1 in order: count of them after the one numbered `after`."""
    return [old_brief(S, u, i + 1) for i, u in enumerate(users) if i + 1 > after][:max(0, count)]


@route("GET", r"old/briefs", ok=200)
def old_briefs(S, c):
    found = S.candidates(c.me, **S.requirement_filters(c.me))
    return old_page(S, found, max(0, to_int(c.q.get("lastNo"), 0)), to_int(c.q.get("pageSize"), PAGE))


@route("GET", r"old/search", ok=200)
def old_search(S, c):
    q = c.q
    try:
        age, height, weight = (parse_range(q.get(k)) for k in ("age", "height", "weight"))
    except ValueError:
        raise ApiError(3, "bad range")
    province, city = to_int(q.get("province")), to_int(q.get("city"))
    loc = city if city and city != province else province
    found = []
    for u in S.candidates(c.me, age=age, height=height, loc=loc):
        old = u.get("old") or {}
        if weight and not weight[0] <= old.get("weight", 0) <= weight[1]:
            continue
        if to_int(q.get("income")) and old.get("income", 0) < to_int(q.get("income")):
            continue
        if to_int(q.get("education")) and old.get("education", 0) < to_int(q.get("education")):
            continue
        if to_int(q.get("job")) and old.get("job", 0) != to_int(q.get("job")):
            continue
        if to_int(q.get("nativeplace")) and old.get("nativeplace", 0) // 100 != to_int(q.get("nativeplace")) // 100:
            continue
        found.append(u)
    return old_page(S, found, max(0, to_int(q.get("fromNo"), 0)), to_int(q.get("count"), 30))


# [old group H routes]
TIMELINE_PAGE, SPOT_PAGE, ROB_GOLD = 24, 20, 50


def old_timeline_post(S, c):
    txt = c.q.get("text", "").strip()
    if has_contact(txt):
        raise ApiError(2, "contact details are not allowed")
    if is_illegal(txt):
        raise ApiError(3, "illegal content")
    names = upload(S, c)["filenames"].split(",")
    mid = S.next_id()
    S.moments[mid] = {"id": mid, "owner": c.me["uid"], "txt": txt, "tp": "video" if c.q.get("type") == "6" else "jpg",
                      "res": names, "time": now()}
    return {"filenames": ",".join(names)}


@route("GET", r"old/promo", ok=200)
def old_promo(S, c):
    return None


@route("GET", r"old/timeline", ok=200)
def old_timeline(S, c):
    me, since_id = c.me, to_int(c.q.get("sinceId"), 0)
    own, more = to_int(c.q.get("type"), 1) == 0, to_int(c.q.get("mode"), 1) == 0 and since_id > 0
    out = []
    for m in sorted(S.moments.values(), key=lambda m: -m["id"]):
        u = S.users.get(m["owner"])
        if u is None or (m["owner"] != me["uid"] if own else (u["sex"] == me["sex"] or S.blocked_between(me["uid"], u["uid"]))):
            continue
        if more and m["id"] >= since_id:
            continue
        out.append({"id": m["id"], "uid": u["uid"], "nickname": u["nick"], "age": u["age"],
                    "avatar": S.file_url(c.base, u.get("avatar")), "text": m["txt"],
                    "pics": [S.file_url(c.base, n) for n in m["res"]], "media": 4 if m["tp"] == "video" else 1,
                    "likes": sum(1 for (d, _) in S.praises if d == m["id"]), "time": old_time(m["time"]), "published": 1})
    return out[:TIMELINE_PAGE]


@route("GET", r"old/spotlight", ok=200)
def old_spotlight(S, c):
    me, kind = c.me, to_int(c.q.get("type"), 1)
    if kind not in (1, 2):
        raise ApiError(1, "unknown type")
    spot = sorted((u for u in S.users.values() if u.get("spot_time") and (u["sex"] == me["sex"]) == (kind == 2)
                   and not S.blocked_between(me["uid"], u["uid"])), key=lambda u: (-u["spot_time"], u["uid"]))
    first = max(0, to_int(c.q.get("seq"), 0))
    return [{"uid": u["uid"], "no": i, "nickname": u["nick"], "avatar": S.file_url(c.base, u.get("avatar")), "age": u["age"]}
            for i, u in enumerate(spot) if first <= i < first + SPOT_PAGE]


@route("POST", r"old/spotlight/rob", ok=200)
def old_spotlight_rob(S, c):
    if to_int(c.q.get("type"), 0) != 1 or to_int(c.q.get("goldNum"), 0) != ROB_GOLD:
        raise ApiError(1, "unknown type or price")
    if c.me["gold"] < ROB_GOLD:
        raise ApiError(201, "not enough gold")
    c.me["gold"] -= ROB_GOLD
    c.me["spot_time"] = max([now()] + [u.get("spot_time", 0) + 0.001 for u in S.users.values()])
    return None

# [old group I routes]
# the older version's gold and VIP products, paid by bank card (UpmpAct); the send-mail month is a service as the mail ones
OLD_PRODUCTS = [("3224", "gold", "100金币", 10, 0, 100, False), ("3223", "gold", "50金币", 5, 0, 50, False),
                ("3222", "gold", "30金币", 3, 0, 30, False), ("1201", "gold", "10金币", 1, 0, 10, False),
                ("32401", "svip", "VIP会员", 50, 1, 0, False), ("32402", "svip", "VIP会员", 100, 3, 0, False),
                ("32403", "svip", "VIP会员", 200, 12, 0, False)]
OLD_SERVICES.extend([("32301", "sendMail", "写信包月", 50, 0, 0, False), ("32302", "sendMail", "写信包月", 100, 0, 0, False),
                     ("32304", "sendMail", "写信包月", 200, 0, 0, False)])
PRODUCT_BY_ID.update({p[0]: p for p in OLD_PRODUCTS + OLD_SERVICES})


@route("POST", r"old/reward", ok=200)
def old_reward(S, c):
    if to_int(c.q.get("type"), 0) not in range(2, 9):
        raise ApiError(1, "unknown task")
    raise ApiError(201, "no free gold: gold comes only from a paid order")


# [old group A routes]
EMOJI_PACKS = [  # title, comment, price (gold), type, status, ver
    ("默认表情", "聊天的基本表情", 0, 1, 1, "1"), ("萌萌哒", "可爱表情一套", 20, 2, 1, "1"),
    ("爱心满满", "示爱表情一套", 50, 2, 1, "1"),
]


@route("GET", r"old/emoji", ok=200)
def old_emoji(S, c):
    return [{"title": t, "comment": m, "price": p, "type": tp, "status": st, "ver": v,
             "url": c.base + "fs/emoji/%d.png" % i} for i, (t, m, p, tp, st, v) in enumerate(EMOJI_PACKS)]


@route("POST", r"old/emoji/buy", ok=200)
def old_emoji_buy(S, c):
    pack = [p for p in EMOJI_PACKS if p[0] == c.q.get("title")]
    if not pack:
        raise ApiError(1, "no such emoji set")
    if c.me["gold"] < pack[0][2]:
        raise ApiError(201, "not enough gold")
    c.me["gold"] -= pack[0][2]
    S.__dict__.setdefault("emoji_owned", set()).add((c.me["uid"], pack[0][0]))
    return None


@route("POST", r"old/login", login=False, ok=200)
def old_login(S, c):
    uid = S.by_wx.get(c.q.get("openId", "").strip()) if c.q.get("platform") == "1" else None
    if uid is None:
        raise ApiError(201, "no user with this account")
    u = S.users[uid]
    return {"userId": uid, "gender": 1 if u["sex"] == "male" else 0, "regionCode": u["city"]}


@route("GET", r"old/config", ok=200)
def old_config(S, c):
    u = c.me
    return {"config": json.dumps({"freeHello": FREE_HI_PER_DAY}), "nickname": u["nick"],
            "city": S.city_name(u["city"]), "avatar": u["avatar"], "token": str(u["uid"])}


@route("GET", r"old/cover", ok=200)
def old_cover(S, c):
    tp = "gold" if S.is_vip(c.me) else "svip"
    p = [p for p in PRODUCTS if p[1] == tp and p[6]][0]
    return {"target": p[0], "type": "pay-vip" if tp == "svip" else "pay-gold",
            "imageUrl": c.base + "fs/product/%s.png" % p[0], "url": ""}


@route("POST", r"old/cover", ok=200)
def old_cover_tap(S, c):
    if c.q.get("target") not in PRODUCT_BY_ID:
        raise ApiError(1, "no such package")
    S.events.append({"uid": c.me["uid"], "key": "cover", "val": c.q["target"], "time": now()})
    return None


@route("POST", r"old/active", login=False, ok=200)
def old_active(S, c):
    S.__dict__.setdefault("actives", []).append({"versionCode": to_int(c.q.get("versionCode")),
                                                 "channel": c.q.get("channel", ""), "time": now()})
    return None



@route("GET", r"_push/poll", login=False)
def push_poll(S, c):
    """STAND-IN: what the push service would deliver to this client id, taken off the queue."""
    return S.push_queue.pop(c.q.get("cid", ""), [])


# ---- files -----------------------------------------------------------------------------------------------
@route("POST", r"fs/UpV3", login=False)
def upload(S, c):
    if not c.files:
        raise ApiError(1, "no file")
    names = []
    for field, filename, ctype, data in c.files:
        name = "f%d-%s" % (S.next_id(), re.sub(r"[^A-Za-z0-9._-]", "_", filename or field or "file"))
        S.files[name] = (ctype or "application/octet-stream", data, to_int(c.q.get("uid")))
        names.append(name)
    return {"fileUrls": ",".join(S.file_url(c.base, n) for n in names), "filenames": ",".join(names)}


class Ctx:
    pass


def make_handler(S):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def log_message(self, *args):
            pass

        def handle_any(self, method):
            # http.server decodes the request line as Latin-1; undo that so raw UTF-8 survives
            parts = urlsplit(self.path.encode("latin-1").decode("utf-8", "replace"))
            path = parts.path
            if path.startswith(PREFIX + "/") or path == PREFIX:
                path = path[len(PREFIX):]
            # "usrs/" is the profile list of no uids (the client asks so for an empty list), not "usrs"
            path = path.strip("/") if path != "/usrs/" else "usrs/"
            q = dict(parse_qsl(parts.query, keep_blank_values=True))
            if self.headers.get("uid") is not None:  # HeadInterceptor sends the caller as a header
                q["uid"] = self.headers.get("uid")
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length) if length else b""
            if method == "GET" and path.startswith("fs/"):
                return self.serve_file(path)
            if method == "GET" and path == "sns/oauth2/access_token":
                return self.wx_token(q)
            c = Ctx()
            c.q, c.base = q, "http://%s%s/" % (self.headers.get("Host", "127.0.0.1"), PREFIX)
            c.files = []
            ctype = self.headers.get("Content-Type", "")
            if ctype.startswith("multipart/"):
                msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                    b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
                for part in msg.iter_parts():
                    name = part.get_param("name", header="content-disposition")
                    if part.get_filename() is None:
                        q.setdefault(name, part.get_content())
                    else:
                        c.files.append((name, part.get_filename(), part.get_content_type(),
                                        part.get_payload(decode=True)))
            status, code, msg_text, data = 200, 0, "", None
            with S.lock:
                S.base = c.base
                for m, rx, need_login, fn, ok in ROUTES:
                    match = rx.match(path) if m == method else None
                    if match:
                        break
                else:
                    fn = None
                try:
                    if fn is None:
                        status, code, msg_text = 404, 404, "no such path"
                    else:
                        c.me = S.user(q.get("uid", "0"))
                        if c.me is not None:
                            S.touch(c.me)
                        if need_login and c.me is None:
                            raise ApiError(401, "not logged in")
                        data = fn(S, c, *match.groups())
                        code = ok
                except ApiError as e:
                    code, msg_text, data = e.code, e.msg, None
            out = json.dumps({"code": code, "msg": msg_text, "data": data}, ensure_ascii=False).encode()
            log("%s %s uid=%s -> %d" % (method, parts.path, q.get("uid", "-"), code))
            self.reply(status, "application/json; charset=utf-8", out)

        def serve_file(self, path):
            if path.startswith("fs/gift/"):
                g = GIFT_BY_ID.get(to_int(path[8:].split(".")[0]))
                found = ("image/png", png(g[3])) if g else None
            elif path.startswith("fs/emoji/"):
                found = ("image/png", png((233, 30, 99))) if path[9:].split(".png")[0].isdigit() else None
            elif path.startswith("fs/product/"):
                found = ("image/png", png((255, 193, 7))) if path[11:].split(".png")[0] in PRODUCT_BY_ID else None
            else:
                f = S.files.get(unquote(path[len("fs/files/"):])) if path.startswith("fs/files/") else None
                found = (f[0], f[1]) if f else None
            log("GET /%s -> %s" % (path, "200" if found else "404"))
            if found:
                self.reply(200, found[0], found[1])
            else:
                self.reply(404, "text/plain", b"not found")

        def wx_token(self, q):
            """STAND-IN for WeChat's OAuth code exchange, which answers without the API envelope."""
            code = q.get("code", "").strip()
            if code:
                out = {"access_token": "at-" + code, "expires_in": 7200, "openid": "o" + code,
                       "scope": "snsapi_userinfo"}
            else:
                out = {"errcode": 40029, "errmsg": "invalid code"}
            print("GET /sns/oauth2/access_token -> %s" % out.get("openid", out.get("errcode")), flush=True)
            self.reply(200, "application/json; charset=utf-8", json.dumps(out).encode())

        def reply(self, status, ctype, body):
            self.send_response(status)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def do_GET(self):
            self.handle_any("GET")

        def do_POST(self):
            self.handle_any("POST")

        def do_PUT(self):
            self.handle_any("PUT")

        def do_DELETE(self):
            self.handle_any("DELETE")
    return Handler


def load_cities(path):
    """code -> name from the app's location.json (a list of {code, name, cities: [...]})."""
    names = {}

    def walk(items):
        for it in items or []:
            names[int(it["code"])] = it["name"]
            walk(it.get("cities"))
    if path:
        with open(path, encoding="utf-8") as f:
            walk(json.load(f))
    return names


def main():
    ap = argparse.ArgumentParser(description="API stand-in server (loopback only)")
    ap.add_argument("--port", type=int, default=8090)
    ap.add_argument("--cities", help="the app's location.json, for city names (optional)")
    args = ap.parse_args()
    S = State(load_cities(args.cities))
    S.base = "http://127.0.0.1:%d%s/" % (args.port, PREFIX)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(S))
    print("API stand-in listening on http://127.0.0.1:%d%s/" % (args.port, PREFIX), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
