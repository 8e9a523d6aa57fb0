// Rewrites the support-library AARs (caldroid, appintro) to AndroidX, next to the other AARs.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import com.android.tools.build.jetifier.processor.TimestampsPolicy

def target = new File(project.build.directory, 'aar')
def mappings = [] as Set
new File(target, 'support').eachFileMatch(~/.*\.aar/) { aar ->
    def out = new File(target, 'main/' + aar.name.replace('.aar', '-jetified.aar'))
    if (!out.exists()) mappings << new FileMapping(aar, out)
}
if (mappings) {
    def config = ConfigParser.INSTANCE.loadDefaultConfig()
    def keep = TimestampsPolicy.getField('Companion').get(null).getKEEP_PREVIOUS()
    def processor = Processor.getField('Companion').get(null)
            .createProcessor4(config, false, false, false, false, false, null, keep)
    processor.transform2(mappings, true, false)
}
