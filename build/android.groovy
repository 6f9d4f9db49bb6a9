// The Android steps of the Maven build (run by gmavenplus in generate-sources):
// 1. every AAR dependency, with the AARs and jars it depends on (nearest version wins, as in Maven), is unpacked and
//    its classes.jar put on the compile and test class paths;
// 2. Debian's aapt makes R.java for the app and every library package, and the resources apk (with src/main/assets);
// 3. Robolectric's com/android/tools/test_config.properties;
// 4. the Kotlin Android Extensions plugin remapped for the plain (not embeddable) compiler;
// 5. the source roots: src/main/java, stubs/java and the R classes.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def out = new File(project.build.directory, 'android')
out.mkdirs()
RepositorySystem system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def remotes = project.remoteProjectRepositories

def resolve = { String coords ->
    system.resolveArtifact(repoSession, new ArtifactRequest(new org.eclipse.aether.artifact.DefaultArtifact(coords), remotes, null)).artifact.file
}
def tryResolve = { String coords -> try { resolve(coords) } catch (Exception ignored) { null } }

// ---- 1. AARs and their dependencies -------------------------------------------------------------------------------
def managed = [:]
project.dependencyManagement?.dependencies?.each { managed["${it.groupId}:${it.artifactId}".toString()] = it.version }
def kept = project.artifacts.findAll { it.type != 'aar' }
def seen = project.artifacts.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
def queue = project.artifacts.findAll { it.type == 'aar' }.collect { [it.groupId, it.artifactId, it.version, it.scope, 'aar'] }
def aars = []   // [dir, scope]
// Libraries still built against the old support library (SmartRefreshLayout 2.0.x on Central) get their support
// names rewritten to the AndroidX ones, as Android's Jetifier does: classes-jetified.jar next to classes.jar.
def supportNames = ['android/support/annotation/': 'androidx/annotation/',
                    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
                    'android/support/v4/view/NestedScrolling': 'androidx/core/view/NestedScrolling',
                    'android/support/v4/view/ScrollingView': 'androidx/core/view/ScrollingView',
                    'android/support/v4/view/ViewCompat': 'androidx/core/view/ViewCompat',
                    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
                    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
                    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
                    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
                    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
                    'android/support/v4/app/': 'androidx/fragment/app/']
def jetify = { File classes ->
    def target = new File(classes.parentFile, 'classes-jetified.jar')
    if (target.exists()) return target
    def source = new ZipFile(classes)
    def support = false
    def remapper = new Remapper() {
        String map(String name) {
            def e = supportNames.find { name.startsWith(it.key) }
            if (e == null) return name
            support = true
            return e.value + name.substring(e.key.length())
        }
    }
    def entries = source.entries().findAll { !it.directory }.collect { ZipEntry e ->
        byte[] bytes = source.getInputStream(e).bytes
        if (e.name.endsWith('.class')) {
            def writer = new ClassWriter(0)
            new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
            bytes = writer.toByteArray()
        }
        [e.name, bytes]
    }
    source.close()
    if (!support) return classes
    new ZipOutputStream(new FileOutputStream(target)).withCloseable { zip ->
        entries.each { name, bytes -> zip.putNextEntry(new ZipEntry(name)); zip.write(bytes); zip.closeEntry() }
    }
    return target
}
def added = []
while (!queue.isEmpty()) {
    def (g, a, v, scope, ext) = queue.remove(0)
    File file = null
    if (ext == null) {
        def pom = tryResolve("$g:$a:pom:$v")
        ext = pom != null && pom.text.contains('<packaging>aar</packaging>') ? 'aar' : 'jar'
        file = tryResolve("$g:$a:$ext:$v")
        if (file == null) { ext = ext == 'aar' ? 'jar' : 'aar'; file = tryResolve("$g:$a:$ext:$v") }
    } else {
        file = resolve("$g:$a:$ext:$v")
    }
    if (file == null) throw new IllegalStateException("Cannot resolve $g:$a:$v")
    def jar = file
    if (ext == 'aar') {
        def dir = new File(out, "aars/$g-$a-$v")
        if (!new File(dir, 'AndroidManifest.xml').exists()) {
            def zip = new ZipFile(file)
            zip.entries().findAll { !it.directory }.each { ZipEntry e ->
                def f = new File(dir, e.name); f.parentFile.mkdirs()
                f.withOutputStream { os -> os << zip.getInputStream(e) }
            }
            zip.close()
        }
        jar = new File(dir, 'classes.jar')
        if (!g.startsWith('androidx') && !g.startsWith('com.google.android')) jar = jetify(jar)
        aars << [dir, scope]
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { lib ->
            added << [g, "$a-${lib.name - '.jar'}", v, scope, lib]
        }
    }
    added << [g, a, v, scope, jar]
    def descriptor = system.readArtifactDescriptor(repoSession,
            new ArtifactDescriptorRequest(new org.eclipse.aether.artifact.DefaultArtifact("$g:$a:pom:$v"), remotes, null))
    descriptor.dependencies.findAll { !it.optional && it.scope in ['compile', 'runtime', ''] }.each { d ->
        def key = "${d.artifact.groupId}:${d.artifact.artifactId}".toString()
        if (seen.add(key)) {
            def type = d.artifact.extension == 'aar' ? 'aar' : null
            queue << [d.artifact.groupId, d.artifact.artifactId, managed[key] ?: d.artifact.version, scope, type]
        }
    }
}
added.each { g, a, v, scope, File jar ->
    def handler = new DefaultArtifactHandler('jar')
    handler.addedToClasspath = true
    def artifact = new DefaultArtifact(g, a, v, scope, 'jar', null, handler)
    artifact.file = jar
    kept << artifact
}
project.setResolvedArtifacts(new LinkedHashSet(kept))

