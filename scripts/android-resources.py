#!/usr/bin/env python3
"""Puts the AndroidX AARs on the class path and makes R, as the Android Gradle plugin would.

Usage: android-resources.py <project dir> <target dir>
- unpacks the classes of target/aars/main/*.aar into target/classes, of target/aars/test/*.aar
  into target/test-classes;
- runs Debian's aapt over the app's and the main AARs' resources into target/resources.ap_ and
  compiles the R classes of every package into target/classes;
- writes com/android/tools/test_config.properties, which tells Robolectric where resources.ap_ is.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

project, target = sys.argv[1], sys.argv[2]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                for entry in jar.namelist():
                    if not entry.endswith('/') and not re.match(r'META-INF/.*\.(SF|RSA|DSA)$', entry):
                        jar.extract(entry, into)


def unpack_resources(aar, into):
    """Returns the AAR's package, after unpacking its res/ in the form Debian's aapt (v1) reads."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for name in z.namelist():
            if name.startswith('res/') and not name.endswith('/'):
                data = z.read(name)
                if name.endswith('.xml') and name.startswith('res/values'):
                    text = data.decode('utf-8')
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
                    data = text.encode('utf-8')
                path = os.path.join(into, name)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(data)
    return package


def up_to_date():
    """True when an earlier build without clean left its last output newer than every input."""
    stamp = os.path.join(target, 'test-classes/com/android/tools/test_config.properties')
    inputs = glob.glob(os.path.join(target, 'aars/*/*.aar')) + [__file__, os.path.join(project, 'src/main/AndroidManifest.xml')]
    inputs += glob.glob(os.path.join(project, 'src/main/res/**/*'), recursive=True)
    return os.path.exists(stamp) and all(os.path.getmtime(f) < os.path.getmtime(stamp) for f in inputs)


def main():
    if up_to_date():
        return
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars/main/*.aar'))):
        unpack_classes(aar, classes)
        res = os.path.join(target, 'aar-res', os.path.basename(aar)[:-4])
        shutil.rmtree(res, ignore_errors=True)
        packages.append(unpack_resources(aar, res))
        if os.path.isdir(os.path.join(res, 'res')):
            res_dirs += ['-S', os.path.join(res, 'res')]
    for aar in sorted(glob.glob(os.path.join(target, 'aars/test/*.aar'))):
        unpack_classes(aar, test_classes)

    gen = os.path.join(target, 'generated-r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', os.path.join(project, 'src/main/AndroidManifest.xml'),
                    '-S', os.path.join(project, 'src/main/res')] + res_dirs +
                   ['-I', FRAMEWORK, '-F', apk, '-J', gen,
                    '--extra-packages', ':'.join(sorted(set(packages)))], check=True)
    sources = glob.glob(os.path.join(gen, '**/*.java'), recursive=True)
    subprocess.run(['javac', '-nowarn', '-d', classes] + sources, check=True)

    config = os.path.join(test_classes, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_resource_apk=' + os.path.abspath(apk) + '\n')


main()
