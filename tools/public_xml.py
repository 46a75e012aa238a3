#!/usr/bin/env python3
"""Writes res/values/public.xml for aapt: every resource that the given res/ folders define
and that R.java (the record of the app's given resource numbers) names is pinned to its number.

usage: public_xml.py R.java OUT.xml RES_DIR
(aapt v1 honours a pin only for what the first -S folder, the app's own res/, defines)
"""
import os
import re
import sys

r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:4]

given = {}
cls = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        cls = m.group(1)
        continue
    m = re.match(r"\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
    if m and cls != "styleable":
        given[(cls, m.group(1))] = int(m.group(2), 0)

defined = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
              "plurals": "plurals", "attr": "attr", "fraction": "fraction", "drawable": "drawable"}


def name_of(n):
    return n.replace(".", "_")


for res in res_dirs:
    if not os.path.isdir(res):
        continue
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        kind = folder.split("-")[0]
        for f in os.listdir(path):
            fp = os.path.join(path, f)
            if kind == "values":
                text = open(fp, encoding="utf-8", errors="replace").read()
                text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
                for tag, name in re.findall(r"<([\w-]+)\s[^>]*?name=\"([^\"]+)\"", text):
                    if tag in VALUE_TAGS:
                        defined.add((VALUE_TAGS[tag], name_of(name)))
                for typ, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"([^\"]+)\"", text) + \
                        [(t, n) for n, t in re.findall(r"<item\s+name=\"([^\"]+)\"\s+type=\"(\w+)\"", text)]:
                    defined.add((typ, name_of(name)))
            else:
                defined.add((kind, name_of(f.split(".")[0])))
                if kind in ("layout", "menu", "xml", "navigation"):
                    text = open(fp, encoding="utf-8", errors="replace").read()
                    for name in re.findall(r"@\+id/([\w.]+)", text):
                        defined.add(("id", name_of(name)))

# aapt v1 requires the attr type to be the first (0x01): where R.java numbers it otherwise,
# attr and the type that R.java puts first are left for aapt to number.
attr_type = {(num >> 16) & 0xFF for (cls, _), num in given.items() if cls == "attr"}
if attr_type and attr_type != {1}:
    unpinned = {"attr"} | {cls for (cls, _), num in given.items() if (num >> 16) & 0xFF == 1}
    given = {k: v for k, v in given.items() if k[0] not in unpinned}

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (cls, name), num in sorted(given.items(), key=lambda x: x[1]):
    if (cls, name) in defined:
        lines.append(f'    <public type="{cls}" name="{name}" id="0x{num:08x}"/>')
lines.append("</resources>")
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")
