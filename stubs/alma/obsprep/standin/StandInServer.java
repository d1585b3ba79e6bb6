/*
 * Stand-in for the observatory's servers, which cannot be reached from here: the submission
 * service (archive of projects, role directory, version check, user lookup) and a Sesame name
 * resolver. One HTTP server on this machine; the port, the users and their passwords and roles,
 * the release versions and the resolver's table of sources come from a properties file
 * (stubs/standin.properties). The archive keeps the projects it is sent in memory.
 */
package alma.obsprep.standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.services.network.versioncheck.ws.Status;
import alma.obsprep.services.network.versioncheck.ws.VersionCheck;
import alma.obsprep.services.network.versioncheck.ws.VersionCheckResult;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.jws.WebService;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves, under http://localhost:port:
 * <ul>
 * <li>/ObsprepSubmissionService/SubmissionService: the archive (the form InOut posts, Basic login
 * of a user.NAME=PASSWORD setting, else 401). query2 searches the project code (searchVariant 0),
 * name (1) or PI (2) and answers rows {id, name, PI}; a project's id is its code, or its entity id
 * while it has no code. A new project stored gives 201, a known one 200.</li>
 * <li>/ObsprepSubmissionService/roles/PAGE: 200 if the user may (authenticated.html: any user;
 * else the pages of setting roles.NAME), 403 if not, 401 for a wrong login; ping.html needs none.</li>
 * <li>/ObsprepSubmissionService/VersionCheck: the version-check web service (LATEST for setting
 * version.latest, CURRENT for those of version.current, else version.outdated with version.url).</li>
 * <li>/ObsprepSubmissionService/UserLookup?uid=..: the registered users (those with a login) among
 * the uids, one per line.</li>
 * <li>/NameResolver?NAME: a Sesame document with the position of setting source.NAME (upper case,
 * no blanks) = "RA Dec type" in degrees.</li>
 * </ul>
 */
public class StandInServer {

    private static final String WEBAPP = "/ObsprepSubmissionService";

    private final Properties settings;
    private final HttpServer server;
    /** the .aot files stored, by project id */
    private final Map<String, byte[]> projects = new ConcurrentHashMap<String, byte[]>();

