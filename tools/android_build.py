#!/usr/bin/env python3
"""Does the Android build's part that Maven can't: run by exec-maven-plugin in generate-sources.

1. Unpacks each AAR that maven-dependency-plugin copied to target/aar/{main,test}: its classes.jar
   and libs/*.jar go into target/classes (main) or target/test-classes (test).
2. Links the app's res/ with every library's res/ through Debian's aapt (v1), against
   framework-res.apk, into target/resources.ap_, and writes the app's R.java.
3. Writes an R class in each library's own package, with the names from its R.txt and the ids of
   the linked app.
4. Writes com/android/tools/test_config.properties, which Robolectric reads to find the manifest,
   the resources and the package.
Usage: android_build.py PROJECT_DIR TARGET_DIR
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.obvovio.maquinetascalculadoras"


def unpack_aar(aar, work, classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    return out


def rewrite_res(res):
    """aapt v1 rejects some aapt2 syntax; rewrite the unpacked copy only."""
    for d in glob.glob(os.path.join(res, "*-v3[0-9]*")):
        shutil.rmtree(d)
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(path))
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = text
        if folder.startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(package, lib_symbols, app_symbols, gen):
    types = {}
    for (rtype, name) in lib_symbols:
        if (rtype, name) in app_symbols:
            types.setdefault(rtype, []).append(name)
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(types):
        lines.append("    public static final class %s {" % rtype)
        for name in sorted(types[rtype]):
            jtype, value = app_symbols[(rtype, name)]
            lines.append("        public static final %s %s = %s;" % (jtype, name, value))
        lines.append("    }")
    lines.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def main(project, target):
    work = os.path.join(target, "aar-unpacked")
    gen = os.path.join(target, "generated-sources", "r")
    classes = os.path.join(target, "classes")
    for d in (work, gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    libraries = []
    for scope, out in (("main", classes), ("test", os.path.join(target, "test-classes"))):
        for aar in sorted(glob.glob(os.path.join(target, "aar", scope, "*.aar"))):
            libraries.append(unpack_aar(aar, work, out))

    res_dirs, packages = [], {}
    for lib in libraries:
        res = os.path.join(lib, "res")
        if os.path.isdir(res) and os.listdir(res):
            rewrite_res(res)
            res_dirs.append(res)
        r_txt = os.path.join(lib, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            packages.setdefault(package, {}).update(read_symbols(r_txt))

    manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-I", FRAMEWORK_RES, "-S", os.path.join(project, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-J", gen, "--output-text-symbols", target, "-F", apk]
    subprocess.run(command, check=True)

    app_symbols = read_symbols(os.path.join(target, "R.txt"))
    for package, symbols in packages.items():
        if package != PACKAGE:
            write_library_r(package, symbols, app_symbols, gen)

    config = os.path.join(classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
