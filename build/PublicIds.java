// Build step: pins every resource that res/ defines to the id that the given R.java holds.
// Usage: java build/PublicIds.java R.java resDir  (writes resDir/values/public.xml)
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Runs as a single-file program whose state lives in the two static maps: they are filled first
 * from R.java, then from res/, then joined into the output.
 */
public class PublicIds {
    /**
     * Maps each type name from R.java, such as drawable, to its field names and ids.
     */
    static final Map<String, Map<String, Integer>> ids = new HashMap<>();
    /**
     * Maps each resource type to the names that res/ defines; TreeMap and TreeSet keep the output
     * sorted by type and then by name, and they fold duplicates.
     */
    static final Map<String, Set<String>> defined = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        String type = null;
        // A class line sets the type for the field lines below it; Integer.decode reads both hex
        // and decimal values.
        Pattern cls = Pattern.compile("class (\\w+) \\{"), field = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
        for (String line : Files.readAllLines(new File(args[0]).toPath())) {
            Matcher m = cls.matcher(line);
            if (m.find()) { type = m.group(1); continue; }
            m = field.matcher(line);
            if (m.find() && type != null && !type.equals("styleable"))
                ids.computeIfAbsent(type, k -> new HashMap<>()).put(m.group(1), Integer.decode(m.group(2)));
        }
        File res = new File(args[1]);
        for (File dir : Objects.requireNonNull(res.listFiles())) {
            // Qualifiers are dropped, so drawable-hdpi and values-zh count as drawable and values.
            String kind = dir.getName().split("-")[0];
            // listFiles gives null for a plain file, so every entry of res must be a directory or
            // requireNonNull throws.
            for (File f : Objects.requireNonNull(dir.listFiles())) {
                if (f.getName().endsWith(".xml")) scanIds(f);
                if (kind.equals("values")) scanValues(f);
                else add(kind, f.getName().replaceAll("(\\.9)?\\.[^.]+$", ""));
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each @+id name that R also holds gets an item line declaring it.
        for (String name : defined.getOrDefault("id", Set.of()))
            if (ids.getOrDefault("id", Map.of()).containsKey(name)) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
        defined.forEach((t, names) -> names.forEach(name -> {
            // R fields have underscores where resource names have dots, so style Theme.App is
            // looked up as Theme_App; names that R lacks are skipped.
            Integer id = ids.getOrDefault(t, Map.of()).get(name.replace('.', '_'));
            if (id != null) out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, name, id));
        }));
        // The file is written into values, so a later run parses it again; scanValues skips its
        // public tags.
        Files.writeString(new File(res, "values/public.xml").toPath(), out.append("</resources>\n"));
    }

    static void add(String type, String name) { defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name); }

    static void scanIds(File f) throws Exception {
        // Matches the raw text, so an @+id/ inside an XML comment counts too.
        Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(Files.readString(f.toPath()));
        while (m.find()) add("id", m.group(1));
    }

    static void scanValues(File f) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element e)) continue;
            String tag = e.getTagName(), name = e.getAttribute("name");
            switch (tag) {
                case "declare-styleable" -> {
                    NodeList attrs = e.getElementsByTagName("attr");
                    for (int j = 0; j < attrs.getLength(); j++) {
                        String attr = ((Element) attrs.item(j)).getAttribute("name");
                        // Names with a package prefix, such as android:text, are not added.
                        if (!attr.contains(":")) add("attr", attr);
                    }
                }
                case "string-array", "integer-array" -> add("array", name);
                case "item" -> add(e.getAttribute("type"), name);
                case "public", "eat-comment", "skip" -> { }
                // Any other tag names the type itself, so <dimen name="gap"> adds gap under dimen.
                default -> add(tag, name);
            }
        }
    }
}