    public StandInServer(Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(settings.getProperty("port"))), 0);
        server.createContext(WEBAPP + "/SubmissionService", this::archive);
        server.createContext(WEBAPP + "/roles/", this::roles);
        server.createContext(WEBAPP + "/UserLookup", this::userLookup);
        server.createContext("/NameResolver", this::nameResolver);
        Endpoint.create(new VersionCheckStandIn(settings)).publish(server.createContext(WEBAPP + "/VersionCheck"));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static Properties load(String file) throws IOException {
        Properties p = new Properties();
        try (Reader r = new FileReader(file, UTF_8)) {
            p.load(r);
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(load(args.length > 0 ? args[0] : "stubs/standin.properties"));
        System.out.println("Stand-in servers at http://localhost:" + s.getPort());
    }

    private void archive(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = form(ex);
        if (user(ex) == null) {
            text(ex, 401, "Invalid username or password");
            return;
        }
        String id = field(form, "projectId");
        switch (field(form, "op")) {
        case "delete":
            if (projects.remove(id) != null) {
                text(ex, 200, "Deleted " + id);
            } else {
                text(ex, 400, "No project " + id);
            }
            break;
        case "retrieve":
            if (projects.containsKey(id)) {
                reply(ex, 200, "application/zip", projects.get(id));
            } else {
                text(ex, 400, "No project " + id);
            }
            break;
        case "query2":
            int column = Math.min(Math.max(Integer.parseInt(field(form, "searchVariant")), 0), 2);
            boolean caseSensitive = Boolean.parseBoolean(field(form, "caseSensitive"));
            String wanted = field(form, "searchString");
            StringBuilder rows = new StringBuilder();
            for (byte[] aot : projects.values()) {
                String[] row = describe(aot);
                String cell = row[column];
                if (!caseSensitive) {
                    cell = cell.toLowerCase(Locale.ROOT);
                    wanted = wanted.toLowerCase(Locale.ROOT);
                }
                if (Boolean.parseBoolean(field(form, "containsString")) ? cell.contains(wanted) : cell.equals(wanted)) {
                    rows.append(String.join("\t", row)).append('\n');
                }
            }
            reply(ex, 200, "text/tab-separated-values; charset=UTF-8", rows.toString().getBytes(UTF_8));
            break;
        case "store":
            byte[] aot = form.get("file");
            String[] row = aot == null ? null : describe(aot);
            if (row == null) {
                text(ex, 422, "The file holds no project");
            } else {
                reply(ex, projects.put(row[0], aot) == null ? 201 : 200, "application/zip", aot);
            }
            break;
        default:
            text(ex, 400, "Unknown operation");
        }
    }

    private void roles(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring(WEBAPP.length());
        List<String> granted = Arrays.asList(settings.getProperty("roles." + user(ex), "").split("\\s+"));
        if (Arrays.stream(OTOperation.values()).noneMatch(op -> op.getEndpoint().equals(page))) {
            text(ex, 404, "No page " + page);
        } else if (page.equals(OTOperation.SERVICE_PING.getEndpoint())) {
            text(ex, 200, "pong");
        } else if (user(ex) == null) {
            text(ex, 401, "Invalid username or password");
        } else if (page.equals(OTOperation.IS_AUTHENTICATED.getEndpoint()) || granted.contains(page.substring(7))) {
            text(ex, 200, "granted");
        } else {
            text(ex, 403, "not granted");
        }
    }

    private void userLookup(HttpExchange ex) throws IOException {
        StringBuilder found = new StringBuilder();
        String query = ex.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            String uid = URLDecoder.decode(p.substring(p.indexOf('=') + 1), UTF_8);
            if (p.startsWith("uid=") && settings.getProperty("user." + uid) != null) {
                found.append(uid).append('\n');
            }
        }
        text(ex, 200, found.toString());
    }

    private void nameResolver(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String name = query == null ? "" : URLDecoder.decode(query, UTF_8);
        String[] source = settings.getProperty("source." + name.replace(" ", "").toUpperCase(Locale.ROOT), "").split("\\s+");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Sesame><Target option=\"S\"><name>");
        xml.append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</name>");
        if (source.length == 3) {
            xml.append("<Resolver name=\"S=Simbad (stand-in)\"><otype>").append(source[2]).append("</otype><jradeg>")
                    .append(source[0]).append("</jradeg><jdedeg>").append(source[1]).append("</jdedeg></Resolver>");
        } else {
            xml.append("<INFO>*** Nothing found ***</INFO>");
        }
        reply(ex, 200, "text/xml; charset=UTF-8", xml.append("</Target></Sesame>").toString().getBytes(UTF_8));
    }

    /** @return the user of the request's Basic login if it is one of the settings' logins, else null */
    private String user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String[] login = new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8).split(":", 2);
        return login.length == 2 && login[1].equals(settings.getProperty("user." + login[0])) ? login[0] : null;
    }

    /** @return {id, name, PI} of the project in an .aot file, null if there is none */
    private static String[] describe(byte[] aot) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(aot))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                if (e.getName().equals("ObsProject.xml")) {
                    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                    f.setNamespaceAware(true);
                    Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(zip.readAllBytes())).getDocumentElement();
                    Map<String, String> values = new HashMap<String, String>();
                    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                        values.put(n.getLocalName(), n.getTextContent());
                    }
                    String code = values.getOrDefault("code", "");
                    return new String[] { code.isEmpty() ? root.getAttribute("entityId") : code,
                            values.getOrDefault("projectName", ""), values.getOrDefault("pI", "") };
                }
            }
        } catch (Exception exc) {
            // not a project file
        }
        return null;
    }

    /** @return the fields of the request's multipart form */
    private static Map<String, byte[]> form(HttpExchange ex) throws IOException {
        Map<String, byte[]> ret = new HashMap<String, byte[]>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        if (type == null || !type.contains("boundary=")) {
            return ret;
        }
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                ret.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
            }
        }
        return ret;
    }

    private static String field(Map<String, byte[]> form, String name) {
        return form.containsKey(name) ? new String(form.get(name), UTF_8) : "";
    }

    private static void text(HttpExchange ex, int status, String text) throws IOException {
        reply(ex, status, "text/plain; charset=UTF-8", text.getBytes(UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (status == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ALMA\"");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The version-check web service. */
    @WebService(endpointInterface = "alma.obsprep.services.network.versioncheck.ws.VersionCheck",
            serviceName = "VersionCheckService", portName = "VersionCheckPort",
            targetNamespace = "http://submission.obsprep.alma/")
    public static class VersionCheckStandIn implements VersionCheck {
        private final Properties settings;

        VersionCheckStandIn(Properties settings) {
            this.settings = settings;
        }

        @Override
        public VersionCheckResult check(String version) {
            VersionCheckResult r = new VersionCheckResult();
            if (version.equals(settings.getProperty("version.latest"))) {
                r.setStatus(Status.LATEST);
            } else if (Arrays.asList(settings.getProperty("version.current", "").split("\\s+")).contains(version)) {
                r.setStatus(Status.CURRENT);
            } else {
                r.setStatus(Status.valueOf(settings.getProperty("version.outdated")));
                r.setUpdateUrl(settings.getProperty("version.url"));
            }
            return r;
        }
    }
}
