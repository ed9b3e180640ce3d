// Does at generate-sources what Android's build tools would do, for Maven:
// 1. mirrors src/main/java (without the files listed in the pom's app.excluded) and stubs/java into target/app-src;
// 2. unpacks each resolved AAR into target/aar/<group>_<artifact>/ and puts its classes on the class path
//    (target/classes, or target/test-classes for test-scope AARs);
// 3. runs Debian's aapt over src/main/res and the AARs' res, giving com.vl.coaching.R (final constants),
//    one R per library package and per extra app package, and target/resources.ap_;
// 4. writes the file through which Robolectric finds the manifest and the resources.
import java.nio.file.Files
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def srcJava = new File(base, 'src/main/java')

// 1. source mirror
def excluded = (project.properties['app.excluded'] ?: '').split(/\s+/).findAll { it }.toSet()
excluded.each { if (!new File(srcJava, it).exists()) throw new IllegalStateException("app.excluded names a missing file: $it") }
def mirror = new File(target, 'app-src')
mirror.deleteDir()
// stubs/java: replacements of libraries that no registry serves (README), compiled with the app
[srcJava, new File(base, 'stubs/java')].findAll { it.exists() }.each { root ->
    root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = root.toPath().relativize(f.toPath()).toString()
        if (root == srcJava && excluded.contains(rel)) return
        def dest = new File(mirror, rel)
        dest.parentFile.mkdirs()
        Files.createSymbolicLink(dest.toPath(), f.toPath().toAbsolutePath())
    }
}
// stubs/server/java: the stand-in server, on the test class path (tests and the start command use it)
def serverSrc = new File(base, 'stubs/server/java')
if (serverSrc.exists()) project.addTestCompileSourceRoot(serverSrc.path)

// 2. AARs
def unzip = { File zip, File dir, Closure accept ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory || !accept(e.name)) return
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
        }
    }
}
def aarRoot = new File(target, 'aar')
def aars = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.groupId + ':' + it.artifactId }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.text != a.version) {
        dir.deleteDir()
        unzip(a.file, dir) { n -> n == 'classes.jar' || n.startsWith('libs/') || n.startsWith('res/') || n == 'AndroidManifest.xml' || n == 'R.txt' }
        // aapt v1 can't read some resources written for aapt2
        def res = new File(dir, 'res')
        if (res.exists()) res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8'), o = t
            if (f.parentFile.name.startsWith('values')) {
                t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                t = t.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
                t = t.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
            }
            if (f.parentFile.name.startsWith('layout')) t = t.replace('"@id/', '"@+id/')
            if (t != o) f.setText(t, 'UTF-8')
        }
        stamp.text = a.version
    }
    def out = new File(a.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory)
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.each { j -> unzip(j, out) { n -> !(n ==~ /META-INF\/.*\.(SF|RSA|DSA)|module-info\.class/) } }
    aars << dir
}

// 3. aapt
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir(); rDir.mkdirs()
def aaptDir = new File(target, 'aapt'); aaptDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--min-sdk-version', '21',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', project.properties['aapt.framework'],
           '-J', rDir.path, '--output-text-symbols', aaptDir.path, '-F', new File(target, 'resources.ap_').path,
           '-S', new File(base, 'src/main/res').path]
aars.each { d -> def r = new File(d, 'res'); if (r.exists() && r.list().length > 0) cmd += ['-S', r.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
def proc = cmd.execute()
def err = new StringBuffer(), outText = new StringBuffer()
proc.consumeProcessOutput(outText, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err\n$outText")

// app symbols: "type name" -> [javaType, value]
def symbols = [:]
new File(aaptDir, 'R.txt').eachLine { l ->
    def m = l =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (m) symbols["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
def writeR = { String pkg, Map<String, List<String>> byType ->
    def sb = new StringBuilder("/* Generated at build time from aapt's symbols. */\npackage ${pkg};\n\npublic final class R {\n  private R() {}\n")
    byType.keySet().sort().each { type ->
        sb << "  public static final class ${type} {\n    private ${type}() {}\n"
        byType[type].each { sb << it }
        sb << "  }\n"
    }
    sb << "}\n"
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = sb.toString()
}
def line = { String type, String name, List v ->
    v[0] == 'int' ? "    public static final int ${name} = ${v[1]};\n" : "    public static final int[] ${name} = ${v[1]};\n"
}
def appPackage = 'com.vl.coaching'
def written = [appPackage] as Set
aars.each { d ->
    def rtxt = new File(d, 'R.txt'), mf = new File(d, 'AndroidManifest.xml')
    if (!rtxt.exists() || !mf.exists()) return
    def pm = mf.getText('UTF-8') =~ /package="([^"]+)"/
    def pkg = pm ? pm[0][1] : null
    if (!pkg || !written.add(pkg)) return
    def byType = [:].withDefault { [] }
    rtxt.eachLine { l ->
        def m = l =~ /^(int\[\]|int) (\w+) (\w+) /
        if (!m) return
        def v = symbols["${m[0][2]} ${m[0][3]}"]
        if (v) byType[m[0][2]] << line(m[0][2], m[0][3], v)
    }
    writeR(pkg, byType)
}
// the app's other R packages get the app's whole table
def appR = new File(rDir, appPackage.replace('.', '/') + '/R.java').text
['com.ellator.core', 'com.ellator.community', 'com.ellator.messenger2', 'com.wellness.aha'].each { pkg ->
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = appR.replaceFirst(/package ${appPackage.replace('.', '\\.')};/, "package ${pkg};")
}
project.addCompileSourceRoot(rDir.path)

// 4. Robolectric's view of the app
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}\n" +
        "android_resource_apk=${new File(target, 'resources.ap_').absolutePath}\n" +
        "android_custom_package=${appPackage}\n"
