#!/usr/bin/env python3
"""Writes into src/main/resources the animation data (/ani_*.dat, /attack_1.dat) with their
flat-colour sprite sheets, the tile sheets, the maps /map<c><s>.dat and the stage records
/record<c><s>.dat. Run: python3 tools/make_data.py

/ani_*.dat (big-endian ints, read by AnimationData): frame count; per frame sx, sy, w, h of the
sheet region, dx, dy of its top-left from the feet point, bounds left, top, right, bottom; then
animation count; per animation n and n pairs frameId, duration. Here every sheet has 8 rows
(animations 0..7) of 2 frames; frame 1 is a darker shade of frame 0.
/map<c><s>.dat (read by TileMap): rows and cols as ints, then rows * cols bytes, -1 empty.
/record<c><s>.dat: the sections GameScreen.loadStageRecord reads, in its order."""
import os
import struct

from make_resources import OUT, png

ANIMS = 8


def shade(rgb, f):
    return tuple(min(255, int(((rgb >> s) & 255) * f)) for s in (16, 8, 0)) + (255,)


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def ints(*values):
    return struct.pack('>%di' % len(values), *values)


# data file: (sheet, frame width, height, colour[, region offset from the feet, bounds])
# Enemies face left on their sheets, the actor and the weapon swings face right.
SPRITES = {
    'ani_actor.dat': ('aa.png', 24, 48, 0x3060E0),
    'ani_bird.dat': ('bianfu.png', 24, 16, 0x603080),
    'ani_bianren.dat': ('bianren.png', 24, 40, 0x40A040),
    'ani_guyang.dat': ('guyang.png', 32, 32, 0xC0A080),
    'ani_jiachong.dat': ('jiachong.png', 32, 20, 0x806000),
    'ani_she.dat': ('she_1.png', 32, 16, 0x20C060),
    'ani_she_boss.dat': ('she.png', 48, 40, 0x108040),
    'ani_kulou.dat': ('kulou.png', 24, 44, 0xE0E0D0),
    # a boss's feet point lies 16 px above its bottom: its minions are placed 16 (skeletons) or
    # 32 and 48 (a guarded boss's guards) px below it
    'ani_boss.dat': ('boss1.png', 56, 90, 0xA02020, (-28, -74), (-28, -74, 28, 16)),
    'ani_xiaomifeng.dat': ('xiaomifeng.png', 16, 16, 0xF0C000),
    'ani_douli.dat': ('douli.png', 24, 40, 0xA06030),
    'ani_piaofu.dat': ('piaofu.png', 24, 32, 0x80C0F0),
    # weapon swings: the region and bounds lie in front of the feet, chest high
    'attack_1.dat': ('daoying.png', 40, 30, 0xE0E0FF, (0, -40), (0, -40, 40, -10)),
    'ani_gunzi.dat': ('ani_gunzi.png', 40, 30, 0xC08040, (0, -40), (0, -40, 40, -10)),
}


