#!/usr/bin/env python3
"""Writes the placeholder images and sounds under src/main/res (python3 stdlib only).

Each image is one plain filled shape; each sound a short plain tone. Run from anywhere:
    python3 scripts/gen_placeholders.py
"""
import colorsys, math, os, struct, wave, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res')

TYPES = ['RUBIK_CUBE_2', 'PYRAMINX', 'RUBIK_CUBE_3', 'SUPERCUBIX', 'SUPER_SQUARE_1_2_LAYER',
         'SUPER_SQUARE_1', 'RUBIK_CUBE_4', 'RUBIK_CUBE_5', 'MEGAMINX_6', 'MEGAMINX_12', 'CUBOKU',
         'PYRAMINX_CRYSTAL', 'RUBIK_CUBE_6', 'RUBIK_CUBE_7', 'SKEWB_DODECAHEDRON', 'DODECAHEDRON_3X3',
         'MIRROR_CUBE', 'BANDAGE_CUBE', 'SQUARE_2', 'MIRROR_CUBE_2', 'MIXUP_CUBE', 'LATCH_CUBE',
         'DODECAHEDRON_2X2', 'MIXUP_CUBE_4x4', 'CUBOID_2x2x4', 'CUBOID_3x3x1', 'DINO_CUBE',
         'CUBOID_3x3x2', 'CUBOID_3x3x5', 'VOID_TUTTMINX', 'CUBOID_2x2x3', 'MASTER_PYRAMINX',
         'PYRAMINX_DUO', 'PYRAMORPHIX', 'EDGES_ONLY_CUBE', 'AXISCUBE', 'TIMEMACHINE_2x2x2',
         'CUBOID_1x2x3', 'RUBIK_CUBE_8', 'RUBIK_CUBE_9']
CATEGORIES = {'official_wca': ('square', 0.00), 'cubes': ('square', 0.58), 'dodecahedrons': ('pentagon', 0.33),
              'square1': ('octagon', 0.80), 'cuboids': ('rect', 0.10), 'pyramids': ('triangle', 0.16),
              'shapemod': ('diamond', 0.90), 'special': ('circle', 0.47)}