// ---- 2. R classes and the resources apk ---------------------------------------------------------------------------
def maxApi = (project.properties['android.maxResApi'] ?: '29') as int
def resDirs = []
def packages = []
aars.findAll { dir, scope -> scope != 'test' }.each { dir, scope ->
    def res = new File(dir, 'res')
    packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    if (!res.isDirectory() || !res.list()) return
    def copy = new File(out, "res/${dir.name}")
    if (!copy.exists()) {
        res.eachDir { folder ->
            def m = folder.name =~ /-v(\d+)$/
            if (m.find() && (m.group(1) as int) > maxApi) return
            folder.eachFile { f ->
                def target = new File(copy, "${folder.name}/${f.name}"); target.parentFile.mkdirs()
                if (!f.name.endsWith('.xml')) { target.bytes = f.bytes; return }
                def text = f.getText('UTF-8')
                // aapt 10 rejects a format on a redefined android: attr, <id> tags, and forward @id references
                text = text.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                text = text.replaceAll(/(<attr) format="[^"]*" (name="android:[^"]+")/, '$1 $2')
                text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                if (folder.name.startsWith('layout')) text = text.replace('="@id/', '="@+id/')
                target.setText(text, 'UTF-8')
            }
        }
    }
    resDirs << copy
}
def rDir = new File(out, 'r')
rDir.deleteDir(); rDir.mkdirs()
def apk = new File(out, 'resources.ap_')
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', "$base/src/main/AndroidManifest.xml", '-I', project.properties['android.frameworkRes'],
               '-J', rDir.path, '-F', apk.path, '-A', "$base/src/main/assets", '-S', "$base/src/main/res"]
resDirs.each { command += ['-S', it.path] }
if (packages) command += ['--extra-packages', packages.unique().join(':')]
new File(out, 'aapt-command.txt').text = command.join(' ')
def proc = command.collect { it.toString() }.execute()
def err = new StringBuffer(); proc.consumeProcessErrorStream(err); proc.in.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")

// ---- 3. Robolectric's configuration -------------------------------------------------------------------------------
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$apk
android_custom_package=com.beldanix.news
"""

// ---- 4. Kotlin Android Extensions for kotlin-compiler (its Central jar is built for the embeddable compiler) -----------
def plugin = new File(out, 'kotlin-android-extensions.jar')
if (!plugin.exists()) {
    def source = new ZipFile(resolve("org.jetbrains.kotlin:kotlin-android-extensions:${project.properties['kotlin.version']}"))
    def remapper = new Remapper() {
        String map(String name) { name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring(21) : name }
    }
    new ZipOutputStream(new FileOutputStream(plugin)).withCloseable { zip ->
        source.entries().findAll { !it.directory }.each { ZipEntry e ->
            byte[] bytes = source.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def writer = new ClassWriter(0)
                new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
                bytes = writer.toByteArray()
            }
            zip.putNextEntry(new ZipEntry(e.name)); zip.write(bytes); zip.closeEntry()
        }
    }
    source.close()
}

// ---- 5. Source roots ----------------------------------------------------------------------------------------------
project.addCompileSourceRoot(new File(base, 'stubs/java').path)
project.addCompileSourceRoot(rDir.path)
