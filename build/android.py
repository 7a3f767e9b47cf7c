#!/usr/bin/env python3
"""Android steps of the Maven build, run in generate-sources.

Maven resolves the AAR libraries but puts none on a class path, and compiles no resources. This script
(1) unpacks each AAR listed in target/aars.txt and puts its classes into target/classes, (2) compiles the
app's resources together with the AARs' through Debian's aapt v1 into R.java and a resource package,
(3) writes each library package's R from its R.txt with the ids aapt gave, (4) writes the view properties
that `kotlinx.android.synthetic.main.<layout>` imports stand for, (5) links the sources into target/src, and (6) writes the test_config.properties
through which Robolectric finds the compiled resources.
Usage: android.py <basedir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

BASE, FRAMEWORK = sys.argv[1], sys.argv[2]
TARGET = os.path.join(BASE, 'target')
MAIN = os.path.join(BASE, 'src', 'main')
APP_PACKAGE = 'com.obtafen.drivingrecord'
PROJECT_PACKAGES = ['com.obtafen.customerservice', 'm.mifan.acase', 'm.mifan.ui.widget']
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def unpack_aars():
    """Unzips each AAR once; returns (package, folder) of each."""
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    libs = []
    with open(os.path.join(TARGET, 'aars.txt')) as f:
        paths = [p for p in f.read().strip().split(os.pathsep) if p]
    for aar in paths:
        folder = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(folder):
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
            jars = [os.path.join(folder, 'classes.jar')]
            libdir = os.path.join(folder, 'libs')
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith('.jar')]
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for name in z.namelist():
                            if (name.endswith('.class') and not name.startswith('META-INF/')) or name.endswith('.kotlin_module'):
                                z.extract(name, classes)
        package = ET.parse(os.path.join(folder, 'AndroidManifest.xml')).getroot().get('package')
        libs.append((package, folder))
    return libs


def rewrite_values(text):
    """What aapt2 accepts and aapt v1 refuses, in the form aapt v1 takes."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr\s[^>]*name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr\s)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    return text


def copy_library_res(folder, dest):
    src = os.path.join(folder, 'res')
    if not os.path.isdir(src):
        return None
    if os.path.isdir(dest):
        shutil.rmtree(dest)
    shutil.copytree(src, dest)
    for root, _, files in os.walk(dest):
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(root, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = rewrite_values(text) if os.path.basename(root).startswith('values') else text
            new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)
    return dest


def run_aapt(libs):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    res_dirs = [os.path.join(MAIN, 'res')]
    for package, folder in libs:
        copied = copy_library_res(folder, os.path.join(TARGET, 'aar-res', os.path.basename(folder)))
        if copied:
            res_dirs.append(copied)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(MAIN, 'AndroidManifest.xml'), '-I', FRAMEWORK,
           '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
           '--extra-packages', ':'.join(PROJECT_PACKAGES)]
    if os.path.isdir(os.path.join(MAIN, 'assets')):
        cmd += ['-A', os.path.join(MAIN, 'assets')]
    for d in res_dirs:
        cmd += ['-S', d]
    subprocess.run(cmd, check=True)
    return gen


def read_app_r(gen):
    """(type, name) -> value text, from the app's R.java."""
    path = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    with open(path) as f:
        text = f.read()
    values = {}
    for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
        kind, body = block.group(1), block.group(2)
        for m in re.finditer(r'public static final int(\[\])? (\w+)\s*=\s*([^;]+);', body, re.S):
            values[(kind, m.group(2))] = (bool(m.group(1)), ' '.join(m.group(3).split()))
    return values


def write_library_r(gen, libs, values):
    done = {APP_PACKAGE, *PROJECT_PACKAGES}
    for package, folder in libs:
        rtxt = os.path.join(folder, 'R.txt')
        if package in done or not os.path.isfile(rtxt):
            continue
        done.add(package)
        kinds = {}
        with open(rtxt) as f:
            for line in f:
                parts = line.split(None, 3)
                if len(parts) < 4:
                    continue
                is_array, kind, name = parts[0] == 'int[]', parts[1], parts[2]
                found = values.get((kind, name))
                value = found[1] if found else ('{}' if is_array else '0')
                kinds.setdefault(kind, []).append('        public static %s %s = %s;' % (
                    'int[]' if is_array else 'int', name, value))
        out = ['package %s;' % package, '', 'public final class R {']
        for kind, fields in kinds.items():
            out += ['    public static final class %s {' % kind] + fields + ['    }']
        out.append('}')
        path = os.path.join(gen, *package.split('.'))
        os.makedirs(path, exist_ok=True)
        with open(os.path.join(path, 'R.java'), 'w') as f:
            f.write('\n'.join(out) + '\n')


def view_class(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'):
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    if tag in ('include', 'merge', 'fragment', 'requestFocus'):
        return 'android.view.View'
    return 'android.widget.' + tag


def write_synthetic():
    """The properties the Kotlin Android Extensions would give each layout's views."""
    out = os.path.join(TARGET, 'generated-sources', 'synthetic')
    if os.path.isdir(out):
        shutil.rmtree(out)
    layouts = os.path.join(MAIN, 'res', 'layout')
    if not os.path.isdir(layouts):
        return
    receivers = {
        '': [('android.app.Activity', 'findViewById<%s>(R.id.%s)!!'),
             ('androidx.fragment.app.Fragment', 'view!!.findViewById<%s>(R.id.%s)!!'),
             ('android.app.Dialog', 'findViewById<%s>(R.id.%s)!!')],
        '.view': [('android.view.View', 'findViewById<%s>(R.id.%s)!!')],
    }
    for name in sorted(os.listdir(layouts)):
        if not name.endswith('.xml'):
            continue
        layout = name[:-4]
        views = {}
        for el in ET.parse(os.path.join(layouts, name)).iter():
            vid = el.get(ANDROID_NS + 'id', '')
            if vid.startswith('@+id/') or vid.startswith('@id/'):
                views.setdefault(vid.split('/', 1)[1], view_class(el.tag))
        for suffix, kinds in receivers.items():
            package = 'kotlinx.android.synthetic.main.%s%s' % (layout, suffix)
            lines = ['@file:Suppress("UNNECESSARY_NOT_NULL_ASSERTION")', 'package ' + package, '',
                     'import %s.R' % APP_PACKAGE, '']
            for vid, cls in views.items():
                for receiver, call in kinds:
                    lines.append('val %s.%s: %s get() = %s' % (receiver, vid, cls, call % (cls, vid)))
            path = os.path.join(out, *package.split('.'))
            os.makedirs(path, exist_ok=True)
            with open(os.path.join(path, 'Views.kt'), 'w') as f:
                f.write('\n'.join(lines) + '\n')


def link_sources():
    """target/src: every main source."""
    out = os.path.join(TARGET, 'src')
    if os.path.isdir(out):
        shutil.rmtree(out)
    src = os.path.join(MAIN, 'java')
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(root, name), dest)


def write_test_config():
    path = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(MAIN, 'AndroidManifest.xml'))
        f.write('android_merged_resources=%s\n' % os.path.join(MAIN, 'res'))
        f.write('android_merged_assets=%s\n' % os.path.join(MAIN, 'assets'))
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    libs = unpack_aars()
    gen = run_aapt(libs)
    write_library_r(gen, libs, read_app_r(gen))
    write_synthetic()
    link_sources()
    write_test_config()


if __name__ == '__main__':
    main()
