/*
 * Tests for Helper and Labirinto. caso builds a fixed map from strings, and celleDelPercorso
 * replays a move string from (0,0) to get the cells it visits. Those cells are then checked
 * against what Helper produces: the generated mazes, the score check, the console printout and the
 * PNG image. testSoluzione returning true for SCONFITTA is treated as a lost run throughout.
 * generaImmagineLabirinto needs inizializzaTiles to have been called first.
 */
package helper2025;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelperTest {

    /**
     * Score passed to testSoluzione to ask whether a case is a loss; a true answer is counted as a
     * lost run.
     */
    private static final int SCONFITTA = -1_000_000;

    private final Helper helper = new Helper();

    /**
     * Each string is one row, so the row index is y and the character index is x, giving
     * mappa[y][x].
     */
    private static TestCase caso(String mosse, String... righe) {
        char[][] mappa = new char[righe.length][];
        for (int i = 0; i < righe.length; i++) {
            mappa[i] = righe[i].toCharArray();
        }
        return new TestCase(mappa, mosse);
    }

    // Celle visitate partendo da (0,0).
    private static Set<Posizione> celleDelPercorso(String mosse) {
        Set<Posizione> celle = new HashSet<>();
        int x = 0;
        int y = 0;
        celle.add(new Posizione(x, y));
        for (char m : mosse.toCharArray()) {
            // D and S move the column right and left, B and A move the row down and up; "DB"
            // yields (0,0), (1,0), (1,1). Other letters leave the position unchanged, and cells
            // outside the grid are still added.
            x += m == 'D' ? 1 : m == 'S' ? -1 : 0;
            y += m == 'B' ? 1 : m == 'A' ? -1 : 0;
            celle.add(new Posizione(x, y));
        }
        return celle;
    }

    // ========== SEED ==========
    @Test
    void stessoSemeStessoTest() {
        helper.setSeed(11);
        TestCase primo = helper.generaTest();
        helper.setSeed(11);
        TestCase secondo = helper.generaTest();

        assertArrayEquals(primo.getMappa(), secondo.getMappa());
        assertEquals(primo.getMosse(), secondo.getMosse());
    }

    // ========== GENERAZIONE ==========
    @Test
    void generaTestDaLabirintiValidiConEntrambiGliEsiti() {
        helper.setSeed(1);
        int vinti = 0;
        int persi = 0;
        // Forty cases from seed 1 must include at least one win and one loss, so the generator is
        // expected to produce both outcomes.
        for (int n = 0; n < 40; n++) {
            TestCase t = helper.generaTest();
            char[][] mappa = t.getMappa();
            assertTrue(mappa.length >= 5 && mappa.length <= 54);
            assertTrue(mappa[0].length >= 5 && mappa[0].length <= 54);
            assertEquals('I', mappa[0][0]);

            // Every visited cell, including any after the exit, must lie inside the grid.
            for (Posizione p : celleDelPercorso(t.getMosse())) {
                assertTrue(p.x >= 0 && p.x < mappa[0].length && p.y >= 0 && p.y < mappa.length, t.getMosse());
            }
            assertTrue(t.getMosse().matches("[ABSD]+"), t.getMosse());

            if (helper.testSoluzione(SCONFITTA, t)) {
                persi++;
            } else {
                vinti++;
            }
        }
        assertTrue(vinti > 0 && persi > 0, vinti + " vinti, " + persi + " persi");
    }

    // ========== VERIFICA DELLA SOLUZIONE ==========
    @Test
    void punteggioConPozioneBombaSchermataEUscita() {
        // Pozione (+1+3, immunità 3), bomba schermata (+1-2) e tolta, ritorno all'ingresso con
        // l'immunità finita, di nuovo sulla cella della bomba ormai vuota, fino all'uscita.
        // La mossa dopo l'uscita non conta.
        TestCase t = caso("DDSSDDDDDS", "IPb__U");

        // Only the exact score 10 is accepted; 9 and 11 are both rejected.
        assertTrue(helper.testSoluzione(10, t));
        assertFalse(helper.testSoluzione(9, t));
        assertFalse(helper.testSoluzione(11, t));
    }

    @Test
    void sconfitte() {
        assertTrue(helper.testSoluzione(SCONFITTA, caso("DDD", "Ib_U")), "bomba senza immunità");
        assertTrue(helper.testSoluzione(SCONFITTA, caso("DDDDDD", "IP___bU")), "immunità esaurita");
        assertTrue(helper.testSoluzione(SCONFITTA, caso("S", "IU")), "fuori dalla griglia");
        assertTrue(helper.testSoluzione(SCONFITTA, caso("D", "I_U")), "mosse finite prima dell'uscita");
        assertTrue(helper.testSoluzione(SCONFITTA, caso("", "IU")), "nessuna mossa");
    }

    // ========== STAMPA ==========
    @Test
    void stampaMarcaIlPercorso() {
        helper.setSeed(5);
        TestCase t = helper.generaTest();
        char[][] mappa = t.getMappa();
        Set<Posizione> percorso = celleDelPercorso(t.getMosse());

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush writes each println straight to the buffer; the finally block restores the
        // real stream even if printing fails.
        System.setOut(new PrintStream(buffer, true));
        try {
            helper.stampaLabirinto(mappa);
        } finally {
            System.setOut(out);
        }

        // Splitting on any line break tolerates platform endings. The first line precedes the
        // grid, hence righe[i + 1].
        String[] righe = buffer.toString().split("\\R");
        for (int i = 0; i < mappa.length; i++) {
            StringBuilder attesa = new StringBuilder();
            for (int j = 0; j < mappa[i].length; j++) {
                attesa.append(percorso.contains(new Posizione(j, i)) ? '*' : '_').append(mappa[i][j]).append('|');
            }
            assertEquals(attesa.toString(), righe[i + 1]);
        }
        assertEquals("Legenda: ", righe[mappa.length + 1]);
    }

    // ========== LABIRINTO ==========
    @Test
    void popolaCellaFuoriDallaGriglia() {
        // A first coordinate of 5 and a second of -1 must both be rejected.
        Labirinto lab = new Labirinto(5, 6);
        assertThrows(IllegalArgumentException.class, () -> lab.popolaCella(5, 0, 'b'));
        assertThrows(IllegalArgumentException.class, () -> lab.popolaCella(0, -1, 'b'));
    }

    // ========== IMMAGINI ==========
    private static int colore(String tile) throws IOException {
        // Each tile is identified by the colour of its top-left pixel.
        return ImageIO.read(new File("tiles/classic/" + tile)).getRGB(0, 0);
    }

    @Test
    void immagineConLeTileDellaCartella(@TempDir Path cartella) throws IOException {
        helper.setSeed(3);
        TestCase t = helper.generaTest();
        char[][] mappa = t.getMappa();
        File file = cartella.resolve("labirinto.png").toFile();

        helper.inizializzaTiles("tiles/classic", 8);
        helper.generaImmagineLabirinto(mappa, file.getPath());

        BufferedImage immagine = ImageIO.read(file);
        // Each cell is 8 pixels and the image adds 20 pixels to each side's total. The pixel tests
        // use an offset of 14 (10 plus 4), which lands at (14,14) inside the tile at cell (0,0); a
        // 5-column map is 60 pixels wide.
        assertEquals(mappa[0].length * 8 + 20, immagine.getWidth());
        assertEquals(mappa.length * 8 + 20, immagine.getHeight());
        assertEquals(colore("ingresso.png"), immagine.getRGB(14, 14));

        // The count ensures the path crosses at least one empty cell, so the pixel check really
        // runs.
        int celleVuote = 0;
        for (Posizione p : celleDelPercorso(t.getMosse())) {
            if (mappa[p.y][p.x] == '_') {
                assertEquals(colore("percorso.png"), immagine.getRGB(p.x * 8 + 14, p.y * 8 + 14));
                celleVuote++;
            }
        }
        assertTrue(celleVuote > 0);
    }

    @Test
    void immagineSenzaTile(@TempDir Path cartella) {
        char[][] mappa = {"IU".toCharArray()};
        String file = cartella.resolve("l.png").toString();
        // Without inizializzaTiles the helper has no tiles, so building the image must fail.
        assertThrows(IllegalStateException.class, () -> helper.generaImmagineLabirinto(mappa, file));
        // The temporary folder holds no tile files, so loading tiles from it must fail.
        assertThrows(RuntimeException.class, () -> helper.inizializzaTiles(cartella.toString(), 8));
    }
}
