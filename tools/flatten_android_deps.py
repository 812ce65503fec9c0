#!/usr/bin/env python3
"""Dev-time helper (not needed by the build): compute the full transitive closure of
Android (AAR + jar) dependencies with Gradle-like "highest version wins", reading each
artifact's real <packaging> (aar/jar) from its POM, and print a Maven <dependency> list in
which every entry carries <type> and a *:* exclusion.

Why: Gradle-generated POMs (androidx, material, ...) declare their AAR dependencies without
<type>aar</type>, so plain Maven transitive resolution looks for .jar files that don't exist.

Usage: flatten_android_deps.py g:a:v [g:a:v ...]   (top-level deps; type is looked up)
  A g:a:v given here also acts as a floor/pin: to replace a version the registry doesn't serve
  (androidx.exifinterface:exifinterface:1.2.0, wanted by glide 4.12.0) pass a higher one (1.3.2).
  Check the output for androidx.core >= 1.7 / appcompat >= 1.4: their resources need API 31
  attributes (android:lStar) that the API 29 framework-res.apk used by aapt doesn't have.
  Pre-AndroidX com.android.support artifacts (not served; androidx replaces them) are left out.
Needs: mvn on PATH, network access to the Maven registry (downloads POMs only).
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.environ.get("M2_REPO", os.path.expanduser("~/.m2/repository"))
DEP_PLUGIN = "org.apache.maven.plugins:maven-dependency-plugin:3.8.1"
SKIP_GROUPS = {"com.android.support"}

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        out.append((0, int(p), "") if p.isdigit() else (-1, 0, p))  # qualifiers sort below numbers
    return out

def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")

def packaging(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        subprocess.run(["mvn", "-q", "-B", f"{DEP_PLUGIN}:get", f"-Dartifact={g}:{a}:{v}:pom",
                        "-Dtransitive=false"], check=True, stdout=subprocess.DEVNULL)
    root = ET.parse(p).getroot()
    ns = {"m": "http://maven.apache.org/POM/4.0.0"}
    el = root.find("m:packaging", ns)
    if el is None:
        el = root.find("packaging")
    pk = (el.text.strip() if el is not None and el.text else "jar")
    return "aar" if pk == "aar" else "jar"   # bundle etc. -> jar

def write_pom(d, deps):
    xs = "\n".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{t}</type></dependency>" for (g, a), (v, t) in sorted(deps.items()))
    open(os.path.join(d, "pom.xml"), "w").write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0">
<modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>flatten</artifactId><version>1</version>
<dependencies>{xs}</dependencies></project>""")

NODE = re.compile(r"([\w.\-]+):([\w.\-]+):(\w+):([\w.\-]+):(\w+)(?:\s*-\s*omitted for conflict with ([\w.\-]+))?")

def main(argv):
    deps = {}
    for spec in argv:
        g, a, v = spec.split(":")
        deps[(g, a)] = (v, packaging(g, a, v))
    with tempfile.TemporaryDirectory() as d:
        for it in range(20):
            write_pom(d, deps)
            r = subprocess.run(["mvn", "-B", "-f", os.path.join(d, "pom.xml"), f"{DEP_PLUGIN}:tree",
                                "-Dverbose"], capture_output=True, text=True)
            if r.returncode != 0:
                sys.exit(r.stdout[-3000:])
            seen = {}
            for line in r.stdout.splitlines():
                if not line.startswith("[INFO] ") or not re.match(r"\[INFO\] [|+\\ ]", line):
                    continue
                m = NODE.search(line)
                if not m:
                    continue
                g, a, _t, v, _s, other = m.groups()
                if g in SKIP_GROUPS:
                    continue
                for ver in filter(None, (v, other)):
                    if (g, a) not in seen or vkey(ver) > vkey(seen[(g, a)]):
                        seen[(g, a)] = ver
            new = dict(deps)
            for ga, v in seen.items():
                if ga not in new or vkey(v) > vkey(new[ga][0]):
                    new[ga] = (v, packaging(ga[0], ga[1], v))
            if new == deps:
                break
            deps = new
    for (g, a), (v, t) in sorted(deps.items()):
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
              f"<type>{t}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")

if __name__ == "__main__":
    main(sys.argv[1:])
