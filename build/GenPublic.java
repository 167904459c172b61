/*
 * Pins each resource that the res folder defines to the id that R.java already gives it, so a
 * rebuild keeps the same ids. main first reads R.java into a type → field name → hex id map,
 * leaving out styleable. It then walks each folder of the res folder: values folders are parsed as
 * XML by readValues, and other folders contribute one name per file. Last, it writes ids.xml,
 * which declares every R.java id, and public.xml, which pins the ids and every defined resource
 * found in R.java. Any defined resource not found in R.java is reported, and the exit status
 * becomes 1.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step: pins every resource that res/ defines to the id the committed R.java gives it.
 * Writes values/public.xml and values/ids.xml (every id of R.java) into the output folder.
 * Usage: java GenPublic.java R.java resDir outDir
 */
public class GenPublic {
    public static void main(String[] args) throws Exception {
        // Tree maps keep types and names sorted, so the written files come out in the same order
        // on every run.
        Map<String, Map<String, String>> ids = new TreeMap<>();
        // Holds the most recent nested class name, which is the resource type of the fields that
        // follow; fields seen before any class line are skipped while it is null.
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        // Only fields with a hex literal value match, so fields of other shapes, such as arrays,
        // are never read as ids.
        Pattern field = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = field.matcher(line);
            // Styleable entries are skipped here, so they never reach public.xml.
            if (type != null && !type.equals("styleable") && f.find()) {
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), f.group(2));
            }
        }
        Map<String, Map<String, String>> defined = new TreeMap<>(); // type -> R name -> xml name
        for (File dir : new File(args[1]).listFiles()) {
            // The type is the folder name up to its first '-', so "drawable-hdpi" and "drawable"
            // both count as drawable, and "values-zh" is parsed like "values".
            String dirType = dir.getName().split("-")[0];
            for (File file : dir.listFiles()) {
                if (dirType.equals("values")) {
                    readValues(file, defined);
                } else {
                    // Strips the last extension and a ".9" before it: "btn.9.png" gives "btn" and
                    // "icon.png" gives "icon". A file repeated in several qualifier folders lands
                    // on the same key, so it is counted once.
                    String name = file.getName().replaceFirst("(\\.9)?\\.[^.]+$", "");
                    defined.computeIfAbsent(dirType, k -> new TreeMap<>()).put(name, name);
                }
            }
        }
        File out = new File(args[2], "values");
        out.mkdirs();
        boolean missing = false;
        try (PrintWriter pub = new PrintWriter(new File(out, "public.xml"), "UTF-8");
             PrintWriter idx = new PrintWriter(new File(out, "ids.xml"), "UTF-8")) {
            pub.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
            idx.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
            // Ids are taken from R.java rather than from the res folder. Each one gets a
            // declaration in ids.xml and a pin in public.xml, and the "id" type found in res is
            // skipped below so no id is written twice.
            for (Map.Entry<String, String> id : ids.getOrDefault("id", new TreeMap<>()).entrySet()) {
                idx.println("  <item type=\"id\" name=\"" + id.getKey() + "\"/>");
                pub.println("  <public type=\"id\" name=\"" + id.getKey() + "\" id=\"" + id.getValue() + "\"/>");
            }
            for (Map.Entry<String, Map<String, String>> t : defined.entrySet()) {
                if (t.getKey().equals("id")) {
                    continue;
                }
                for (Map.Entry<String, String> r : t.getValue().entrySet()) {
                    // Looks up by the R field name, while public.xml receives the XML name kept as
                    // the map value.
                    String value = ids.getOrDefault(t.getKey(), new TreeMap<>()).get(r.getKey());
                    if (value == null) {
                        // The loop goes on after a miss, so a single run reports every missing
                        // resource.
                        System.err.println("not in R.java: " + t.getKey() + "/" + r.getValue());
                        missing = true;
                    } else {
                        pub.println("  <public type=\"" + t.getKey() + "\" name=\"" + r.getValue() + "\" id=\"" + value + "\"/>");
                    }
                }
            }
            pub.println("</resources>");
            idx.println("</resources>");
        }
        // Runs after try-with-resources has closed both writers, so both files are complete even
        // when the build fails.
        if (missing) {
            System.exit(1);
        }
    }

    /**
     * Only direct children of the root element are read; nested items other than styleable attrs
     * are not visited.
     */
    private static void readValues(File file, Map<String, Map<String, String>> defined) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) nodes.item(i);
            String tag = e.getTagName();
            if (tag.equals("declare-styleable")) {
                // getElementsByTagName finds attrs at any depth under the styleable. Names with
                // the "android:" prefix are left out, and the others count as attr resources.
                NodeList attrs = e.getElementsByTagName("attr");
                for (int j = 0; j < attrs.getLength(); j++) {
                    String name = ((Element) attrs.item(j)).getAttribute("name");
                    if (!name.startsWith("android:")) {
                        defined.computeIfAbsent("attr", k -> new TreeMap<>()).put(name, name);
                    }
                }
                continue;
            }
            // An item takes its type attribute, any tag ending in "-array" (string-array,
            // integer-array) becomes array, and any other tag is its own type, e.g. <dimen
            // name="x"> gives dimen.
            String t = tag.equals("item") ? e.getAttribute("type")
                    : tag.endsWith("-array") ? "array" : tag;
            String name = e.getAttribute("name");
            // R field names use underscores where XML names use dots: "Theme.App" is looked up as
            // "Theme_App" but written as "Theme.App".
            defined.computeIfAbsent(t, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
        }
    }
}
