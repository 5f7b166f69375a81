import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the demo edition's floor plan files from floorplans.txt (format in its header):
 * per floor "<floor>.lattice" (x, y, bias, booth id, connected points: the order of
 * LatticesPointsDeserializer) and "floorplan_<floor>", its booth shapes (booth id, x, y, point
 * count and kind of each shape: the order of ShapesSerializer), and "linker" (floor plan names,
 * warp x, warp y, warp floor plan index, link sources, link destinations: the order of
 * FloorplanLinkerSerializer), each array one Java-serialized object as SerializerHelper reads them.
 * Run: java FloorplanWriter.java floorplans.txt ../release/floorplans
 */
public class FloorplanWriter {

    static class Floor {
        final Map<String, Integer> index = new LinkedHashMap<>();
        final List<float[]> xyb = new ArrayList<>();
        final List<String> booth = new ArrayList<>();
        final List<List<Short>> links = new ArrayList<>();
        final List<String> shapeBooth = new ArrayList<>();
        final List<Float> shapeX = new ArrayList<>(), shapeY = new ArrayList<>();
        final List<Short> shapePoints = new ArrayList<>();
        final List<Byte> shapeKind = new ArrayList<>();
    }

    static final List<String> KINDS = List.of("empty", "normal", "featured");

    public static void main(String[] args) throws IOException {
        Map<String, Floor> floors = new LinkedHashMap<>();
        Map<String, Integer> warpIndex = new LinkedHashMap<>();
        List<float[]> warpXY = new ArrayList<>();
        List<Byte> warpFloor = new ArrayList<>();
        List<Short> source = new ArrayList<>(), destination = new ArrayList<>();
        Floor floor = null;
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] w = line.trim().split("\\s+");
            if (line.trim().isEmpty() || w[0].startsWith("#")) continue;
            switch (w[0]) {
                case "floor":
                    floor = new Floor();
                    floors.put(w[1], floor);
                    break;
                case "point": {
                    String booth = null;
                    float bias = 0;
                    for (int i = 4; i < w.length; i++) {
                        if (w[i].startsWith("bias=")) bias = Float.parseFloat(w[i].substring(5));
                        else booth = w[i];
                    }
                    floor.index.put(w[1], floor.xyb.size());
                    floor.xyb.add(new float[]{Float.parseFloat(w[2]), Float.parseFloat(w[3]), bias});
                    floor.booth.add(booth);
                    floor.links.add(new ArrayList<>());
                    break;
                }
                case "link":
                    for (int i = 2; i < w.length; i++) {
                        short a = (short) (int) floor.index.get(w[i - 1]), b = (short) (int) floor.index.get(w[i]);
                        floor.links.get(a).add(b);
                        floor.links.get(b).add(a);
                    }
                    break;
                case "booth":
                    floor.shapeBooth.add(w[1]);
                    floor.shapeKind.add((byte) KINDS.indexOf(w[2]));
                    floor.shapePoints.add((short) ((w.length - 3) / 2));
                    for (int i = 3; i + 1 < w.length; i += 2) {
                        floor.shapeX.add(Float.parseFloat(w[i]));
                        floor.shapeY.add(Float.parseFloat(w[i + 1]));
                    }
                    break;
                case "warp": {
                    Floor of = floors.get(w[2]);
                    float[] point = of.xyb.get(of.index.get(w[3]));
                    warpIndex.put(w[1], warpXY.size());
                    warpXY.add(point);
                    warpFloor.add((byte) new ArrayList<>(floors.keySet()).indexOf(w[2]));
                    break;
                }
                case "warplink": {
                    short a = (short) (int) warpIndex.get(w[1]), b = (short) (int) warpIndex.get(w[2]);
                    source.add(a); destination.add(b);
                    source.add(b); destination.add(a);
                    break;
                }
                default:
                    throw new IllegalArgumentException(line);
            }
        }
        Path out = Paths.get(args[1]);
        Files.createDirectories(out);
        for (Map.Entry<String, Floor> entry : floors.entrySet()) {
            Floor f = entry.getValue();
            int n = f.xyb.size();
            float[] x = new float[n], y = new float[n], b = new float[n];
            short[][] connected = new short[n][];
            for (int i = 0; i < n; i++) {
                x[i] = f.xyb.get(i)[0];
                y[i] = f.xyb.get(i)[1];
                b[i] = f.xyb.get(i)[2];
                connected[i] = new short[f.links.get(i).size()];
                for (int j = 0; j < connected[i].length; j++) connected[i][j] = f.links.get(i).get(j);
            }
            write(out.resolve(entry.getKey() + ".lattice"), x, y, b, f.booth.toArray(new String[0]), connected);
            int p = f.shapeX.size(), k = f.shapeBooth.size();
            float[] sx = new float[p], sy = new float[p];
            for (int i = 0; i < p; i++) {
                sx[i] = f.shapeX.get(i);
                sy[i] = f.shapeY.get(i);
            }
            short[] points = new short[k];
            byte[] kinds = new byte[k];
            for (int i = 0; i < k; i++) {
                points[i] = f.shapePoints.get(i);
                kinds[i] = f.shapeKind.get(i);
            }
            write(out.resolve("floorplan_" + entry.getKey()), f.shapeBooth.toArray(new String[0]), sx, sy, points, kinds);
        }
        int m = warpXY.size();
        float[] wx = new float[m], wy = new float[m];
        byte[] wf = new byte[m];
        for (int i = 0; i < m; i++) {
            wx[i] = warpXY.get(i)[0];
            wy[i] = warpXY.get(i)[1];
            wf[i] = warpFloor.get(i);
        }
        short[] s = new short[source.size()], d = new short[source.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = source.get(i);
            d[i] = destination.get(i);
        }
        write(out.resolve("linker"), floors.keySet().toArray(new String[0]), wx, wy, wf, s, d);
    }

    static void write(Path file, Object... arrays) throws IOException {
        try (ObjectOutputStream stream = new ObjectOutputStream(Files.newOutputStream(file))) {
            for (Object array : arrays) stream.writeObject(array);
        }
    }
}
