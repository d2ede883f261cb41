/*
 * Builds a jetifier processor from the default configuration, pairs the command-line arguments
 * into input and output file mappings, and runs one transform over all of them.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** Rewrites libraries built for android.support to androidx. Usage: java Jetify.java IN.aar OUT.aar [IN OUT ...] */
public class Jetify {
    public static void main(String[] a) throws Exception {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null);
        Set<FileMapping> files = new LinkedHashSet<>();
        // Arguments are read two at a time; with an odd count the last one has no partner and is
        // ignored, so three arguments give one mapping.
        for (int i = 0; i + 1 < a.length; i += 2) {
            files.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
        }
        p.transform(files, false);
    }
}
