#!/usr/bin/env python3
"""Finds the files of src/main/java that compile together with stubs/ and R, and prints them
as parts.txt lines.

  python3 .ci/parts.py BUILD_DIR [FILE ...]

BUILD_DIR is a build folder that `mvn generate-sources -Dbuild.dir=BUILD_DIR` filled (AARs, R).
The candidates are the given files, or every file of src/main/java; each round compiles the
candidates (Kotlin first, then Java against its classes) and drops the files with errors, until
a round drops none."""
import glob, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build = os.path.abspath(sys.argv[1])
os.chdir(root)
cands = set(os.path.relpath(f, root) for f in sys.argv[2:]) or set(
    os.path.join(d, f) for d, _, fs in os.walk("src/main/java") for f in fs if f.endswith((".java", ".kt")))
subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dbuild.dir=" + build,
                "-Dmdep.outputFile=" + build + "/cp.txt", "-DincludeScope=compile"], check=True, stdout=subprocess.DEVNULL)
cp = open(build + "/cp.txt").read().strip().split(os.pathsep)
cp += glob.glob(build + "/aar/*/classes.jar") + glob.glob(build + "/aar/*/libs/*.jar")
stubs = [os.path.join(d, f) for d, _, fs in os.walk("stubs") for f in fs if f.endswith(".java")]
stubs += [os.path.join(d, f) for d, _, fs in os.walk(build + "/generated-sources/r") for f in fs]
kotlinc = glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/kotlin/kotlin-compiler-embeddable/1.9.25/*.jar"))
kotlin_cp = kotlinc + [j for j in cp if re.search(r"kotlin-(stdlib|script-runtime|reflect|daemon)", j)]
kotlin_cp += glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/intellij/deps/trove4j/*/*.jar"))
kotlin_cp += glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/kotlin/kotlin-daemon-embeddable/1.9.25/*.jar"))
kotlin_cp += glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/kotlin/kotlin-script-runtime/1.9.25/*.jar"))
kotlin_cp += glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/kotlin/kotlin-reflect/1.6.10/*.jar"))
kotlin_cp += glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/annotations/13.0/*.jar"))
work = tempfile.mkdtemp(prefix="parts-")


declarations = {}


def declares(path, name):
    """Whether a file declares the class of this full name (a nested one by its outer class, which
    stands unindented at the top level)."""
    if path not in declarations:
        text = open(path, encoding="utf-8", errors="replace").read()
        pkg = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
        declarations[path] = (pkg.group(1) + "." if pkg else "",
                              set(re.findall(r"^(?:[\w@]+\s+)*(?:class|interface|enum|object)\s+(\w+)", text, re.M)))
    prefix, names = declarations[path]
    return name.startswith(prefix) and name[len(prefix):].split(".")[0] in names


def failing(log, suffix):
    bad = set()
    for m in re.finditer(r"^(\S+?\%s):\d+(?::\d+)?: error" % suffix, log, re.M):
        bad.add(os.path.relpath(m.group(1), root))
    return bad


while True:
    dropped = 0
    kts = sorted(f for f in cands if f.endswith(".kt"))
    javas = sorted(f for f in cands if f.endswith(".java"))
    out_k = os.path.join(work, "kotlin")
    subprocess.run(["rm", "-rf", out_k])
    if kts:
        args = ["-no-stdlib", "-no-reflect", "-jvm-target", "1.8", "-Xno-param-assertions",
                "-Xnullability-annotations=@android.annotation:ignore", "-cp", os.pathsep.join(cp),
                "-d", out_k] + kts + javas + stubs
        open(work + "/kargs", "w").write("\n".join('"%s"' % a for a in args))
        log = subprocess.run(["java", "-Xmx6g", "-cp", os.pathsep.join(kotlin_cp),
                              "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + work + "/kargs"],
                             capture_output=True, text=True).stderr
        bad = failing(log, ".kt") & cands
        for name in re.findall(r"^    class ([\w.]+), unresolved supertypes", log, re.M):
            # a class whose supertype is missing: its file, Java or Kotlin, is left out
            bad |= {f for f in cands if declares(f, name)}
        if not bad and "error:" in log and not os.path.isdir(out_k):
            bad = set(kts)  # an error that names no file: leave the Kotlin files out
        cands -= bad
        dropped += len(bad)
        print("kotlin: %d files, %d dropped" % (len(kts), len(bad)), file=sys.stderr)
        if bad:
            continue
    open(work + "/jargs", "w").write("\n".join(javas + stubs))
    out_j = os.path.join(work, "java")
    subprocess.run(["rm", "-rf", out_j])
    log = subprocess.run(["javac", "-J-Xmx6g", "-encoding", "UTF-8", "-nowarn", "-source", "8", "-target", "8",
                          "-Xmaxerrs", "1000000", "-proc:none", "-cp", os.pathsep.join(cp + [out_k]),
                          "-d", out_j, "@" + work + "/jargs"], capture_output=True, text=True).stderr
    bad = failing(log, ".java") & cands
    cands -= bad
    dropped += len(bad)
    print("java: %d files, %d dropped" % (len(javas), len(bad)), file=sys.stderr)
    if not bad and " error" in log:
        sys.exit("errors outside the candidates:\n" + log[:3000])
    if not dropped:
        break


# the build itself has the last word: drop what `mvn compile` still rejects
parts = os.path.join(build, "parts.txt")
while True:
    open(parts, "w").write("".join(os.path.relpath(f, "src/main/java") + "\n" for f in sorted(cands)))
    run = subprocess.run(["mvn", "-B", "-q", "compile", "-Dbuild.dir=" + build, "-Dparts.file=" + parts],
                         capture_output=True, text=True)
    log = run.stdout
    bad = {"src/main/java/" + m for m in re.findall(r"^\[ERROR\] \S*?/parts-src/(\S+?\.(?:java|kt))", log, re.M)}
    print("mvn compile: %d dropped" % len(bad & cands), file=sys.stderr)
    if not bad & cands:
        if run.returncode:
            sys.exit("mvn compile fails outside the candidates:\n" + log[-3000:])
        break
    cands -= bad
for f in sorted(cands):
    print(os.path.relpath(f, "src/main/java"))
