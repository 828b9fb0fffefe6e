#!/usr/bin/env python3
"""Build-time: rewrites the res/ folder of each unpacked AAR so that Debian's aapt (aapt1, framework API 29) accepts
resources written for aapt2. Usage: aar-res-fix.py FRAMEWORK_ATTRS_FILE DROPPED_OUT AAR_DIR...
FRAMEWORK_ATTRS_FILE lists the android:attr names the framework apk has; every styleable entry dropped because the
framework lacks it is appended to DROPPED_OUT as "Styleable android:attr" so tools/r-patch.py can restore it in R."""
import os, re, shutil, sys

API = 29
fw_attrs = set(open(sys.argv[1]).read().split())
dropped_out = open(sys.argv[2], "a")


def fix_values(text, macros, undefined):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*>\s*</id>', r"\1/>", text)
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<dimen(\s+name="[^"]*")\s*>\s*([-\d.]+%p?)\s*</dimen>',
                  r'<item type="dimen"\1 format="fraction">\2</item>', text)

    def styleable(m):
        seen, out = set(), []
        for a in re.finditer(r"<attr\b[^>]*?(?:/>|>.*?</attr>)", m.group(2), flags=re.S):
            s = a.group(0)
            name = re.search(r'name="([^"]+)"', s).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name in undefined_all and name not in added:
                added.add(name)
                extra.append(f'<attr name="{name}" format="reference"/>')
            if name.startswith("android:"):
                if name[8:] not in fw_attrs:
                    dropped_out.write(f"{m.group(1)} {name}\n")
                    continue
                s = f'<attr name="{name}"/>'
            out.append(s)
        return f'<declare-styleable name="{m.group(1)}">' + "\n".join(out) + "</declare-styleable>"

    extra, undefined_all = [], undefined
    text = re.sub(r'<declare-styleable\s+name="([^"]+)"\s*>(.*?)</declare-styleable>', styleable, text, flags=re.S)
    if extra:
        text = text.replace("</resources>", "\n".join(extra) + "\n</resources>")
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if m.group(1) in fw_attrs else "", text, flags=re.S)
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*/>',
                  lambda m: m.group(0) if m.group(1) in fw_attrs else "", text)
    return replace_macros(text, macros)


def replace_macros(text, macros):
    for _ in range(5):
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def fix_other(text, macros):
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in fw_attrs else "", text)
    return replace_macros(text, macros)


added = set()


def attr_names(res, pattern):
    out = set()
    for d in os.listdir(res):
        if d.startswith("values"):
            for f in os.listdir(os.path.join(res, d)):
                out |= set(re.findall(pattern, open(os.path.join(res, d, f), encoding="utf-8").read()))
    return out


def fix(res, undefined):
    macros = {}
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)(?:-|$)", d)
        if m and int(m.group(1)) > API:
            shutil.rmtree(os.path.join(res, d))
            continue
        if d.startswith("values"):
            for f in os.listdir(os.path.join(res, d)):
                t = open(os.path.join(res, d, f), encoding="utf-8").read()
                for mm in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', t, flags=re.S):
                    macros[mm.group(1)] = mm.group(2).strip()
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            t = open(p, encoding="utf-8").read()
            n = fix_values(t, macros, undefined) if d.startswith("values") else fix_other(t, macros)
            if n != t:
                open(p, "w", encoding="utf-8").write(n)


# attributes that styleables name but no library defines (aapt2 accepts that, aapt1 not): defined once as references
res_dirs = [os.path.join(a, "res") for a in sys.argv[3:] if os.path.isdir(os.path.join(a, "res"))]
defined, named = set(), set()
for res in res_dirs:
    defined |= attr_names(res, r'<attr\s+name="([^":]+)"\s*(?:format=|>)')
    defined |= attr_names(res, r'<attr\s+format="[^"]*"\s+name="([^":]+)"')
    named |= attr_names(res, r'<attr\s+name="([^":]+)"\s*/>')
undefined = named - defined
for aar in sys.argv[3:]:
    res = os.path.join(aar, "res")
    if os.path.isdir(res) and not os.path.exists(os.path.join(aar, ".aapt1-fixed")):
        fix(res, undefined)
        open(os.path.join(aar, ".aapt1-fixed"), "w").close()
