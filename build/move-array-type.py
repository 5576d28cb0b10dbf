#!/usr/bin/env python3
"""Moves the array resource type from 0x0c, where public.xml pins it, to 0x01 in aapt's output.

R.java puts arrays at type 0x01, which aapt keeps for attr. This swaps the names of types 1 and 12
in the package's type-string pool, swaps the ids of the two types' chunks and turns every reference
0x7f0cxxxx into 0x7f01xxxx in resources.arsc and in each compiled XML file of the archive.
"""
import re
import struct
import sys
import zipfile

ARRAY_TYPE = 0x0c
REFERENCE = re.compile(rb"\x08\x00\x00\x01(..)\x0c\x7f", re.S)


def move_references(data):
    return REFERENCE.sub(lambda m: b"\x08\x00\x00\x01" + m.group(1) + b"\x01\x7f", data)


def patch_arsc(data):
    data = bytearray(data)
    table_header = struct.unpack_from("<H", data, 2)[0]
    pos = table_header
    while pos < len(data):
        chunk_type, header_size, size = struct.unpack_from("<HHI", data, pos)
        if chunk_type == 0x0200:
            type_strings = pos + struct.unpack_from("<I", data, pos + 8 + 256 + 4)[0]
            pool_header = struct.unpack_from("<H", data, type_strings + 2)[0]
            offsets = type_strings + pool_header
            first, twelfth = offsets, offsets + 4 * (ARRAY_TYPE - 1)
            a, b = data[first:first + 4], data[twelfth:twelfth + 4]
            data[first:first + 4], data[twelfth:twelfth + 4] = b, a
            inner = pos + header_size
            while inner < pos + size:
                inner_type, _, inner_size = struct.unpack_from("<HHI", data, inner)
                if inner_type in (0x0201, 0x0202) and data[inner + 8] in (0x01, ARRAY_TYPE):
                    data[inner + 8] ^= 0x01 ^ ARRAY_TYPE
                inner += inner_size
        pos += size
    return move_references(bytes(data))


def main(path):
    with zipfile.ZipFile(path) as archive:
        entries = [(info, archive.read(info.filename)) for info in archive.infolist()]
    with zipfile.ZipFile(path, "w") as archive:
        for info, data in entries:
            if info.filename == "resources.arsc":
                data = patch_arsc(data)
                info.compress_type = zipfile.ZIP_STORED
            elif info.filename.endswith(".xml"):
                data = move_references(data)
            archive.writestr(info, data)


if __name__ == "__main__":
    main(sys.argv[1])
