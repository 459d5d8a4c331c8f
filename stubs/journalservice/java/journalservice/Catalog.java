/*
 * Part of the local replacement of the outside journal service, for this app's tests and start
 * (see JournalServer). Holds the sample journals, issues and articles of journals.xml and answers
 * the search query language (q) over them.
 */
package journalservice;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Catalog {

    static final class Journal {
        String id, name, sub, abbr, editor, pissn, eissn, cover;
        final List<String[]> collections = new ArrayList<>(); // {name, title}
        final List<Volume> volumes = new ArrayList<>();
        int onlineFirst;
    }

    static final class Volume {
        String id, year;
        final List<Issue> issues = new ArrayList<>();
    }

    static final class Issue {
        String id, type, month, title;
        Volume volume;
        final List<Article> articles = new ArrayList<>();
    }

    static final class Article {
        String doi, date, pages, title, video, videoNumber, caption;
        String[] collection; // {name, title} or null
        boolean openAccess;
        Journal journal;
        Issue issue; // null while online first
        final List<String> authors = new ArrayList<>(), keywords = new ArrayList<>(), abstracts = new ArrayList<>();
        final List<String[]> refs = new ArrayList<>(); // {doi, text or null}
    }

    final String publisher;
    final List<Journal> journals = new ArrayList<>();
    final List<Article> articles = new ArrayList<>();

    Catalog(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        publisher = root.getAttribute("publisher");
        for (Element je : children(root, "journal")) {
            Journal j = new Journal();
            j.id = je.getAttribute("id");
            j.name = je.getAttribute("name");
            j.sub = je.getAttribute("sub");
            j.abbr = je.getAttribute("abbr");
            j.editor = je.getAttribute("editor");
            j.pissn = je.getAttribute("pissn");
            j.eissn = je.getAttribute("eissn");
            j.cover = je.getAttribute("cover");
            journals.add(j);
            for (Element ce : children(je, "collection")) {
                j.collections.add(new String[] {ce.getAttribute("name"), ce.getAttribute("title")});
            }
            for (Element oe : children(je, "onlinefirst")) {
                for (Element ae : children(oe, "article")) {
                    article(ae, j, null);
                    j.onlineFirst++;
                }
            }
            for (Element ve : children(je, "volume")) {
                Volume v = new Volume();
                v.id = ve.getAttribute("id");
                v.year = ve.getAttribute("year");
                j.volumes.add(v);
                for (Element ie : children(ve, "issue")) {
                    Issue i = new Issue();
                    i.id = ie.getAttribute("id");
                    i.type = ie.hasAttribute("type") ? ie.getAttribute("type") : "Regular";
                    i.month = ie.getAttribute("month");
                    i.title = ie.getAttribute("title");
                    i.volume = v;
                    v.issues.add(i);
                    for (Element ae : children(ie, "article")) {
                        i.articles.add(article(ae, j, i));
                    }
                }
            }
        }
    }

    private Article article(Element e, Journal j, Issue i) {
        Article a = new Article();
        a.journal = j;
        a.issue = i;
        a.doi = e.getAttribute("doi");
        a.date = e.getAttribute("date");
        a.pages = e.getAttribute("pages");
        a.openAccess = "1".equals(e.getAttribute("oa"));
        for (String[] c : j.collections) {
            if (c[0].equals(e.getAttribute("tc"))) {
                a.collection = c;
            }
        }
        for (Element c : children(e, null)) {
            String text = c.getTextContent();
            switch (c.getTagName()) {
                case "title": a.title = text; break;
                case "author": a.authors.add(text); break;
                case "keyword": a.keywords.add(text); break;
                case "abstract": a.abstracts.add(text); break;
                case "ref": a.refs.add(new String[] {c.getAttribute("doi"), text.isEmpty() ? null : text}); break;
                case "video":
                    a.video = c.getAttribute("file");
                    a.caption = c.getAttribute("caption");
                    a.videoNumber = text;
                    break;
                default: break;
            }
        }
        articles.add(a);
        return a;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    Journal journal(String id) {
        for (Journal j : journals) {
            if (j.id.equals(id)) {
                return j;
            }
        }
        return null;
    }

    Article article(String doi) {
        for (Article a : articles) {
            if (a.doi.equalsIgnoreCase(doi)) {
                return a;
            }
        }
        return null;
    }

    /** The citation of an article of this catalogue, e.g. "Berg O, Lindqvist A (2013) Title. J Hear Sci 3(1):1-12". */
    String citation(Article a) {
        StringBuilder s = new StringBuilder();
        for (String author : a.authors) {
            String[] names = author.split(", ");
            s.append(s.length() > 0 ? ", " : "").append(names[0]);
            s.append(names.length > 1 ? " " + names[1].charAt(0) : "");
        }
        s.append(" (").append(a.date, 0, 4).append(") ").append(a.title).append(". ").append(a.journal.abbr);
        if (a.issue == null) {
            return s.append(". doi:").append(a.doi).toString();
        }
        s.append(' ').append(a.issue.volume.id).append('(').append(a.issue.id).append("):");
        return s.append(a.pages).toString();
    }

    /**
     * Evaluates q (already URL-decoded): clauses are "phrase", field:"value", field:bare and
     * (date:... OR ...) groups. Clauses are ANDed; OR joins journal, issn and journalid clauses and
     * the clauses inside parentheses. sort:date orders newest first; without it the data order stays.
     */
    List<Article> search(String q, boolean openAccessOnly) {
        List<List<String[]>> groups = new ArrayList<>();
        boolean inGroup = false, or = false, byDate = false;
        for (String[] t : tokens(q)) {
            String field = t[0], value = t[1];
            if ("(".equals(field) || ")".equals(field)) {
                inGroup = "(".equals(field);
                if (inGroup) {
                    groups.add(new ArrayList<>());
                }
                continue;
            }
            if (field == null && (value.equals("OR") || value.equals("AND"))) {
                or = value.equals("OR");
                continue;
            }
            if ("sort".equals(field)) {
                byDate = value.equalsIgnoreCase("date");
            } else if (inGroup || (or && joinable(t) && !groups.isEmpty()
                    && groups.get(groups.size() - 1).stream().allMatch(Catalog::joinable))) {
                groups.get(groups.size() - 1).add(t);
            } else {
                groups.add(new ArrayList<>());
                groups.get(groups.size() - 1).add(t);
            }
            or = false;
        }
        List<Article> found = new ArrayList<>();
        for (Article a : articles) {
            if ((!openAccessOnly || a.openAccess)
                    && groups.stream().allMatch(g -> g.stream().anyMatch(c -> matches(a, c[0], c[1])))) {
                found.add(a);
            }
        }
        if (byDate) {
            found.sort(Comparator.comparing((Article a) -> a.date).reversed());
        }
        return found;
    }

    private static boolean joinable(String[] clause) {
        return clause[0] != null && List.of("journal", "issn", "journalid").contains(clause[0]);
    }

    /** Splits q into {field, value}; field is "" for a quoted phrase, null for a bare word, "(" or ")" for brackets. */
    private static List<String[]> tokens(String q) {
        List<String[]> list = new ArrayList<>();
        int i = 0, n = q.length();
        while (i < n) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '(' || c == ')') {
                list.add(new String[] {String.valueOf(c), null});
                i++;
                continue;
            }
            String field = null;
            int j = i;
            while (j < n && Character.isLetter(q.charAt(j))) {
                j++;
            }
            if (j > i && j < n && q.charAt(j) == ':') {
                field = q.substring(i, j).toLowerCase(Locale.ROOT);
                i = j + 1;
            }
            int end;
            if (i < n && q.charAt(i) == '"') {
                end = q.indexOf('"', i + 1);
                end = end < 0 ? n : end;
                list.add(new String[] {field == null ? "" : field, q.substring(i + 1, end)});
                i = end + 1;
            } else {
                for (end = i; end < n && !Character.isWhitespace(q.charAt(end)) && q.charAt(end) != ')'; end++) {
                }
                list.add(new String[] {field, q.substring(i, end)});
                i = end;
            }
        }
        return list;
    }

    private static boolean matches(Article a, String field, String value) {
        String v = value.trim().toLowerCase(Locale.ROOT);
        Issue i = a.issue;
        switch (field == null ? "" : field) {
            case "":
                String text = String.join("\n", a.title, String.join("\n", a.abstracts), String.join("\n", a.authors),
                        String.join("\n", a.keywords));
                return text.toLowerCase(Locale.ROOT).contains(v);
            case "journal": return a.journal.name.equalsIgnoreCase(v);
            case "issn": return v.equals(a.journal.eissn) || v.equals(a.journal.pissn);
            case "journalid": return v.equals(a.journal.id);
            case "doi": return v.equalsIgnoreCase(a.doi);
            case "name": return a.authors.stream().anyMatch(s -> s.toLowerCase(Locale.ROOT).startsWith(v));
            case "title": return a.title.toLowerCase(Locale.ROOT).contains(v);
            case "keyword": return a.keywords.stream().anyMatch(v::equalsIgnoreCase);
            case "year": return a.date.startsWith(v + "-");
            case "date": return a.date.equals(v);
            case "volume": return i != null && v.equals(i.volume.id);
            case "issue": return i != null && v.equals(i.id);
            case "issuetype": return i != null && v.equalsIgnoreCase(i.type);
            case "topicalcollection":
                return a.collection != null
                        && (v.equalsIgnoreCase(a.collection[0]) || v.equalsIgnoreCase(a.collection[1]));
            case "journalonlinefirst": return (i == null) == v.equals("true");
            default: return false;
        }
    }
}
