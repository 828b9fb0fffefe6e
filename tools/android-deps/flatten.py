#!/usr/bin/env python3
"""Dev-time tool: resolves the dependency tree of direct.txt once (with pins.txt) and writes every artifact,
one version each (highest wins, pins always win), with its real type and a wildcard exclusion, into pom.xml
between the BEGIN/END android-deps markers. Maven cannot use AndroidX POMs as they are (hard ranges, AAR modules
named as jars, Kotlin-multiplatform roots without a file), so the build itself never resolves transitively.
Run from the project root when dependencies change: python3 tools/android-deps/flatten.py"""
import os, re, subprocess, sys, tempfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
M2 = os.path.expanduser("~/.m2/repository")


def read_list(name):
    out = []
    for line in open(os.path.join(HERE, name)):
        line = line.split("#")[0].strip()
        if line:
            out.append(line.split(":"))
    return out


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def packaging(g, a, v):
    try:
        m = re.search(r"<packaging>\s*([^<\s]+)\s*</packaging>", open(pom_path(g, a, v)).read())
    except OSError:
        return "jar"
    p = m.group(1) if m else "jar"
    return {"bundle": "jar", "maven-plugin": "jar"}.get(p, p)


def dep_xml(g, a, v, t=None, scope=None, excl=False, indent="    "):
    s = f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
    if t and t != "jar":
        s += f"<type>{t}</type>"
    if scope and scope != "compile":
        s += f"<scope>{scope}</scope>"
    if excl:
        s += "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
    return indent + s + "</dependency>"


def resolve(direct, pins):
    managed = "\n".join(dep_xml(g, a, v, t) for (g, a), v in pins.items() for t in ("jar", "aar"))
    deps = "\n".join(dep_xml(d[0], d[1], d[2], None, d[3] if len(d) > 3 else None) for d in direct)
    pom = f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>resolver</artifactId><version>1</version>
<dependencyManagement><dependencies>
{managed}
</dependencies></dependencyManagement><dependencies>
{deps}
</dependencies></project>"""
    d = tempfile.mkdtemp()
    open(os.path.join(d, "pom.xml"), "w").write(pom)
    r = subprocess.run(["mvn", "-B", "-f", os.path.join(d, "pom.xml"),
                        "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree",
                        "-Dverbose=true", "-DoutputFile=" + os.path.join(d, "tree.txt")],
                       capture_output=True, text=True)
    tree = open(os.path.join(d, "tree.txt")).read() if os.path.exists(os.path.join(d, "tree.txt")) else ""
    return r.returncode, r.stdout + r.stderr, tree


def main():
    direct = read_list("direct.txt")
    user_pins, family = {}, {}
    for p in read_list("pins.txt"):
        if p[1] == "*":
            family[p[0]] = p[2]
        else:
            user_pins[(p[0], p[1])] = p[2]
    group_version = {d[0]: d[2] for d in direct}
    auto, known = {}, set()
    for rnd in range(1, 30):
        pins = dict(auto)
        pins.update({ga: family[ga[0]] for ga in known if ga[0] in family})
        pins.update(user_pins)
        rc, log, tree = resolve(direct, pins)
        changed = False
        for m in re.finditer(r"Could not resolve version conflict among \[(.*?)\] -> \[Help", log):
            items = [re.search(r"([\w.\-]+):([\w.\-]+):\w+:\[?([\w.\-]+)", c.split(" -> ")[-1]).groups()
                     for c in re.split(r", (?=[\w.\-]+:[\w.\-]+:\w+:)", m.group(1))]
            g, a = items[0][0], items[0][1]
            best = max((i[2] for i in items), key=vkey)
            known.add((g, a))
            if (g, a) not in pins:
                auto[(g, a)] = best; changed = True
                print(f"round {rnd}: conflict {g}:{a} -> {best}")
        for m in re.finditer(r"No versions available for ([\w.\-]+):([\w.\-]+):\w+:\[([\w.\-]+)", log):
            g, a = m.group(1), m.group(2)
            known.add((g, a))
            v = family.get(g) or group_version.get(g)
            if v and (g, a) not in pins:
                auto[(g, a)] = v; changed = True
                print(f"round {rnd}: unserved range {g}:{a} -> {v}")
        if rc != 0:
            if not changed:
                sys.exit("resolution failed:\n" + log[-4000:])
            continue
        seen, scope = {}, {}
        for line in tree.splitlines():
            m = re.search(r"([\w.\-]+):([\w.\-]+):(\w+):(?:[\w\-]+:)?([\w.\-]+):(\w+)", line)
            if not m or m.group(1) == "tmp":
                continue
            g, a, v, sc = m.group(1), m.group(2), m.group(4), m.group(5)
            vs = [v] + re.findall(r"(?:conflict with|managed from) ([\w.\-]+)", line)
            known.add((g, a))
            for x in vs:
                seen.setdefault((g, a), set()).add(x)
            scope.setdefault((g, a), set()).add(sc)
        final = {}
        for ga, vs in seen.items():
            v = user_pins.get(ga) or (family.get(ga[0]) if ga[0] in family else None) or max(vs, key=vkey)
            final[ga] = v
        # a raised version may bring other deps: pin every GA to its chosen version and resolve again
        newpins = {ga: v for ga, v in final.items() if ga not in user_pins and auto.get(ga) != v}
        if newpins:
            auto.update(newpins)
            print(f"round {rnd}: {len(newpins)} versions aligned")
            continue
        break
    else:
        sys.exit("no fixpoint")
    lines, skipped = [], []
    for (g, a), v in sorted(final.items()):
        t = packaging(g, a, v)
        kmp_root = (g, a + "-android") in final or (g, a + "-jvm") in final
        if t == "pom" or kmp_root or not os.path.exists(pom_path(g, a, v)):
            skipped.append(f"{g}:{a}:{v}")
            continue
        scs = scope.get((g, a), {"compile"})
        sc = next((x for x in ("compile", "runtime", "provided") if x in scs), "test")
        lines.append(dep_xml(g, a, v, t, sc, True))
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    block = "<!-- BEGIN android-deps (written by tools/android-deps/flatten.py) -->\n" + "\n".join(lines) + "\n    <!-- END android-deps -->"
    pom = re.sub(r"<!-- BEGIN android-deps.*?<!-- END android-deps -->", lambda _: block, pom, flags=re.S)
    open(os.path.join(ROOT, "pom.xml"), "w").write(pom)
    print(f"{len(lines)} artifacts written, {len(skipped)} roots/BOMs skipped")


if __name__ == "__main__":
    main()
