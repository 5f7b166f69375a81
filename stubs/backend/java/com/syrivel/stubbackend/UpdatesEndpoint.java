package com.syrivel.stubbackend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The content update services (webservice.properties), serving the update of the demo edition in
 * stubs/edition/updates once it is published (publish(true), or the system property
 * "stubbackend.updates.published" = true; JVM-wide, as Robolectric sandboxes share the server):
 * GET /updates/&lt;code&gt;/&lt;lang&gt;/&lt;revision&gt;  updates.&lt;revision&gt;.sql, the revision after &lt;revision&gt;
 * GET /updates/&lt;code&gt;/files/&lt;lang&gt;        a zip of "&lt;lang&gt;/...": the released language folder
 *                                          with the update's files (updates/file_resources/&lt;lang&gt;)
 * Both are empty while nothing is published or there is nothing newer; an unknown edition gives 404.
 */
public class UpdatesEndpoint implements Endpoint {

    private static final String PUBLISHED = "stubbackend.updates.published";

    public static void publish(boolean published) {
        System.setProperty(PUBLISHED, String.valueOf(published));
    }

    public static boolean isPublished() {
        return Boolean.getBoolean(PUBLISHED);
    }

    /** The revision files of the published update, in revision order (none while unpublished). */
    public static List<Path> publishedRevisions() throws IOException {
        if (!isPublished()) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(root())) {
            return files.filter(f -> f.getFileName().toString().matches("updates\\.\\d+\\.sql"))
                    .sorted((a, b) -> Integer.compare(revision(a), revision(b))).collect(Collectors.toList());
        }
    }

    @Override
    public String path() {
        return "/updates";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 5 || DemoEdition.edition(parts[2]) == null) {
            StubBackend.notFound(exchange);
        } else if (parts[3].equals("files")) {
            StubBackend.send(exchange, 200, "application/zip", isPublished() ? files(parts[4]) : new byte[0]);
        } else {
            Path revision = root().resolve("updates." + parts[4] + ".sql");
            boolean served = isPublished() && Files.exists(revision);
            StubBackend.send(exchange, 200, "text/plain", served ? text(revision) : new byte[0]);
        }
    }

    private static byte[] files(String lang) throws IOException {
        String prefix = "file_resources/" + lang + "/";
        Path updated = root().resolve(prefix);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes);
             ZipInputStream released = new ZipInputStream(new ByteArrayInputStream(DemoEdition.buildPackage()))) {
            for (ZipEntry entry = released.getNextEntry(); entry != null; entry = released.getNextEntry()) {
                String name = entry.getName();
                if (name.startsWith(prefix) && !Files.exists(updated.resolve(name.substring(prefix.length())))) {
                    zip.putNextEntry(new ZipEntry(name.substring("file_resources/".length())));
                    released.transferTo(zip);
                }
            }
            try (Stream<Path> files = Files.isDirectory(updated) ? Files.walk(updated) : Stream.empty()) {
                for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    zip.putNextEntry(new ZipEntry(lang + "/" + updated.relativize(file).toString().replace('\\', '/')));
                    zip.write(text(file));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static Path root() {
        return DemoEdition.root().resolve("updates");
    }

    private static int revision(Path file) {
        return Integer.parseInt(file.getFileName().toString().split("\\.")[1]);
    }

    private static byte[] text(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8).replace(DemoEdition.ADDRESS_TOKEN, StubBackend.ADDRESS)
                .getBytes(StandardCharsets.UTF_8);
    }
}
