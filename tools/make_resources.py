#!/usr/bin/env python3
"""Writes the placeholder resources into src/main/resources: flat single-colour PNGs of the
sizes the drawing code cuts from them, num.png as a 5x7 digit font, the texts, the two
dialogs and /Cas5.mid. Sprite sheets that go with an /ani_*.dat (and daoying.png) and the
tile sheets are made elsewhere. Run: python3 tools/make_resources.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def png(name, w, h, pixel):
    """pixel(x, y) -> (r, g, b, a); written as 8-bit RGBA."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def flat(name, w, h, rgb):
    png(name, w, h, lambda x, y: (rgb >> 16, (rgb >> 8) & 255, rgb & 255, 255))


# name: (width, height, colour)
FLAT = {
    'logo_0.png': (176, 208, 0x203060), 'logo_1.png': (176, 208, 0x306020),
    'logo_2.png': (176, 208, 0x602030), 'cover_back.png': (176, 208, 0x101840),
    'cover_pro.png': (176, 208, 0x404088), 'zi.png': (120, 40, 0xC08000),
    'frame.png': (106, 160, 0x402810), 'zhuangtai.png': (176, 208, 0x1A2A3A),
    'yes.png': (24, 14, 0x008000), 'no.png': (24, 14, 0x800000),
    'nan.png': (50, 54, 0x4060C0), 'nv.png': (50, 54, 0xC04080),
    'hp.png': (12, 16, 0xE00000), 'mp.png': (12, 16, 0x0040E0),
    'tiao.png': (82, 12, 0x505050), 'money.png': (12, 12, 0xE0C000),
    'npc.png': (24, 56, 0x00A0A0), '79.png': (16, 48, 0xFF8000),
    'back.png': (176, 208, 0x5070A0), 'backzhuzi.png': (176, 208, 0x607050),
    'gongdian.png': (176, 208, 0x605040), 'kaichang.png': (176, 208, 0x405030),
    'jiayu.png': (176, 208, 0x304050), 'zhongzhuzi.png': (176, 208, 0x506030),
    'scrol.png': (176, 208, 0x503050), 'gongzhong.png': (176, 208, 0x704030),
    'shu.png': (208, 126, 0x2F5F2F),
    'dao.png': (20, 120, 0xC0C0C0), 'jian.png': (20, 120, 0xA0A0FF),
    'gun.png': (20, 120, 0xA07040), 'kuijia.png': (20, 120, 0x808080),
    'xiezi.png': (20, 120, 0x804000), 'jiezhi.png': (20, 120, 0xFFD700),
    'xianglian.png': (20, 120, 0xFF80C0), 'toukui.png': (20, 120, 0x606060),
    'idattacted.png': (21, 88, 0xFFFF80), 'bossdead.png': (56, 380, 0x800080),
    'xiaobingdead.png': (32, 275, 0xA0A000), 'bullet1.png': (27, 81, 0xFF4000),
    'daohua.png': (41, 25, 0x80FFFF), 'shandian.png': (41, 820, 0xFFFF00),
}

# 5x7 digits, one string of 5 columns per row
DIGITS = [
    ['.###.', '#...#', '#..##', '#.#.#', '##..#', '#...#', '.###.'],
    ['..#..', '.##..', '..#..', '..#..', '..#..', '..#..', '.###.'],
    ['.###.', '#...#', '....#', '...#.', '..#..', '.#...', '#####'],
    ['####.', '....#', '....#', '.###.', '....#', '....#', '####.'],
    ['...#.', '..##.', '.#.#.', '#..#.', '#####', '...#.', '...#.'],
    ['#####', '#....', '####.', '....#', '....#', '#...#', '.###.'],
    ['.###.', '#....', '#....', '####.', '#...#', '#...#', '.###.'],
    ['#####', '....#', '...#.', '..#..', '.#...', '.#...', '.#...'],
    ['.###.', '#...#', '#...#', '.###.', '#...#', '#...#', '.###.'],
    ['.###.', '#...#', '#...#', '.####', '....#', '....#', '.###.'],
]

TEXTS = {
    'help.txt': ['4 6 走', '2 跳', '1 3 斜跳', '5 攻击', '9 技能', '7 红药', '* 蓝药', '0 状态',
                 '# 交易'],
    'about.txt': ['动作角色', '游戏', '版本 1.0'],
    'stage1.txt': ['第一章', '山村', '妖怪来到村口。'],
    'stage2.txt': ['第二章', '竹林', '林中有蛇出没。'],
    'stage3.txt': ['第三章', '山谷', '骷髅守着山谷。'],
    'stage4.txt': ['第四章', '宫殿', '宫殿里一片寂静。'],
    'stage5.txt': ['第五章', '妖王', '最后的决战。'],
}

# wait value (01 nan, 02 nv, 03 none) and at most 27 characters a chunk
DIALOGS = {
    'dialog1.txt': [('01', '村里来了妖怪，我要去把它们赶走。'),
                    ('02', '路上小心，商人那里能买药。'),
                    ('01', '放心吧，等我回来！'),
                    ('03', '按5攻击，按2跳跃，按0看状态。')],
    'dialog5.txt': [('02', '妖王倒下了，村子终于平安了。'),
                    ('01', '我们回家吧。')],
}


def midi():
    """Format 0, one track, 96 ticks a quarter: four quarter notes."""
    events = b'\0\xff\x51\x03\x07\xa1\x20' + b'\0\xc0\x00'
    for note in (60, 64, 67, 72):
        events += bytes([0, 0x90, note, 100, 0x60, 0x80, note, 64])
    events += b'\0\xff\x2f\0'
    return (b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
            + b'MTrk' + struct.pack('>I', len(events)) + events)


def main():
    os.makedirs(OUT, exist_ok=True)
    for name, (w, h, rgb) in FLAT.items():
        flat(name, w, h, rgb)
    png('num.png', 5, 70, lambda x, y: (255, 255, 255, 255) if DIGITS[y // 7][y % 7][x] == '#'
        else (0, 0, 0, 0))
    for name, lines in TEXTS.items():
        with open(os.path.join(OUT, name), 'w', encoding='utf-8', newline='\n') as f:
            f.write('\n'.join(lines) + '\n')
    for name, chunks in DIALOGS.items():
        text = '\r\n'.join(wait + words for wait, words in chunks) + '~'
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(b'\xfe\xff' + text.encode('utf-16-be'))
    with open(os.path.join(OUT, 'Cas5.mid'), 'wb') as f:
        f.write(midi())


if __name__ == '__main__':
    main()