def sprite(dat, sheet, w, h, rgb, offset=None, bounds=None):
    """Sheet: animation a is row a, its frames 0 and 1 side by side."""
    offset = offset or (-(w // 2), -h)
    bounds = bounds or (-(w // 2), -h, w // 2, 0)
    png(sheet, 2 * w, ANIMS * h, lambda x, y: shade(rgb, (1 - 0.06 * (y // h)) * (0.75 if x >= w else 1)))
    data = ints(2 * ANIMS)
    for a in range(ANIMS):
        for k in range(2):
            data += ints(k * w, a * h, w, h, offset[0], offset[1], *bounds)
    data += ints(ANIMS)
    for a in range(ANIMS):
        data += ints(2, 2 * a, 4, 2 * a + 1, 4)
    write(dat, data)


# tile sheet: (cells across, rows, colour); 16x16 cells, each a shade of the colour
TILES = {'tile1.png': (4, 2, 0x8A6A3A), 'tile3.png': (2, 1, 0x6A6A7A),
         'tile4.png': (7, 2, 0x5A7A4A), 'tile5.png': (6, 2, 0x7A4A4A)}

# per chapter the tile ids for ground top, ground fill, platform and wall (all solid)
IDS = {1: (0, 4, 1, 5), 2: (0, 4, 1, 5), 3: (0, 1, 0, 1), 4: (0, 1, 2, 3), 5: (0, 6, 1, 7)}

# (chapter, stage, width, height) in the order the doors lead on, sizes as in initMap
STAGES = [(1, 1, 320, 208), (1, 2, 640, 208), (1, 3, 640, 208), (1, 4, 208, 208),
          (2, 1, 640, 208), (2, 2, 208, 624), (2, 3, 240, 208),
          (3, 1, 640, 208), (3, 2, 640, 208), (3, 3, 240, 208),
          (4, 1, 640, 208), (4, 2, 640, 208), (4, 3, 240, 208),
          (5, 1, 208, 624), (5, 2, 640, 208), (5, 3, 320, 240)]


def make_map(chapter, w, h):
    """Returns (tiles, y of the ground top, y of the top of the right end).
    Ground along the bottom (2 rows). Wide maps get two platforms 64 px up and a wall hanging
    from the top; small rooms one platform. Vertical maps (208 wide) climb steps of 48 px up to
    a ledge at the right."""
    top, fill, plat, wall = IDS[chapter]
    rows, cols = h // 16, w // 16
    t = [[-1] * cols for _ in range(rows)]
    g = rows - 2
    for c in range(cols):
        t[g][c], t[g + 1][c] = top, fill
    if h > w:
        for c in range(3, cols):
            r = g - 3 * (min(c, cols - 2) - 2)
            t[r][c] = top
            for i in range(r + 1, g):
                t[i][c] = fill
        return t, g * 16, (g - 3 * (cols - 4)) * 16
    if cols >= 20:
        for c in list(range(cols // 4, cols // 4 + 3)) + list(range(3 * cols // 4 - 3, 3 * cols // 4)):
            t[g - 4][c] = plat
        for r in range(0, g - 5):
            t[r][cols // 2] = wall
    else:
        for c in range(cols // 2 - 1, cols // 2 + 2):
            t[g - 4][c] = plat
    return t, g * 16, g * 16


# What stands in each stage, by section; y is the ground (fliers LIFT above it) unless given.
# Goats and the kinds with shots die with /bossdead.png, which only the boss stages load.
# enemy: (x, range[, y]); item: (type, level, x); npc: x
LAYOUT = {
    (1, 1): {'bird': [(140, 64)], 'bianren': [(200, 48)], 'item': [(4, 1, 100)], 'npc': [60]},
    (1, 2): {'bird': [(360, 80)], 'bianren': [(480, 64)],
             'item': [(6, 1, 60), (8, 1, 85), (5, 2, 110), (7, 1, 135)]},
    (1, 3): {'kulou': [(220, 64)], 'bird': [(300, 64)], 'bianren': [(420, 64)], 'item': [(1, 2, 320)]},
    (1, 4): {'boss': [(88, 32)], 'guyang': [(150, 24)]},
    (2, 1): {'xiaomifeng': [(200, 64)], 'douli': [(380, 64)], 'item': [(5, 1, 300)], 'npc': [100]},
    (2, 2): {'bird': [(64, 32, 340)], 'xiaomifeng': [(112, 32, 240)]},
    (2, 3): {'she_boss': [(96, 48)]},
    (3, 1): {'she': [(200, 64)], 'bianren': [(400, 64)], 'item': [(2, 1, 300)], 'npc': [100]},
    (3, 2): {'piaofu': [(250, 0)], 'kulou': [(420, 64)], 'item': [(6, 1, 330)]},
    (3, 3): {'guarded': [(100, 32)], 'jiachong': [(150, 32)]},
    (4, 1): {'douli': [(220, 64)], 'she': [(420, 64)], 'item': [(8, 1, 320)], 'npc': [100]},
    (4, 2): {'piaofu': [(240, 0)], 'bird': [(320, 64)], 'xiaomifeng': [(420, 64)]},
    (4, 3): {'she_boss': [(80, 48)], 'jiachong': [(150, 32)]},
    (5, 1): {'bird': [(64, 32, 340)], 'xiaomifeng': [(112, 32, 240)]},
    (5, 2): {'bianren': [(320, 64)], 'douli': [(440, 64)],
             'item': [(7, 1, 260), (3, 1, 380)], 'npc': [100]},
    (5, 3): {'boss': [(140, 48)]},
}
# height of each kind's feet above the ground (fliers; bosses, so that their minions stand on it)
LIFT = {'bird': 20, 'xiaomifeng': 20, 'piaofu': 16, 'boss': 16, 'guarded': 32}
ENEMY_SECTIONS_1 = ['bird', 'bianren', 'guyang']
ENEMY_SECTIONS_2 = ['jiachong', 'she', 'kulou', 'she_boss', 'boss', 'guarded', 'xiaomifeng',
                    'douli', 'piaofu']


def record(i):
    chapter, stage, w, h = STAGES[i]
    tiles, ground, right_top = make_map(chapter, w, h)
    write('map%d%d.dat' % (chapter, stage),
          ints(len(tiles), len(tiles[0])) + bytes(v & 255 for row in tiles for v in row))
    lay = LAYOUT[(chapter, stage)]

    def enemies(kind):
        rows = lay.get(kind, [])
        return ints(len(rows)) + b''.join(
            ints(e[0], e[2] if len(e) > 2 else ground - LIFT.get(kind, 0), e[1]) for e in rows)

    # the actor: one record {x, y, flipped}
    data = ints(1, 24 if h > w else 40, ground) + struct.pack('>?', False)
    data += b''.join(enemies(k) for k in ENEMY_SECTIONS_1)
    # doors 16x48 on the ground: the left one (id i) back to the previous stage's right door,
    # the right one (id i + 1) on to the next stage's left door
    doors = []
    if i > 0:
        doors.append(ints(16, ground - 48, 16, 48, STAGES[i - 1][0], STAGES[i - 1][1], i))
    if i < len(STAGES) - 1:
        doors.append(ints(w - 32, right_top - 48, 16, 48, STAGES[i + 1][0], STAGES[i + 1][1], i + 1))
    data += ints(len(doors)) + b''.join(doors)
    data += b''.join(enemies(k) for k in ENEMY_SECTIONS_2)
    items = lay.get('item', [])
    data += ints(len(items)) + b''.join(ints(t, lv, x, ground - 20) for t, lv, x in items)
    npcs = lay.get('npc', [])
    data += ints(len(npcs)) + b''.join(ints(x, ground) for x in npcs)
    write('record%d%d.dat' % (chapter, stage), data)


def main():
    os.makedirs(OUT, exist_ok=True)
    for dat, args in SPRITES.items():
        sprite(dat, *args)
    for name, (across, down, rgb) in TILES.items():
        png(name, across * 16, down * 16,
            lambda x, y: shade(rgb, 1.3 - 0.6 * ((y // 16) * across + x // 16) / (across * down)))
    for i in range(len(STAGES)):
        record(i)


main()
