#!/usr/bin/env python3
"""Build-time: puts back into every R.java the styleable entries that tools/aar-res-fix.py dropped because the
API-29 framework apk lacks those android attributes (library code reads e.g. R.styleable.ColorStateListItem_android_lStar),
with their real ids from android-all, sorted by id and renumbered as aapt does; strips aapt's javadoc.
Usage: r-patch.py ANDROID_ALL_JAR DROPPED_FILE R_JAVA_ROOT"""
import os, re, subprocess, sys

jar, dropped_file, root = sys.argv[1:4]
dropped = {}
for line in open(dropped_file):
    s, a = line.split()
    dropped.setdefault(s, set()).add(a[len("android:"):])
ids = {}
if dropped:
    out = subprocess.run(["javap", "-constants", "-cp", jar, "android.R$attr"], capture_output=True, text=True).stdout
    ids = {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}


def patch_styleable(body):
    arrays = {m.group(1): [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
              for m in re.finditer(r"public static final int\[\] (\w+) = \{([^}]*)\};", body)}
    fields = {m.group(1): int(m.group(2)) for m in re.finditer(r"public static final int (\w+) = (\d+);", body)}
    entries = {s: [] for s in arrays}
    for f, i in fields.items():
        owner = max((s for s in arrays if f.startswith(s + "_") and i < len(arrays[s])), key=len, default=None)
        entries[owner].append((arrays[owner][i], f))
    for s, attrs in dropped.items():
        if s in entries:
            have = {f for _, f in entries[s]}
            for a in attrs:
                if a in ids and f"{s}_android_{a}" not in have:
                    entries[s].append((ids[a] & 0xffffffff, f"{s}_android_{a}"))
    out = []
    for s in arrays:
        es = sorted(entries[s])
        out.append(f"        public static final int[] {s} = {{ " + ", ".join("0x%08x" % i for i, _ in es) + " };")
        out += [f"        public static final int {f} = {n};" for n, (_, f) in enumerate(es)]
    return "\n" + "\n".join(out) + "\n    "


for d, _, files in os.walk(root):
    for f in files:
        if f != "R.java":
            continue
        p = os.path.join(d, f)
        t = re.sub(r"/\*\*.*?\*/", "", open(p).read(), flags=re.S)
        t = re.sub(r"\n\s*\n", "\n", t)
        start = t.find("public static final class styleable {")
        if start >= 0 and dropped:
            i = start + len("public static final class styleable {")
            depth, j = 1, i
            while depth:
                depth += {"{": 1, "}": -1}.get(t[j], 0)
                j += 1
            t = t[:i] + patch_styleable(t[i:j - 1]) + t[j - 1:]
        open(p, "w").write(t)