def png(path, size, inside, rgba):
    """inside(x, y) -> bool on the unit square [-1, 1]^2; 4x4 samples a pixel for soft edges."""
    rows = []
    for j in range(size):
        row = bytearray([0])
        for i in range(size):
            hits = sum(inside((i + (a + .5) / 4) / size * 2 - 1, (j + (b + .5) / 4) / size * 2 - 1)
                       for a in range(4) for b in range(4))
            row += bytes(rgba[:3]) + bytes([rgba[3] * hits // 16])
        rows.append(bytes(row))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def polygon(n, r=.85, turn=0.0):
    pts = [(r * math.sin(turn + 2 * math.pi * k / n), -r * math.cos(turn + 2 * math.pi * k / n)) for k in range(n)]
    def inside(x, y):
        return all((bx - ax) * (y - ay) - (by - ay) * (x - ax) >= 0
                   for (ax, ay), (bx, by) in zip(pts, pts[1:] + pts[:1]))
    return inside


SHAPES = {'square': lambda x, y: abs(x) < .8 and abs(y) < .8,
          'rect': lambda x, y: abs(x) < .5 and abs(y) < .85,
          'circle': lambda x, y: x * x + y * y < .72,
          'triangle': polygon(3, .95, 0), 'pentagon': polygon(5), 'octagon': polygon(8, .88, math.pi / 8),
          'diamond': polygon(4, .9)}


def family(t):
    if t.startswith('CUBOID'):
        return 'rect'
    if 'PYRA' in t:
        return 'triangle'
    if 'DODECA' in t or 'MINX' in t:
        return 'pentagon'
    if 'SQUARE' in t or t == 'SUPERCUBIX':
        return 'octagon'
    return 'square'


def rgb(h, s=.75, v=.9, a=255):
    return [round(c * 255) for c in colorsys.hsv_to_rgb(h % 1, s, v)] + [a]


def icons():
    grey, d = rgb(0, 0, .26), os.path.join(RES, 'drawable-xhdpi')
    def arrow(sign):  # sign 1 points left, -1 right
        def inside(x, y):
            x *= sign
            return (-.8 < x < -.1 and abs(y) < (x + .8) / .7 * .6) or (-.15 < x < .75 and abs(y) < .2)
        return inside
    def lock(x, y):
        ring = .3 ** 2 < x * x + (y + .2) ** 2 < .5 ** 2 and y < -.2
        legs = .3 < abs(x) < .5 and -.25 <= y < .05
        return ring or legs or (abs(x) < .7 and .0 < y < .85)
    def star(x, y):
        a, r = math.atan2(x, -y), math.hypot(x, y)
        k = (a % (2 * math.pi / 5)) / (2 * math.pi / 5)
        return r < .38 + .52 * abs(1 - 2 * k) ** 1.6
    def gear(x, y):
        a, r = math.atan2(y, x), math.hypot(x, y)
        return .28 < r < (.85 if math.cos(8 * a) > .2 else .62)
    def help_mark(x, y):
        r = math.hypot(x + 0, y + .28)
        hook = .16 < r < .36 and not (x < 0 and y > -.28)
        stem = abs(x) < .1 and -.12 < y < .22
        dot = x * x + (y - .45) ** 2 < .11 ** 2
        return x * x + y * y < .92 and not (hook or stem or dot)
    png(os.path.join(d, 'ic_undo.png'), 48, arrow(1), grey)
    png(os.path.join(d, 'ic_redo.png'), 48, arrow(-1), grey)
    png(os.path.join(d, 'ic_leaderboard.png'), 48,
        lambda x, y: (abs(x) < .25 and y > -.7) or (.3 < x < .8 and y > -.2) or (-.8 < x < -.3 and y > .1), grey)
    png(os.path.join(d, 'ic_achievements.png'), 48, star, grey)
    png(os.path.join(d, 'ic_settings.png'), 48, gear, grey)
    png(os.path.join(d, 'ic_lock.png'), 48, lock, grey)
    png(os.path.join(d, 'ic_new.png'), 48, star, rgb(.08, .85, 1))
    png(os.path.join(d, 'ic_play.png'), 48, polygon(3, .75, math.pi / 2), rgb(0, 0, 1))
    png(os.path.join(d, 'ic_help_black_48dp.png'), 96, help_mark, rgb(0, 0, 0))


def images():
    d = os.path.join(RES, 'drawable-nodpi')
    for n, t in enumerate(TYPES):
        hue = n * 0.618034
        png(os.path.join(d, 'puzzle_%s_solved.png' % t.lower()), 96, SHAPES[family(t)], rgb(hue))
        png(os.path.join(d, 'puzzle_%s_scrambled.png' % t.lower()), 96, SHAPES['circle'], rgb(hue, .9, .55))
    for name, (shape, hue) in CATEGORIES.items():
        png(os.path.join(d, 'category_%s.png' % name), 96, SHAPES[shape], rgb(hue, .6, .8))


def tone(name, notes, rate=22050):
    """notes: (frequency in Hz, seconds) played one after the other, each with a short fade."""
    frames = bytearray()
    for freq, secs in notes:
        count = int(rate * secs)
        for k in range(count):
            fade = min(1.0, k / (rate * .005), (count - k) / (rate * .02))
            frames += struct.pack('<h', int(12000 * fade * math.sin(2 * math.pi * freq * k / rate)))
    path = os.path.join(RES, 'raw', name + '.wav')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(bytes(frames))


if __name__ == '__main__':
    icons()
    images()
    tone('flip', [(660, .08)])
    tone('move', [(330, .12)])
    tone('beep', [(880, .2)])
    tone('win', [(523, .12), (659, .12), (784, .2)])
