#!/usr/bin/env python3
"""Finds the source files that do not compile yet, by compiling the tree with javac until no error is left.

  python3 build/excludes.py            prints the files that stay out, with each one's first error
  python3 build/excludes.py --write    also writes them into pom.xml between the EXCLUDES markers
  python3 build/excludes.py --errors F...  compiles everything and prints the errors of the files named
Run `mvn -o -q generate-sources` first (it makes R and unpacks the AARs).
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
ERR = re.compile(r'^(\S+\.java):(\d+): error: (.*)$')


def classpath():
    if not os.path.exists('target/cp.txt'):
        subprocess.run(['mvn', '-q', '-o', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                        '-Dmdep.includeScope=test'], check=True, stdout=subprocess.DEVNULL)
    jars = [j for j in open('target/cp.txt').read().strip().split(':') if j.endswith('.jar')]
    return ':'.join(['target/aar-classes'] + jars)


def sources(top):
    out = []
    for d, _, fs in os.walk(top):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(out)


def javac(files):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt') as lst:
        lst.write('\n'.join(files))
        lst.flush()
        r = subprocess.run(['javac', '-d', out, '-cp', classpath(), '-encoding', 'UTF-8', '-nowarn', '-proc:full',
                            '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-implicit:none', '--release', '17',
                            '@' + lst.name], capture_output=True, text=True)
    errs = {}
    lines = r.stderr.splitlines()
    for n, line in enumerate(lines):
        m = ERR.match(line)
        if m:
            detail = next((l.strip() for l in lines[n + 1:n + 5] if l.strip().startswith('symbol:')), '')
            errs.setdefault(os.path.relpath(m.group(1)), []).append(f'{m.group(2)}: {m.group(3)} {detail}'.rstrip())
    return errs, r


def main():
    main_files = sources('src/main/java')
    fixed = sources('stubs') + sources('target/generated-sources/r')
    if len(sys.argv) > 1 and sys.argv[1] == '--errors':
        errs, _ = javac(main_files + fixed)
        for f in sys.argv[2:]:
            for e in errs.get(os.path.relpath(f), []):
                print(f'{f}:{e}')
        return
    out, first = set(), {}
    while True:
        errs, r = javac([f for f in main_files if f not in out] + fixed)
        bad = [f for f in errs if f.startswith('src/main/java/')]
        if not bad:
            if errs or r.returncode:
                print(r.stderr[-5000:])
                sys.exit('errors outside src/main/java: mend those first')
            break
        for f in bad:
            first.setdefault(f, errs[f][0])
        out |= set(bad)
        print(f'round: {len(bad)} more out, {len(out)} in all', file=sys.stderr)
    rows = sorted(out)
    for f in rows:
        print(f'{f[len("src/main/java/"):]}\t{first[f]}')
    if '--write' in sys.argv:
        pom = open('pom.xml').read()
        body = ''.join(f'            <exclude>{f[len("src/main/java/"):]}</exclude>\n' for f in rows)
        pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + body + m.group(2).lstrip('\n'), pom, flags=re.S)
        open('pom.xml', 'w').write(pom)
    print(f'{len(rows)} of {len(main_files)} files stay out', file=sys.stderr)


if __name__ == '__main__':
    main()
