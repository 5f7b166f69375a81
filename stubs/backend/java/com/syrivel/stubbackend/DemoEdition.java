package com.syrivel.stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The demo edition kept as text under stubs/edition (see its README), and its package in the form
 * the app unzips over its release folder (ContainerPackageManager): the files of
 * stubs/edition/release as they are, plus sqlite/&lt;locale&gt; for every show locale, a SQLite
 * file built from show_schema.sql and data/*.sql. In text files "{{backend}}" becomes the
 * backend's address.
 */
public final class DemoEdition {

    public static final String ADDRESS_TOKEN = "{{backend}}";
    private static final Set<String> TEXT_FILES = Set.of("json", "xml", "page", "menu", "filter", "tutorial",
            "txt", "sql", "template", "js", "html", "css", "rss");

    private DemoEdition() {
    }

    public static Path root() {
        return Path.of(System.getProperty("basedir", System.getProperty("user.dir")), "stubs", "edition");
    }

    /** The editions list (editions.json), as the backend serves it. */
    public static String editionsJson() throws IOException {
        return text(root().resolve("editions.json"));
    }

    /** The listed edition of this code, or null. */
    public static JsonObject edition(String code) throws IOException {
        for (JsonElement element : new Gson().fromJson(editionsJson(), JsonElement.class).getAsJsonArray()) {
            if (code.equals(element.getAsJsonObject().get("code").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public static boolean hasBranch(JsonObject edition, String branch) {
        for (JsonElement element : edition.getAsJsonArray("branches")) {
            if (element.getAsJsonObject().get("githubBranch").getAsString().equals(branch)) {
                return true;
            }
        }
        return false;
    }

    /** The whole edition as one package (zip). */
    public static byte[] buildPackage() throws IOException {
        Path release = root().resolve("release");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(release)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                zip.putNextEntry(new ZipEntry(release.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(isText(file) ? text(file).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file));
            }
            for (String locale : showLocales()) {
                zip.putNextEntry(new ZipEntry("sqlite/" + locale));
                zip.write(buildShowDatabase());
            }
        }
        return bytes.toByteArray();
    }

    /** The show locales: resources.json "show_languages_locales", comma separated. */
    public static List<String> showLocales() throws IOException {
        JsonObject resources = new Gson().fromJson(text(root().resolve("release/resources.json")), JsonObject.class);
        return List.of(resources.get("show_languages_locales").getAsString().split(","));
    }

    /** A show database: show_schema.sql, then data/*.sql in name order, then the published update's revisions. */
    public static byte[] buildShowDatabase() throws IOException {
        Path database = Files.createTempFile("stub-show", ".sqlite");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database);
             Statement statement = connection.createStatement()) {
            statement.executeUpdate(text(root().resolve("show_schema.sql")));
            List<Path> data = new ArrayList<>();
            try (Stream<Path> files = Files.list(root().resolve("data"))) {
                files.filter(f -> f.toString().endsWith(".sql")).sorted().forEach(data::add);
            }
            data.addAll(UpdatesEndpoint.publishedRevisions());
            for (Path file : data) {
                try {
                    statement.executeUpdate(text(file));
                } catch (SQLException e) {
                    throw new IOException(file + ": " + e.getMessage(), e);
                }
            }
        } catch (SQLException e) {
            throw new IOException("show_schema.sql: " + e.getMessage(), e);
        }
        try {
            return Files.readAllBytes(database);
        } finally {
            Files.delete(database);
        }
    }

    private static boolean isText(Path file) {
        String name = file.getFileName().toString();
        return TEXT_FILES.contains(name.substring(name.lastIndexOf('.') + 1));
    }

    private static String text(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8).replace(ADDRESS_TOKEN, StubBackend.ADDRESS);
    }
}
