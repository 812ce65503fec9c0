#!/usr/bin/env python3
"""Dev-time helper: finds which first-commit sources compile now.

Compiles src/main/java, stubs/ and aapt's R with javac (after one `mvn -q compile`, which unpacks the
AARs into target/classes and writes R), drops every file that has an error, and repeats until the rest
compiles. Prints the <exclude> lines for pom.xml, or with --readme the README's list: each file left
out with the missing packages, classes and resources that javac named in it.
"""
import glob, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'],
               check=True, stdout=subprocess.DEVNULL)
cp = 'target/classes:' + open('target/cp.txt').read().strip()
own = sorted(glob.glob('src/main/java/**/*.java', recursive=True))
extra = sorted(glob.glob('stubs/**/*.java', recursive=True) + glob.glob('target/generated-sources/aapt/**/*.java', recursive=True))
ERROR = re.compile(r'^(\S+\.java):\d+: error: (.*)\n((?:(?!\S+\.java:\d+: ).*\n)*)', re.M)
out, why = set(), {}
R_KINDS = {'anim', 'array', 'attr', 'color', 'dimen', 'drawable', 'id', 'layout', 'mipmap', 'raw', 'string', 'style', 'styleable', 'xml'}
with tempfile.TemporaryDirectory() as d:
    while True:
        files = [f for f in own if f not in out] + extra
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '8', '-Xmaxerrs', '100000',
                            '-proc:none', '-implicit:none', '-cp', cp, '-d', d] + files,
                           capture_output=True, text=True)
        if r.returncode == 0:
            break
        bad = set()
        for f, msg, rest in ERROR.findall(r.stderr):
            f = os.path.relpath(f)
            bad.add(f)
            m = re.match(r'package (\S+) does not exist', msg) or re.search(r'symbol:\s+class (\S+)', rest)
            r_field = re.search(r'symbol:\s+variable (\S+)\s+location: class (\S+)', rest)
            if m:
                why.setdefault(f, set()).add(m.group(1))
            elif r_field and r_field.group(2) in R_KINDS:
                why.setdefault(f, set()).add('R.%s.%s' % (r_field.group(2), r_field.group(1)))
        if not bad - out or not bad & set(own):
            sys.exit(r.stderr[-5000:])
        out |= bad
rel = lambda f: f.split('src/main/java/', 1)[1]
if '--readme' in sys.argv:
    for f in sorted(out):
        names = sorted(why.get(f, ()))
        print('- `%s`: %s' % (rel(f), ', '.join(names[:6]) + (', …' if len(names) > 6 else '')
                                    if names else 'uses first-commit classes that are not built yet'))
else:
    print('\n'.join('            <exclude>%s</exclude>' % rel(f) for f in sorted(out)))
print('%d of %d first-commit sources compile' % (len(own) - len(out), len(own)), file=sys.stderr)
